/*
 * Wraps one navigator instance held as the int handle vmapnavi.
 * BrowseVMapNavi.BrowseVMapNaviCreate returns that handle in the constructor, and nothing
 * reassigns it afterwards. Nearly every instance method passes the handle, together with its own
 * arguments, to the static BrowseVMapNavi method of the same role and returns that result
 * unchanged. A few methods send no handle at all, and two of them are static. The event
 * enumeration keeps a second handle, pEnum, which VMapNaviViewEnumEventStart sets and the count,
 * get and end calls read, so those calls must follow a start. After VMapNaviDestroy the stored
 * handle is stale, so the object should not be used again.
 */
package cn.com.mirarex.mapnavi;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.MapScale;
import cn.com.mirarex.map.MapVersion;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.map.RGB;
import cn.com.mirarex.map.Rectangle;
import cn.com.mirarex.map.RoadConditionEvent;

public class VMapNavi {

	/**
	 * Screen orientation codes 0 to 3. They are static but not final, so they are not compile-time
	 * constants and cannot serve as case labels in a switch.
	 */
	public static int BrowseVMapNaviRotate_Portrait = 0;
	public static int BrowseVMapNaviRotate_UpsideDown = 1;
	public static int BrowseVMapNaviRotate_LandscpeLeft = 2;
	public static int BrowseVMapNaviRotate_LandscpeRight = 3;

	/*
	 * 计算导航类型。 返回:导航类型值。
	 */
	public  int VMapNaviGetNavigationType(int nDis,
			boolean bStraightVoiceSimplified, boolean bToll,
			boolean bRealtimeTraffic) {

		// No handle is passed here; the distance and the three flags are the only inputs sent.
		return BrowseVMapNavi.BrowseVMapNaviGetNavigationType(nDis,
				bStraightVoiceSimplified, bToll, bRealtimeTraffic);
	}

	/*
	 * 返回附加信息。 输入: POI内部编码信息 输入: POI CRC/USTR 验证码
	 */
	public String VMapNaviGetAddedInfo(String pNaviDogID, String pCRC,
			String pVersion, long poigid) {
		// This call is handle-free as well: the device ID, check code, version and POI id go
		// straight through, and the string comes back as given.
		return BrowseVMapNavi.BrowseVMapNaviGetAddedInfo(pNaviDogID, pCRC,
				pVersion, poigid);
	}

	/*
	 * 构造函数。 输入:nWidth/nHeight 显示缓冲区宽度/高度。 pDir配置数据路径。 pFlag 配置数据标识。
	 */
	public VMapNavi(int nWidth, int nHeight, String pDir, String pFlag, int index) {
		super();
		// The returned int becomes the handle that every handle-taking method below sends; the
		// display size can be changed later through BrowseVMapNavi_MapSize.
		vmapnavi = BrowseVMapNavi.BrowseVMapNaviCreate(nWidth, nHeight, pDir,
				pFlag, index);
	}

	/* 设置前端通知更新信息 */
	public void VMapNavi_Notify(BrowseVMapNaviNotifyFn pFn, Object pUser) {
		// The callback goes to BrowseVMapNaviNotifyAdatper through a class-level setter rather
		// than with the handle, and it is set before the handle and pUser are registered; only
		// pUser travels with this instance.
		BrowseVMapNaviNotifyAdatper.setNaviNotifyAdapter(pFn);
		BrowseVMapNavi.BrowseVMapNavi_Notify(vmapnavi, pUser);
	}

	public void VMapNavi_Route(Position pPstEnd, String pMobileID, String pAddedInfo,
			int nNavigationType) {
		// Only the end position is sent, since there is no start argument here; the mobile ID,
		// added info and navigation type pass through unchanged.
		BrowseVMapNavi.BrowseVMapNavi_Route(vmapnavi, pPstEnd, pMobileID,
				pAddedInfo, nNavigationType);
	}

	public void VMapNavi_VoiceBusy(boolean bVoiceBusy) {
		BrowseVMapNavi.BrowseVMapNavi_VoiceBusy(vmapnavi, bVoiceBusy);
	}

	public void VMapNavi_ZoomSwitch(boolean bZoom) {
		BrowseVMapNavi.BrowseVMapNavi_ZoomSwitch(vmapnavi, bZoom);
	}

	public void VMapNavi_DirectionSwitch(boolean bDirection) {
		BrowseVMapNavi.BrowseVMapNavi_DirectionSwitch(vmapnavi, bDirection);
	}

	public boolean VMapNaviIsBusy() {
		return BrowseVMapNavi.BrowseVMapNaviIsBusy(vmapnavi);
	}

	/**
	 * Real and simulated starts take the same position, speed and heading inputs, and each returns
	 * the underlying boolean result as is.
	 */
	public boolean VMapNaviRealNaviStart(Position pPst, double nSpeed,
			double nDirection) {
		return BrowseVMapNavi.BrowseVMapNaviRealNaviStart(vmapnavi, pPst,
				nSpeed, nDirection);
	}

	public boolean VMapNaviSimulateNaviStart(Position pPst, double nSpeed,
			double nDirection) {
		return BrowseVMapNavi.BrowseVMapNaviSimulateNaviStart(vmapnavi, pPst,
				nSpeed, nDirection);
	}

	/**
	 * Returns nothing to the caller; only the handle is sent.
	 */
	public void VMapNaviGetNextSimulateNaviInfo() {
		BrowseVMapNavi.BrowseVMapNaviGetNextSimulateNaviInfo(vmapnavi);
	}

	public Position VMapNaviGetPositionEnd() {
		return BrowseVMapNavi.BrowseVMapNaviGetPositionEnd(vmapnavi);
	}

	public Position VMapNaviGetPositionStart() {
		return BrowseVMapNavi.BrowseVMapNaviGetPositionStart(vmapnavi);
	}

	public int VMapNaviGetRouteDistance() {
		return BrowseVMapNavi.BrowseVMapNaviGetRouteDistance(vmapnavi);
	}

	public void VMapNaviStop() {
		BrowseVMapNavi.BrowseVMapNaviStop(vmapnavi);
	}

	public void VMapNaviDestroy() {
		// The handle field keeps its value after this call, so no further call on this object
		// should follow.
		BrowseVMapNavi.BrowseVMapNaviDestroy(vmapnavi);
	}

	public void BrowseVMapNavi_ShowPOIName(boolean bShowPOIName) {
		BrowseVMapNavi.BrowseVMapNavi_ShowPOIName(vmapnavi, bShowPOIName);
	}

	public boolean VMapNaviReset() {
		return BrowseVMapNavi.BrowseVMapNaviReset(vmapnavi);
	}

	public Image VMapNaviGetImage() {
		return BrowseVMapNavi.BrowseVMapNaviGetImage(vmapnavi);
	}

	public int VMapNaviGetScaleID() {
		return BrowseVMapNavi.BrowseVMapNaviGetScaleID(vmapnavi);
	}

	public Position VMapNaviGetEarthCenter() {
		return BrowseVMapNavi.BrowseVMapNaviGetEarthCenter(vmapnavi);
	}

	public Point VMapNaviGetImageCenter() {
		return BrowseVMapNavi.BrowseVMapNaviGetImageCenter(vmapnavi);
	}

	public int VMapNaviGetZoomRatio() {
		return BrowseVMapNavi.BrowseVMapNaviGetZoomRatio(vmapnavi);
	}

	public int VMapNaviGetTopDirection() {
		return BrowseVMapNavi.BrowseVMapNaviGetTopDirection(vmapnavi);
	}

	public int VMapNaviGetOverlookAngle() {
		return BrowseVMapNavi.BrowseVMapNaviGetOverlookAngle(vmapnavi);
	}

	public int VMapNaviGetAxisScale() {
		return BrowseVMapNavi.BrowseVMapNaviGetAxisScale(vmapnavi);
	}

	public String VMapNaviGetRectName(Rectangle pRect, int nType) {
		return BrowseVMapNavi.BrowseVMapNaviGetRectName(vmapnavi, pRect, nType);
	}

	public int VMapNaviGetPOICount() {
		return BrowseVMapNavi.BrowseVMapNaviGetPOICount(vmapnavi);
	}

	public String VMapNaviGetPOI(int nId) {
		return BrowseVMapNavi.BrowseVMapNaviGetPOI(vmapnavi, nId);
	}

	public RGB VMapNaviGetBGColor() {
		return BrowseVMapNavi.BrowseVMapNaviGetBGColor(vmapnavi);
	}

	public int VMapNaviGetScaleNum() {
		return BrowseVMapNavi.BrowseVMapNaviGetScaleNum(vmapnavi);
	}

	public MapScale VMapNaviGetScale(byte nScaleID) {
		return BrowseVMapNavi.BrowseVMapNaviGetScale(vmapnavi, nScaleID);
	}

	public MapVersion VMapNaviGetVersion() {
		return BrowseVMapNavi.BrowseVMapNaviGetVersion(vmapnavi);
	}

	public Position VMapNaviImageToEarth(Point pPnt) {
		return BrowseVMapNavi.BrowseVMapNaviImageToEarth(vmapnavi, pPnt);
	}

	public Point VMapNaviEarthToImage(Position pPst) {
		return BrowseVMapNavi.BrowseVMapNaviEarthToImage(vmapnavi, pPst);
	}

	public void VMapNavi_HUDMode(boolean bHUDMode) {
		BrowseVMapNavi.BrowseVMapNavi_HUDMode(vmapnavi, bHUDMode);
	}

	/**
	 * Static and handle-free, so it can be called without an instance, passing only the position.
	 */
	public static boolean VMapNaviIsRestartNavi(Position posi) {
		return BrowseVMapNavi.BrowseVMapNaviIsRestartNavi(posi);
	}

	/**
	 * An instance method, yet it sends neither the handle nor any argument.
	 */
	public void VMapNaviCleanVoice() {
		BrowseVMapNavi.BrowseVMapNaviCleanVoice();
	}

	/* 开始视图模块 */
	public boolean VMapViewStart( ) {
		return BrowseVMapNavi.BrowseVMapNaviViewStart(vmapnavi);
	}

	/* 底层传过来的数据给视图处理 */
	public void VMapViewHandle(final int nEventType,final int nParam1,final int nParam2) {
		// Forwards the event type and both parameters unchanged; no value is checked on the Java
		// side.
		BrowseVMapNavi.BrowseVMapNaviViewHandle(vmapnavi,nEventType, nParam1, nParam2);
	}

	/* 停止视图模块。 */
	public void VMapViewStop() {
		BrowseVMapNavi.BrowseVMapNaviViewStop(vmapnavi);
	}

	/* 移动地图。 */
	public void BrowseVMapViewMoveMap(Position pPst) {
		BrowseVMapNavi.BrowseVMapNaviViewMoveMap(vmapnavi, pPst);
	}

	/* 属性：路况类型 */
	public boolean BrowseVMapNaviView_RoadConditionType(int RCType) {
		return BrowseVMapNavi.BrowseVMapNaviView_RoadConditionType(vmapnavi,
				RCType);
	}

	/* 属性：路况图地图风格 */
	public boolean RoadConditionMapStyle(boolean bGrayMap) {
		return BrowseVMapNavi.BrowseVMapNaviView_RoadConditionMapStyle(vmapnavi,
				bGrayMap);
	}

	/* 枚举周边宽面元:起始函数, 枚举完成后最后务必释放 */
	public void VMapNaviViewEnumEventStart(Rectangle pRect ) {
		// Each start overwrites pEnum. Calling it again before BrowseVMapNaviViewEnumEventEnd
		// leaves the earlier enumeration unreachable from this object.
		pEnum = BrowseVMapNavi.BrowseVMapNaviViewEnumEventStart(vmapnavi,pRect);
	}

	/* 枚举周边宽面元:得到枚举到的个数 */
	public int VMapNaviViewEnumEventCount() {
		// Uses pEnum rather than vmapnavi; before any start, pEnum is still the int default 0.
		return BrowseVMapNavi.BrowseVMapNaviViewEnumEventCount(pEnum);
	}

	/* 枚举周边宽面元:得到宽面元信息 */
	public RoadConditionEvent BrowseVMapNaviViewGetEnumEvent(int id) {
		return BrowseVMapNavi.BrowseVMapNaviViewGetEnumEvent(pEnum, id);
	}

	/* 枚举周边宽面元:结束函数, 枚举完成后最后务必释放 */
	public void BrowseVMapNaviViewEnumEventEnd() {
		// Ends the enumeration held in pEnum but leaves the field set, so count and get calls
		// belong between a start and this end.
		BrowseVMapNavi.BrowseVMapNaviViewEnumEventEnd(pEnum);
	}

    /* 获取路况事件图标 */
    public Image BrowseVMapNaviViewGetEventIcon(int eventIconID) {
    	return BrowseVMapNavi.BrowseVMapNaviViewGetEventIcon(vmapnavi, eventIconID);
	}

	/**
	 * Mesh width, mesh height and the memory and file limits go through unchanged, and the
	 * underlying boolean comes back.
	 */
	public boolean BrowseVMapNaviViewMemory(int dwMeshWidth, int dwMeshHeight,
			int wMaxMemoryCount, int wMaxFileCount) {
		return BrowseVMapNavi.BrowseVMapNaviView_Memory(vmapnavi, dwMeshWidth,
				dwMeshHeight, wMaxMemoryCount, wMaxFileCount);
	}
	
	public static void BrowseVMapNaviCleanRestartNavi() {
		BrowseVMapNavi.BrowseVMapNaviCleanRestartNavi();
	}
	public void BrowseVMapNavi_MapSize(int nWidth, int nHeight) {
		BrowseVMapNavi.BrowseVMapNavi_MapSize(vmapnavi, nWidth, nHeight);
	}

	public boolean BrowseVMapNavi_NotifyRCR(int pRCRecord) {
		return BrowseVMapNavi.BrowseVMapNavi_NotifyRCR(vmapnavi, pRCRecord);
	}

	public void BrowseVMapNavi_StopReport() {
		BrowseVMapNavi.BrowseVMapNavi_StopReport(vmapnavi);
	}

	public int BrowseVMapNaviGetMileage() {
		return BrowseVMapNavi.BrowseVMapNaviGetMileage(vmapnavi);
	}
	public void vMapViewBrowseRequestSwitch(boolean bBrowseRequest) {
		BrowseVMapNavi.BrowseVMapNavi_BrowseRequestSwitch(vmapnavi, bBrowseRequest);
	}

    /* 增加所有用户可能观察到的USTR点 */
    public void BrowseVMapNavi_NeedCircumvent(int uUserCircumvent) {
		BrowseVMapNavi.BrowseVMapNavi_NeedCircumvent(vmapnavi, uUserCircumvent);
	}

    /* 每次前端收到所有用户可能观察到的USTR点(或者确定没有用户能够观察到USTR点)之后，通知底层 */
    public void BrowseVMapNavi_CircumventUpdateOrNot(boolean bUpdate) {
    	BrowseVMapNavi.BrowseVMapNavi_CircumventUpdateOrNot(vmapnavi, bUpdate);
	}

    public boolean BrowseVMapNaviCmpStart() {
    	return BrowseVMapNavi.BrowseVMapNaviCmpStart(vmapnavi);
	}
    
    /* 获取网络请求模式 */
    public boolean  GetRequestMod(int nDrvBrowRouteType, Position pPosition, int nDir) {
    	// Returns a boolean computed from the route type, position and direction, sent along with
    	// the handle.
    	return BrowseVMapNavi.GetRequestMod(vmapnavi, nDrvBrowRouteType, pPosition, nDir);
    }
    
    /* 获取地理坐标点列表 */
    public Position[] BrowseVMapNaviGetPositionList(int dwScope) {
       // Returns whatever array the underlying call produces for the given scope; no copy or check
       // is made here.
       return BrowseVMapNavi.BrowseVMapNaviGetPositionList(vmapnavi, dwScope);	
    }

	/**
	 * Zero until VMapNaviViewEnumEventStart runs; the count, get and end calls all share it.
	 */
	private int pEnum; // 枚举事件的句柄
	/**
	 * Set once in the constructor and passed as the first argument to nearly every forwarded call.
	 */
	private int vmapnavi;

}
