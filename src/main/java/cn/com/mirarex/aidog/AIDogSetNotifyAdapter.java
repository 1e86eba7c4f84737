/*
 * Forwards a settings event code to the given listener; a null listener throws
 * NullPointerException.
 */
package cn.com.mirarex.aidog;

public class AIDogSetNotifyAdapter {
	public static void AIDogSetNotifyCallBack(AIDogSetNotifyFn listener,
			int nAidogSetEventType) {
		listener.AIDogSetNotifyCallBack(nAidogSetEventType);
	}
}
