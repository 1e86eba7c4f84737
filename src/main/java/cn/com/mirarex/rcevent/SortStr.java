/*
 * Pairs an integer id with a string; RCEvent_Sort holds an array of these pairs.
 */
package cn.com.mirarex.rcevent;

public class SortStr {
	public int		pID;
	public String	str;
}
