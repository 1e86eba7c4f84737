/*
 * Wraps one native position-description handle: the constructor gets an integer handle from
 * PSTDescription.PSTDescriptionCreate, and each method passes that handle to the matching static
 * native call.
 */
package cn.com.mirarex.pstdescription;

import cn.com.mirarex.map.Position;

public class PSTD {
	
	
	/**
	 * Handle returned by the native create call; PSTDescriptionDestroy does not reset it, so calls
	 * made afterwards still pass the same value.
	 */
	public int pstdescripiton = 0;
	
	public PSTD(String pMobileID) {
		pstdescripiton = PSTDescription.PSTDescriptionCreate(pMobileID);
	}
	
	public void PSTDescription_Notify(PSTDescriptionNotifyFn pstNotifyFn,Object pvUser){
		PSTDescription.PSTDescription_Notify(pstdescripiton,pvUser);
    }
	
	public void PSTDescriptionDestroy(){
		PSTDescription.PSTDescriptionDestroy(pstdescripiton);
	}
	
	public boolean PSTDescriptionIsBusy(){
		return PSTDescription.PSTDescriptionIsBusy(pstdescripiton);
	}
	
	public void PSTDescriptionCancel(){
		PSTDescription.PSTDescriptionCancel(pstdescripiton);
	}
	
	public void PSTDescriptionRequest(Position pPst,int nLevel){
		PSTDescription.PSTDescriptionRequest(pstdescripiton,pPst,nLevel);
	}
	public void removeCurrentListener(Object pvUser){
		PSTDescription.removeCurrentListener(pstdescripiton,pvUser);
	}
}
