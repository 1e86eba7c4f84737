/*
 * Instance wrapper that creates one native history store in its constructor and forwards each
 * method to History with that handle. HistoryPoidestroy frees the store, but nothing resets
 * hispoi, so calls made after it still pass the old handle.
 */
package cn.com.mirarex.history;

public class HistoryPOI
{
	private int hispoi = 0;
	
	public HistoryPOI() {
		hispoi = cn.com.mirarex.history.History.historypoicreate();
	}
	
	public boolean HistoryPoidestroy() {
		return cn.com.mirarex.history.History.historypoidestroy(hispoi);
	}
	
	public HistoryPoiData HistoryPoigetdata(int dwID) {
		return cn.com.mirarex.history.History.historypoigetdata(hispoi, dwID);
	}
	
	public int HistoryPoigetcount() {
		return cn.com.mirarex.history.History.historypoigetcount(hispoi);
	}
	
	public boolean HistoryPoiadddata(HistoryPoiData pData) {
		return cn.com.mirarex.history.History.historypoiadddata(hispoi, pData);
	}
	
	public boolean HistoryPoidataclear() {
		return cn.com.mirarex.history.History.historypoidataclear(hispoi);
	}
	
	public boolean HistoryPoidatadelete(int dwID) {
		return cn.com.mirarex.history.History.historypoidatadelete(hispoi, dwID);
	}
	
	public boolean HistoryPoidataisfull() {
		return cn.com.mirarex.history.History.historypoidataisfull(hispoi);
	}

}
