/*
 * Keeps one static ViolationQueryNotifyFn; Call_Back forwards iRespond to it and throws
 * NullPointerException if none was set.
 */
package cn.com.mirarex.violationquery;

public class ViolationQueryNotifyAdapter {
	public static ViolationQueryNotifyFn violationQureyNotifyFn = null;	
	public static void setViolationQueryNotifyFn(ViolationQueryNotifyFn fn){
		violationQureyNotifyFn=fn;
	}
	public static void Call_Back(int iRespond){
			violationQureyNotifyFn.Get_ViolationQueryData(iRespond);
		}	
}
