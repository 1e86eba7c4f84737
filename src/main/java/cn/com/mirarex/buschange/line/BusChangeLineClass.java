/*
 * Instance wrapper over BusChangeLine. It keeps the handle from BusChangeLineCreat in a private
 * field and supplies it to the notify, request, cancel, busy, list and clear-cache calls. The
 * added-info, detail and polyline methods need no handle and pass their arguments straight
 * through, so they work even before create. Handle-based calls belong between BusChangeLineCreat
 * and BusChangeLineDestroy; before create, the field holds Java's default of 0.
 */
package cn.com.mirarex.buschange.line;

import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.map.Position;

public class BusChangeLineClass {
	
	public String BuschangelineGetAddedInfo(String pNaviDogID, String pCRC, String pVersion, long poigid){
		return BusChangeLine.BuschangelineGetAddedInfo(pNaviDogID, pCRC, pVersion, poigid);
	}
	
	/**
	 * Replaced on each BusChangeLineCreat call, so a second create without destroy leaves this
	 * object with no reference to the first handle.
	 */
	private int buschangeline;
	public void BusChangeLineCreat(String pAddedInfo){
		buschangeline = BusChangeLine.BusChangeLineCreate(pAddedInfo);
	}
	
	public void BusChangeLineDestroy(){
		BusChangeLine.BusChangeLineDestroy(buschangeline);
	}
	
	public boolean BusChangeLine_Notify(BusChangeLineNotifyFn pUser){
		return BusChangeLine.BusChangeLine_Notify(buschangeline, pUser);
	}
	
	public boolean BusChangeLineRequest(int nBusChangeType, int nCityCode, Position pPstStart, Position pPstEnd, int nIndex){
		return BusChangeLine.BusChangeLineRequest(buschangeline, nBusChangeType, nCityCode, pPstStart, pPstEnd, nIndex);
	}
	
	public boolean BusChangeLineCancel(){
		return BusChangeLine.BusChangeLineCancel(buschangeline);
	}
	
	public boolean BusChangeLineIsBusy(boolean pIsBusy){
		return BusChangeLine.BusChangeLineIsBusy(buschangeline, pIsBusy);
	}
	
	public BusChangeBase[] BusChangeLineGetBusChangeBaseList(){
		return BusChangeLine.BusChangeLineGetBusChangeBaseList(buschangeline);
	}
	
	public BusChange2Part[] BusChangeLineGetBusChange2PartList(){
		return BusChangeLine.BusChangeLineGetBusChange2PartList(buschangeline);
	}
	
	public String BusChangeLineGetDetail(BusChangeLink pBusChangeLink, boolean bNewLine){
		return BusChangeLine.BusChangeLineGetDetail(pBusChangeLink, bNewLine);
	}
	
	/**
	 * Takes int values, not objects, so a BusChange2Part from BusChangeLineGetBusChange2PartList
	 * cannot be passed here directly.
	 */
	public int BusChangeLineGetPositionPolylineArray(int pBusChange2Part, int pLengthPositionPolylineArray){
		return BusChangeLine.BusChangeLineGetPositionPolylineArray(pBusChange2Part, pLengthPositionPolylineArray);
	}
	
	public void BusChangeLineDestroyPositionPolylineArray(int pPositionPolylineArray, int nLengthPositionPolylineArray){
		BusChangeLine.BusChangeLineDestroyPositionPolylineArray(pPositionPolylineArray, nLengthPositionPolylineArray);
	}
	
	public void BusChangeLineClearCache(){
		BusChangeLine.BusChangeLineClearCache(buschangeline);
	}
	
}
