/*
 * Record for one interactive road-condition item, returned by QMap's interact enumeration; its
 * icon ids go to QMap's icon getters.
 */
package cn.com.mirarex.map;

public class InteractRoadCondition
{
	public int RCIconID;
	public Point RCPoint = null;
	public long InteractRCID;
	public String pInteractRCContent;
	public int directionIconID;
	public Point directionPoint = null;
	public String pUserName;
	public String pUserID;
	public int direction;
	public int speed;
	public int InteractRCtime;
	public int userCount;
}
