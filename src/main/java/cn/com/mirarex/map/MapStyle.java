/*
 * Named style entry returned by QMap's style enumeration.
 */
package cn.com.mirarex.map;

public class MapStyle
{
	public String pName;
	public int MapStyleID;
}
