package cn.com.mirarex.advert;

/**
 * Listener for paid registration results. AdvertAdapter holds only one at a time.
 */
public interface AdvertFn {
	/**
	 * 有偿回调函数
	 * @param val
	 */
	public void AdvertFnCallBack(Val_Book_AT val);
}
