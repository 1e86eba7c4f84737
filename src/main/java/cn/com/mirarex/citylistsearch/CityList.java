/*
 * Search result: a count of city nodes plus the nodes themselves.
 */
package cn.com.mirarex.citylistsearch;

public class CityList {
	
	public int nNodeNumber; // 列表中城市节点的数量
	public CityNode pNode[]; // 列表中城市节点的数组

}
