/*
 * Static JNI bindings for the native merchant-add (POI add) service. POIAddCreate returns an int
 * handle, and every other method takes that handle as its first argument, so create must come
 * before any other call. POIAddDestroy is the paired release. The add, fix and check requests all
 * carry the current position, and POIAddIsTrueDistance compares a place's coordinates with the
 * current ones. The type queries read the category list by parent ID.
 */
package cn.com.mirarex.poiadd;

public class POIAdd {
	//商家添加
	public static native int POIAddCreate(String pProVersion, String pUid, String pNickName); 
	public static native void POIAddDestroy(int poiadd_handler); 
	public static native void POIAdd_Notify(int poiadd_handler, Object pUser);
	public static native void POIAddStop(int poiadd_handler); 
	public static native boolean POIAddIsTrueDistance(int poiadd_handler, int iLon, int iLat, int iCurrentLon, int iCurrentLat);
	public static native boolean POIAddIsBusy(int poiadd_handler);
	/**
	 * The image length travels as its own argument beside the byte array; nothing in Java ties the
	 * two together.
	 */
	public static native int POIAdd_Add_Quest(int poiadd_handler, int iCurrentLon, int iCurrentLat, boolean isAddSync,
					String pPOIName, int nPoiTypeID, int iLon, int iLat, String pAddress, String pPhoneAreaCode, 
					String pPhoneNumber, String pRemark, byte[] pImageData, int dwImageDataLength); 
	public static native int POIAdd_Fix_Quest(int poiadd_handler, int iCurrentLon, int iCurrentLat, boolean isAddSync,
					int lPoigid, int iSourceType, String pAddress, String pPhoneAreaCode, String pPhoneNumber, 
					String pRemark, byte[] pImageData, int dwImageDataLength); 
	public static native int POIAdd_Check_Quest(int poiadd_handler, int iCurrentLon, int iCurrentLat); 
	public static native int POIAddGetPOITypeCount(int poiadd_handler);
	public static native int POIAddGetPOITypeLevelCount(int poiadd_handler, int nParentPOITypeID);
	/**
	 * Takes the same parent ID as POIAddGetPOITypeLevelCount, plus an index dwID within that
	 * parent, and returns the category as a POIAddTypeData object.
	 */
	public static native POIAddTypeData POIAddGetPOITypeData(int poiadd_handler, int nParentPOITypeID, int dwID);
	
}
