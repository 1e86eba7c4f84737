package cn.com.mirarex.recomfri;

/**
 * 推荐好友对象
 *
 */
public class RecomFri {
	/**
	 * Native handle from RecomFriCreate, passed to every RecomFriJni call.
	 */
	private int pRecomFri = 0;
	
	/**
	 * 推荐好友对象构成函数
	 * @ param pProverstr 版本字符串
	 */
	 
	public RecomFri(String pProverstr)
	{
		pRecomFri = RecomFriJni.RecomFriCreate(pProverstr);
	}

	/**
	 * 销毁推荐好友数据对象
	 * @ return 无返回值
	 */
	public void RecomFriDestory()
	{
		RecomFriJni.RecomFriDestory(pRecomFri);
	}
	
	/**
	 * 设置用户推荐好友数据回调接口
	 * @ param pUser 回调接口
	 * @ return 无返回值
	 */
	public void RecomFriEventFn(RecomFriNotify pUser)
	{
		// The listener goes straight to native code instead of into a static field as RcPointMix
		// does.
		RecomFriJni.RecomFriEventFn(pRecomFri, pUser);
	}
	
	/**
	 * 获取推荐好友数据信息
	 * @ return 推荐好友数据信息
	 */
	public String RecomFriGetInfo()
	{
		return RecomFriJni.RecomFriGetInfo(pRecomFri);
	}
	
	/**
	 * 判断当前数据信息采集状态
	 * @ return true 繁忙 false 空闲
	 */
	public boolean RecomFriIsBusy()
	{
		return RecomFriJni.RecomFriIsBusy(pRecomFri);
	}
	
	/**
	 * 取消采集数据
	 * @ return 无返回值
	 */
	public void RecomFriStop()
	{
		RecomFriJni.RecomFriStop(pRecomFri);
	}
	
	/**
	 * 请求采集数据
	 * @ param pUid 推荐好友UID
	 * @ param nType 发送类型0为短信
	 * @ param pEmail 发送类型为短信时,填写手机号码
	 * @ return 成功为0 其它失败
	 */
	public int RecomFriRequest(String pUid, int nType, String pEmail)
	{
		// nType 0 (RECOMFRI_MESSAGE) means SMS, with pEmail holding a phone number; returns 0 on
		// success.
		return RecomFriJni.RecomFriRequest(pRecomFri, pUid, nType, pEmail);
	}
	
}
