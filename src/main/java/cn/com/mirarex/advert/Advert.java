/*
 * Wraps one native advert manager behind a lazily created shared instance, passing its handle to
 * AdvertJni on every call. CreateInstance builds it once, the request, resource and busy methods
 * reuse the handle, and advertdestory frees it. Paid-registration callbacks go through
 * AdvertAdapter's static listener rather than through the native call.
 */
package cn.com.mirarex.advert;

import cn.com.mirarex.publiccommon.PublicCommonJni;

public class Advert {

	/**
	 * Native handle returned by advertcreate; every method passes it back, and advertdestory does
	 * not clear it.
	 */
	public int pAdvertManager;
	private static Advert advert=null;

	public static final int Type_Picture_Prior = 0;
	public static final int Type_Browser_Prior = 1;
	public static final int Type_Start_AT = 1;
	public static final int Type_Web_AT = 2;
	public static final int Type_Valuable_Book = 3;

	private Advert(int ePlatForm, String pProgramVersion) {
		pAdvertManager = AdvertJni.advertcreate(ePlatForm, pProgramVersion);
	}

	/**
	 * 创建程序广告入口
	 * 
	 * @return
	 */
	public static Advert CreateInstance() {
		// Builds the manager only when none is held, so later calls return the same object until
		// advertdestory resets this field to null.
		if (advert == null) {
			advert = new Advert(1, PublicCommonJni
					.publicgetversion("androidversion.txt"));
		}
		return advert;
	}

	/**
	 * 释放广告管理
	 * 
	 */
	public void advertdestory() {
		// Clearing the static field first means the next CreateInstance builds a new native
		// manager, while this object keeps the freed handle.
		advert=null;
		AdvertJni.advertdestory(pAdvertManager);
	}

	/**
	 * 广告注册请求监听
	 * 
	 * @param listener
	 */
	public void advertcheckregmonitor(AdvertFn listener) {
		AdvertJni.advertcheckregmonitor(pAdvertManager, listener);
	}

	/**
	 * 请求激活
	 * 
	 * @param pUserID
	 * @return
	 */
	public boolean advertrequestcheck(String pUserID) {
		return AdvertJni.advertrequestcheck(pAdvertManager, pUserID);
	}

	/**
	 * 请求意向图书索取
	 * 
	 * @param nLon
	 * @param nLat
	 * @param pUserID
	 * @return
	 */
	public boolean advertrequestvalbook(int nLon, int nLat, String pUserID) {
		return AdvertJni.advertrequestvalbook(pAdvertManager, nLon, nLat, pUserID);
	}

	/**
	 * 获取广告资源,返回值为数据广告类型
	 * 
	 * @param pType
	 *            广告类型
	 */
	public Object advertgetresource(int pType) {
		return AdvertJni.advertgetresource(pAdvertManager, pType);
	}

	/**
	 * 设置只不显示网页广告
	 */
	public void advertsetwebnodisplay() {
		AdvertJni.advertsetwebnodisplay(pAdvertManager);
	}

	/**
	 * 请求停止
	 */
	public void advertrequeststop() {
		AdvertJni.advertrequeststop(pAdvertManager);
	}

	/**
	 * 检测请求状态
	 * 
	 * @return
	 */
	public boolean advertrequestisbusy() {
		return AdvertJni.advertrequestisbusy(pAdvertManager);
	}

	/**
	 * 广告有偿注册监听
	 * 
	 * @param listener
	 *            有偿注册回调函数
	 * @param pUser
	 */
	public void AdvertVBookRegMonitor(AdvertFn listener, Object pUser) {
		// The listener goes into AdvertAdapter's single static slot, replacing any earlier one;
		// only pUser reaches the native side.
		AdvertAdapter.setAdvertFn(listener);
		AdvertJni.AdvertVBookRegMonitor(pAdvertManager, pUser);
	}

	/**
	 * 有偿请求停止
	 */
	public void AdvertVBookRequestStop() {
		AdvertJni.AdvertVBookRequestStop(pAdvertManager);
	}

	/**
	 * 有偿请求状态检测
	 * 
	 * @return
	 */
	public boolean AdvertVBookRequestIsBusy() {
		return AdvertJni.AdvertVBookRequestIsBusy(pAdvertManager);
	}

}
