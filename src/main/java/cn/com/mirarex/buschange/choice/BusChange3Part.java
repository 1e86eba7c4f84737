/*
 * Holds one plan's ride segments as a BusChangeRoute array, with the count kept in a separate
 * field.
 */
package cn.com.mirarex.buschange.choice;

public class BusChange3Part {
	public int nLengthBusChangeRouteArray;
	public BusChangeRoute[] pBusChangeRouteArray;
}
