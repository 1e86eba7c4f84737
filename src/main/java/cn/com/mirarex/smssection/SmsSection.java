/*
 * Declares the native routines that SmsSec wraps; SmsSTCreate returns the int handle that every
 * other routine here takes as its first argument.
 */
package cn.com.mirarex.smssection;

public class SmsSection {

	public static native int SmsSTCreate(String pVersion);
	public static native void SmsSTDestory(int pSmsSection);
	public static native void SmsST_Notify(int pSmsSection, Object pvUser);
	public static native boolean SmsSTQuest(int pSmsSection, int nSSReType, String pUId, int lon, int lat);
	public static native String SmsSTGetST(int pSmsSection, int nPhoneOperator);
	public static native void SmsSTStop(int pSmsSection);
	public static native boolean SmsSTIsBusy(int pSmsSection);

}
