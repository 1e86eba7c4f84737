/*
 * Shows a route overview bitmap and converts touches into MapEventListener callbacks, using a
 * pinch and double-tap preview scheme like the navigation map view. Two public static flags,
 * isCanBigger and isCanSmaller, are shared by every instance and limit which direction a pinch
 * preview may scale. A pinch in a blocked direction sets a flag that shows a toast when the
 * fingers lift. Long presses are forwarded to the listener. eventlistener is null-checked only in
 * onLongPress, and activity is used unchecked in onDoubleTapEvent, so both setters must run before
 * touches arrive.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.navi.ShowRouteSummaryActivity;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.Point;

import java.util.Timer;
import java.util.TimerTask;

public class RouteView extends View implements GestureDetector.OnGestureListener,
		View.OnLongClickListener, View.OnTouchListener,GestureDetector.OnDoubleTapListener{

	private GestureDetector mygesturedetector;
	public static final String TAG = "RouteView";
	private double downdis = 0, updis = 0;// 手指按下时两点之间的距离
	private boolean isMorePoint = false;
	private boolean isrecorddowndis = true;// 标志，是否是第一次
	private MapEventListener eventlistener = null;
	/**
	 * Public: when true, onDraw draws through unrealMatrix, and outside code can read or clear it.
	 */
	public boolean isStartMultiTouch = false;

	protected Canvas canvas;
	public Image image;
	/**
	 * Stored by onDoubleTap; while a preview is on, it is drawn in place of image.
	 */
	Image t_image = null;
	private ShowRouteSummaryActivity activity = null;
	private Matrix unrealMatrix = new Matrix();//缩放矩阵
	boolean isDoubleTap = false;//双击标志
	private Point centerPoint = new Point();// 手指按下时两点之间的中心点
	/**
	 * Static, so one setting applies to every RouteView; false means the map is already at that
	 * zoom limit.
	 */
	public static boolean isCanBigger = true;
	public static boolean isCanSmaller = true;
	/**
	 * Set when a spreading pinch is refused at the largest zoom; the toast on ACTION_UP reads it
	 * and clears it.
	 */
	private boolean isAtLargestToBigger = false;
	/**
	 * Set when a closing pinch is refused at the smallest zoom; the toast on ACTION_UP reads it
	 * and clears it.
	 */
	private boolean isAtLeaststToSmaller = false;
	private Timer timer = null;
	private TimerTask timerTask = null;
	final int MIU = 2;// 尺度缩放倍数
	
	/**
	 * Kept for the limit toasts.
	 */
	private Context context=null;
	public RouteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		
		// onTouch passes every event here. When the detector reports an event handled,
		// onTouchEvent is not called for that event.
		mygesturedetector = new GestureDetector(this);
		//添加监听事件
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);
		mygesturedetector.setOnDoubleTapListener(this);
	}
	/**
	 * 地图事件监听初始化
	 * @param listener 回调接口
	 */
	public void setMapEventListener(MapEventListener listener) {
		this.eventlistener = listener;
	}

	/**
	 * 设置所属界面
	 * 
	 * @param _activity
	 */
	public void setActivity(ShowRouteSummaryActivity _activity) {
		this.activity = _activity;
	}
	
	// 算距离
	private double getDistance(double sx, double sy, double ex, double ey) {
		return Math.sqrt((sx - ex) * (sx - ex) + (sy - ey) * (sy - ey));
	}

	/**
	 * 绘制路径图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			if (image.bitmap != null) {
				if (isStartMultiTouch) {
					// During a preview, the image stored by onDoubleTap is drawn in preference to
					// image.
					if (t_image != null) {//放大后
						canvas.drawBitmap(t_image.bitmap, unrealMatrix, null);
					} else {
						canvas.drawBitmap(image.bitmap, unrealMatrix, null);
					}
				}
				else {
					canvas.drawBitmap(image.bitmap, 0, 0, null);
				}
			}
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;

	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	private double curDistance;// 当前距离
	private double preDistance;// 前一时刻距离

	@Override
	public void onLongPress(MotionEvent arg0) {
		// Called by the detector fed from onTouch, and reported only when a listener has been set.
		if(eventlistener != null){
			eventlistener.onLongPress((int)arg0.getX(),(int) arg0.getY());
			return;
		}
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointcount = event.getPointerCount();
		int keycode = event.getAction();

		if (keycode == MotionEvent.ACTION_DOWN) {
			eventlistener.onTouchDown((int) event.getX(), (int) event.getY());

		}

		if (keycode == MotionEvent.ACTION_MOVE) {

			// 捕捉单点触屏时的轨迹
			if ((pointcount == 1)&&( isMorePoint == false)) {
				eventlistener.onTouchMove((int) event.getX(), (int) event.getY());
			}

			// 多点触屏时的缩放预览
			if (pointcount > 1) {

				// The first two-finger move records the start spacing and midpoint. preDistance
				// stays fixed for the rest of the pinch, so change is always relative to the
				// start.
				isMorePoint = true;
				isStartMultiTouch = true;
				// 开启多点操作
				// image.bitmap是放大或缩小后的图片
				if (isrecorddowndis) {
					// 记录初始的距离downdis
					downdis = getDistance(event.getX(0), event.getY(0), event
							.getX(1), event.getY(1));

					isrecorddowndis = false;
					// 设置中心点
					centerPoint.x = (long) ((event.getX(0) + (event.getX(1))) / 2);
					centerPoint.y = (long) ((event.getY(0) + (event.getY(1))) / 2);
					preDistance = getDistance(event.getX(0), event.getY(0),
							event.getX(1), event.getY(1));
				}
				// 记录touch事件后距离updis
				updis = getDistance(event.getX(0), event.getY(0), event.getX(1),
						event.getY(1));
				curDistance = getDistance(event.getX(0), event.getY(0), event
						.getX(1), event.getY(1));

				float change = (float) (curDistance / preDistance);

				// 地图可放大
				if (isCanBigger && isCanSmaller) {
					
					// Both directions allowed: the preview follows any scale. Spacing going from
					// 200 to 100 gives change 0.5, a half-size preview about the midpoint.
					unrealMatrix.setScale(change, change);
					unrealMatrix.postTranslate(centerPoint.x * (1 - change), centerPoint.y * (1 - change));
					invalidate();
					isStartMultiTouch = true;
				} else if ((!isCanBigger) && isCanSmaller) {
					if (change > 1) {
						isAtLargestToBigger = true;
						isStartMultiTouch = false;
					} else if (change < 1) {
						isStartMultiTouch = true;
						unrealMatrix.setScale(change, change);
						unrealMatrix.postTranslate(centerPoint.x * (1 - change),
								centerPoint.y * (1 - change));
						invalidate();

					} else {
						isStartMultiTouch = false;

					}
				} else if (isCanBigger && (!isCanSmaller)) {
					// Only zooming in is allowed here. A closing pinch hides the preview and marks
					// the limit toast, spreading previews normally, and exactly 1 shows nothing.
					if (change < 1) {
						isAtLeaststToSmaller = true;
						isStartMultiTouch = false;
					} else if(change>1){
						isStartMultiTouch = true;
						unrealMatrix.setScale(change, change);
						unrealMatrix.postTranslate(centerPoint.x * (1 - change),
								centerPoint.y * (1 - change));
						invalidate();

					}else {
						isStartMultiTouch = false;

					}
				}
			}

			// A refused direction leaves isStartMultiTouch false, so no commit fires for it.
			// Otherwise, dropping to one finger commits when the spacing changed by more than 5 *
			// 2 = 10 px, the same threshold as MIU * 5.
			if (isStartMultiTouch && (!isDoubleTap) && (pointcount == 1)) {
				// 多点触屏后回调
				if (updis - downdis > 5 * 2) {
					eventlistener.onMultitouchZoomIn();
					downdis = 0;
					updis = 0;
				} else if ((updis - downdis) < (-5 * 2)) {
					eventlistener.onMultitouchZoomOut();
					downdis = 0;
					updis = 0;
				}
				isrecorddowndis = true;
				isStartMultiTouch = false;
				invalidate();

			}
		}

		if (keycode == MotionEvent.ACTION_UP) {

			// Limit toasts appear at most once per release, after the fingers lift, and their
			// flags are cleared.
			if ((!isCanBigger) && isAtLargestToBigger) {
				Toast.makeText(context, "地图已经放到最大", Toast.LENGTH_SHORT).show();
				isAtLargestToBigger = false;
			}

			if ((!isCanSmaller) && isAtLeaststToSmaller) {
				Toast.makeText(context, "地图已经放到最小", Toast.LENGTH_SHORT).show();
				isAtLeaststToSmaller = false;
			}

			if (isMorePoint == false) {

				eventlistener.onTouchUp((int) event.getX(), (int) event.getY());
			}
			// 多点触屏后发事件
			if (isStartMultiTouch && (!isDoubleTap)) {
				// 多点触屏后回调
				if (updis - downdis > 5 * 2) {
					// This is the same commit as on the move path, for both fingers lifting
					// together.
					eventlistener.onMultitouchZoomIn();
					downdis = 0;
					updis = 0;
				} else if ((updis - downdis) < (-5 * 2)) {
					eventlistener.onMultitouchZoomOut();
					downdis = 0;
					updis = 0;
				}
				isStartMultiTouch = false;
			}
			// Cleared on every up, even when the commit branch above did not run, except while a
			// double-tap preview is still waiting on showTimer.
			if (!isDoubleTap) {
				isStartMultiTouch = false;
			}

			// Reset on every release so the next pinch records fresh start values, even when no
			// commit happened.
			isrecorddowndis = true;

			isMorePoint = false;
		}

		// Unlike the navigation view, the base View result is returned, not a fixed true.
		return super.onTouchEvent(event);
	}


	/**
	 * 长按事件，不做处理
	 */
	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return mygesturedetector.onTouchEvent(event);

	}
	/**
	 * Cancels any pending timer and schedules one task that, after two seconds, ends the
	 * double-tap preview through the handler.
	 */
	public void showTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timer == null) {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so it only posts a message; the view state changes
					// in the handler.
					handler.sendEmptyMessage(1);
				}
			};
			timer.schedule(timerTask, 2000);
		}
	}

	// 定义在主线程实现的handler
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that built the view. It releases the timer, turns the
		// preview off and re-enables pinch commits by clearing isDoubleTap.
		public void handleMessage(Message msg) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isStartMultiTouch = false;
			invalidate();
			isDoubleTap = false;
			super.handleMessage(msg);
		};
	};
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// At the largest zoom a double tap only shows the toast and returns false, leaving the
		// preview state untouched.
		if (!isCanBigger) {
			Toast.makeText(context, "地图已经放到最大", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Snapshot of the current image; the 2x preview keeps drawing it even if image is replaced
		// before the preview ends.
		t_image = image;
		isDoubleTap = true;
		float t_change = 2f;
		centerPoint.x = (long) (e.getX(0));
		centerPoint.y = (long) (e.getY(0));
		unrealMatrix.setScale(t_change, t_change);
		unrealMatrix.postTranslate(centerPoint.x * (1 - t_change), centerPoint.y * (1 - t_change));
		isStartMultiTouch = true;
		invalidate();

		return true;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		boolean result = false;
		// When the second tap lifts, zoom in is requested. If activity.isZoomOut() is true, the
		// preview stays for two seconds; otherwise it is cleared now. The event is reported
		// unhandled in both cases.
		if (e.getAction() == MotionEvent.ACTION_UP) {

			eventlistener.onDoubleclickZoomIn();
			if (activity.isZoomOut()) {
				showTimer();
			} else {
				isStartMultiTouch = false;
				invalidate();
				isDoubleTap = false;
			}

		}
		return result;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		boolean result = false;
		return result;
	}
}
