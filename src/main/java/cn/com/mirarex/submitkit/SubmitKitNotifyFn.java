/*
 * Listener that receives integer event codes; SUB_COMPLETED is event 0.
 */
package cn.com.mirarex.submitkit;

public interface SubmitKitNotifyFn {
	public static final int SUB_COMPLETED = 0;

	// 获取数据信息的回调函数 包括active
	public void Get_SubmitKitData(int event);
}
