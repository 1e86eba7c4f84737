/*
 * Wraps one native voice object created with a cache size. The constructor stores the int handle
 * from navivoice.NaviVoiceCreate, and each method passes that handle to the static native of the
 * same role. The public constants supply values for cacheSize, sexType and dialectType, and for
 * the card choice. Notifications reach Java through NaviVoiceNotifyAdapter, whose single static
 * listener is set by NaviVoice_Notify. That listener has to be set before native code triggers
 * Call_Back, because the adapter calls it with no null check.
 */
package cn.com.mirarex.navivoice;

public class PNaviVoice {

	public static int INNER_CARD = 0; // 内卡
	public static int EXTERNAL_CARD = 1; // 外卡

	// 缓存大小
	public static int CACHESIZE_DEFAULT = 0; // 默认1024字节，最小分配512
	public static int CACHESIZE_512 = 512; // 512字节，最小分配512
	public static int CACHESIZE_1024 = 1024; // 1k字节
	public static int CACHESIZE_2048 = 2048; // 2k字节
	public static int CACHESIZE_4096 = 4096; // 4k字节

	// 方言语言
	public static int VOICEDIALECT_BEIJING = 1010; // 北京话
	public static int VOICEDIALECT_GUANGDONG = 1020; // 广东话
	public static int VOICEDIALECT_SHANGHAI = 1021; // 上海话
	public static int VOICEDIALECT_DONGBEI = 1024; // 东北话
	public static int VOICEDIALECT_SICHUAN = 1028; // 四川话

	// 普通话
	public static int MANDARIN_CHILD = 0; // 普通话-儿童
	public static int MANDARIN_WOMAN = 1; // 普通话-女
	public static int MANDARIN_MAN = 2; // 普通话-男

	private int pnv = 0;

	// 初始化
	public PNaviVoice(int cacheSize) {
		// Pass one of the CACHESIZE_ values. The handle is stored before any other method can use
		// it.
		pnv = navivoice.NaviVoiceCreate(cacheSize);
	}

	public void NaviVoiceDestroy() {
		navivoice.NaviVoiceDestroy(pnv);
	}

	// 注册回调函数
	public void NaviVoice_Notify(NaviVoiceNotifyFn pfnNofity, Object pvUser) {
		NaviVoiceNotifyAdapter.setNaviVoiceAdapter(pfnNofity);
		navivoice.NaviVoice_Notify(this.pnv, pvUser);
	}

	/**
	 * 数据的请求保存
	 *
	 * */
	public int NaviVoiceStart(String mobileid, int sexType, int dialectType,
			int savepath) {
		return navivoice.NaviVoiceStart(this.pnv, mobileid, sexType,
				dialectType, savepath);
	}

	public void NaviVoiceStop() {
		navivoice.NaviVoiceStop(this.pnv);
	}

	public boolean NaviVoiceIsBusy() {
		return navivoice.NaviVoiceIsBusy(this.pnv);
	}

	/**
	 * 判断语音列表是否存在
	 */
	public int NaviVoiceIsExist(int sexType, int dialectType) {
		return navivoice.NaviVoiceIsExist(this.pnv, sexType, dialectType);
	}

	/**
	 * 删除语音数据
	 */
	public boolean NaviVoiceDelete(int sexType, int dialectType, int savepath) {
		return navivoice.NaviVoiceDelete(this.pnv, sexType, dialectType,
				savepath);
	}

	/**
	 * 获取语音数据的大小
	 */
	public int NaviVoiceGetDataSize() {
		return navivoice.NaviVoiceGetDataSize(this.pnv);
	}

}
