/*
 * Wraps one native record object: the constructor creates it from four strings and stores the int
 * handle in the public prcr field, and each method then passes that handle to RoadCRecord.
 */
package cn.com.mirarex.roadcrecord;

public class RCRecord 
{
	public int prcr;
	
	/**
	 * These three codes, 0, 1 and 2, are static but not final, so any code can reassign them.
	 */
	public static int RCR_START = 0;
	public static int RCR_END = 1;
	public static int RCR_COM = 2;
	
	public RCRecord(String pProverstr, String pUid, String pVid, String pNickname)
	{
		prcr = 0;
		prcr = RoadCRecord.rcrcreate(pProverstr, pUid, pVid, pNickname);
	}
	
	public void rcrdestroy()
	{
		RoadCRecord.rcrdestroy(prcr);
	}
	
	public void rcsetfunctionid(int nID)
	{
		RoadCRecord.rcsetfunctionid(prcr, nID);
	}
	
	/**
	 * pReportInfo and nSite go to native code as given, and the boolean comes straight back from
	 * rcreportinfo.
	 */
	public boolean rcreportinfo(RInfo pReportInfo, int nSite)
	{
		return RoadCRecord.rcreportinfo(prcr, pReportInfo, nSite);
	}
	
	public void rcrstop()
	{
		RoadCRecord.rcrstop(prcr);
	}
}
