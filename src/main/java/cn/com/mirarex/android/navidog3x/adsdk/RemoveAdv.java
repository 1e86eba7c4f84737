/*
 * Builds four short vertical slide animations that move a view in or out, and tells a
 * RemoveAnimImp listener when one ends. startAnim picks one of the four prebuilt instances from
 * two flags, and the caller starts it on a view. onAnimationEnd maps the finished instance back to
 * a shown or hidden state before calling the listener, so setInterface must be called before any
 * animation can end.
 */
package cn.com.mirarex.android.navidog3x.adsdk;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 滑入滑出动画实现类
 */
public class RemoveAdv implements Animation.AnimationListener {

	/**
	 * Built once in init and returned again on every startAnim call, so the same instances are
	 * reused for each run.
	 */
	Animation myAnimation_Translate1 = null;
	Animation myAnimation_Translate2 = null;
	Animation myAnimation_Translate3 = null;
	Animation myAnimation_Translate4 = null;
	/**
	 * Full slide distance along Y, in pixels, used by animations 1 and 3; the other two always
	 * move 10 pixels.
	 */
	int heugth1 = 0;
	int heugth2 = 0;
	RemoveAnimImp removeAnimImp = null;
	/**
	 * Set only in onAnimationEnd; the startAnim parameter of the same name hides this field.
	 */
	boolean isAppear = false;

	public RemoveAdv(int heugth1) {
		this.heugth1 = heugth1;
		init();
	}

	public void setInterface(RemoveAnimImp removeAnimImp) {
		this.removeAnimImp = removeAnimImp;

	}

	/**
	 * Each animation runs 20 ms and keeps its end position (fill after), so the view stays where
	 * it finished. For example, with heugth1 = 100, animation 1 moves from y=100 to 0 and
	 * animation 3 from 0 to 100.
	 */
	public void init() {

		// 出现
		myAnimation_Translate1 = new TranslateAnimation(0.0f, 0.0f, heugth1,
				0.0f);
		myAnimation_Translate1.setDuration(20);
		myAnimation_Translate1.setFillAfter(true);
		myAnimation_Translate1.setAnimationListener(this);

		myAnimation_Translate2 = new TranslateAnimation(0.0f, 0.0f, 10, 0.0f);
		myAnimation_Translate2.setDuration(20);
		myAnimation_Translate2.setFillAfter(true);
		myAnimation_Translate2.setAnimationListener(this);

		// 消失
		myAnimation_Translate3 = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				heugth1);
		myAnimation_Translate3.setDuration(20);
		myAnimation_Translate3.setFillAfter(true);
		myAnimation_Translate3.setAnimationListener(this);

		myAnimation_Translate4 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 10);
		myAnimation_Translate4.setDuration(20);
		myAnimation_Translate4.setFillAfter(true);
		myAnimation_Translate4.setAnimationListener(this);

	}

	/**
	 * The first flag selects in (1 or 2) or out (3 or 4); the second selects the full heugth1
	 * distance (1 or 3) or the 10-pixel one (2 or 4).
	 */
	public Animation startAnim(boolean isAppear, boolean isYongjiu) {

		if (isAppear) {
			if (isYongjiu) {
				return myAnimation_Translate1;
			} else {
				return myAnimation_Translate2;
			}
		} else {

			if (isYongjiu) {
				return myAnimation_Translate3;
			} else {
				return myAnimation_Translate4;
			}

		}

	}

	/**
	 * 动画结束监听
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Identity comparison works because only the instances built in init are ever handed out.
		if (animation == myAnimation_Translate1
				|| animation == myAnimation_Translate2) {
			isAppear = true;

		} else {
			isAppear = false;
		}
		removeAnimImp.OnAnimEnd(animation, isAppear);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * 动画开始监听
	 */
	@Override
	public void onAnimationStart(Animation animation) {

	}
}
