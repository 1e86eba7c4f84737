/*
 * Keeps one static listener and forwards each SendPosition_Call_Back overload to the matching
 * Get_SendPositionData overload.
 */
package cn.com.mirarex.sendposition;

public class SendPositionNotifyAdapter 
{
	private static SendPositionNotifyFn sendpfn = null;
	
	public static void setsendposAdapter(SendPositionNotifyFn sendposadapter)
	{
		sendpfn = sendposadapter;
	}
	
	/**
	 * setsendposAdapter must run first, because while sendpfn is null this call throws
	 * NullPointerException.
	 */
	public static void SendPosition_Call_Back(int event, String pvData)
	{
		sendpfn.Get_SendPositionData(event, pvData);
	}
	
	public static void SendPosition_Call_Back(int event, int pvData)
	{
		sendpfn.Get_SendPositionData(event, pvData);
	}
}
