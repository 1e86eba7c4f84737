/*
 * Declares the static native entry points for the voice component. NaviVoiceCreate returns the int
 * handle, and every other method takes that handle first. None has a Java body, so calling one
 * needs the native library already linked, or the JVM throws UnsatisfiedLinkError.
 */
package cn.com.mirarex.navivoice;

public class navivoice {
	/**
	 * 语音播放控件创建
	 *
	 * */
	public native static int NaviVoiceCreate(int cacheSize);

	public native static void NaviVoiceDestroy(int navivoice);

	/**
	 * 注册回调函数 this 回调时用
	 *
	 * */
	public native static void NaviVoice_Notify(int navivoice, Object pvUser);

	/**
	 * 数据的请求保存
	 */
	public native static int NaviVoiceStart(int navivoice, String mobileid,
			int sexType, int dialectType, int savepath);

	public native static void NaviVoiceStop(int navivoice);

	/**
	 * 语音控件状态
	 */
	public native static boolean NaviVoiceIsBusy(int navivoice);

	/**
	 * 判断语音列表是否存在
	 */
	public native static int NaviVoiceIsExist(int navivoice, int sexType,
			int dialectType);

	/**
	 * 删除语音数据
	 */
	public native static boolean NaviVoiceDelete(int navivoice, int sexType,
			int dialectType, int savepath);

	/**
	 * 获取语音数据的大小
	 */
	public native static int NaviVoiceGetDataSize(int navivoice);

}
