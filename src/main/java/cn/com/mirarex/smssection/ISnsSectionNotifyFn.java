/*
 * Listener taking a request type and an event code; SSRT_REGIST and SSE_SUCCESS are both 0, so
 * only the argument position tells them apart.
 */
package cn.com.mirarex.smssection;

public interface ISnsSectionNotifyFn {

	public static final int  SSRT_REGIST         =       0;//! 通知回调的消息类型-同步轨迹点数据
	public static final int  SSE_SUCCESS         =       0;//! 数据更新完成
	public static final int  SSE_FAULT           =       1;//! 数据更新失败
	public static final int  SSE_NET_ERR         =       2;//! 网络请求错误
	
	public void snsSectionNotify(int nSSReType,int nEvent);
}
