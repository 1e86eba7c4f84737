/*
 * Holds one plan's detailed links as a BusChangeLink array, plus a separately stored count.
 */
package cn.com.mirarex.buschange.line;

public class BusChange2Part {
	public int nLengthBusChangeLinkArray;
	public BusChangeLink[] pBusChangeLinkArray;
}
