/*
 * Kind of submission: praise (1), report (2) or confirm (3); no zero value is defined.
 */
package cn.com.mirarex.poidetails;

public class PoiPRCUpType {
	//用户点赞，报错，确认时的类别
	public static final int POIPRCUP_PRAISE             =1; //上传点赞信息
	public static final int POIPRCUP_REPORT             =2; //上传报错信息
	public static final int POIPRCUP_CONFIRM            =3; //上传确认信息
}
