/*
 * Holds one static TrafficStatusFn and forwards event codes to it; events arriving before a
 * listener is set are dropped.
 */
package cn.com.mirarex.trafficsound;

public class TrafficStatusAdapter {
	private static TrafficStatusFn trafficStatusFn = null;
	
	public static void setTafffciStatusFn(TrafficStatusFn _trafficStatusFn)
	{
		trafficStatusFn = _trafficStatusFn;
	}
	/** 事件通知 
	 */		
	public static void Java_TrafficStatus_CallBack(int nTSEvent)
	{
		if(trafficStatusFn != null)
			trafficStatusFn.Java_TrafficStatus_CallBack(nTSEvent);
	}
}
