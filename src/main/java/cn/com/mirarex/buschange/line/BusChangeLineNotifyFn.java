/*
 * Listener contract for line notifications. Compare nNotify against the codes 0 request, 1 error
 * and 2 complete; pInfo is an int passed alongside.
 */
package cn.com.mirarex.buschange.line;

public interface BusChangeLineNotifyFn {

	public static final int BusChangeLineNotify_Request   = 0;
    public static final int BusChangeLineNotify_Error	  = 1;
    public static final int BusChangeLineNotify_Complete  = 2;
    
    public void BusChangeLineNotifyFnCallBack(int nNotify,int pInfo);
    
}
