/*
 * A stateless relay: each call brings its own listener, which gets the event and both strings
 * unchanged.
 */
package cn.com.mirarex.scheduler;

public class GSNotifyAdapter 
{
	public static void GSNotifyCallBack(GSNotifyFn gSNotifyFn,int event,String pvData1,String pvData2)
	{
		gSNotifyFn.GSNotifyCallBack(event,pvData1,pvData2);
	}
}
