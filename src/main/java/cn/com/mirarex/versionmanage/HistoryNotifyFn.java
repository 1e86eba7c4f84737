/*
 * Codes 0 to 2 classify a history result passed to Get_History_Data.
 */
package cn.com.mirarex.versionmanage;

public interface HistoryNotifyFn {
	//异常
	public static int HISTORY_ERROR = 0;
	//无数据
	public static int HISTORY_EMPTY = 1;
	//有数据
	public static int HISTORY_FILL = 2;
	
	void Get_History_Data(int nSign);
}
