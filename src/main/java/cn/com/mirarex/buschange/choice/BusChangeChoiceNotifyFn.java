/*
 * Listener contract for choice notifications. Compare nNotify against the three codes (0 request,
 * 1 error, 2 complete); pInfo is an int passed alongside.
 */
package cn.com.mirarex.buschange.choice;

public interface BusChangeChoiceNotifyFn {
	
	public static final int BusChangeChoiceNotify_Request  = 0;
    public static final int BusChangeChoiceNotify_Error	   = 1;
    public static final int BusChangeChoiceNotify_Complete = 2;

    public void BusChangeChoiceNotifyFnCallBack(int nNotify,int pInfo);
}
