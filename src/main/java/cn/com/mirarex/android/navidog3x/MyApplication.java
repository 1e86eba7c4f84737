/*
 * Application object that loads the native library and initialises Const and Utility once per
 * process. It exposes itself through getInstance and holds process-wide flags such as
 * isFirstStartNavi.
 */
package cn.com.mirarex.android.navidog3x;

import android.app.Application;

import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Const;

public class MyApplication extends Application {
	private boolean isRunning = false;
	private static MyApplication appInstance;
	public static int naviLoginLog=0;
	public static int leavewordsLoginLog=1;
	public static int normalLoginLog=2;
	public static int stateLoginLog=100;//表示上次登陆完成了
    public boolean isFirstStartNavi = true;
    public int pGisDataBank = 0;
	static{
		System.loadLibrary("GFnavidog");
	}
	public static MyApplication getInstance(){
		return appInstance;
	}
	@Override
	public void onCreate() {
		setRunning(false);
		new Const(this);
		//工具类初始化
		Utility.init(this);
		// getInstance returns null until this assignment has run.
		appInstance = this;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	@Override
	public void onTerminate() {

	}

}
