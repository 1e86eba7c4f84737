/*
 * Keeps one static listener and forwards each Call_Back(pvUser, pvData) to it. If no listener is
 * set, it throws NullPointerException.
 */
package cn.com.mirarex.navivoice;

public class NaviVoiceNotifyAdapter {
	public static NaviVoiceNotifyFn nvNotify = null;

	public static void setNaviVoiceAdapter(NaviVoiceNotifyFn param) {
		nvNotify = param;
	}

	public static void Call_Back(int pvUser, int pvData) {
		nvNotify.Get_NaviVoiceData(pvUser, pvData);
	}
}
