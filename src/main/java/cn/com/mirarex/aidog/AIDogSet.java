package cn.com.mirarex.aidog;

/**
 * Wraps a native AI dog settings object. pAidogSet is the handle made in the constructor, and only
 * AidogSetDestroy frees it.
 */
public class AIDogSet {
	private int pAidogSet;

	/** 已开始或未开始 */
	public static final int AIDOGSET_STARTCLOSE_OK = 0;
	/** 已开始或未开始失败 */
	public static final int AIDOGSET_STARTCLOSE_FAIL = 1;
	/** 时间段设定成功 */
	public static final int AIDOGSET_TIME_OK = 2;
	/** 时间段设定失败 */
	public static final int AIDOGSET_TIME_FAIL = 3;
	/** AI狗POI设定成功 */
	public static final int AIDOGSET_POI_OK = 4;
	/** AI狗POI设定失败 */
	public static final int AIDOGSET_POI_FAIL = 5;
	/** 错误 */
	public static final int AIDOGSET_ERR = 6;
	/** 网络错误 */
	public static final int AIDOGSET_NET_ERR = 7;

	/** 家庭POI */
	public static final int AIDOG_POI_HOME = 0;
	/** 公司POI */
	public static final int AIDOG_POI_COMPANY = 1;

	/** POI添加操作 */
	public static final int AIDOG_ADD = 1;
	/** POI删除操作 */
	public static final int AIDOG_DEL = 2;
	/** POI修改操作 */
	public static final int AIDOG_MODIFY = 3;

	/**
	 * AIDog设置初始化
	 * 
	 * @param pUid
	 * @param pProverstr
	 *            程序版本号
	 */
	public AIDogSet(String pUid, String pProverstr) {
		// Calls an overridable public method from the constructor, so a subclass override runs
		// before the subclass fields are set.
		pAidogSet = AidogSetCreate(pUid, pProverstr);
	}

	/**
	 * AIDog设置初始化
	 * 
	 * @param pUid
	 * @param pProverstr
	 */
	public int AidogSetCreate(String pUid, String pProverstr) {
		return AIDogSetJni.AidogSetCreate(pUid, pProverstr);
	}

	/**
	 * 释放AIDog设置
	 */
	public void AidogSetDestroy() {
		// The handle field keeps its value after this, so call no other method on this object
		// afterwards.
		AIDogSetJni.AidogSetDestroy(pAidogSet);
	}

	/**
	 * 注册AIDog设置通知
	 * 
	 * @param pUser
	 */
	public void AidogSet_EventFn(AIDogSetNotifyFn pUser) {
		// The listener reaches native code typed as Object.
		AIDogSetJni.AidogSet_EventFn(pAidogSet, pUser);
	}

	/**
	 * AIDog电子狗开启或关闭
	 * 
	 * @param bType
	 * @return
	 */
	public boolean AidogStartOrClose(boolean bType) {
		return AIDogSetJni.AidogStartOrClose(pAidogSet, bType);
	}

	/**
	 * 修改AIDog工作时间
	 * 
	 * @param nAidogPOIType
	 * @param pAidogTimeInfo
	 */
	public boolean AidogSetTimeRequest(int nAidogPOIType,
			AidogTimeInfo pAidogTimeInfo) {
		return AIDogSetJni.AidogSetTimeRequest(pAidogSet, nAidogPOIType,
				pAidogTimeInfo);
	}

	/**
	 * AIDog POI修改
	 * 
	 * @param nAidogPOIType
	 * @param nAidogOperType
	 * @param pAidogPoiInfo
	 */
	public boolean AidogSetPoiRequest(int nAidogPOIType, int nAidogOperType,
			AidogPoiInfo pAidogPoiInfo) {
		return AIDogSetJni.AidogSetPoiRequest(pAidogSet, nAidogPOIType,
				nAidogOperType, pAidogPoiInfo);
	}

	/**
	 * 检测设置请求状态
	 */
	public boolean AidogSetIsBusy() {
		return AIDogSetJni.AidogSetIsBusy(pAidogSet);
	}

	/**
	 * 请求停止
	 */
	public void AidogSetStop() {
		AIDogSetJni.AidogSetStop(pAidogSet);
	}
}
