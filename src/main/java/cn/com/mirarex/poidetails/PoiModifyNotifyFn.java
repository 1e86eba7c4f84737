/*
 * Listener for the result of a user edit; the codes run from 0 to 3: success, failure, error and
 * network error.
 */
package cn.com.mirarex.poidetails;

public interface PoiModifyNotifyFn {
	//用户编辑商家信息后得到的结果
	public static final int POIMODIFY_OK = 0;	                         //=成功
	public static final int POIMODIFY_FAIL = 1;	                         //=失败
	public static final int POIMODIFY_ERR  = 2;	                         //= 出错
	public static final int POIMODIFY_NETERR  = 3;	                     //= 网络错误
	
	public void Get_POIDetailsModify(int modifyType);
}
