/*
 * Event codes, plus the one callback method that RcPointMixAdapter forwards each point-mix event
 * code to.
 */
package cn.com.mirarex.rcpointmix;

/**
 * 路况拥堵车辆回调接口
 *
 */
public interface RcPointMixNotify {

	// 事件类型
	public static final int RC_PMIX_OK = 0;
	public static final int RC_PMIX_FAIL = 1;
	public static final int RC_PMIX_NET_ERR = 2;
	public static final int RC_PMIX_ERR = 3;
	public static final int RC_PMIX_ERR_CODE = 4;
	
	/**
	 * 用户回调接口
	 * @ param iRCPMixEvent 返回事件参数
	 * @ return 无返回值
	 */
	void Get_RcPointMixData(int iRCPMixEvent);
}
