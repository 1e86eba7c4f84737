/*
 * Callback contract for voice events: one method that takes two ints, plus five event-code
 * constants numbered 0 to 4.
 */
package cn.com.mirarex.navivoice;

public interface NaviVoiceNotifyFn {

	public static int NVN_REQUSET = 0; // 请求TTS帧数据
	public static int NVN_DONE = 1; // TTS语音合成完成
	public static int NVN_COMPLETE = 2; // 数据下载完成
	public static int NVN_ERROR = 3; // 语音合成出错
	public static int NVN_RESPONSE = 4; // TTS语音合成响应

	public void Get_NaviVoiceData(int pvUser, int pvData);

}
