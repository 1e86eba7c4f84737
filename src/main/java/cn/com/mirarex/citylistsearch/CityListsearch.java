/*
 * Native city-list functions keyed by the int handle CityListCreate returns; CityListGetAt takes a
 * position index, while CityListFind takes a node's nID.
 */
package cn.com.mirarex.citylistsearch;

public class CityListsearch {

	public static native int   CityListCreate();
	public static native void CityListDestroy( int pCityList );
	public static native CityList CityListSearch( int pCityList, String pSearchWord );
	public static native int  CityListGetCount( int pCityList );
	public static native CityNode CityListGetAt( int pCityList, int iIndex );
	public static native CityNode CityListFind( int pCityList, int nID );

}
