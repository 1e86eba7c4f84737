/*
 * Stores one static history listener that History_Call_Back forwards nSign to; set it first.
 */
package cn.com.mirarex.versionmanage;

public class HistoryNotifyAdapter {
	
	public static HistoryNotifyFn hisfn = null;
	
	public static void setHistoryAdapter(HistoryNotifyFn fn){
		hisfn = fn;
	}
	
	public static void History_Call_Back(
			int nSign) {
			hisfn.Get_History_Data(nSign);
	}
}
