/*
 * Callback contract for description results, with event codes for request, cancel, error and done.
 */
package cn.com.mirarex.pstdescription;

public interface PSTDescriptionNotifyFn {
	public int 	PSTDescriptionNotify_Request	= 0;
	public int 	PSTDescriptionNotify_Cancel	= 1;
	public int 	PSTDescriptionNotify_Error 	= 2;
	public int 	PSTDescriptionNotify_Done 	= 3;
	/**
	 * PSTDManager calls the overload that matches the payload type it received.
	 */
	public void Get_PSTDescirptionData(int event, int pvData, int type);
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData, int type);
}
