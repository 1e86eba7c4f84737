package cn.com.mirarex.advert;

public class AdvertAdapter {
	private static AdvertFn listener;

	/**
	 * 设置监听
	 * 
	 * @param listener_
	 */
	public static void setAdvertFn(AdvertFn listener_) {
		listener = listener_;
	}

	/**
	 * callback 回调
	 * 
	 * @param val
	 */
	public static void AdverFnCallBack(Val_Book_AT val) {
		// Throws NullPointerException if setAdvertFn has not stored a listener yet.
		listener.AdvertFnCallBack(val);
	}

}
