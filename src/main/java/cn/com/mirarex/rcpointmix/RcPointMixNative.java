package cn.com.mirarex.rcpointmix;

/**
 * jni方法声明接口
 *
 */
public class RcPointMixNative {

	/**
	 * 路况拥堵车辆数据获取对象构造函数
	 * @ param pUid 路况拥堵用户ID
	 * @ param pVid 路况拥堵用户Vid
	 * @ return 数据获取对象
	 */
	public static native int RCPointMixCreate(String pUid, String pVid);
	
	/**
	 * 销毁路况拥堵数据对象，释放内存资源
	 * @ param pRCPointMix 路况拥堵数据对象
	 * @ return 无返回值
	 */
	public static native void RCPointMixDestroy(int pRCPointMix);
	
	/**
	 * 设置用户处理路况拥堵数据回调接口
	 * @ param pRCPointMix 数据获取对象
	 * @ param pUser 用户返回参数
	 * @ return 无返回值
	 */
	public static native void RCPointMix_EventFn(int pRCPointMix, Object pUser);
	
	/**
	 * 请求提交通车辆数据
	 * @ param pRCPointMix 数据获取对象
	 * @ param nResLevel 请求号等级
	 * @ param lMixID 上次获取的末尾ID，指定此项，可降低请求数据量
	 * @ return true 成功 false 失败
	 */
	public static native boolean RCPointMixRequset(int pRCPointMix, int nResLevel, int lMixID);
	
	/**
	 * 获取拥堵车辆信息
	 * @ param pRCPointMix 数据获取对象
	 * @ return UserInfo类对象
	 */
	public static native UserInfo GetPointMixInfo(int pRCPointMix);
	
	/**
	 * 获取错误码
	 * @ param pRCPointMix 数据获取对象
	 * @ return 错误码
	 */
	public static native int GetPointMixErrCode(int pRCPointMix);
	
	/**
	 * 判断车辆信息处理
	 * @ param pRCPointMix 数据获取对象
	 * @ return true 繁忙 false 空闲
	 */
	public static native boolean PointMixIsBusy(int pRCPointMix);
	
	/**
	 * 取消数据采集
	 * @ param pRCPointMix 数据获取对象
	 * @ return 无返回值
	 */
	public static native void PointMixStop(int pRCPointMix);
}
