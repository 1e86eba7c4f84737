/*
 * Listener for city-map events: CME_DL_ codes 0 to 4 track a download from request to completion
 * or error, and CME_IS_ codes 5 to 7 form a separate start, done and error set.
 */
package cn.com.mirarex.citymap;

public interface CityMapNotifyFn {
	
    public static final int CME_DL_REQUSET   = 0;
    public static final int CME_DL_RESPONSE  = 1;
    public static final int CME_DL_PROGRESS  = 2;

    public static final int CME_DL_COMPLETED = 3;
    public static final int CME_DL_ERR       = 4;

    public static final int CME_IS_START          = 5;
    public static final int CME_IS_DONE          = 6;
    public static final int CME_IS_ERR           = 7;
    
	void Get_CityMapData( int nEvent, int dwCityCode, int dwData);
	
}
