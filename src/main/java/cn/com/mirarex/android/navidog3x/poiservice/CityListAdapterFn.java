package cn.com.mirarex.android.navidog3x.poiservice;

import java.util.ArrayList;
import java.util.List;

import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.poiservice.POICityList;
import cn.com.mirarex.poiservice.POIService;
import cn.com.mirarex.poiservice.POIServiceNotifyFn;

/**
 * 城市POI搜索回调适配器(单例)
 * <p>
 * One object shared by the keyword, around and speak search screens. It is the notify target of
 * their city POIService instances and hands every result on to the registered screens
 * ({@link CityListSearchFn}). Each screen marks its own request with {@link #setRequestType(int)}
 * and ignores callbacks that carry another screen's type.
 * <p>
 * While an AIDog listener is set (keyword search opened to pick home or company), callbacks go to
 * it alone, so a kept result list does not take the AIDog search as its own.
 * <p>
 * It also keeps the search service of the result list that is kept for the map screen
 * ({@link #setIntance(POIService)}), so that the result list screens can page on with it later
 * ({@link #getPOIService()}).
 */
public class CityListAdapterFn implements POIServiceNotifyFn {

	/**
	 * 默认请求类型，未标记任何请求时的值。AroundSearchResultActivity accepts results under it as
	 * well as under its own type 10.
	 */
	public static final int REQUEST_TYPE_DEFAULT = 624208;

	private static CityListAdapterFn mInstance = null;

	/** 普通监听列表 */
	private List<CityListSearchFn> mListeners = new ArrayList<CityListSearchFn>();
	/** aidog进入时的监听，不为空时只回调它 */
	private CityListSearchFn mAiDogListener = null;

	/** 当前请求类型，由各搜索界面标记和还原 */
	private int mRequestType = REQUEST_TYPE_DEFAULT;

	/**
	 * 当前回调状态值：the last state that the engine notified without result data (one-argument
	 * callback). Screens set it back to their default (0) after a failure or a cancel.
	 */
	public int state_callback = 0;

	/** 保留的搜索结果对应的检索服务 */
	private POIService mPOIService = null;
	/** 最近一次创建的检索服务 */
	private POIService mPOIServicetmp = null;

	private CityListAdapterFn() {
	}

	/**
	 * 获取单例
	 */
	public static synchronized CityListAdapterFn getCityListAdapterFnI8nstance() {
		if (mInstance == null) {
			mInstance = new CityListAdapterFn();
		}
		return mInstance;
	}

	/**
	 * 注册普通监听，已注册的不重复添加
	 */
	public synchronized void setCityListListener(CityListSearchFn listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * 反注册监听；若它同时是aidog监听，也一并清除
	 */
	public synchronized void removeListener(CityListSearchFn listener) {
		mListeners.remove(listener);
		if (mAiDogListener == listener) {
			mAiDogListener = null;
		}
	}

	public synchronized void setAiDogCityListSearchFn(CityListSearchFn listener) {
		mAiDogListener = listener;
	}

	public synchronized CityListSearchFn getAiDogCityListSearchFn() {
		return mAiDogListener;
	}

	public synchronized void setAiDogCityListSearchFnNull() {
		mAiDogListener = null;
	}

	public int getRequestType() {
		return mRequestType;
	}

	public void setRequestType(int requestType) {
		mRequestType = requestType;
	}

	/**
	 * 创建一个新的城市检索服务，回调指向本适配器。
	 * The caller owns it: it is kept here only when handed back through setIntance.
	 */
	public POIService getPOIServicetmp() {
		mPOIServicetmp = new POIService(Utility.getVerManInstance().VmgetProver());
		mPOIServicetmp.POIServiceNotify(this);
		return mPOIServicetmp;
	}

	/**
	 * 保留搜索结果所用的检索服务(结果列表交给地图界面时调用)
	 */
	public void setIntance(POIService poiService) {
		mPOIService = poiService;
	}

	/**
	 * 获取保留的检索服务，未保留时为null
	 */
	public POIService getPOIService() {
		return mPOIService;
	}

	/** 当前应收到回调的监听 */
	private synchronized List<CityListSearchFn> currentListeners() {
		List<CityListSearchFn> list = new ArrayList<CityListSearchFn>();
		if (mAiDogListener != null) {
			list.add(mAiDogListener);
		} else {
			list.addAll(mListeners);
		}
		return list;
	}

	public void POIServiceNotifyCallBack(int nTypeEvent) {
		state_callback = nTypeEvent;
	}

	public void POIServiceNotifyCallBack(int nTypeEvent, int nReason) {
		for (CityListSearchFn listener : currentListeners()) {
			listener.getCityListResultFail(nTypeEvent, nReason);
		}
	}

	public void POIServiceNotifyCallBack(int nTypeEvent, POICityList[] pcity, int nCityCount,
			Object[] ppPOIList, int nCount) {
		for (CityListSearchFn listener : currentListeners()) {
			listener.getCityListResultSuccess(nTypeEvent, pcity, nCityCount, ppPOIList, nCount);
		}
	}
}
