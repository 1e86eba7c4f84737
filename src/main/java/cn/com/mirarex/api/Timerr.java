/*
 * Runs a one-shot timer for native code. tmrcreate stores a handle, and tmrstart schedules a
 * java.util.Timer task that posts to a Handler on the creating thread. That Handler cancels the
 * timer, so tmrisbusy turns false, and then calls TIMER_changestate with the handle.
 */
package cn.com.mirarex.api;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class Timerr {
	private Timer timer = null;
	public int handle_timer;		
	private Handler mRedrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tmrcancel();
			TIMER_changestate(handle_timer);
		}
	};

	public static native void TIMER_changestate(int TimerHandle);

	private Timerr() {
	}

	public void tmrcreate(int t) {
		handle_timer = t;

	}
	public void tmrdestroy() {
		tmrcancel();
		timer = null;
	}
	public boolean tmrstart(int dwMSecs) {
		// A timer that is already running is cancelled first.
		tmrcancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				mRedrawHandler.sendEmptyMessage(0);
			}
		}, dwMSecs);
		return true;
	}
	public boolean tmrisbusy() {
		return (timer != null);
	}
	public void tmrcancel() {
		if (timer != null)
			timer.cancel();
		timer = null;
		mRedrawHandler.removeMessages(0);
	}
}
