/*
 * Wraps one native send-position object: the constructor creates it from a string and keeps the
 * int handle, and each method forwards that handle to SendPosition. SendPosition is
 * package-private, so other packages must go through this class.
 */
package cn.com.mirarex.sendposition;

import cn.com.mirarex.map.Position;

public class SendPos 
{
	public static final int ENTRY_MAPSELECT = 1;
	public static final int ENTRY_POI = 2;
	public static final int ENTRY_POIGID = 3;
	
	public static final int SOURCE_THREE = 3;
	public static final int SOURCE_FOUR = 4;
	public static final int SOURCE_WEB = 5;
	
	private int pSendPos;

	public SendPos(String pProverstr)
	{
		pSendPos = SendPosition.sendpositioncreate(pProverstr);
	}
	
	public void sendpositiondestroy()
	{
		SendPosition.sendpositiondestroy(pSendPos);
	}
	
	public void sendposition_notify(SendPositionNotifyFn sendFn, Object pUser)
	{
		// The listener is stored statically in SendPositionNotifyAdapter, so every SendPos shares
		// it and the latest call wins.
		SendPositionNotifyAdapter.setsendposAdapter(sendFn);
		SendPosition.sendposition_notify(pSendPos, pUser);
	}
	
	public boolean sendpositiongetmsg(int mode, Position pst, int pgid,
				String ptel, String paddr, int srctype, String pName)
	{
		return SendPosition.sendpositiongetmsg(pSendPos, mode, pst, pgid, ptel, paddr, srctype, pName);
	}
}
