/*
 * Callback that receives one int AIDog settings event code per notification.
 */
package cn.com.mirarex.aidog;

public interface AIDogSetNotifyFn {
	public void AIDogSetNotifyCallBack(int nAidogSetEventType);
}
