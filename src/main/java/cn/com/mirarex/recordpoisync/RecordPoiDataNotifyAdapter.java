/*
 * Keeps one static listener shared by all callers and forwards native callbacks to it.
 */
package cn.com.mirarex.recordpoisync;

public class RecordPoiDataNotifyAdapter
{
	public static RecordPoiDataNotify recordpoinotify;
	
	public static void setNotifyAdapter(RecordPoiDataNotify recordpoidatanotify)
	{
		recordpoinotify = recordpoidatanotify;
	}
	
	public static void Call_Back(int event, int errcode)
	{
		// setNotifyAdapter must run first, because a null listener throws NullPointerException
		// here.
		recordpoinotify.GetRecordPoi_Data(event, errcode);
	}
}
