/*
 * Keeps one static CheckRequestNotifyFn shared by all callers; CheckRequest_Call_Back forwards to
 * it, so the setter must run first.
 */
package cn.com.mirarex.versionmanage;

public class CheckRequestNotifyAdapter {
	
	public static CheckRequestNotifyFn VMFn = null;
	
	public static void setCheckRequestAdapter(
		CheckRequestNotifyFn Fn){
		VMFn = Fn;
	}
	
	public static void CheckRequest_Call_Back(int nSign,String pSuggestStr) {
			VMFn.Get_CheckRequestData(nSign, pSuggestStr);
	}
}
