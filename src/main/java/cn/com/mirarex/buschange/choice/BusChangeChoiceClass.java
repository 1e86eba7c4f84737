/*
 * Instance wrapper over BusChangeChoice. It keeps the handle from BusChangeChoiceCreate in a
 * private field and supplies it to every handle-based call, so callers never see the int.
 * BuschangechoiceGetAddedInfo needs no handle and yields the string that BusChangeChoiceCreate
 * expects. Handle-based calls belong between create and destroy; before create, the field holds
 * Java's default of 0.
 */
package cn.com.mirarex.buschange.choice;

import cn.com.mirarex.map.Position;

public class BusChangeChoiceClass {
	
	//换乘方案类型
	public static final int BusChangeType_Transferless = 0x00;    //不换乘
	public static final int BusChangeType_Timeless = 0x01;        //最短时间
	public static final int BusChangeType_walkless = 0x02;		  //最少步行
	public static final int BusChangeType_bestsubway = 0x03;	  //地铁优先（地铁公交混乘）
	public static final int BusChangeType_nosubway = 0x04;        //不坐地铁
	
	//创建AddedInfo
	public String BuschangechoiceGetAddedInfo(String pNaviDogID, String pCRC, String pVersion, long poigid){
		return BusChangeChoice.BuschangechoiceGetAddedInfo(pNaviDogID, pCRC, pVersion, poigid);
	}
	
	/**
	 * Overwritten on each create call, so creating twice without destroy leaves this object with
	 * no reference to the first handle.
	 */
	private int buschangechoice;
	public void BusChangeChoiceCreate(String pAddedInfo){
		buschangechoice = BusChangeChoice.BusChangeChoiceCreate(pAddedInfo);
	}
	
	public void BusChangeChoiceDestroy(){
		BusChangeChoice.BusChangeChoiceDestroy(buschangechoice);
	}
	
	public boolean BusChangeChoice_Notify(BusChangeChoiceNotifyFn pUser){
		return BusChangeChoice.BusChangeChoice_Notify(buschangechoice, pUser);
	}
	
	public boolean BusChangeChoiceRequest(int nBusChangeType, int nCityCode,  Position pPstStart, Position pPstEnd){
		return BusChangeChoice.BusChangeChoiceRequest(buschangechoice, nBusChangeType, nCityCode, pPstStart, pPstEnd);
	}
	
	public boolean BusChangeChoiceCancel(){
		return BusChangeChoice.BusChangeChoiceCancel(buschangechoice);
	}
	
	public boolean BusChangeChoiceIsBusy(boolean pIsBusy){
		return BusChangeChoice.BusChangeChoiceIsBusy(buschangechoice, pIsBusy);
	}
	
	public BusChangeBase[] BusChangeChoiceGetBusChangeBaseList(){
		return BusChangeChoice.BusChangeChoiceGetBusChangeBaseList(buschangechoice);
	}
	
	public BusChange3Part[] BusChangeChoiceGetBusChange3PartList(){
		return BusChangeChoice.BusChangeChoiceGetBusChange3PartList(buschangechoice);
	}
	
	public void BusChangeChoiceClearCache(){
		BusChangeChoice.BusChangeChoiceClearCache(buschangechoice);
	}
}
