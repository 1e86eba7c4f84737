/*
 * Details for one theme item: string details, integer codes, and Mercator, Position and Point
 * coordinates matching the position fields of MapThemeArray.
 */
package cn.com.mirarex.map;

public class MapThemeData
{
	public String pUrl;
	public String pPhone;
	public String pStatUrl;
	public String poicontent1;
	public String poicontent2;
	public String themeLevelOne;
	public String themeLevelTwo;
	public int activityid;
	public int cooperate;
	public int pageType;
	public int urlType;
	public int poiID;
	public int styleID;
	public Mercator mercator = null;
	public Position nPosition = null;
	public Point nPoint = null;
	public Point ImagePoint = null;
}
