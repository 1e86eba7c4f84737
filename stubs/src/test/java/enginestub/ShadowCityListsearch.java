/*
 * Stand-in for the engine's city list (native CityListsearch of GFnavidog): the cities of the city
 * table (CityMaps), a province holding its cities; a node's id is its city code. A search gives the
 * cities and provinces whose name holds the word or whose initials begin with it.
 */
package enginestub;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.citylistsearch.CityList;
import cn.com.mirarex.citylistsearch.CityListsearch;
import cn.com.mirarex.citylistsearch.CityNode;

@Implements(CityListsearch.class)
public class ShadowCityListsearch {
	private static final Set<Integer> lists = new HashSet<Integer>();

	@Implementation
	protected static int CityListCreate() {
		int handle = Engine.newHandle();
		lists.add(handle);
		return handle;
	}

	@Implementation
	protected static void CityListDestroy(int pCityList) {
		lists.remove(pCityList);
	}

	@Implementation
	protected static CityList CityListSearch(int pCityList, String pSearchWord) {
		return lists.contains(pCityList) ? CityMaps.search(pSearchWord) : null;
	}

	@Implementation
	protected static int CityListGetCount(int pCityList) {
		return lists.contains(pCityList) ? CityMaps.rootCount() : 0;
	}

	@Implementation
	protected static CityNode CityListGetAt(int pCityList, int iIndex) {
		return lists.contains(pCityList) ? CityMaps.root(iIndex) : null;
	}
}
