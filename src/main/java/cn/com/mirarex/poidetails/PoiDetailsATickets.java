/*
 * Holds an original price and a lowest price as ints, plus an attraction title and URL.
 */
package cn.com.mirarex.poidetails;

public class PoiDetailsATickets {
	public int	OriginalPrice;	                       //=原价
	public int	LowestPrice;	                       //=最低价
	public String  pAttractionsTextTitle;
	public String  pAttractionsUrl;
}
