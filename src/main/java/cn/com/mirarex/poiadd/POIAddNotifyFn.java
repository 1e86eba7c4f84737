/*
 * Listener contract for POI-add results: one callback receives an int event code, and the
 * constants name the request kinds and the outcomes.
 */
package cn.com.mirarex.poiadd;

public abstract interface POIAddNotifyFn {
	/**
	 * The request-kind codes 0 to 3 form a separate set from the result codes below, and the
	 * numbers overlap, so a bare value does not show which set it belongs to.
	 */
	public static final int POIADD_REQUESTTYPE_NONE = 0;//未进行任何请求
	public static final int POIADD_REQUESTTYPE_CHECK = 1;//进行了检查存在
	public static final int POIADD_REQUESTTYPE_ADD   = 2;//进行了添加
	public static final int POIADD_REQUESTTYPE_FIX   = 3;//进行了修正
	
	
	/**
	 * Results pair each request with its outcome: check gives 2 or 3, add gives 4 or 5, and fix
	 * gives 6 or 7, while 0 and 1 are the general and network errors.
	 */
	public static final int POIADD_ERR = 0;				//一般错误
	public static final int POIADD_NET_ERR = 1;			//网络错误
	public static final int POIADD_CHECK_NO = 2;		//检查不存在
	public static final int POIADD_CHECK_YES = 3;		//检查存在
	public static final int POIADD_ADD_FAIL = 4;		//添加错误
	public static final int POIADD_ADD_SUCCESS = 5;		//添加成功
	public static final int POIADD_FIX_FAIL = 6;		//修正出错
	public static final int POIADD_FIX_SUCCESS = 7;		//修正成功
	
	public void POIAddNotifyFnCallBack(int nPOIAddEvent);
}
