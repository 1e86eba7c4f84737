/*
 * Shows the navigation map bitmap held in image and turns touches into callbacks on a
 * MapEventListener. Two-finger moves draw a scaled preview through unrealMatrix. The real zoom is
 * only requested when the fingers lift or drop to one. A double tap previews a 2x zoom, which is
 * cleared either at once or two seconds later through the timer and handler. setMapEventListener
 * must run before the first touch or the first draw of an image, because eventlistener and
 * activity are used there without a null check.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.navi.RealNaviActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.map.Point;
import cn.com.mirarex.stat.Sstat;

import java.util.Timer;
import java.util.TimerTask;

public class RealTimeNaviMapView extends View implements
		GestureDetector.OnGestureListener , View.OnLongClickListener,View.OnTouchListener,GestureDetector.OnDoubleTapListener{ /** 地图事件接口 */
	private MapEventListener eventlistener = null;
	public Image image;// 当前地图数据
	public boolean isCanMove = false;// 地图是否可以移动
	/**
	 * Stays true until the first two-finger move of a gesture records downdis, centerPoint and
	 * preDistance, and is set back to true when the zoom is committed.
	 */
	private boolean isrecorddowndis = true;// 标志，是否是第一次
	private double downdis = 0, updis = 0;// 手指按下时两点之间的距离
	private Point centerPoint = new Point();// 手指按下时两点之间的中心点
	private Bitmap dr_smallmap_bg;// 行车记录仪默认缩略图
	// 创建图像处理矩阵
	private Matrix unrealMatrix = new Matrix();
	/**
	 * Stays true from the first two-finger move until ACTION_UP, so one-finger moves and the
	 * release after a pinch are not forwarded as drags.
	 */
	private boolean isMorePoint = false;// 标志，是否有多个触点
	/**
	 * When true, onDraw paints the bitmap through unrealMatrix instead of at the origin.
	 */
	private boolean isStartMultiTouch = false;// 标志按下的是一个点还是两个点
	private RealNaviActivity activity;// 上下文
	boolean isDoubleTap = false;// 是否是双击
	private GestureDetector navigesturedetector;// 手势处理类
	private Timer timer = null;// 定时器
	private TimerTask timerTask = null;
	/**
	 * The zoom commit threshold is 5 * MIU = 10 pixels of change in finger spacing.
	 */
	final int MIU = 2;// 尺度缩放倍数

	public RealTimeNaviMapView(Context context, AttributeSet attrs) {

		super(context, attrs);
		dr_smallmap_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dr_smallmap_bg);
		// onTouch feeds every event to this detector, which calls back onDoubleTap and
		// onDoubleTapEvent. When the detector reports an event handled, Android does not call
		// onTouchEvent for it.
		navigesturedetector = new GestureDetector(this);//手势类初始化
		//添加监听事件
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);
		navigesturedetector.setOnDoubleTapListener(this);
		
	}
	/**
	 * 地图监听器初始化
	 * @param _eventlistener 回调接口
	 * @param activity_ 当前上下文
	 */
	public void setMapEventListener(MapEventListener _eventlistener,RealNaviActivity activity_)
	{
		eventlistener = _eventlistener;
		activity = activity_;
	}

	/**
	 * 重写View的OnDraw函数，实现绘制
	 * 
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (image != null) {

			if (image.bitmap != null) {

				//是否开始多点触屏操作
				if (isStartMultiTouch) {
					canvas.drawBitmap(image.bitmap, unrealMatrix, null);
					//多点触屏操作未开始
				} else {
					//行车记录仪界面
					if (activity.isEnterDrivingRecorderUI) {
						// In driving recorder mode the map is squeezed into a 150x150 thumbnail
						// with the frame bitmap drawn over it. A 600x300 map gets scales 0.25 and
						// 0.5, and a new scaled bitmap is built on every draw.
						final int newWidth = 150;
						final int newHeight = 150;
						int width = image.bitmap.getWidth();
						int height = image.bitmap.getHeight();
						float scaleWidth = ((float) newWidth) / width;
						float scaleHeight = ((float) newHeight) / height;

						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						Bitmap bitmap = Bitmap.createBitmap(image.bitmap, 0, 0, width, height, matrix, true);
						canvas.drawBitmap(bitmap, 0, 0, null);
						canvas.drawBitmap(dr_smallmap_bg, 0, 0, null);
					} else {
						canvas.drawBitmap(image.bitmap, 0, 0, null);
					}
				}
			}
		}
	}

	/**
	 * 触屏事件控制类
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// In driving recorder mode every touch event reaching here, whatever its action, logs the
		// end stat and reports a thumbnail click. No map gestures are processed in that mode.
		if (activity.isEnterDrivingRecorderUI) {
			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_DRIV_RECORDER, Sstat.S_END);
			eventlistener.onClickDRSmallMap();//行车记录仪事件
		} else {
			//地图不可移动
			if (!isCanMove) {
				// While the map is locked, the touch is consumed without any callback.
				return true;
			}
			int pointcount = event.getPointerCount();
			int keycode = event.getAction();
			// 控制是否打开事件监听器
			if (!this.isEnabled()) {
				if (keycode == MotionEvent.ACTION_DOWN) {
					this.requestFocus();
				}
				return true;
			}
			if (keycode == MotionEvent.ACTION_DOWN) {

				eventlistener.onTouchDown((int) event.getX(), (int) event.getY());
			}

			if (keycode == MotionEvent.ACTION_MOVE) {

				// 捕捉单点触屏时的轨迹
				if ((pointcount == 1) && (isMorePoint == false)) {
					eventlistener.onTouchMove((int) event.getX(), (int) event.getY());
				}

				// 多点触屏时的缩放预览
				if (pointcount > 1) {
					// The first two-finger move fixes the pinch start: spacing in downdis and
					// preDistance, midpoint in centerPoint. preDistance is not updated on later
					// moves, so change is measured against the start of the pinch.
					isMorePoint = true;
					isStartMultiTouch = true;
					// 开启多点操作
					// image.bitmap是放大或缩小后的图片
					if (isrecorddowndis) {
						// 记录初始的距离downdis
						downdis = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

						isrecorddowndis = false;
						// 设置中心点
						centerPoint.x = (long) ((event.getX(0) + (event.getX(1))) / 2);
						centerPoint.y = (long) ((event.getY(0) + (event.getY(1))) / 2);
						preDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					}
					// 记录touch事件后距离updis
					updis = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));

					curDistance = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					// Example: the spacing starts at 100 and is now 150, so change is 1.5. The
					// translate of center*(1-1.5) keeps the midpoint fixed, since 1.5*cx - 0.5*cx
					// = cx.
					float change = (float) (curDistance / preDistance);

					// setScale replaces the whole matrix, so the scale does not compound across
					// moves.
					unrealMatrix.setScale(change, change);
					unrealMatrix.postTranslate(centerPoint.x * (1 - change), centerPoint.y * (1 - change));
					invalidate();
				}

				// Lifting one finger mid-gesture commits at once. Spacing grown by more than 10 px
				// asks for zoom in, spacing shrunk by more than 10 px asks for zoom out, and a
				// smaller change just drops the preview. This is skipped while a double-tap
				// preview is showing.
				if (isStartMultiTouch && (!isDoubleTap) && (pointcount == 1)) {
					// 多点触屏后回调
					if (updis - downdis > MIU * 5) {
						eventlistener.onMultitouchZoomIn();
						downdis = 0;
						updis = 0;
					} else if ((updis - downdis) < (-5 * MIU)) {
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
				if (isMorePoint == false) {
					// Plain taps and drags report their release point; a gesture that ever had two
					// fingers does not.
					eventlistener.onTouchUp((int) event.getX(), (int) event.getY());
				}
				// 多点触屏后发事件

				if (isStartMultiTouch && (!isDoubleTap)) {
					// 多点触屏后回调
					if (updis - downdis > 5 * MIU) {
						eventlistener.onMultitouchZoomIn();
						downdis = 0;
						updis = 0;
					} else if ((updis - downdis) < (-5 * MIU)) {
						eventlistener.onMultitouchZoomOut();
						downdis = 0;
						updis = 0;
					}
					// This is the same commit as on the move path, for pinches where both fingers
					// lift together. isDoubleTap keeps a double-tap preview alive until its own
					// cleanup runs.
					isrecorddowndis = true;
					isStartMultiTouch = false;
				}

				isMorePoint = false;
			}
		}
		// The base View handling still runs, but the event is reported as consumed either way.
		super.onTouchEvent(event);
		return true;
	}

	// 算距离
	private double getDistance(double sx, double sy, double ex, double ey) {

		return Math.sqrt((sx - ex) * (sx - ex) + (sy - ey) * (sy - ey));
	}
	private double curDistance;// 当前距离
	private double preDistance;// 前一时刻距离
	
	/**
	 * Shows a 2x preview centred on the tap. A tap at (100, 50) gives a translate of (-100, -50),
	 * which keeps that point in place. isDoubleTap blocks the pinch commit until the preview is
	 * cleared.
	 */
	public boolean onDoubleTap(MotionEvent e) {//双击事件
		isDoubleTap = true;
		float t_change = 2.0f;
		centerPoint.x = (long) (e.getX(0));
		centerPoint.y = (long) (e.getY(0));
		unrealMatrix.setScale(t_change, t_change);
		unrealMatrix.postTranslate(centerPoint.x * (1 - t_change), centerPoint.y * (1 - t_change));
		isStartMultiTouch = true;
		invalidate();// 刷新地图
		return true;
	}

	/**
	 * 双击操作后地图处理
	 */
	public boolean onDoubleTapEvent(MotionEvent e) {

		boolean result = true;
		int keycode = e.getAction();
		// The zoom request goes out when the second tap lifts. If the activity reports zoomIsOut,
		// the preview stays up and showTimer clears it after two seconds; otherwise it is cleared
		// now.
		if(keycode == MotionEvent.ACTION_UP){
			eventlistener.onDoubleclickZoomIn();
			if (activity.zoomIsOut()) {
				showTimer();
			} else {
				isStartMultiTouch = false;
				invalidate();
				isDoubleTap = false;
			}
		}
		return result;
	}
	/**
	 * 单击事件
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		boolean result = false;
		return result;
	}
	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return (navigesturedetector != null) && navigesturedetector.onTouchEvent(event);
	}
	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent arg0) {	}
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	/**
	 * 双点累放后开启定时器
	 */
	public void showTimer() {
		// 关闭定时器
		if (timer != null) {
			// Cancelling a pending timer first means repeated double taps restart the two-second
			// wait instead of stacking tasks.
			timer.cancel();
			timer = null;
		}
		if (timer == null) {
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the Timer's own thread, so the cleanup is posted to the
					// handler rather than changing view state here.
					handler.sendEmptyMessage(1);
				}
			};
			timer.schedule(timerTask, 2000);
		}
	}
	/**
	 * Created during construction, so it handles messages on the looper of the thread that built
	 * the view. It ends the double-tap preview and releases the timer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isStartMultiTouch = false;
			invalidate();// 刷新地图
			isDoubleTap = false;
			super.handleMessage(msg);
		}
	};
}
