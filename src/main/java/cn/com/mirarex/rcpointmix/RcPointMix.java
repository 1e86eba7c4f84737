package cn.com.mirarex.rcpointmix;

/**
 * 路况拥堵车辆数据获取接口
 *
 */
public class RcPointMix {
	
	/**
	 * Native handle returned by RCPointMixCreate; every method below passes it back to the native
	 * layer.
	 */
	private int pRCPointMix;
	
	/**
	 * 路况拥堵车辆数据获取对象构造函数
	 * @ param pUid 路况拥堵用户ID
	 * @ param pVid 路况拥堵用户Vid
	 */
	public RcPointMix(String pUid, String pVid)
	{
		pRCPointMix = RcPointMixNative.RCPointMixCreate(pUid, pVid);
	}

	
	/**
	 * 销毁路况拥堵数据对象，释放内存资源
	 * @ return 无返回值
	 */
	public void RCPointMixDestroy()
	{
		RcPointMixNative.RCPointMixDestroy(pRCPointMix);
	}
	
	/**
	 * 设置用户处理路况拥堵数据回调接口
	 * @ param pFn 处理数据回调接口
	 * @ param pUser 用户返回参数
	 * @ return 无返回值
	 */
	public void RCPointMix_EventFn(RcPointMixNotify pFn, Object pUser)
	{
		// The callback sits in one static field, so this replaces it for every instance. It is set
		// before native registration so early events do not find it null.
		RcPointMixAdapter.setRcPointMixNotify(pFn);
		RcPointMixNative.RCPointMix_EventFn(pRCPointMix, pUser);
	}
	
	/**
	 * 请求提交通车辆数据
	 * @ param nResLevel 请求号等级
	 * @ param lMixID 上次获取的末尾ID，指定此项，可降低请求数据量
	 * @ return true 成功 false 失败
	 */
	public boolean RCPointMixRequset(int nResLevel, int lMixID)
	{
		return RcPointMixNative.RCPointMixRequset(pRCPointMix, nResLevel,lMixID);
	}
	
	/**
	 * 获取拥堵车辆信息
	 * @ return UserInfo类对象
	 */
	public UserInfo GetPointMixInfo()
	{
		return RcPointMixNative.GetPointMixInfo(pRCPointMix);
	}
	
	/**
	 * 获取错误码
	 * @ return 错误码
	 */
	public int GetPointMixErrCode()
	{
		return RcPointMixNative.GetPointMixErrCode(pRCPointMix);
	}
	
	/**
	 * 判断车辆信息处理
	 * @ return true 繁忙 false 空闲
	 */
	public boolean PointMixIsBusy()
	{
		return RcPointMixNative.PointMixIsBusy(pRCPointMix);
	}
	
	/**
	 * 取消数据采集
	 * @ return 无返回值
	 */
	public void PointMixStop()
	{
		RcPointMixNative.PointMixStop(pRCPointMix);
	}
	
}
