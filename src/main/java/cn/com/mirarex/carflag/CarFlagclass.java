/*
 * Object wrapper over CarFlag that keeps the native handle from construction and passes it to each
 * static call, so callers never touch the int. A listener is registered with CarFlag_Notify,
 * requests take the user id and own position, and results are read with CarFlagGeImage or
 * CarFlagGetArr.
 */
package cn.com.mirarex.carflag;

public class CarFlagclass {
	/**
	 * Native handle from CarFlagCreate, shared by every method here; CarFlagDestroy does not clear
	 * it.
	 */
	private int pCarFlag;
	
	//创建
	public CarFlagclass( String pProVersion, int nPhoneModel )
	{
		pCarFlag = CarFlag.CarFlagCreate( pProVersion, nPhoneModel );
	}
	//销毁
	public void CarFlagDestroy()
	{
		CarFlag.CarFlagDestroy( pCarFlag );
	}
	
	public void CarFlag_Notify( CarFlagNotifyFn pvUser )
	{
		CarFlag.CarFlag_Notify( pCarFlag, pvUser );
	}
	
	public boolean CarFlagIsBusy( )
	{
		return CarFlag.CarFlagIsBusy( pCarFlag );
	}
	
	public void CarFlagCancle( )
	{
		CarFlag.CarFlagCancle( pCarFlag );
	}

	public boolean CarFlagGetQuest( String pUid, int dwSelfLon, int dwSelfLat)
	{
		return CarFlag.CarFlagGetQuest( pCarFlag, pUid,  dwSelfLon,  dwSelfLat);
	}
	
	public CarFlagInfo CarFlagGeImage( )
	{
		return CarFlag.CarFlagGeImage( pCarFlag );
	}
	
	public CarFlagArr[] CarFlagGetArr( )
	{
		return CarFlag.CarFlagGetArr(pCarFlag);
	}

	public boolean CarFlagSetQuest( String pUid, int dwSelfLon, int dwSelfLat, int dwCarFlagID )
	{
		return CarFlag.CarFlagSetQuest( pCarFlag,  pUid, dwSelfLon,  dwSelfLat,  dwCarFlagID );
	}
	
	
	
}
