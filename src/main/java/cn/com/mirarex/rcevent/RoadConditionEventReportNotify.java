/*
 * Callback contract for road event results, with integer codes for request content, photo
 * resolution, photo format, feedback actions and response status.
 */
package cn.com.mirarex.rcevent;

public interface RoadConditionEventReportNotify {
	public int	ER_ALL	    =0;
	public int   ER_TEXT   =1;
	public int	ER_PHOTO	=2;
	public int	ER_COMMENT	=3;
	public int	ERP_ORIGINAL=0;

	public int	EPR_BIG		=1;
	public int	EPR_MIDDLE	=2;

	public int	EPR_SMALL	=3;
	public int	EPF_PNG		=0;

	public int EPF_JPG		=1;

	public int	ERS_COMPLAINT=6;
	public int	ERS_CONFIRM	=5;
	public int	ERS_PRAISE	=4;

	/**
	 * The ERS_ and RS_ groups overlap in value: for example, 4 is both ERS_PRAISE and
	 * RS_COMPLAINED. Each code must therefore be read in the context of its own group.
	 */
	public int	RS_COMPLAINED=4;
	public int	RS_CONFIRMED=3;
	public int	RS_FAIL		=1;

	public int	RS_INVALID	=7;
	public int	RS_ERROR	=6;
	public int	RS_OK		=0;
	public int RS_PRAISED	=2;
	
	public int	RS_SELF_COMMENT=5;
	
	public void Get_RoadReportData(int nRespond);
	public void Get_RoadRequestData(int nRespond,RceventData rcdata);
}
