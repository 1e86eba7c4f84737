/*
 * Holds a count and an array of SortStr entries, each an id paired with a string.
 */
package cn.com.mirarex.rcevent;

public class RCEvent_Sort {
	public int nNum;
	public SortStr[] pSortStr;
}
