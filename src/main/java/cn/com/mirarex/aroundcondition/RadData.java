package cn.com.mirarex.aroundcondition;

/**
 * One radius option from getroundradiusdata, as a number and its string form.
 */
public class RadData {
	public int uRadValue;					//radius value
	public String pRadValue;				//radius str
}
