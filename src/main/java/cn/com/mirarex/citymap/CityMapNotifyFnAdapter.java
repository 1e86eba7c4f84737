/*
 * Holds one static city-map listener and forwards Call_Back events to it.
 */
package cn.com.mirarex.citymap;

public class CityMapNotifyFnAdapter {

	public static CityMapNotifyFn citymapNotify = null;
	
	public static void setcitymapAdapter(CityMapNotifyFn Notify )
	{
		citymapNotify = Notify;
	}
	
	
	/**
	 * Throws NullPointerException until setcitymapAdapter has stored a listener.
	 */
	public static void Call_Back( int nEvent, int dwCityCode, int pvData  )
	{
		citymapNotify.Get_CityMapData( nEvent,  dwCityCode, pvData  );
	}
	
	
}
