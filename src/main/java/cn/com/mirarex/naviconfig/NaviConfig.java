/*
 * Declares the static native entry points behind NAVIFIG. naviconfigcreate returns an int handle,
 * and every other method takes that handle as its first argument and then reads or writes one
 * setting on the native object. Most setters return nothing, while setpoiid and setroundrobinstyle
 * return a boolean, as does saveallset. Nothing here has a Java body, so the native library has to
 * be linked before the first call, or the JVM throws UnsatisfiedLinkError.
 */
package cn.com.mirarex.naviconfig;

/**
 * Holds only static natives and no state of its own, so one class serves any number of handles.
 * Which native object a call affects depends only on the handle passed in. The mixed naming
 * (lowercase names, the Naviconfig_ prefix, the Get prefix) has to stay as it is, because the JVM
 * matches each native method to the library by name and signature. Renaming one breaks that match
 * even when NAVIFIG is updated along with it.
 */
public class NaviConfig {
	/**
	 * NaviConfig 控件创建,返回句柄
	 */
	public native static int naviconfigcreate();

	/**
	 * NaviConfig 控件销毁
	 */
	public native static void naviconfigdestroy(int naviconfig);

	/**
	 * 重置总设置
	 */
	public native static void navicfgreset(int naviconfig);

	/**
	 * 设置搜索默认模式参数
	 */
	public native static void setnavipriority(int naviconfig, int priority);

	/**
	 * 获取搜索默认模式参数
	 */
	public native static int getnavipriority(int naviconfig);

	/**
	 * 设置算路详尽或简单化参数
	 */
	public native static void setnavistraightsimple(int naviconfig,
			boolean straightsimple);

	/**
	 * 获取算路详尽或简单化参数
	 */
	public native static boolean getnavistraightsimple(int naviconfig);

	/**
	 * 设置是否收费参数
	 */
	public native static void setnaviconsidertoll(int naviconfig, boolean toll);

	/**
	 * 获取是否收费参数
	 */
	public native static boolean getnaviconsidertoll(int naviconfig);

	/**
	 * 设置背光参数
	 */
	public native static void setnavibacklight(int naviconfig, int backlight);

	/**
	 * 获取背光参数
	 */
	public native static int getnavibacklight(int naviconfig);

	/**
	 * 设置文字大小
	 */
	public native static void setnavifontsize(int naviconfig, int size);

	/**
	 * 获得设置文字大小
	 */
	public native static int getnavifontsize(int naviconfig);

	/**
	 * 设置背景色
	 */
	public native static void setnavinightmode(int naviconfig, int mode);

	/**
	 * 获得设置文背景色
	 */
	public native static int getnavinightmode(int naviconfig);

	/**
	 * 设置音量参数
	 */
	public native static void setvolume(int naviconfig, int volsize);

	/**
	 * 获取设置音量参数
	 */
	public native static int getvolume(int naviconfig);

	/**
	 * 设置语音参数
	 */
	public native static void setvoice(int naviconfig, int mode);

	/**
	 * 获取语音参数
	 */
	public native static int getvoice(int naviconfig);

	/**
	 * 设置语音提示
	 */
	public native static void setvoicecue(int naviconfig, boolean flag);

	/**
	 * 获取语音提示
	 */
	public native static boolean getvoicecue(int naviconfig);

	/**
	 * 设置实时路况
	 */
	public native static void setconsidertraffic(int naviconfig, boolean flag);

	/**
	 * 获取实时路况
	 */
	public native static boolean getconsidertraffic(int naviconfig);

	/**
	 * 获取getpoicount
	 */
	public native static int getpoicount(int naviconfig);

	/**
	 * 获取getpoiid
	 */
	public native static int getpoiid(int naviconfig, int index);

	/**
	 * 设置setpoiid
	 */
	public native static boolean setpoiid(int naviconfig, int poiid,
			boolean flag);

	/**
	 * 设置setzoom
	 */
	public native static void setzoom(int naviconfig, boolean flag);

	/**
	 * 获取getzoom
	 */
	public native static boolean getzoom(int naviconfig);

	/**
	 * 保存总设置
	 */
	public native static boolean saveallset(int naviconfig);
	
	/**
	 * 获取showpic
	 */
	public native static boolean getshowpic(int naviconfig);
	
	/**
	 * 是否显示图
	 */
	public native static void setshowpic(int naviconfig, boolean flag);
	
	/**
	 * 获取提示音
	 */
	public native static boolean getpromptsvoice(int naviconfig);
	
	/**
	 * 是否关闭提示音
	 */
	public native static void setpromptsvoice(int naviconfig,boolean flag);
	
	/**
	 * 获取Routevoice
	 */
	public native static int getroutevoice(int naviconfig);
	
	/**
	 * 设置提示音
	 */
	public native static void setroutevoice(int naviconfig, int flag);
	
	/**
	 *设置自定义地图的方向
	 */
	public native static int getmapdirection(int naviconfig);
	/**
	 * Write side of getmapdirection, documented by the comment above that getter. The int flag is
	 * passed to native code as is.
	 */
	public native static void setmapdirection(int naviconfig, int flag);
	
	/**
	 * 设置自动登录
	 */
	public native static void setautologin(int naviconfig, boolean flag);

	/**
	 * 获取自动登录当前设置情况
	 */
	public native static boolean getautologin(int naviconfig);
	
	/**
	 * 设置地图路况类型
	 */
	public native static void setmaproadconditiontype(int naviconfig, int flag);
	
	/**
	 * 获取地图路况类型
	 */
	public native static int getmaproadconditiontype(int naviconfig);
	/**
	 * 设置地图路况样式
	 */
	public native static void setmaproadconditionstyle(int naviconfig, boolean flag);
	
	/**
	 * 获取地图路况样式
	 */
	public native static boolean getmaproadconditionstyle(int naviconfig);
	
	/**
	 * 设置路况接收路径
	 */
	public native static boolean setroundrobinstyle(int naviconfig, int nbinary);
	/**
	 * 获取路况接收样式
	 */
	public native static int getroundrobinstyle(int naviconfig);
	
	/**
	 * 地图的版本
	 */
	public native static void Naviconfig_MapBackgroundStyle(int naviconfig, int nFlag);
	/**
	 * 获取版本
	 */
	public native static int GetMapBackgroundStyle(int naviconfig);
	
	/**
	 * 新手引导
	 */
	
	public native static void Naviconfig_HelpInterface(int naviconfig, boolean nFlag);   
	
	/**
	 * Read side of Naviconfig_HelpInterface. It returns boolean, while most neighbouring getters
	 * return int.
	 */
	public native static boolean GetHelpInterface(int naviconfig); 
	
   /**
	 * 设置算路样式
	 */
	public native static void setntrecroute(int naviconfig, int nNTRRoute);
	/**
	 * 获取算路样式
	 */
	public native static int getntrecroute(int naviconfig);
	
	
    /**
	 * 设置电子狗语音播报
	 */	
	public native static void setDogVoice(int naviconfig, boolean nFlag);
	
	/**
	 * 获取电子狗语音
	 */
	public native static boolean getDogVoice(int naviconfig);
	
	

}
