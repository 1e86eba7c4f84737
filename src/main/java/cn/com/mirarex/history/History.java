/*
 * Native history-record store addressed by an int handle. historypoicreate returns the handle, and
 * every other call takes it as its first argument; HistoryPOI is the instance wrapper.
 */
package cn.com.mirarex.history;

public class History
{

	public static native boolean historypoiadddata(int pHistoryPoi, HistoryPoiData pData);

	public static native boolean historypoidataclear(int pHistoryPoi);

	public static native boolean historypoidatadelete(int pHistoryPoi, int dwID);

	public static native boolean historypoidataisfull(int pHistoryPoi);

	public static native boolean historypoidestroy(int pHistoryPoi);

	public static native int historypoicreate();

	public static native int historypoigetcount(int pHistoryPoi);

	public static native HistoryPoiData historypoigetdata(int pHistoryPoi, int dwID);
}
