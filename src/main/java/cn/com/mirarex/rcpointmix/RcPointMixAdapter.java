package cn.com.mirarex.rcpointmix;

/**
 * 数据回调接口
 *
 */
public class RcPointMixAdapter {

	/**
	 * 用户处理数据处理接口
	 * @ param pFn 回调接口
	 * @ return 无返回值
	 */
	public static void setRcPointMixNotify(RcPointMixNotify pFn_)
	{
		pFn = pFn_;
	}
	
	/**
	 * pFn is null until setRcPointMixNotify has been called, so this throws before then.
	 */
	public static void RcPointMix_Call_Back(int iRCPMixEvent)
	{
		pFn.Get_RcPointMixData(iRCPMixEvent);
	}
	
	public static RcPointMixNotify pFn;
}
