/*
 * Lets the user pick a map location by long-pressing, turns that point into a place name through
 * an asynchronous PSTD request, and passes name, lon and lat on to NaviDogActivity (start or end)
 * or AIDogSetActivity (home or company). Touch and zoom gestures from ClickMapView go to the map
 * tool, which answers with bitmaps through Get_BrowseVMapDta; each bitmap re-anchors the popup
 * over mapselected_pos. onCreate must run InitView before initMap and setlistener, since both use
 * the views it looks up. Teardown in DestoryApp or onDestroy cancels the PSTD, removes its
 * listener and stops the map tool; isAcceptMapData then drops any later bitmaps.
 */
package cn.com.mirarex.android.navidog3x;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.aidog.AIDogSetActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.widget.CSDegreeScale;
import cn.com.mirarex.android.navidog3x.widget.ClickMapView;
import cn.com.mirarex.android.navidog3x.widget.MapEventListener;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.BrowseVMapNotifyFn;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.pstdescription.PSTD;
import cn.com.mirarex.pstdescription.PSTDManager;
import cn.com.mirarex.pstdescription.PSTDescriptionInfo;
import cn.com.mirarex.pstdescription.PSTDescriptionNotifyFn;

import com.umeng.analytics.MobclickAgent;

/**
 * Implements three callback sets: map bitmap delivery, view gestures and reverse-geocode results.
 */
public class ClickMapChoseActivity extends FrameActivity 
						implements BrowseVMapNotifyFn,MapEventListener,PSTDescriptionNotifyFn{
	/**
	 * The pick listener sends each constant as "poiType" with the same numeric value, 0 to 3.
	 */
	public static final int MAPSELECT_SET_STARTPOS = 0;
	public static final int MAPSELECT_SET_ENDPOS = 1;
	public static final int MAPSELECT_SET_HOME = 2;
	public static final int MAPSELECT_SET_COMPANY = 3;
	public static final String KEY_MAPSELECT_TYPE = "mapseclet_type";
	/**
	 * onCreate overwrites this; a missing extra reads as 0, which is MAPSELECT_SET_STARTPOS.
	 */
	private int mapselect_type = -1;
	private ClickMapView click_mapview;
	private LinearLayout click_mapselected_pointlayout = null;
	private TextView click_tv_mapselected = null;
	private ImageButton click_imgbtn_mapselected_navigation = null;
	private RelativeLayout click_mapviewrelativelayout;
	private CSDegreeScale click_degreescale = null;
	private ImageButton click_mapzoomoutbtn,click_mapzoominbtn;
	private PSTD pstd;// 逆地址解析    
	private TextView click_tv_mapselectinfo = null;
	
	/**
	 * Initial map center, filled from Utility's latitude and longitude in initMap.
	 */
	private Position mapcenterpst = new Position();
	/**
	 * Screen anchor point, set to half the drawable size by the orientation setters.
	 */
	private cn.com.mirarex.map.Point mappoint = new cn.com.mirarex.map.Point();
	/**
	 * Earth position of the last long-press; each bitmap and each geocode result re-projects it to
	 * place the popup.
	 */
	private Position mapselected_pos = new Position();
	/**
	 * Null from each long-press until a geocode result with event 3 arrives.
	 */
	private String mapselected_name = null;
	/**
	 * Half the popup's measured width, so the popup centers on the point: width 240 and press x
	 * 300 give left margin 180.
	 */
	private int mLayoutOffX = 0;
	/**
	 * Map scale id read from the extras; the zoom code treats 0 and 15 as the ends of the range.
	 */
	private int sacleid = 12;
	
	/**
	 * Blocks a second pick while the first one is still being handled.
	 */
	boolean isPressed = false;
	
	private View.OnClickListener imgbtn_mapselected_navigation_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(qmapToolIsNull()){
				click_mapview.setEnabled(false);
			}
			if(isPressed){
				return;
			}else{
				isPressed = true;
			}
			
			// Hides and disables the popup before saveScreenBitmap is called.
			click_mapselected_pointlayout.setFocusable(false);
			click_mapselected_pointlayout.setEnabled(false);
			click_imgbtn_mapselected_navigation.setEnabled(false);
			click_mapselected_pointlayout.setVisibility(View.INVISIBLE);
			click_mapview.saveScreenBitmap();
			Intent intent = new Intent();
			if(mapselect_type == MAPSELECT_SET_STARTPOS || mapselect_type == MAPSELECT_SET_ENDPOS){
				if(mapselect_type == MAPSELECT_SET_STARTPOS)
					intent.putExtra("poiType", 0);
				else if(mapselect_type == MAPSELECT_SET_ENDPOS)
					intent.putExtra("poiType", 1);
				intent.setClass(ClickMapChoseActivity.this, NaviDogActivity.class);
			}else if(mapselect_type == MAPSELECT_SET_HOME || mapselect_type == MAPSELECT_SET_COMPANY){
				if(mapselect_type == MAPSELECT_SET_HOME)
					intent.putExtra("poiType", 2);
				else if(mapselect_type == MAPSELECT_SET_COMPANY)
					intent.putExtra("poiType", 3);
				intent.setClass(ClickMapChoseActivity.this, AIDogSetActivity.class);
			}
			// NO_USER_ACTION keeps this launch from calling onUserLeaveHint, which would otherwise
			// start the service.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
			intent.putExtra("name", mapselected_name);
			intent.putExtra("lon", mapselected_pos.lon);
			intent.putExtra("lat", mapselected_pos.lat);
			intent.putExtra("returnType", 2);
			// Runs after lon and lat are copied into the intent, because it nulls mapselected_pos
			// and stops the map tool.
			DestoryApp();
			startActivity(intent);
			finish();
			isPressed = false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapclick);
		Bundle bundle = getIntent().getExtras();
		mapselect_type = bundle.getInt(KEY_MAPSELECT_TYPE);
		sacleid = bundle.getInt("sacleid");
		InitView();
		initMap();
		initPStdLib();
		setlistener();
		// Zoom limits follow the starting scale: sacleid 15 disables enlarging, 0 disables
		// shrinking.
		ClickMapView.isCanBigger = sacleid < 15;
		ClickMapView.isCanSmaller = sacleid > 0;
	}
	
	/**
	 * Stops any running map tool and registers this activity for callbacks before starting at the
	 * current location, then sizes the map for the current orientation.
	 */
	public void initMap(){
		mapcenterpst.lat = Utility.getLatitude();
		mapcenterpst.lon = Utility.getLongitude();
		getQmapTool().QMapToolStop();
		getQmapTool().QMapTool_Notify(this, this);
		getQmapTool().QMapToolStart(sacleid,mapcenterpst, mappoint, 100);
		MapScale mapScale = getQmap().QMapGetScale(sacleid);
		click_degreescale.setScaleWidthAndMeters(mapScale.scalePixels, mapScale.scaleMeters);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setPortraitConfig(); 
		}else{
			setLandscapeConfig();
		}
	}
	/**
	 * Type 4 is used both here and in each request and deleteListener call, so all three must stay
	 * the same.
	 */
	private void initPStdLib() {
		pstd = new PSTD(DeviceInfo.pMobileID);
		pstd.PSTDescription_Notify(this, this);
		PSTDManager.getPstdManagerInstance().addListener(this, 4);
	}
	private void setlistener(){
		click_degreescale.setScaleNum(getQmap().QMapGetScaleNum());
		click_mapview.setMapEventListener(this);
		click_mapzoomoutbtn.setOnClickListener(zoomoutbtnlistener);
		click_mapzoominbtn.setOnClickListener(zoominbtnlistener);
		click_mapselected_pointlayout.setOnClickListener(imgbtn_mapselected_navigation_listener);
		click_imgbtn_mapselected_navigation.setOnClickListener(imgbtn_mapselected_navigation_listener);
	}
	private void InitView() {
		click_mapview = (ClickMapView) findViewById(R.id.mapclick_view);
		
		click_mapviewrelativelayout = (RelativeLayout) findViewById(R.id.click_mapviewrelativelayout);
		addmappointlayout();
		click_tv_mapselectinfo = (TextView) findViewById(R.id.clickmap_info);
		if(mapselect_type == MAPSELECT_SET_STARTPOS){
			click_tv_mapselectinfo.setText("长按地图点选确定“起点”");
		}else if(mapselect_type == MAPSELECT_SET_ENDPOS){
			click_tv_mapselectinfo.setText("长按地图点选确定“终点”");
		}else if(mapselect_type == MAPSELECT_SET_HOME){
			click_tv_mapselectinfo.setText("长按地图点选确定“家”");
		}else if(mapselect_type == MAPSELECT_SET_COMPANY){
			click_tv_mapselectinfo.setText("长按地图点选确定“公司”");
		}
		click_degreescale = (CSDegreeScale) findViewById(R.id.clickmap_degreescale);
		click_mapzoomoutbtn = (ImageButton) findViewById(R.id.clickmapzoomoutbtn);
		click_mapzoominbtn = (ImageButton) findViewById(R.id.clickmapzoominbtn);
	}
	/**
	 * Inserts the popup at the index of the last CSDegreeScale child, so the scale and later
	 * children draw above it; with no scale the index stays -1 and addView appends. With children
	 * [map, scale, buttons], the popup goes in at 1.
	 */
	private void addmappointlayout() {
		int indext = -1;
		int count = click_mapviewrelativelayout.getChildCount();
		for(int i = 0; i < count; i++){
			 if(click_mapviewrelativelayout.getChildAt(i) instanceof CSDegreeScale){
				 indext = i;
			 }
		}
		// Inflated without a parent, so addView gives it RelativeLayout.LayoutParams, which the
		// later casts rely on.
		click_mapselected_pointlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.clickmap_popup, null).findViewById(R.id.click_mappointlayout);
		click_tv_mapselected = (TextView) click_mapselected_pointlayout.findViewById(R.id.click_tv_address);
		click_imgbtn_mapselected_navigation = (ImageButton) click_mapselected_pointlayout.findViewById(R.id.click_imagebuttonright);
		click_mapviewrelativelayout.addView(click_mapselected_pointlayout, indext++);
		click_mapselected_pointlayout.setVisibility(View.INVISIBLE);
	}
	/**
	 * destroyMap is skipped if DestoryApp already ran, since it cleared isAcceptMapData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		click_mapview.destroyBitmap();
		if(pstd != null){
			pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionDestroy();
			PSTDManager.getPstdManagerInstance().deleteListener(this, 4);
			pstd = null;
		}
		if(isAcceptMapData){
			destroyMap();
		}
	}
	/**
	 * Shared teardown for a finished pick and for the Back key.
	 */
	private void DestoryApp(){
		stopNaviDogService();
		mapcenterpst = null;
		mappoint = null;
		mapselected_pos = null;
		if(pstd != null){
			pstd.PSTDescriptionCancel();
			pstd.PSTDescriptionDestroy();
			PSTDManager.getPstdManagerInstance().deleteListener(this, 4);
			pstd = null;
		}
		destroyMap();
	}

	private void destroyMap() {
		// Cleared first so bitmaps that are still arriving are ignored.
		isAcceptMapData = false;
		getQmapTool().QMapToolStop();
		getQmapTool().QMapTool_Notify(null,null);
	}
	
	/** 回调函数，获取绘图数据 */
	boolean isAcceptMapData = true;
	@Override
	public void Get_BrowseVMapDta(int event, Image img) {//  获取绘图数据 

		if(!isAcceptMapData){
			return;
		}
		
		if(event == 1)//当event 是BITMAP才说明绘制好了图
		{
			// Panning or zooming moves the selected point on screen, so the popup is re-placed:
			// point (300, 500), width 240, height 80 give left 180 and top 420, leaving the
			// popup's bottom edge on the point.
			click_mapview.image = img;
			if(click_mapselected_pointlayout.isShown()){
				cn.com.mirarex.map.Point p = getQmap().QMapEarthToImage(mapselected_pos);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) click_mapselected_pointlayout.getLayoutParams();
				layoutParams.setMargins((int)p.x - mLayoutOffX, (int)p.y - click_mapselected_pointlayout.getHeight(), - click_mapselected_pointlayout.getWidth(), -200);
				click_mapselected_pointlayout.setLayoutParams(layoutParams);
			}
			
			click_mapview.invalidate();
		}
	}
	
	private View.OnClickListener zoomoutbtnlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RouteMapReduceEvent();
		}
	};
	private View.OnClickListener zoominbtnlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RouteMapEnlargeEvent();
		}
	};
	/**
	 * Sends the handle code, then reads back the scale id the map settled on to update the scale
	 * bar and the buttons. Reaching 15 stops further enlarging; any enlarge re-allows shrinking.
	 */
	private void RouteMapEnlargeEvent() {
		if(!qmapToolIsNull()){
			getQmapTool().QMapToolHandle(512, 0, 0);
			int scaleid = getQmap().QMapGetScaleID();
			MapScale mapscale = getQmap().QMapGetScale(scaleid);
			click_degreescale.setScaleWidthAndMeters(mapscale.scalePixels, mapscale.scaleMeters);
			if(!click_degreescale.isZoomIn(scaleid)) {
				click_mapzoominbtn.setEnabled(false);
			}else{
				click_mapzoominbtn.setEnabled(true);
				click_mapzoomoutbtn.setEnabled(true);
			}
			if(scaleid == 15)
				ClickMapView.isCanBigger = false;
			ClickMapView.isCanSmaller = true;
		}
		
	}
	
	/**
	 * Mirrors RouteMapEnlargeEvent, with scale 0 as the lower limit.
	 */
	private void RouteMapReduceEvent() {
		if(!qmapToolIsNull()){
			getQmapTool().QMapToolHandle(513, 0, 0);
			int scaleid = getQmap().QMapGetScaleID();
			MapScale mapscale = getQmap().QMapGetScale(scaleid);
			click_degreescale.setScaleWidthAndMeters(mapscale.scalePixels, mapscale.scaleMeters);
			if(!click_degreescale.isZoomOut(scaleid)){
				click_mapzoomoutbtn.setEnabled(false);
			}else{
				click_mapzoominbtn.setEnabled(true);
				click_mapzoomoutbtn.setEnabled(true);
			}
			if(scaleid == 0)
				ClickMapView.isCanSmaller = false;
			ClickMapView.isCanBigger = true;
		}
	}

	/**
	 * Pinch and double-tap gestures go through the same paths as the buttons.
	 */
	@Override
	public void onMultitouchZoomIn() {
		RouteMapEnlargeEvent();
	}

	@Override
	public void onMultitouchZoomOut() {
		RouteMapReduceEvent();
	}

	@Override
	public void onDoubleclickZoomIn() {
		RouteMapEnlargeEvent();
	}

	@Override
	public void onLongPress(int x, int y) {
		if(getQmap() != null){
			Point p = new Point();
			p.x = x;
			p.y = y;
			// Converts the pressed screen point to an earth position before the popup is shown.
			mapselected_pos = getQmap().QMapImageToEarth(p);
			click_tv_mapselected.setText(R.string.tv_mapselectedinit);
			
			// Must run before the margins below, since it sets mLayoutOffX from the new text
			// width.
			updatePointLayout(getResources().getString(R.string.tv_mapselectedinit));
			
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) click_mapselected_pointlayout.getLayoutParams();
			layoutParams.setMargins((int)x - mLayoutOffX, (int)y - click_mapselected_pointlayout.getHeight(), - click_mapselected_pointlayout.getWidth(), -200);
			click_mapselected_pointlayout.setLayoutParams(layoutParams);
			click_mapselected_pointlayout.setVisibility(View.VISIBLE);
			if(mapselected_pos != null && pstd != null){
				// Cancels any pending lookup before requesting the new point.
				pstd.PSTDescriptionCancel();
				pstd.PSTDescriptionRequest(mapselected_pos, 4);
				mapselected_name = null;
			}
		}
	}
	@Override
	public void onSingleClick(int x, int y) {
		click_mapselected_pointlayout.setVisibility(View.INVISIBLE);
		
	}
	@Override
	public void onTouchDown(int x, int y) {
		// Each touch phase forwards its coordinates to the map tool under its own handle code.
		if(getQmapTool() != null)
			getQmapTool().QMapToolHandle(256, x, y);
	}
	@Override
	public void onTouchUp(int x, int y) {
		if(getQmapTool() != null)
			getQmapTool().QMapToolHandle(258, x, y);
	}
	@Override
	public void onTouchMove(int x, int y) {
		if(getQmapTool() != null)
			getQmapTool().QMapToolHandle(257, x, y);
	}
	
	/**
	 * Reports whether zooming out is still allowed, read from the button's enabled state.
	 */
	public boolean zoomIsOut(){
		return click_mapzoomoutbtn.isEnabled();
	}
	
	public boolean zoomIsIn(){
		return click_mapzoominbtn.isEnabled();
	}

	@Override
	public void Get_BrowseVMapData(int event, int pvData) {
	}
	@Override
	public void Get_PSTDescirptionData(int event, int pvData, int type) {
	}
	/**
	 * Event 3 stores the description and re-anchors the popup to the wider text; event 2 shows a
	 * network error and leaves mapselected_name null for the pick; other events are ignored.
	 */
	@Override
	public void Get_PSTDescirptionData(int event, PSTDescriptionInfo pvData,
			int type) {
		if (event == 3 && getQmap() != null) {
			mapselected_name = pvData.pDescription;
			updatePointLayout(pvData.pDescription);
			cn.com.mirarex.map.Point p = getQmap().QMapEarthToImage(mapselected_pos);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) click_mapselected_pointlayout.getLayoutParams();
			layoutParams.setMargins((int)p.x - mLayoutOffX, (int)p.y - click_mapselected_pointlayout.getHeight(), - click_mapselected_pointlayout.getWidth(), -200);
			click_mapselected_pointlayout.setLayoutParams(layoutParams);
		}else if(event == 2){
			click_tv_mapselected.setText("网络错误");
		}
	}

	/**
	 * Measuring with UNSPECIFIED gives the natural content width right away, before any layout
	 * pass.
	 */
	private void updatePointLayout(String text){
		click_tv_mapselected.setText(text);
		//重新计算pop参数
		click_mapselected_pointlayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mLayoutOffX = click_mapselected_pointlayout.getMeasuredWidth()/2;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	setPortraitConfig();
		} else if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			setLandscapeConfig();
        }
        super.onConfigurationChanged(newConfig);
    }
	private void setPortraitConfig(){
		mappoint.x = DeviceInfo.drawableWidth / 2;
		mappoint.y = DeviceInfo.drawableHeight / 2;
		getQmapTool().QMapTool_MapSize(DeviceInfo.drawableWidth, DeviceInfo.drawableHeight, mappoint);
	}
	/**
	 * Landscape swaps the drawable width and height and adds 18 pixels to the map width.
	 */
	private void setLandscapeConfig(){
		mappoint.x = DeviceInfo.drawableHeight / 2;
		mappoint.y = DeviceInfo.drawableWidth / 2;
		getQmapTool().QMapTool_MapSize(DeviceInfo.drawableHeight + 18, DeviceInfo.drawableWidth, mappoint);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ClickMapChoseActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ClickMapChoseActivity.this);
		
		// Paired with onUserLeaveHint: the service is started when the user leaves and stopped
		// again on return.
		stopNaviDogService();
	}
	
	private void stopNaviDogService(){
		getApplicationContext().stopService(new Intent(ClickMapChoseActivity.this, NaviDogService.class));
	}
	/**
	 * Back runs teardown, then default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		DestoryApp();
    	}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(ClickMapChoseActivity.this);
	}
	@Override
	public void onClickDRSmallMap() {}
	@Override
	public void onMultitouchDown() {}
	@Override
	public void onMultitouchUp() {}
}
