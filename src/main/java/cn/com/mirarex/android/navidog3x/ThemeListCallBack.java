package cn.com.mirarex.android.navidog3x;

/**
 * Receives the list position of a tapped row's around icon, go icon or middle area.
 */
public interface ThemeListCallBack {
	
	public void themeAroundCallBack(int position);
	
	public void themeGoWhereCallBack(int position);
	
	public void themeLayoutCallBack(int position);
}
