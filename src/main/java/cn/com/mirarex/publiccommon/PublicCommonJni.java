/*
 * Groups native utility calls with related integer constants. The calls cover version lookup, a
 * POI validity check, a city code check and temporary id retrieval. The constants cover operators,
 * device kinds, counts and route modes.
 */
package cn.com.mirarex.publiccommon;

public class PublicCommonJni {
	public static native String publicgetversion(String pKey);
	
	public static final int PO_MOBILE = 0;
	public static final int PO_UNICOM = 1;
	public static final int PO_TELECOM = 2;
	/**
	 * PH_IPAD has the same value, 2, as PO_TELECOM, and PH_NEW_IPAD has the same value, 1, as
	 * PO_UNICOM, so operator and device codes are told apart only by where they are used.
	 */
	public static final int PH_IPAD = 2;
	public static final int PH_IPHONE_4 = 3;
	public static final int PH_IPHONE_3GS = 4;
	
	public static final int PH_ANDROID = 5;

	public static final int PH_ANDROID_PAD = 6;
	
	public static final int PH_NEW_IPAD = 1;
	public static native boolean POIbIsEffective(int nCityCode, int nCityCode_Flag, int nCityCode_Init, int _nPoi, int _nFlag);
	
	public static final int MSMT_NO		= 0;	
	public static final int MSMT_ONE 	= 1;
	public static final int MSMT_TWO 	= 2;
	public static final int MSMT_THREE	= 3;
	public static final int MSMT_FOUR 	= 4;
	public static final int MSMT_FIVE   = 5;

	public static native int CityCodeCheck(int nCityCode);
	
	public static final int RCF_NAVI	   = 0;
	public static final int RCF_FREE_WALK  = 1;

	public static native String GetTemporaryVid();
	public static native String GetTemporaryUid();
}
