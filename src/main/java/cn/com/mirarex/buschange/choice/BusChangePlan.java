/*
 * Wraps a single BusChangeRoute array, with no separate length field.
 */
package cn.com.mirarex.buschange.choice;

public class BusChangePlan {
	public BusChangeRoute[] allBusChangeRouteArray;
}
