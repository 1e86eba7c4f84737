/*
 * Base activity for every screen that uses the map. The first onCreate in the process does
 * one-time setup, and the map core and its tool live in static fields that all subclasses share.
 * On first launch it reads a resource version file from assets and lets the resource manager
 * decide whether to copy bundled data, adding a home-screen shortcut when it does. It then starts
 * network storage and device info, and builds the map before the tool, because the tool is
 * constructed from the map.
 */
package cn.com.mirarex.android.navidog3x;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Const;
import cn.com.mirarex.map.QMap;
import cn.com.mirarex.map.QMapTool;
import cn.com.mirarex.netstoremanager.NetstoreManager;
import cn.com.mirarex.rsvmanage.RSVM;

/**
 * 标题：FrameActivity
 * 描述:地图导航所有需要用到地图的ACTIVITY的父类,创建QMAP以及QMAPTOOL请在从该类继承的activity中调用。
 */
public abstract class FrameActivity extends Activity{
	/**
	 * Cleared by the first onCreate. While it is false, later activities skip all the setup below.
	 */
	public static boolean IsCrash = true;	//标志是否刚刚打开程序
	public  static boolean myPointEditIsFinish = true;	//marker状态，true：用户修改marker结束，false：用户正在修改marker
	public static  boolean isback=false ;//判断返回键是否按下，需要直接退出程序
	public static boolean ischeckOne = true;//当从卫星地图返回虚拟地球时，回到默认版本，返回普通
	private static QMapTool  qmaptool = null;	//静态变量，应用程序QMAPTOOL
	private static QMap qmap = null;	//静态变量，应用程序QMAP
	private RSVM rsvm  ;				//地图资源管理器
	public AudioManager audiomanager= null;
	public  static boolean bIsHaveBindInfo=false;	//是否绑定成功
	public static boolean isBindSinaBlog = false;	//是否绑定新浪微博
	public static boolean isBindQQBlog = false;		//是否绑定腾讯微博
	public static boolean isShowTicket=true;			//首页是否显示彩票
	public static Bitmap allBitmap = null;   
	public static int nLoginType = 1;	//登录状态
	static{
		//加载QMAP的动态库
		System.loadLibrary("GFnavidog");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (IsCrash) {
			//保证初始化一次
			new Const(this);
			byte[] data = Const.readAssertsFile("rsversion.xml");	//文件名称
			rsvm = new RSVM();
			String[] strData = this.getResources().getStringArray(R.array.rs_files);	//需要拷贝的文件名称
			// 检测RSVM版本
			if(rsvm != null){
				// The shortcut and data copy happen only when the resource manager reports, from
				// the asset version bytes, that a copy is needed. The manager is destroyed either
				// way.
				if (rsvm.RsvmisCopyrs(data)) {
					//创建快捷方式
					createNaviDogShortcut();
					//数据拷贝
					Const.CopyFile(strData, 1024);
				}
				rsvm.RsvmDestroy();
				rsvm = null;
			}
			//提供网络存储功能
			NetstoreManager.NetSMInitialize();
			//初始化设备信息
			DeviceInfo.init(FrameActivity.this);
			// DeviceInfo.init must run before the map is created, because createQMap sizes the map
			// from DeviceInfo's drawable width and height.
			IsCrash = false;
			//获取QMAP以及QMAPTOOL
			createQmapAndQmaptoolLib();
		}
	}
	
	/**
	 * @category 创建QMAP
	 */
	public static void createQMap(){
		// Any existing map is destroyed before a new one replaces it. The mesh memory call runs
		// only when the mesh setting is on.
		if (qmap != null) {
			qmap.QMapDestroy();
			qmap = null;
		}
		//新创建QMAP
		qmap = new QMap(DeviceInfo.drawableWidth, DeviceInfo.drawableHeight);
		//网格
		if(Utility.isSettingMapMesh()){
			qmap.QMap_Memory(130, 130, Utility.getMapMeshCount(), 100);
		}
		qmap.QMap_ShowPOIName(true);
	}
	/**
	 * @category 创建QMAPTOOL
	 */
	public  static void createQMapTool(){
		// An existing tool is stopped and then destroyed, and a new one is built on the current
		// qmap, so qmap should already exist.
		if (qmaptool != null) {
			qmaptool.QMapToolStop();
			qmaptool.QMapToolDestroy();
			qmaptool = null;
		}
		qmaptool = new QMapTool(qmap);
	}
	
	/**
	 * @category 是否已经实例化QMAP
	 * @return QMAP为空则为true，已实例化为false
	 */
	public static boolean qmapISNull(){
		return qmap == null ? true : false;
	}
	
	/**
	 * @category 是否已经实例化QMAPTOOL
	 * @return QMAPTOOL为空则为true，已实例化为false
	 */
	public static  boolean qmapToolIsNull(){
		return qmaptool == null? true: false;
		
	}

	/**
	 * 
	 * 
	 * 创建QMAP以及QMAPTOOL
	 * 
	 */
	protected static void createQmapAndQmaptoolLib(){
		// A missing map causes both objects to be rebuilt. The second check covers a tool released
		// elsewhere while the map survived. After this call, both fields are non-null.
		if (qmapISNull()) {
			//QMAP不存在则创建QMAP以及QMAPTOOL
			createQMap();
			createQMapTool();
			
		}
		if (qmapToolIsNull()) {
			//QMAPTOOL不存在说明QMAPTOOL在别的页签哪里释放了
			createQMapTool();
		}
	}
	
	/**
	 * 
	 * 
	 * 静态方法获取QMAP
	 * 
	 */
	public static QMap getQmap(){
		createQmapAndQmaptoolLib();
		return qmap;
	}
  
	/**
	 * 
	 * 
	 * 静态方法获取QMAPTOOL
	 * 
	 */
	public static QMapTool getQmapTool(){
		createQmapAndQmaptoolLib();
		
		return qmaptool;
	}
	
	public static void destroyQapAndQmaptoolLib(){
		// The tool is released before the map because it was built on it. Both fields return to
		// null, so the next getQmap or getQmapTool creates fresh objects.
		if (qmaptool != null) {
			//先停地图工具
			qmaptool.QMapToolStop();
			//再释放地图工具
			qmaptool.QMapToolDestroy();
			qmaptool = null;
		}
		if (qmap != null) {
			//释放地图核心
			qmap.QMapDestroy();
			qmap = null;
		}
	}
	
	/** 创建快捷方式 */
	private void createNaviDogShortcut() {
		// Does nothing when the launcher already lists a shortcut with the app name. Otherwise it
		// broadcasts an install request whose target opens RemoveOldVerActivity in a new task.
		if (!hasShortCut(this)) {
			//快捷方式传递参数
			Intent tempIntent = new Intent(Intent.ACTION_MAIN);
			tempIntent.setClassName(this, "cn.com.mirarex.android.navidog3x.RemoveOldVerActivity");
			tempIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			tempIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			//创建快捷方式
			Intent shortcutIntent = new Intent();
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, tempIntent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			Intent.ShortcutIconResource localShortcutIconResource = 
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, localShortcutIconResource);
			shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(shortcutIntent);
		}
	}
	
	
	public void setMediaMode()
	{
		MyApplication naviapp = (MyApplication) getApplication();
		// The flag is held on the application object, so only the first call in the process raises
		// the music stream to maximum. Later calls change nothing.
		if(naviapp.isFirstStartNavi)
		{
			audiomanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
			audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume,0);
			naviapp.isFirstStartNavi = false;
		}
	}
	
	/** 检测快捷方式是否已经存在 */
	public boolean hasShortCut(Context context){
		boolean isInstallShortcut = false;
		String url;
		// SDK levels below 8 query the older launcher's favorites provider, and later levels query
		// the launcher2 provider. Any row titled with the app name counts as a shortcut, and a
		// null cursor yields false.
		if(getSystemVersion() < 8){
			url = "content://com.android.launcher.settings/favorites?notify=true";
		}else{
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		final ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Uri.parse(url),
				null, "title=?",
				new String[] { context.getString(R.string.app_name)}, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isInstallShortcut = true;
			}
			cursor.close();
		}
		return isInstallShortcut;
	}
	/** 获取系统版本 */
	private int getSystemVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	
}
