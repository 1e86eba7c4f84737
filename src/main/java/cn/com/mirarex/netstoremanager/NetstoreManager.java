/*
 * Declares two JNI entry points that set up and clear the native net-disk management data.
 */
package cn.com.mirarex.netstoremanager;

public class NetstoreManager {
	//网盘管理

	public static native boolean NetSMInitialize(); //网盘管理核心数据初始化。
	public static native void NetSMClear();//网盘管理核心数据清除。

}
