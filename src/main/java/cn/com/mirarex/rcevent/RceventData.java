/*
 * Event record passed to Get_RoadRequestData. It holds type ids, description and address text, and
 * flags for complaint, praise, confirm, photo and own submission. It also holds an Image with its
 * format and resolution codes, praise and confirm counts, and start and end time strings.
 */
package cn.com.mirarex.rcevent;

import cn.com.mirarex.api.Image;



public class RceventData {
	public  int		pEvent_MTypeid;
	public 	int 	pEvent_OTypeid;
	public 	String  pEvent_Description;
	public  String  pEvent_Address;
	public 	boolean beComplaint;
	public	boolean bePraise;
	public 	boolean beConfirm;
	public 	boolean bePic;
	public	boolean bSelfSubmit;
	public	Image 	pPhoto;
	public	int 	nPhoto_FormType;
	public	int 	nPhone_ResolutionType;
	public	int 	nPraise;
	public	int 	nConfirm;
	public	String 	pStartTime;
	public	String 	pEndTime;
}
