/*
 * Mutable record of public fields: coordinates, cell identifiers, signal strength and type.
 */
package cn.com.mirarex.api;

public class BaseStationInfo 
{
	public double mLat;
	public double mLon;
	public int mLac;
	public int mCellId;
	public int mMcc;
	public int mMnc;
	public short mSignalstrength;
	public int type;
}
