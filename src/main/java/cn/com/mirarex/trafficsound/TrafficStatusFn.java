/*
 * Listener for traffic-voice event codes 0 to 3, delivered as one int through
 * TrafficStatusAdapter.
 */
package cn.com.mirarex.trafficsound;

/**
 * 路况语音回调函数定义
 * @category dynamic
 */
public interface  TrafficStatusFn {
	/**
	 * 查询成功
	 */
	public final int TS_SUCCESS 			= 0;
	/**
	 * 服务器错误
	 */
	public final int TS_ERR_SERVER			= 1;
	/**
	 * 网络错误
	 */
	public final int TS_ERR_NET				= 2;
	/**
	 * 其他错误
	 */
	public final int TS_ERR_OTHER			= 3;
	
	public void Java_TrafficStatus_CallBack(int nTSEvent);
}
