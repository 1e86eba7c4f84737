/*
 * Theme enumeration entry holding MapThemeData items plus positions in several coordinate forms.
 */
package cn.com.mirarex.map;

public class MapThemeArray
{
	public MapThemeData[] mapThemeData;
	public int dwThemeNum;
	public int styleID;
	public Mercator mercator = null;
	public Position nPosition = null;
	public Point nPoint = null;
	public Point ImagePoint = null;
}
