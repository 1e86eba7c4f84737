/*
 * Wraps one native navigation-settings object behind instance methods. The constructor asks
 * NaviConfig.naviconfigcreate for an int handle and keeps it in a private field. Every getter and
 * setter passes that handle to the static native of the same role in NaviConfig and returns its
 * result unchanged. No value is cached or checked in Java, so each read comes from native state
 * and each write goes straight to it. Callers construct first, then get and set, and call
 * NaviConfigDestroy last.
 */
package cn.com.mirarex.naviconfig;

public class NAVIFIG {

	/**
	 * Route-prompt choices. setntrecroute and getntrecroute use int, so a caller converting from
	 * this enum picks the number itself, for example with ordinal(), which gives 0, 1 and 2 in
	 * declared order.
	 */
	public enum NaviTrafficRecRoute
	{
		NTRR_PLAN_PROMPT, NTRR_NOPLAN, NTRR_PLAN_NOPROMPT			
	};
	
	/**
	 * Road-condition request types, with ordinal() values 0 to 3 in declared order.
	 * setmaproadconditiontype and getmaproadconditiontype take and return a plain int, not this
	 * enum.
	 */
	public enum MapRoadConditionType
	{
		MPCT_NO_REQUEST, MPCT_ONLY_RE, MPCT_ONLY_RT, MPCT_RT_RE
	};
	
	
	/**
	 * Opaque handle passed as the first argument to every NaviConfig call. NaviConfigDestroy
	 * leaves the value in place, so any call made after it still passes the same int.
	 */
	private int naviconfig = 0;

	public NAVIFIG() {
		// The handle is created here, so it exists before any other method on this object can run.
		naviconfig = NaviConfig.naviconfigcreate();
	}

	/**
	 * NaviConfig 控件销毁
	 */
	public void NaviConfigDestroy() {
		// This must be the last call on the object, because every other method would keep passing
		// the same handle after it.
		NaviConfig.naviconfigdestroy(naviconfig);
	}

	/**
	 * 设置搜索默认模式参数
	 */
	public void SetNaviPriority(int priority) {
		NaviConfig.setnavipriority(naviconfig, priority);
	}

	/**
	 * 获取搜索默认模式参数
	 */
	public int GetNaviPriority() {
		return NaviConfig.getnavipriority(naviconfig);
	}

	/**
	 * 设置算路详尽或简单化参数
	 */
	public void SetNaviStraightSimple(boolean straightsimple) {
		NaviConfig.setnavistraightsimple(naviconfig, straightsimple);
	}

	/**
	 * 获取算路详尽或简单化参数
	 */
	public boolean GetNaviStraightSimple() {
		return NaviConfig.getnavistraightsimple(naviconfig);
	}

	/**
	 * 设置是否收费参数
	 */
	public void SetNaviCnsidertoll(boolean toll) {
		NaviConfig.setnaviconsidertoll(naviconfig, toll);
	}

	/**
	 * 获取是否收费参数
	 */
	public boolean GetNaviConsidertoll() {
		return NaviConfig.getnaviconsidertoll(naviconfig);
	}

	/**
	 * 设置背光参数
	 */
	public void SetNaviBacklight(int backlight) {
		NaviConfig.setnavibacklight(naviconfig, backlight);
	}

	/**
	 * 获取背光参数
	 */
	public int GetNaviBacklight() {
		return NaviConfig.getnavibacklight(naviconfig);
	}

	/**
	 * 设置文字大小
	 */
	public void SetNaviFontsize(int size) {
		NaviConfig.setnavifontsize(naviconfig, size);
	}

	/**
	 * 获得设置文字大小
	 */
	public int GetNaviFontsize() {
		return NaviConfig.getnavifontsize(naviconfig);
	}

	/**
	 * 设置背景色
	 */
	public void SetNaviNightmode(int mode) {
		NaviConfig.setnavinightmode(naviconfig, mode);
	}

	/**
	 * 获得设置文背景色
	 */
	public int GetNaviNightmode() {
		return NaviConfig.getnavinightmode(naviconfig);
	}

	/**
	 * 设置音量参数
	 */
	public void SetVolume(int volsize) {
		NaviConfig.setvolume(naviconfig, volsize);
	}

	/**
	 * 获取设置音量参数
	 */
	public int GetVolume() {
		return NaviConfig.getvolume(naviconfig);
	}

	/**
	 * 设置语音参数
	 */
	public void SetVoice(int mode) {
		NaviConfig.setvoice(naviconfig, mode);
	}

	/**
	 * 获取语音参数
	 */
	public int GetVoice() {
		return NaviConfig.getvoice(naviconfig);
	}

	/**
	 * 设置语音提示
	 */
	public void SetVoicecue(boolean flag) {
		NaviConfig.setvoicecue(naviconfig, flag);
	}

	/**
	 * 获取语音提示
	 */
	public boolean GetVoicecue() {
		return NaviConfig.getvoicecue(naviconfig);
	}

	/**
	 * 设置实时路况
	 */
	public void SetConsidertraffic(boolean flag) {
		NaviConfig.setconsidertraffic(naviconfig, flag);
	}

	/**
	 * 获取实时路况
	 */
	public boolean GetConsidertraffic() {
		return NaviConfig.getconsidertraffic(naviconfig);
	}

	/**
	 * 获取getpoicount
	 */
	public int GetPoicount() {
		return NaviConfig.getpoicount(naviconfig);
	}

	/**
	 * 获取getpoiid
	 */
	public int GetPoiid(int index) {
		// Pairs with GetPoicount, which gives how many ids there are to read. The index is passed
		// through without any range check here.
		return NaviConfig.getpoiid(naviconfig, index);
	}

	/**
	 * 设置setpoiid
	 */
	public boolean SetPoiid(int poiid, boolean flag) {
		// Unlike most setters in this class, it returns the native boolean unchanged, and flag is
		// forwarded alongside the id.
		return NaviConfig.setpoiid(naviconfig, poiid, flag);
	}

	/**
	 * 设置setzoom
	 */
	public void SetZoom(boolean flag) {
		NaviConfig.setzoom(naviconfig, flag);
	}

	/**
	 * 获取getzoom
	 */
	public boolean GetZoom() {
		return NaviConfig.getzoom(naviconfig);
	}

	/**
	 * 保存总设置
	 */
	public boolean Saveallset() {
		// Returns the native boolean as is. The setters above return no status of their own.
		return NaviConfig.saveallset(naviconfig);
	}
	
	/**
	 * 获取showpic
	 */
	public boolean GetShowpic() {
		return NaviConfig.getshowpic(naviconfig);
	}
	
	/**
	 * 是否显示图
	 */
	public void SetShowpic(boolean flag) {
		NaviConfig.setshowpic(naviconfig, flag);
	}
	
	/**
	 * 获取提示音
	 */
	public boolean GetPromptsvoice() {
		return NaviConfig.getpromptsvoice(naviconfig);
	}
	
	/**
	 * 是否关闭提示音
	 */
	public void SetPromptsvoice(boolean flag) {
		NaviConfig.setpromptsvoice(naviconfig, flag);
	}
	
	/**
	 * 获取Routevoice
	 */
	public int GetRoutevoice() {
		return NaviConfig.getroutevoice(naviconfig);
	}
	
	/**
	 * 设置提示音
	 */
	public void SetRoutevoice(int flag) {
		NaviConfig.setroutevoice(naviconfig, flag);
	}

	/**
	 *设置自定义地图的方向
	 */
	
	public int getmapdirection() {
		// The comment above covers both this getter and setmapdirection below.
		return NaviConfig.getmapdirection(naviconfig);
	}
	
	/**
	 * Forwards the int flag without checking it, which makes it the write side of getmapdirection.
	 */
	public void setmapdirection(int flag) {
		NaviConfig.setmapdirection(naviconfig, flag);
	}
	
	/**
	 * 设置自动登录
	 */
	public void setautologin(boolean flag)
	{
		NaviConfig.setautologin(naviconfig, flag);
	}
	

	/**
	 * 获取自动登录当前设置情况
	 */
	public boolean getautologin()
	{
		return NaviConfig.getautologin(naviconfig);
	}
	
	/**
	 * 设置地图路况类型
	 */
	public void setmaproadconditiontype(int flag)
	{
		NaviConfig.setmaproadconditiontype(naviconfig, flag);
	}
	
	/**
	 * 获取地图路况类型
	 */
	public int getmaproadconditiontype()
    {
		return NaviConfig.getmaproadconditiontype(naviconfig);
     }
	
	/**
	 * 设置地图路况样式
	 */
	public void setmaproadconditionstyle(boolean flag)
	{
		NaviConfig.setmaproadconditionstyle(naviconfig, flag);
	}
	
	/**
	 * 获取地图路况样式
	 */
   public boolean getmaproadconditionstyle()
   {
	   return NaviConfig.getmaproadconditionstyle(naviconfig);
   }
   
   /**
	 * 设置路况接收路径
	 */
   public boolean setroundrobinstyle(int nbinary)
   {
	   // Returns the native boolean directly, so the caller can branch on the native side's
	   // answer.
	   return NaviConfig.setroundrobinstyle(naviconfig, nbinary);
   }
   /**
    * 获取路况接收样式
    */
   public int getroundrobinstyle()
   {
	   return NaviConfig.getroundrobinstyle(naviconfig);
   }
   
   /**
	 * 地图的版本
	 */
   public void Naviconfig_MapBackgroundStyle(int nFlag)
   {
	   // Paired with GetMapBackgroundStyle below, which passes the same handle to read the int
	   // back.
	   NaviConfig.Naviconfig_MapBackgroundStyle(naviconfig, nFlag);
   }
   /**
    * 获取版本
    */
   public int GetMapBackgroundStyle()
   {
	   return NaviConfig.GetMapBackgroundStyle(naviconfig);
   }
   
   
   /**
    * 新手引导
    */
   
   public void Naviconfig_HelpInterface(boolean nFlag)
   {
	   // Takes a boolean, even though the parameter carries the n prefix used for the int
	   // parameters elsewhere.
	   NaviConfig.Naviconfig_HelpInterface(naviconfig, nFlag);
   }
   
   /**
    * Read side of Naviconfig_HelpInterface, and it only forwards the handle.
    */
   public boolean GetHelpInterface()
   {
	   return NaviConfig.GetHelpInterface(naviconfig);
   }
   
   
   /**
	 * 设置算路样式
	 */
   public void setntrecroute(int nNTRRoute)
   {
	    // The value is an int. The NaviTrafficRecRoute enum above is not converted here.
	    NaviConfig.setntrecroute(naviconfig, nNTRRoute);
   }
   /**
    * 获取算路样式
    */
   public int getntrecroute()
   {
	   return NaviConfig.getntrecroute(naviconfig);
   }
   
   /**
	 * 设置电子狗语音播报
	 */
   public void setDogVoice(boolean nFlag)
   {
	   NaviConfig.setDogVoice(naviconfig, nFlag);
   }
   
   /**
    * 获取电子狗语音
    */
   public boolean getDogVoice()
   {
	   return NaviConfig.getDogVoice(naviconfig);
   }
}
