/*
 * Builds query-string URLs for the app's web pages and opens each one in the app's browser through
 * Utility.startNavidogBrowse. Most methods read a base address from string resources and then
 * append parameters: the product version from VmgetProver, the device id DeviceInfo.pMobileID, a
 * uid chosen by the login state reported by the uid manager, and a location. The location comes
 * either as the ready-made suffix from Utility.getLastLocationInfo() or from the lon and lat
 * fields of getLocationKit().getlastloc(). Login state is compared with the LOGIN_* constants or
 * with a literal 0, which equals LOGIN_SUCESS. speakSearchStat returns its URL instead of opening
 * it, and the class keeps no state of its own beyond those constants.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.content.Context;
import android.net.Uri;

import cn.com.mirarex.android.navidog3x.MyApplication;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.map.Position;

/**
 * 拼接参数并打开各类网页的工具类
 */
public class WebUtil {
	
	/**
	 * 登录中
	 */
	public static final int	LOGIN_ING			= 1;
	
	
	/**
	 * 登录成功
	 */
	public static final int LOGIN_SUCESS 	= 0;
	 
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAILED	= 2;
	/**
	 * 跳转HI活动兑奖页面
	 * @param context
	 */
	public static void GuestBook(Context context) {
		
		 // The forum base gets a fixed mod and fid query. The uid and secret pair is appended only
		 // when the uid manager reports state 0, so a logged-out user gets a URL that holds only
		 // mod and fid.
		 String url = context.getResources().getString(R.string.web_address);
		    
	     StringBuffer sb = new StringBuffer();
	    	
	  	 sb.append(url);
	  	 sb.append("?");
	  	 sb.append("mod=forumdisplay&fid=42");
	     // A state of 0 equals LOGIN_SUCESS. LOGIN_ING (1) does not add credentials here, unlike
	     // in MyRegistration.
	     if (Utility.getUidManInstance().Uidm_islogin() == 0) {
	    	sb.append("&uid=");
	        sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
	        
	        
	        sb.append("&secret=");
	        sb.append(Utility.getUidManInstance().uidm_getlogincode());
	     }
	    
	     Utility.startNavidogBrowse(context, null, sb.toString());
	}
	/**
	 * 添加应急手册
	 * @param context
	 */
	public static void toEmergencyManual(Context context){
		// Opens a page bundled in the APK assets, with no query string, login data or location.
		Utility.startNavidogBrowse(context, null, "file:///android_asset/emergency_manual/index.html");
	}
	public static void MyRegistration(Context context) {
		// The shared stateLoginLog is overwritten with leavewordsLoginLog before any URL is built,
		// so it is set even though the login state is read afterwards.
		MyApplication.stateLoginLog = MyApplication.leavewordsLoginLog;
		int state = Utility.getUidManInstance().Uidm_islogin();
				
			StringBuffer sb = new StringBuffer();
			String address = context.getResources().getString(R.string.my_registration_url);
			sb.append(address);
			sb.append("?version=");
			sb.append(Utility.getVerManInstance().VmgetProver());
			sb.append("&mobileid="); 
			sb.append(DeviceInfo.pMobileID);
			sb.append("&uid=");
			// Both a completed login (0) and one in progress (1) send the auto-login uid. A failed
			// login (2), or any other value, sends "0".
			if(state == LOGIN_SUCESS || state == LOGIN_ING)
				sb.append(Utility.getUidManInstance().uidm_getautologinuid());
			else
				sb.append("0");//兼容没有登录的情况
			// The location suffix is appended exactly as getLastLocationInfo returns it, with no
			// separator added here.
			sb.append(Utility.getLastLocationInfo());
			Utility.startNavidogBrowse(context, null, sb.toString());
	}
	/**
	 * Each "amp;" anywhere in preUrl is dropped, which turns an "&amp;" entity into a plain "&"
	 * (e.g. "a?x=1&amp;y=2" becomes "a?x=1&y=2"). preUrl must not be null.
	 */
	public static void openThemeGuanWangUrl(Context _context,String preUrl){
		// The contains check only avoids a replace call when no "amp;" is present. The result is
		// the same either way.
		if(preUrl.contains("amp;"))
			preUrl=preUrl.replace("amp;", "");
        StringBuffer sb = new StringBuffer();
		
		sb.append(preUrl);
		// A caller URL that already has a query gets the extra parameters joined with "&". For
		// example, "h/p?a=1" becomes "h/p?a=1&version=…", while "h/p" becomes "h/p?version=…".
		if(preUrl.contains("?")){
			sb.append("&version=");
		}
		else
			sb.append("?version=");
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append("&mobileid=");
		sb.append(DeviceInfo.pMobileID);
		sb.append("&uid=");				
		int isLoginSuccess=Utility.getUidManInstance().Uidm_islogin();
		// Only state 0 sends the real login uid. Logging in (1) and failed (2) both send "0".
		if(isLoginSuccess==LOGIN_SUCESS)
			sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
		else sb.append("0");//未登录	
		
		// Both coordinates default to 0, so lon=0&lat=0 is sent when there is no last location.
		// getlastloc() is called separately for the null check and for each field.
		int t_lon = 0,t_lat = 0;
		if(Utility.getLocationKit().getlastloc()!=null)
		{
			t_lon = Utility.getLocationKit().getlastloc().lon;
			t_lat = Utility.getLocationKit().getlastloc().lat;
		}
		sb.append("&lon=");
				sb.append(t_lon);
				sb.append("&lat=");
				sb.append(t_lat);
				
		
		Utility.startNavidogBrowse(_context, null, sb.toString());
	}	
	/**
	 * 会员中心
	 * @param context
	 */
	public static void openMemberUrl(Context context){
		// Builds the same parameters as openThemeGuanWangUrl, but the base comes from a resource
		// and the query always starts with "?" here.
		StringBuffer sb = new StringBuffer();
		String preUrl = context.getResources().getString(R.string.memberservice_url);
		sb.append(preUrl);
		
		sb.append("?version=");
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append("&mobileid=");
		sb.append(DeviceInfo.pMobileID);
		sb.append("&uid=");				
		int isLoginSuccess=Utility.getUidManInstance().Uidm_islogin();
		if(isLoginSuccess==LOGIN_SUCESS)
			sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
		else sb.append("0");//未登录	
		
		int t_lon = 0,t_lat = 0;
		if(Utility.getLocationKit().getlastloc()!=null)
		{
			t_lon = Utility.getLocationKit().getlastloc().lon;
			t_lat = Utility.getLocationKit().getlastloc().lat;
		}
		sb.append("&lon=");
		sb.append(t_lon);
		sb.append("&lat=");
		sb.append(t_lat);
		Utility.startNavidogBrowse(context, null, sb.toString());
	}
	
	/**
	 * 打开平安保险页面,并传递位置信息过去
	 */
	public static void pingan_getUrl(Context context) {
		 
		String pingan_version=Utility.getVerManInstance().VmgetProver();
		StringBuffer pingan_sb=new StringBuffer();
		String pingan_address = context.getResources().getString(
				R.string.pinganurl);
		String mobileid = DeviceInfo.pMobileID;
		
		// When logged in (state 0), uid leads the query. Otherwise the uid parameter is left out
		// entirely rather than sent as "0". type is fixed at 1 in both branches.
		if(Utility.getUidManInstance().Uidm_islogin()==0){
			pingan_sb.append(	pingan_address); 
			pingan_sb.append("?uid=");
			pingan_sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
			pingan_sb.append("&version=");
			pingan_sb.append(pingan_version);
			pingan_sb.append("&type=1");
			pingan_sb.append("&mobileid=");
			pingan_sb.append(mobileid);
		}else{
			pingan_sb.append(	pingan_address); 
			
			pingan_sb.append("?version=");
			pingan_sb.append(pingan_version);
			pingan_sb.append("&type=1");
			pingan_sb.append("&mobileid=");
			pingan_sb.append(mobileid);
		}
		// Both branches end with mobileid, so the location suffix always follows it.
		pingan_sb.append(Utility.getLastLocationInfo());
		Utility.startNavidogBrowse(context, null, pingan_sb.toString());
	}
	/**
	 * 车险计算,车险计算器和平安保险一样就是页面不同
	 * 
	 * @param context
	 */
	public static  void chexianjisuan(Context context) {
		// Built the same way as pingan_getUrl, including the two login branches. Only the base
		// resource, chexianurl, differs.
		String pingan_version=Utility.getVerManInstance().VmgetProver();
		StringBuffer pingan_sb=new StringBuffer();
		String pingan_address = context.getResources().getString(
				R.string.chexianurl);
	
		String mobileid = DeviceInfo.pMobileID;
		
		if(Utility.getUidManInstance().Uidm_islogin()==0){
			pingan_sb.append(
					pingan_address);
			pingan_sb.append("?uid=");
			pingan_sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
			pingan_sb.append("&version=");
			pingan_sb.append(pingan_version);
			pingan_sb.append("&type=1");
			pingan_sb.append("&mobileid=");
			pingan_sb.append(mobileid);
		}else{
			pingan_sb.append(
					pingan_address);
			pingan_sb.append("?version=");
			pingan_sb.append(pingan_version);
			pingan_sb.append("&type=1");
			pingan_sb.append("&mobileid=");
			pingan_sb.append(mobileid);
		}
		pingan_sb.append(Utility.getLastLocationInfo());
		Utility.startNavidogBrowse(context, null, pingan_sb.toString());
	}
	/**
	 * 跳转到普通WEB页面
	 */
	public void normalWeb(Context context,String url) {
	
		// This is an instance method, unlike the rest, and it passes the caller's URL through
		// without adding any parameters.
		Utility.startNavidogBrowse(context, null, url);
       
	}
	/**
	 * 留言信箱
	 * @param _context
	 * @param mypos
	 */
	public static void messageBoxWeb(Context _context, Position mypos) {
		// mypos is dereferenced directly, so it must not be null. The uid is the auto-login uid,
		// sent whatever the login state is.
		String url =  _context.getResources().getString(R.string.messagebox);
		url+="?lon="+mypos.lon+"&lat="+mypos.lat;
		url+="&uid="+Utility.getUidManInstance().uidm_getautologinuid();
		url+="&version="+ Utility.getVerManInstance().VmgetProver();
		url+= "&mobileid=" + DeviceInfo.pMobileID;
		Utility.startNavidogBrowse(_context, null, url);
	}
	
	/**
	 * 论坛
	 * @param _context
	 */
	public static void bbsWeb(Context _context) {
		String url =  _context.getResources().getString(R.string.bbs_url);
		// When logged in (state 0), uid and secret are added after a "?&" opening. In every other
		// state the bare resource URL is opened.
		if(Utility.getUidManInstance().Uidm_islogin()==0){
		    StringBuffer sb = new StringBuffer();
			sb.append(url);
			sb.append("?");
			sb.append("&uid=");
			sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
			sb.append("&secret=");
			sb.append(Utility.getUidManInstance().uidm_getlogincode());
			Utility.startNavidogBrowse(_context, null, sb.toString());
		}else
		
		Utility.startNavidogBrowse(_context, null, url);
	}
	/**
	 * 我的卡类
	 * @param _context
	 * @param mypos
	 */
	public static void myUpWeb(Context _context, Position mypos) {
		// Sends the same data as messageBoxWeb in the order uid, version, lon, lat, then mobileid.
		// There is no login check, and mypos must not be null.
		String myupurl =  _context.getResources().getString(R.string.myup);
		myupurl += "?uid=" + Utility.getUidManInstance().uidm_getautologinuid()
		+ "&version=" + Utility.getVerManInstance().VmgetProver()
		+ "&lon=" + mypos.lon + "&lat=" + mypos.lat;
		myupurl += "&mobileid=" + DeviceInfo.pMobileID;
		Utility.startNavidogBrowse(_context, null, myupurl);
	}
	/**
	 * 跳转到个性资料修改页
	 */
	public static void  myDataWeb(Context context){
		// Uses the login uid without checking login state. Unlike most builders here, the location
		// suffix is placed before mobileid.
		StringBuffer sb = new StringBuffer();
		String address = context.getResources().getString(R.string.editperdataurl);
		sb.append(address);
		sb.append("?uid=");
		sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
		sb.append("&version=");
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append(Utility.getLastLocationInfo());
		sb.append("&mobileid=");
		sb.append(DeviceInfo.pMobileID);
		Utility.startNavidogBrowse(context, null, sb.toString());
		 
	}

	/**
	 * 跳转到个性昵称修改页,并传递昵称
	 */
	public static void  editMyNickName(Context context, String userName){
		StringBuffer sb = new StringBuffer();
		sb.append(context.getResources().getString(R.string.edit_nickname_url));
		sb.append("?uid=");
		sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
		sb.append("&"); 
		sb.append("version=");
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append("&");
		sb.append("lat=");
		// When there is no last location, lat= and lon= are sent with empty values rather than 0.
		// lat is written before lon.
		if(Utility.getLocationKit().getlastloc() != null)
			sb.append(Utility.getLocationKit().getlastloc().lat);
		sb.append("&");
		sb.append("lon=");
		if(Utility.getLocationKit().getlastloc() != null)
			sb.append(Utility.getLocationKit().getlastloc().lon);
		sb.append("&");
		sb.append("mobileid=");
		sb.append(DeviceInfo.pMobileID);
		sb.append("&");
		sb.append("pname=");
		// userName is appended URL-encoded.
		sb.append(Uri.encode(userName));
		// urltype is fixed at 2 and always comes last, after the encoded nickname.
		sb.append("&urltype=2");
		
		Utility.startNavidogBrowse(context, null, sb.toString());
		 
	}
	/**
	 * 跳转到路况友友圈网站
	 */
	public static void lookUpRouteFriend(Context context, long interactRoadConditionId, int mapscaleid) {
		// The road-condition record id and map scale lead the query. They are followed by uid,
		// version, the location suffix, and then the text "mobileid=" plus the device id.
		StringBuffer 	roundcondition_buf=new StringBuffer();
		roundcondition_buf.append(
				context.getResources().getString(R.string.roundconditionurl));
	    	
		roundcondition_buf.append("?hid=");
		roundcondition_buf.append(interactRoadConditionId);

		roundcondition_buf.append("&scale=" + mapscaleid);

		roundcondition_buf.append("&uid=");
		roundcondition_buf.append(Utility.getUidManInstance().Uidm_GetLoginuid());
		    
		roundcondition_buf.append("&version=");
		roundcondition_buf.append(Utility.getVerManInstance().VmgetProver());
		roundcondition_buf.append(Utility.getLastLocationInfo());
		roundcondition_buf.append("mobileid="+ DeviceInfo.pMobileID);
		Utility.startNavidogBrowse(context,
				null, roundcondition_buf.toString());
	}
	/**
	 * 拼接语音搜索统计数据的请求地址
	 * 参数	参数名称	说明
	 * mobileid	手机Id 	
	 * uid				用户Id 	
	 * version				安装的版本
	 * reqtype				请求类型,这里固定为0
	 * lon				经度	
	 * lat				纬度	
	 * @param context
	 * @param mypos
	 * @return
	 */
	public static String speakSearchStat(Context context,Position mypos){
		// Returns the URL to the caller instead of opening it. mypos must not be null because lon
		// and lat are read from it directly.
		StringBuffer buf = new StringBuffer();
		
		buf.append(context.getResources().getString(R.string.speaksearch_stats_url));
		buf.append("?mobileid=").append(DeviceInfo.pMobileID).append("&");
		buf.append("uid=");
		String uid = Utility.getUidManInstance().Uidm_GetLoginuid();
		// Only a null uid is replaced by "0". An empty uid is appended as it is.
		if(uid == null)
			uid="0";
		buf.append(uid).append("&");
		buf.append("version=").append(Utility.getVerManInstance().VmgetProver()).append("&");
		buf.append("reqtype=0").append("&");
		buf.append("lon=").append(mypos.lon).append("&");
		buf.append("lat=").append(mypos.lat);
		
		return buf.toString();
	}
	/**
	 * 跳转到使用帮助
	 * @param context
	 */
	public static void toHelpWeb(Context context) {
		// Sends only the version and the location suffix, with no uid or mobileid.
		StringBuffer sb = new StringBuffer();
		String address=context.getResources().getString(R.string.user_help);;
		sb.append(address);			
		sb.append("?version=");
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append(Utility.getLastLocationInfo());
		Utility.startNavidogBrowse(context, null, sb.toString());
	}
	/**
	 * 跳转到找回密码界面
	 * @param context
	 * @param isNickName true 为通过昵称找回的界面，false为通过手机号找回的界面
	 */
	public static void findPasswordFromNickName(Context context,boolean isNickName) {
		// The base address is chosen by isNickName, and the query is built separately and
		// concatenated afterwards. uid= is always sent empty, and lon and lat are empty when there
		// is no last location.
		String url = "";
		if(isNickName){
			url = context.getResources().getString(R.string.findpassword_bynickname_url);
		}else{
			url = context.getResources().getString(R.string.findpassword_bytel_url);
			
		}
		StringBuffer sb = new StringBuffer();
		sb.append("?mobileid=");	
		sb.append(DeviceInfo.pMobileID);	
		sb.append("&"); 
		sb.append("version=");	    
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append("&"); 
		sb.append("uid=");		
		sb.append("&"); 
		sb.append("lon=");
		if(Utility.getLocationKit().getlastloc() != null)
			sb.append(Utility.getLocationKit().getlastloc().lon);
		sb.append("&"); 
		sb.append("lat=");
		if(Utility.getLocationKit().getlastloc() != null)
			sb.append(Utility.getLocationKit().getlastloc().lat);
		
		url += sb.toString();
		   
		Utility.startNavidogBrowse(context, null, url);
	}
	/**
	 * 找回注册邮箱
	 * @param context
	 */
	public static void findPassFromEmail(Context context) {
		// Appends the same query as findPasswordFromNickName, but to the fixed register_mail_url
		// resource.
		String url =  context.getResources().getString(R.string.register_mail_url);
		StringBuffer sb = new StringBuffer();
		sb.append("?mobileid=");	
		sb.append(DeviceInfo.pMobileID);	
		sb.append("&"); 
		sb.append("version=");	    
		sb.append(Utility.getVerManInstance().VmgetProver());
		sb.append("&"); 
		sb.append("uid=");		
		sb.append("&"); 
		sb.append("lon=");
		if(Utility.getLocationKit().getlastloc() != null)
			sb.append(Utility.getLocationKit().getlastloc().lon);
		sb.append("&"); 
		sb.append("lat=");
		if(Utility.getLocationKit().getlastloc() != null)
			sb.append(Utility.getLocationKit().getlastloc().lat);
		
		url += sb.toString();
		   
		Utility.startNavidogBrowse(context, null, url);
	}
	/**
	 *跳转到招聘列表页
	 */
	public static void recruitmentWeb(Context context) {
		// Here "?" is followed directly by the location suffix, with no other parameters.
		// context.getString is used rather than getResources().getString.
		String recruit = context.getString(R.string.recruitment)+"?"+Utility.getLastLocationInfo();
		Utility.startNavidogBrowse(context, null, recruit); 
	}
	
	/**
	 *跳转到用户注册协议界面
	 */
	public static void registerProtocolWeb(Context context) { 
		// Sends only the version followed immediately by the location suffix.
		String url =  context.getResources().getString(R.string.userregisterprotocol);
		url += "?version="+Utility.getVerManInstance().VmgetProver()+Utility.getLastLocationInfo();
		Utility.startNavidogBrowse(context, null, url); 
	} 
	
	/**
	 *跳转到用户服务与私有协议条款页面
	 */
	public static void privateextendsprotocolWeb(Context context) { 
		// Built the same way as registerProtocolWeb; only the resource differs.
		String url =  context.getResources().getString(R.string.privateextendsprotocol);
		url += "?version="+Utility.getVerManInstance().VmgetProver()+Utility.getLastLocationInfo();
		Utility.startNavidogBrowse(context, null, url); 
	}	
	/**
	 * 打开保险页面,并传递位置信息过去
	 */
	public static void jiaChenBaoXian_getUrl(Context context) {
		// Built the same way as pingan_getUrl, with the same login-dependent uid and a fixed type
		// of 1. Only the base resource, baoxianurl, differs.
		String pingan_version=Utility.getVerManInstance().VmgetProver();
		StringBuffer pingan_sb=new StringBuffer();
		String pingan_address = context.getResources().getString(
				R.string.baoxianurl);
		String mobileid = DeviceInfo.pMobileID;
		
		if(Utility.getUidManInstance().Uidm_islogin()==0){
			pingan_sb.append(
					pingan_address);
			pingan_sb.append("?uid=");
			pingan_sb.append(Utility.getUidManInstance().Uidm_GetLoginuid());
			pingan_sb.append("&version=");
			pingan_sb.append(pingan_version);
			pingan_sb.append("&type=1");
			pingan_sb.append("&mobileid=");
			pingan_sb.append(mobileid);
		}else{
			pingan_sb.append(
					pingan_address); 
			pingan_sb.append("?version=");
			pingan_sb.append(pingan_version);
			pingan_sb.append("&type=1");
			pingan_sb.append("&mobileid=");
			pingan_sb.append(mobileid);
		}
		pingan_sb.append(Utility.getLastLocationInfo());
		Utility.startNavidogBrowse(context, null, pingan_sb.toString());
	}
	
}
