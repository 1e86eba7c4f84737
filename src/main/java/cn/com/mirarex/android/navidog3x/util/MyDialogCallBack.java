/*
 * Receives checkbox state from showStateDialog; each hook does nothing by default.
 */
package cn.com.mirarex.android.navidog3x.util;

public abstract class MyDialogCallBack {
	public   void backDeal(boolean isChecked){};
	public   void cancelDeal(boolean isChecked){};
	public   void okDeal(boolean isChecked){};
}
