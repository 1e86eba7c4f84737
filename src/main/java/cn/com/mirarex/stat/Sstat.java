/*
 * Wraps one native statistics instance behind an int handle and defines the number codes that
 * callers send with it. The constructor gets the handle from stat.statcreate, using a program
 * version string. Each statlog overload passes that handle first, plus its own arguments, to the
 * stat overload with the same parameter list. Sstatdestroy hands the handle to stat.statdestroy.
 * The constants are groups of codes for log types, function points, states, ad slots, login kinds
 * and entry kinds. Nothing in this class reads them, so the caller picks which constant goes into
 * which argument.
 */
package cn.com.mirarex.stat;

public class Sstat {

	/**
	 * Handle returned by stat.statcreate; every method passes it on unchanged as the first native
	 * argument, and nothing here resets it after Sstatdestroy.
	 */
	private int pstat;
	
	public final static int ADVERT_STAT_ADVERT_CLICK  = 0; // 广告点击统计
	public final static int ADVERT_STAT_ADVERT_SHOW   = 1; // 广告展现统计
	/**
	 * The ad-slot codes reuse the values of the click/show codes above: START_ADVERT and
	 * ADVERT_SHOW are both 1. So a value can only be read as a slot or as an action by the
	 * argument that carries it.
	 */
	public final static int ADVERT_STAT_START_ADVERT  = 1; // 开屏广告位
	public final static int ADVERT_STAT_VAULABLE_BOOK_ADVERT  = 2;//服务手册广告位
	public final static int ADVERT_STAT_WEB_ADVERT    = 3; // Web类型广告位
	public final static int ADVERT_STAT_ADVERTSDK_ADVERT    = 4; // 广点通广告位
	
	//新加的日志存储中的类型
	public static int LOGTYPE_STAT_IPHONEINFO         = 1000; // 客户端信息日志
	/**
	 * Log types run from 1000 to 1015 in steps of one, with one value for each kind of log record.
	 */
	public static int LOGTYPE_STAT_USERPROGRAM        = 1001; // 用户软件信息日志
	public static int LOGTYPE_STAT_OPERTIME           = 1002; // 用户操作事件统计
	public static int LOGTYPE_STAT_USERTIME           = 1003; // 用户使用软件的时长统计
	public static int LOGTYPE_STAT_USERSTATECHANGE    = 1004; // 简易模式,传统模式,
	public static int LOGTYPE_STAT_PERSONLOCATION     = 1005; // 个人位置(隐私)
	public static int LOGTYPE_STAT_FUNCTIONPOINT      = 1006; // 调用功能点
	public static int LOGTYPE_STAT_NAVI               = 1007; // 导航日志
	public static int LOGTYPE_STAT_BACKGROUND         = 1008; // 后台进行时间统计日志
	public static int LOGTYPE_STAT_CLICK_POINT        = 1009; // 点击点日志
	public static int LOGTYPE_STAT_AR                 = 1010; // AR内部相关日志
	public static int LOGTYPE_STAT_FACE_SHOW          = 1011; // 车道线相关日志
	public static int LOGTYPE_STAT_DRIV_RECORDER      = 1012; // 行车记录仪日志
	public static int LOGTYPE_STAT_POID_CLICK         = 1013; // 周边poid点击日志
	public static int LOGTYPE_STAT_THEME_TYPE		  = 1014; //  主题模式
	public static int LOGTYPE_STAT_PRE_POI_BUBBLE     = 1015; // Poi预捷泡泡展示或者点击日志
	
	// 功能点的ID
	public static int NAVISERVE       = 1001; // 导航服务
	/**
	 * The function-point IDs 1001 to 1007 overlap the log-type range: 1002 here equals
	 * LOGTYPE_STAT_OPERTIME, and NAVISERVE equals LOGTYPE_STAT_USERPROGRAM. A value therefore
	 * means a function point only when it is passed in a slot such as FunctionID or nFPID.
	 */
	public static int SEARCHSERVE     = 1002; // 搜索服务
	public static int BUSCHANGESERVE  = 1003; // 公交换乘服务
	public static int REALTIMEROADINFO= 1004; // 实时路况信息
	public static int MESSAGEBOARD    = 1005; // 留言板
	public static int HOMEPAGE        = 1006; // 登陆奖励界面
	public static int EVENTSUBMIT     = 1007; // 事件提交
	
	// 以下仍然使用，先列在单独一个类型
	public static int RTNAVI            = 2001; // 已经输出,实时导航  
	/**
	 * This group holds the IDs 2001 to 2019, kept apart from the 1001 to 1007 group, so its
	 * numbers do not clash with the log types.
	 */
	public static int DEMONAVI          = 2002; // 已经输出,模拟导航
	public static int ROUTEPLAN         = 2003; // 已经输出,行车路线规划   
	public static int HUD               = 2004; // 已经输出,抬头显示   
	public static int POISEARCH         = 2005; // 已经输出,关键字检索     
	public static int MAPBROWSE         = 2006; // 已经输出,浏览地图    
	public static int SELFPOSITION      = 2007; // 已经输出,自身位置显示
	public static int FINDAROUND        = 2008; // 已经输出,查找周边信息
	public static int BUSCHANGE         = 2009; // 已经输出,公交换乘信息
	public static int GUESTBOOK         = 2010; // 已经输出,留言板
	public static int WAETHERFORECAST   = 2011; // 已经输出,天气预报信息
	public static int NAVISECRETARY     = 2012; // 已经输出,导航秘书信息
	public static int OLS               = 2013;	// 已经输出,离线模式
	public static int GPSSTATE          = 2014;	// 已经输出,GPS状态
	public static int VOICESEARCH       = 2015;	// 已经输出,语音版-语音音量和语义结果事件
	public static int VOICECHANCE       = 2016;   // 已经输出,语音版-激活语音百分比
	public static int RTTRAFFIC         = 2017;   // 已经输出,实时路况百分比
	public static int EVENTMIT          = 2018;   // 已经输出,实时路况百分比
	public static int ITRTTRA          = 2019;   // 已经输出,实时路况百分比	
	
	// 功能点的状态枚举
	public static int LOGINUSER  = 1; // 登陆用户
	/**
	 * User-state codes start at 1, while the state values below start at 0.
	 */
	public static int PAYUSER   =  2; // 付费用户
	
	// 功能点状态值枚举
	public static int S_START     = 0; // 开始
	/**
	 * The numeric order is not the time order: S_ING is 2 even though an action that is still
	 * running comes between start (0) and end (1).
	 */
	public static int S_END       = 1; // 结束
	public static int S_ING       = 2; // 正在进行中
	
	// 2.点点保客户端功能点 
	public static int CP_POILIST_MAP   = 3001;   // POI商家列表页/地图 => POI商家列表页/商家更多页/下次再说
	public static int CP_MAP_POILIST   = 3002;   // 通过点点保广告，返回到POI界面,进入POI主页
	public static int CP_AR_OPEN       = 3003;   // 打开AR
	public static int CP_THEME         = 3004;   // 切换主题(早，中，晚)，切换到传统模式
	public static int CP_MYPOS         = 3005;   // 获取我的位置
	public static int CP_MYPOS_DETAILS = 3006;   // 我的位置详情
	public static int CP_MYPOS_AROUND_POISERVER = 3007;   // “我的位置”周边服务
	public static int CP_MYPOS_SHARE_TOOL = 3008;   // “我的位置”分享工具包
	public static int CP_POISERVERLIST_UP = 3009;   // 点击周边服务列表上升
	public static int CP_POISERVERLIST_DOWN = 3010;   // 点击周边服务列表下降
	public static int CP_BANNER_CLOSE = 3011;   // 点点报关闭  “成为会员”窗口/“不易车服务”窗口
	public static int CP_BANNER_CLOSE_temporary = 3012;   // 点点保 暂时关闭
	public static int CP_BANNER_CLOSE_MEMBER = 3013;   // 点点保 成为会员
	public static int CP_AROUND_QUEST = 3014;   //  POI周边商家的”（使用过的）服务/Loading....“
	public static int CP_AROUND = 3015;   //  POI周边商家  点击“周边“按钮进入”周边互助List”页面
	public static int CP_AROUND_NUM = 3016;   //POI周边商家  在“周边互助List”页面点击“车友的数量”链接
	public static int CP_AROUND_PREFERENTIAL= 3017;   //POI周边商家  在“周边互助List”页面点击“优惠券”链接
	public static int CP_MORE_MENU = 3018;   // 点击更多菜单
	public static int CP_MORE_MENU_TOWHICH = 3019;   // 意见反馈
	public static int CP_MORE_MENU_OWNER_SERVICE = 3020;   // 车主服务引导页
	public static int CP_MORE_MENU_REPORT_ENENTS = 3021;   // 上报事件   
	public static int CP_MORE_MENU_ADD_NEWSITES  = 3022;   // 添加新站点
	public static int CP_MORE_MENU_SPECIAL_TICKETS = 3023;   // 特惠卡券
	public static int CP_MORE_MENU_LATEST_ACTIVITIES = 3024;   // 最新活动
	public static int CP_MORE_MENU_MY_COLLECTION     = 3025;   // 我的收藏
	public static int CP_MORE_MENU_RECOMMEND_TO_FRIEND = 3026;   // 推荐给好友
	public static int CP_MORE_MENU_MESSAGE_BOARD       = 3027;   // 留言板
	public static int CP_MORE_MENU_VERSION_UPDATA      = 3028;   // 版本更新
	public static int CP_MORE_MENU_INDIVIDUAL_ACCOUNT  = 3029;   // 个人账号
	public static int CP_MORE_MENU_MEMBER_ZONE        = 3030;   // 会员专区
	public static int CP_MORE_MENU_NACIGATION_SET     = 3031;   // 导航设置
	public static int CP_MORE_MENU_SPEECH_DOWNLOAD    = 3032;   // 语音下载
	public static int CP_MORE_MENU_MAP_DOWNLOAD       = 3033;   // 地图下载
	public static int CP_MORE_MENU_A_KEY_HOME     = 3034;   // 一键回家
	public static int CP_MORE_MENU_HEIP_ABOUT     = 3035;   // 帮助关于
	public static int CP_MORE_MENU_EMERGENCY_MANUAL     = 3036;   // 紧急手册
	public static int CP_MORE_MENU_OPEN_NEW_NAVIDOG = 3037;   // 打开导航宝典
	public static int CP_MORE_MENU_SYNC_FAVORITES   = 3038;   //   同步收藏
 
	// 3.点点报广告统计
	public static int FS_OPEN_ADV      = 4001;   //广告
	
	// 登录类型 （字段登陆类型）
	public static int S_LT_UID      =1;        //优驾用户登录方式
	public static int S_LT_SINA      =2;       //新浪微博登录方式
	public static int S_LT_QQ      = 3;        //QQ登录方式
	
	// 入口类型
	public static int S_ET_MAP      = 1;        //地图页
	public static int S_ET_AR_NAVI  = 2;        //ARNAVI   地图-> AR -> 导航
	public static int S_ET_HUD      = 3;        //HUD      地图-> HUD
	public static int S_ET_MAP_NAVI = 4;        //导航页
	
	// 行车记录仪入口类型
	public static int S_DRP_MAP_VIDEO = 0;        //地图页入口    行车记录仪视频
	/**
	 * The recorder entry codes run from 0 to 3, and the click and bubble groups below also start
	 * at 0, so they share values with S_START, S_END and S_ING.
	 */
	public static int S_DRP_MAP_PHOTO = 1;        //地图页入口    行车记录仪照片
	public static int S_DRP_MAP_BROWSE = 2;       //地图页入口    行车记录仪浏览
	public static int S_DRP_MAP_BRAKE = 3;        //侧滑菜单入口   行车记录仪碰撞事件
	
	// poid点击事件
	public static int S_POID_JIMI = 0;            //点击poi点统计
	public static int S_POID_SET_START = 1;       //导航   设为出发点
	public static int S_POID_SET_END = 2;         //导航 设为终点
	public static int S_POID_LOOK_MAP = 3;        //导航点击点的查看地图
	public static int S_POID_AROUND_SERCH = 4;    //导航  周边搜索
	public static int S_POID_UP_PHONE = 5;        //导航  上传电话   
	public static int S_POID_START_NAVI = 6;      //导航 开始导航
	
	
	// 统计预捷泡泡展示或被点击的功能点
	public static int S_PPB_POID = 0;            //周边页出现预捷泡泡  是否有点击行为？
	public static int S_PPB_NAVI = 1;            //导航出现1预捷泡泡  1条 或 是多条？
	public static int S_PPB_AROUND = 2;          //导航出现2预捷泡泡  1条 或 是多条？
	public static int S_PPB_PHONE = 3;          //导航出现3预捷泡泡  1条 或 是多条？
	
	/**
	 * Calls stat.statcreate exactly once; the object must be built before any statlog call, since
	 * every overload reads pstat.
	 */
	public Sstat(String programVerStr) {
		
		pstat = stat.statcreate(programVerStr);
	}
	
	/**
	 * Releases the native instance through stat.statdestroy; pstat keeps its value afterwards, so
	 * this has to be the last call on the object.
	 */
	public void Sstatdestroy()
	{
		stat.statdestroy(pstat);
	}
	
	/**
	 * Java picks among these statlog overloads only by the number and static types of the
	 * arguments. A call with (int, String, String) comes here, while (int, String, int) goes to
	 * the click-point form below. Reordering the arguments can therefore reach a different native
	 * function with no compile error.
	 */
	public void statlog(int id, String phoneModel, String osVersion)
	{
		stat.statlog(pstat, id, phoneModel, osVersion);
	}
	
	/**
	 * The int count comes before the name string here; the three-argument form (int, String, int)
	 * takes a user ID first and then a click-point ID.
	 */
	public void statlog(int nLogType, int num ,String pNameString)
	{
		stat.statlog(pstat, nLogType, num, pNameString);
	}
	
	/**
	 * Two ints reach the native log-type/state form; adding a third int switches the call to the
	 * longitude/latitude overload.
	 */
	public void statlog(int LogType, int StateType)
	{
		stat.statlog(pstat, LogType, StateType);
	}
	
	/**
	 * Three ints and then a String. The (int, int, String, int) overload below differs only in
	 * where the String sits. For example, statlog(LOGTYPE_STAT_FUNCTIONPOINT, NAVISERVE, S_START,
	 * uid) resolves here, while statlog(x, S_START, uid, S_LT_QQ) resolves to the login-type form.
	 */
	public void statlog(int LogType, int FunctionID, int ChangeType, String uid)
	{
		stat.statlog(pstat, LogType, FunctionID, ChangeType, uid);
	}
	
	/**
	 * The coordinates pass as plain ints, with no scaling or conversion in Java.
	 */
	public void statlog(int LogType, int lon, int lat)
	{
		stat.statlog(pstat, LogType, lon, lat);
	}
	
	/**
	 * The user ID comes second here; if the same values are passed with the ID after the state
	 * int, the call resolves to the (int, int, String, int) form instead.
	 */
	public void statlog(int nLogType, String pUid, int nFPID, int nStateType)
	{
		stat.statlog(pstat, nLogType, pUid, nFPID, nStateType);
	}
	
	/**
	 * A user ID string followed by a single int click-point ID.
	 */
	public void statlog(int LogType, String pUid, int nClickPointID)
	{
		stat.statlog(pstat, LogType, pUid, nClickPointID);
	}
	
	/**
	 * The only overload that takes a boolean; the poigid string comes after the state int.
	 */
	public void statlog(int LogType, int nStateType, String poigid, boolean bIsMorePoint)
	{
		stat.statlog(pstat, LogType, nStateType, poigid, bIsMorePoint);
	}
	
	/**
	 * Has the same types as the function-point form but with the String third; the last int is a
	 * login kind such as S_LT_UID (1).
	 */
	public void statlog(int nLogType, int nStateType, String pUid, int nLoginType)
	{
		stat.statlog(pstat, nLogType, nStateType, pUid, nLoginType);
	}
	
	/**
	 * Adding one more trailing int to the login-type shape reaches this distance/trafficguide
	 * form.
	 */
	public void statlog(int nLogType, int nStateType, String pUid, int distance, int trafficguide)
	{
		stat.statlog(pstat, nLogType, nStateType, pUid, distance, trafficguide);
	}
	
	/**
	 * The shortest overload: only a log type and a poigid string.
	 */
	public void statlog(int nLogType, String poigid)
	{
		stat.statlog(pstat, nLogType, poigid);
	}
	
	/**
	 * The longest overload, with six arguments that end in the same lon and lat ints as the
	 * three-int form.
	 */
	public void statlog(int nLogType, int nStateType, int nStatEnterType, String pUid, int lon, int lat) 
	{
		stat.statlog(pstat, nLogType, nStateType, nStatEnterType, pUid, lon, lat);
	}
	

}
