/*
 * Declares the native functions behind MsgStack as static methods, each taking the message-stack
 * handle first, plus its own copy of the result-code constants. Nothing here creates or frees
 * handles or loads a library, and a call with no linked implementation throws
 * UnsatisfiedLinkError. Three of the methods return objects from the aidog and violationquery
 * packages.
 */
package cn.com.mirarex.msgstack;

import cn.com.mirarex.aidog.AidogPoiInfo;
import cn.com.mirarex.aidog.AidogTimeInfo;
import cn.com.mirarex.violationquery.VioLPNInfo;

public class MsgStackJni {
	/**
	 * Same names and values as MsgStack's constants. As compile-time constants they are inlined
	 * into callers, so changing a value requires rebuilding those callers.
	 */
	public static final int MSGSTACK_REGISTER_OK = 0x00;
	public static final int MSGSTACK_NO_REGISTER_OK = 0x01;
	public static final int MSGSTACK_NETWORK_ERR = 0x02;
	public static final int MSGSTACK_ERR = 0x03;
	public static final int MSGSTACK_OK_NODOING = 0x04;
	public static final int MSGSTACK_MESSAGE_EXIST = 0x05;
	public static final int MSGSTACK_AIDOG_NO_REMIND = 0x06;
	public static final int MSGSTACK_AIDOG_TO_HOME = 0x07;
	public static final int MSGSTACK_AIDOG_TO_COMPANY = 0x08;
	public static final int MSGSTACK_AIDOG_PERINFO = 0x09;
	public static final int MSGSTACK_NO_AR = 0x0A;
	public static final int MSGSTACK_AR = 0x0B;

	/**
	 * The parameters are named iLon and iLat here but currentlon and currentlat in MsgStack; the
	 * order is the same.
	 */
	public native static boolean MessageStackRequest(int pMessageStack, String pUid, int iLon, int iLat);

	public native static String MSGetURLInfo(int pMessageStack);

	public native static String MSGetLimitLineInfo(int pMessageStack);

	public native static VioLPNInfo MSGetLPNInfo(int pMessageStack);

	public native static int MSGetMessageNumber(int pMessageStack);

	public native static boolean MSAidogStartOrCloseButtonCanUse(int pMessageStack);

	public native static boolean MSAidogIsActivation(int pMessageStack);

	public native static String MsAidogGetTipInfo(int pMessageStack);

	/**
	 * nAidogPOIType is passed through unchecked, so which values are valid is decided by the
	 * native implementation.
	 */
	public native static AidogPoiInfo MSGetAidogPoiInfo(int pMessageStack, int nAidogPOIType);

	public native static AidogTimeInfo MSGetAidogTimeInfo(int pMessageStack, int nAidogPOIType);

	public native static boolean MessageStackIsBusy(int pMessageStack);

	public native static void MessageStackStop(int pMessageStack);

	public native static String MessageStackARPromptInf(int pMessageStack);
}
