/*
 * Listener called with a single int value for download events.
 */
package cn.com.mirarex.versionmanage;

public interface DownLoadNotifyFn {
	void Get_Download_Data(int nSchedule);
}
