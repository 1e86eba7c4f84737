/*
 * Callback for RemoveAdv, called each time one of its slide animations ends.
 */
package cn.com.mirarex.android.navidog3x.adsdk;

import android.view.animation.Animation;

/**
 * 移除广告条接口
 * 
 */
public interface RemoveAnimImp {

	/**
	 * isAppear is true when the finished animation slid the view in.
	 */
	public void OnAnimEnd(Animation animation, boolean isAppear);
}
