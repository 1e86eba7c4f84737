/*
 * A one-method listener that takes an event code and two string payloads; GSNotifyAdapter relays
 * calls to it.
 */
package cn.com.mirarex.scheduler;

public interface GSNotifyFn {
	
	void GSNotifyCallBack(int event,String pvData1,String pvData2);
}
