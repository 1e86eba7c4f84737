/*
 * Static relay that passes a theme event and its data list to a ThemeCallBack.
 */
package cn.com.mirarex.theme;

public class ThemeAdapter {
	public static void themeCallBack(ThemeCallBack callBack, int event,
			ThemeDataList[] pThemaDataList) {
		callBack.themeCallBack(event, pThemaDataList);
	}
}
