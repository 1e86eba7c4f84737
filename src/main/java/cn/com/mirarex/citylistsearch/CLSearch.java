/*
 * Instance wrapper owning one native city-list handle that every search, count and lookup call
 * receives.
 */
package cn.com.mirarex.citylistsearch;

public class CLSearch   {
	
	/**
	 * Created in the field initializer, so each new CLSearch allocates a handle that CLDestory
	 * releases.
	 */
	public int citylistsearch = CityListsearch.CityListCreate();
	
	
	public void CLDestory()
	{
		CityListsearch.CityListDestroy(citylistsearch);
	}
	
	public CityList CListSearch( String pSearchWord )
	{
		return CityListsearch.CityListSearch(citylistsearch,pSearchWord);
	}
	
	public int CLGetCount()
	{
		return CityListsearch.CityListGetCount(citylistsearch);
	}
	
	public CityNode CLGetAt( int id)
	{
		return CityListsearch.CityListGetAt(citylistsearch,id);
	}
	
	public CityNode CLFind( int nID )
	{
		return CityListsearch.CityListFind(citylistsearch,nID);
	}
	

}
