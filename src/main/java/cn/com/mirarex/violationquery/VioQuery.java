/*
 * Wraps an int native violation query handle, made by CreateVioQuery or taken from the caller, and
 * forwards each method to ViolationQuery with that handle.
 */
package cn.com.mirarex.violationquery;

public class VioQuery {
	
	private int pVioQuery ;
	
	public VioQuery(String pProverstr){		//获得句柄
		this. pVioQuery =ViolationQuery.CreateVioQuery(pProverstr);
	}
	public VioQuery(int _pVioQuery){
		this.pVioQuery = _pVioQuery;
	}
	
	public void DestoryVioQuery(){			//销毁句柄
		ViolationQuery.DestoryVioQuery(pVioQuery);
	}

	/**
	 * The listener goes into a static slot shared by all VioQuery objects; only pUser reaches the
	 * native registration.
	 */
	public void VioQueryEventFn(ViolationQueryNotifyFn fn, Object pUser){	//回调
		ViolationQueryNotifyAdapter.setViolationQueryNotifyFn(fn);
		ViolationQuery.VioQueryEventFn(pVioQuery, pUser);
	}
	
	/**
	 * The boolean result comes straight from the native request call.
	 */
	public boolean VioQueryRequest(String pUid,int iLon,int iLat){			//异步查询
		return ViolationQuery.VioQueryRequest(pVioQuery, pUid, iLon, iLat);
	}
	
	public String GetURLInfo(){
		return ViolationQuery.GetURLInfo(pVioQuery) ;
	}
	public String GetLimitLineInfo(){
		return ViolationQuery.GetLimitLineInfo(pVioQuery);
	}
		
	public VioLPNInfo GetLPNInfo(){
		return ViolationQuery.GetLPNInfo(pVioQuery);
	}
	public boolean VioQueryIsBusy(){
		return ViolationQuery.VioQueryIsBusy(pVioQuery);
	}
	public void VioQueryStop(){
		ViolationQuery.VioQueryStop(pVioQuery);
	}

}
