/*
 * A plain holder that pairs a POI type code string with its display name string.
 */
package cn.com.mirarex.aroundcondition;

public class POITypeData {
	public String pType;					//poitype
	public String pTypeName;				//poitypename
}
