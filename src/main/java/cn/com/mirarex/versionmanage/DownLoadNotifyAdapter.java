/*
 * Keeps one static download listener; VersionManage_Call_Back passes nSchedule to it, so
 * setDownLoadAdapter must be called first.
 */
package cn.com.mirarex.versionmanage;

public class DownLoadNotifyAdapter {
	public static DownLoadNotifyFn dlFn = null;
	
	public static void setDownLoadAdapter(DownLoadNotifyFn fn){
		dlFn = fn;
	}
	
	public static void VersionManage_Call_Back(int nSchedule) {
			dlFn.Get_Download_Data(nSchedule);
	}
}
