/*
 * Listener interface for taxi-company events, declaring the CFE_ codes 0 to 3 alongside its single
 * int callback.
 */
package cn.com.mirarex.carflag;

public interface CarFlagNotifyFn {
	
	public static  final int CFE_GET     = 0; // 完成一次出租车公司提示请求
	public static  final int CFE_SET     = 1; // 设置了一下呼叫的出租车公司
	public static  final int CFE_ERR     = 2; // 请求的时候马上就发生了错误
	public static final  int CFE_NET_ERR = 3; // 网络不通
	
 public abstract void CarFlagNotifyfnCallBack(int nNotify);
	
}
