/*
 * Object wrapper that owns one native POI-add handle. Each method forwards to the matching static
 * POIAdd binding with that handle added as the first argument. The constructor obtains the handle
 * from POIAddCreate and POIAddDestroy passes it back, but the field keeps its value after destroy.
 * Results and return values come straight from the native calls, unchanged.
 */
package cn.com.mirarex.poiadd;

public class POIAddClass {
	//商家添加
	public POIAddClass (String pProVersion, String pUid, String pNickName) {
		// Java runs the field initializer at the bottom of the class before this body, so the
		// create result replaces the 0 rather than being reset by it.
		poiadd_handler = POIAdd.POIAddCreate(pProVersion, pUid, pNickName);
	}
	public void POIAddDestroy() {
		POIAdd.POIAddDestroy(poiadd_handler);
	}
	
	public void POIAdd_Notify(Object pUser) {
		POIAdd.POIAdd_Notify(poiadd_handler,pUser);
	}
	public int POIAdd_Check_Quest(int iCurrentLon, int iCurrentLat) {
		return POIAdd.POIAdd_Check_Quest(poiadd_handler, iCurrentLon, iCurrentLat);
	}
	public boolean POIAddIsTrueDistance(int iLon, int iLat, int iCurrentLon, int iCurrentLat) {
		return POIAdd.POIAddIsTrueDistance(poiadd_handler, iLon, iLat, iCurrentLon, iCurrentLat);
	}
	public int POIAdd_Add_Quest(int iCurrentLon, int iCurrentLat, boolean isAddSync,
			String pPOIName, int nPoiTypeID, int iLon, int iLat, String pAddress, String pPhoneAreaCode, 
			String pPhoneNumber, String pRemark, byte[] pImageData, int dwImageDataLength) {
		// Arguments go through in the native signature's order, with only the handle put in front.
		return POIAdd.POIAdd_Add_Quest(poiadd_handler, iCurrentLon, iCurrentLat, isAddSync,
				 pPOIName, nPoiTypeID, iLon, iLat, pAddress, pPhoneAreaCode, 
				pPhoneNumber, pRemark, pImageData, dwImageDataLength);
	} 
	public int POIAdd_Fix_Quest(int iCurrentLon, int iCurrentLat, boolean isAddSync,
			int lPoigid, int iSourceType, String pAddress, String pPhoneAreaCode, String pPhoneNumber, 
			String pRemark, byte[] pImageData, int dwImageDataLength) {
		return POIAdd.POIAdd_Fix_Quest(poiadd_handler, iCurrentLon, iCurrentLat, isAddSync,
								lPoigid, iSourceType, pAddress, pPhoneAreaCode, pPhoneNumber, 
								 pRemark, pImageData, dwImageDataLength);
	} 

	public void POIAddStop() {
		POIAdd.POIAddStop(poiadd_handler);
	}
	public boolean POIAddIsBusy() {
		return POIAdd.POIAddIsBusy(poiadd_handler);
	}
	public int POIAddGetPOITypeCount() {
		return POIAdd.POIAddGetPOITypeCount(poiadd_handler);
	}
	public int POIAddGetPOITypeLevelCount(int nParentPOITypeID) {
		return POIAdd.POIAddGetPOITypeLevelCount(poiadd_handler, nParentPOITypeID);
	}
	public POIAddTypeData POIAddGetPOITypeData(int nParentPOITypeID, int dwID) {
		return POIAdd.POIAddGetPOITypeData(poiadd_handler, nParentPOITypeID, dwID);
	}
	/**
	 * Public and mutable, so outside code can read or replace the handle that every forwarding
	 * method uses; it holds 0 until the constructor assigns the create result.
	 */
	public int poiadd_handler = 0;
}
