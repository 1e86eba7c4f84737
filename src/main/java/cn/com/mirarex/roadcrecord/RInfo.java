/*
 * A plain data holder passed to rcreportinfo; its six public fields start at zero and the caller
 * sets them.
 */
package cn.com.mirarex.roadcrecord;

public class RInfo 
{
	public int iLon;
	public int iLat;
	public double dAltitude;
	public double dDirection;
	public double dSpeed;
	public int dwMileage;
	
	public RInfo()
	{
		this.iLon=0;
		this.iLat=0;
		this.dAltitude=0;
		this.dDirection=0;
		this.dSpeed=0;
		this.dwMileage=0;
	}
}
