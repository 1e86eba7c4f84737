/*
 * Draws a map bitmap held in the public image field and overlays a position marker drawn by the
 * inner MyPlace class. onTouchEvent handles raw down, move and up events: it forwards one-finger
 * drags to a MapEventListener and turns a two-finger pinch into a scaled preview of the current
 * bitmap. When the pinch ends, a change in finger distance of more than 10 pixels is reported as a
 * zoom in or zoom out. The OnTouchListener passes the same events to a GestureDetector for single
 * taps, double taps and long presses. isStartMultiTouch is the shared switch: while it is set,
 * onDraw draws through unrealMatrix and scales the marker around centerPoint.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.NetWorkLocation;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRDrivingRecorder;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.api.Image;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Point;

import java.util.Timer;
import java.util.TimerTask;

public class MapView extends View implements GestureDetector.OnGestureListener, View.OnLongClickListener, View.OnTouchListener, GestureDetector.OnDoubleTapListener {
	

	private MapEventListener eventlistener = null;
	/**
	 * Set once a second pointer appears during a move, and cleared only on ACTION_UP; while set,
	 * one-finger move and up callbacks are suppressed.
	 */
	private boolean isMorePoint = false;
	private boolean isStartMultiTouch = false;
	/**
	 * Finger distance at the start of the pinch and the latest distance; updis minus downdis
	 * beyond plus or minus 10 picks zoom in or zoom out.
	 */
	private double downdis = 0;
	private double updis = 0;
	/**
	 * Preview transform for the bitmap during a pinch or double tap; the view itself only reports
	 * zoom through the listener and never swaps the image.
	 */
	private Matrix unrealMatrix = new Matrix();
	public Image image;
	/**
	 * True until the first two-finger move of a gesture records downdis, preDistance and
	 * centerPoint; reset when the pinch ends.
	 */
	private boolean isrecorddowndis = true;
	private double preDistance;
	private double curDistance;
	private Point centerPoint = new Point();
	
	private MyPlace myplace = null;
	/**
	 * Marker centre and radius in view pixels, set through setMyPlacePointAndRadius and read by
	 * MyPlace.draw.
	 */
	private Point mpoint = new Point();
	private int mradius = 0;
	private final float DOUBLE_TAP_CHANGE = 2;
	private PlaceChangeListener mPlaceChangeListener;
	private NetWorkLocation networklocation = null;
	private Context context = null;
	/**
	 * Static, so shared by every MapView; when one is false, a pinch in that direction gets no
	 * preview and a toast is shown on release.
	 */
	public static boolean isCanBigger = true;
	public static boolean isCanSmaller = true;
	/**
	 * Cleared by every touch while the driving recorder UI is shown, so that the first touch after
	 * leaving it is consumed and only turns this back on.
	 */
	private boolean isMapCanMove = true;

	/**
	 * Set when a pinch tries to go past a zoom limit; checked and cleared on ACTION_UP to show the
	 * matching toast once.
	 */
	private boolean isAtLargestToBigger = false;
	private boolean isAtLeaststToSmaller = false;
	private Timer timer = null;
	private TimerTask timerTask = null;
	final int MIU = 2;
	boolean isDoubleTap = false;
	// Ends the double-tap zoom preview once the timer fires
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The timer runs on its own thread, so it only posts message 1; the reset and
			// invalidate run here on the handler's thread.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isStartMultiTouch = false;
			invalidate();
			isDoubleTap = false;
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Any pending timer is cancelled before a new one-shot task is scheduled, so repeated double
	 * taps restart the 2000 ms delay instead of stacking callbacks.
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
					handler.sendEmptyMessage(1);
				}
			};
			timer.schedule(timerTask, 2000);
		}
	}

	
	/**
	 * The GestureDetector is fed from onTouch, while onTouchEvent handles pinch and drag; both see
	 * the same event stream.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myplace = new MyPlace(context);
		this.context = context;
		mygesturedetector = new GestureDetector(this);
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);
		mygesturedetector.setOnDoubleTapListener(this);
		dr_smallmap_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dr_smallmap_bg);
	}
	
	/**
	 * Cuts a 62x62 crop of the map placed 30 pixels left and 51 pixels above (x, y), shifted back
	 * inside the right and bottom edges. For x=100, y=200 the crop starts at (70, 149); for x=10
	 * availableX is -20, so x itself is used. Returns null when x or y is not positive or no image
	 * is set.
	 */
	public Bitmap getPartOfImage(long x, long y) {
        Bitmap _bitmap = null;
        if (x > 0 && y > 0 && image != null) {
            int partBitmapWidth = 62;
            int partBitmapHeight = 62;
            int availableX = (int) x - 30;
            int availableY = (int) y - 51;
            if (availableX + partBitmapWidth > image.bitmap.getWidth()) {
                availableX = image.bitmap.getWidth() - partBitmapWidth;
            }
            if (availableY + partBitmapWidth > image.bitmap.getHeight()) {
                availableY = image.bitmap.getHeight() - partBitmapHeight;
            }
            _bitmap = Bitmap.createBitmap(image.bitmap,
                    availableX < 0 ? (int) x : availableX,
                    availableY < 0 ? (int) y : availableY,
                    partBitmapWidth, partBitmapHeight);
        }
        return _bitmap;
    }
	
	
	public void setMapEventListener(MapEventListener listener){
		this.eventlistener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sensors are registered on attach and released on detach, so a detached view gets no
		// sensor callbacks.
		if (myplace != null) {
			myplace.registerSensors();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (myplace != null) {
			myplace.unregisterSensors();
		}
		super.onDetachedFromWindow();
	}
	
	private Bitmap dr_smallmap_bg;
    @Override
    public void onDraw(Canvas _canvas)
    {
	      if (image != null && image.bitmap != null)
	      {
				// While a pinch or double-tap preview is active, the unchanged bitmap is drawn
				// through unrealMatrix rather than redrawn at the new zoom.
				if(isStartMultiTouch)
			    	 _canvas.drawBitmap(image.bitmap, unrealMatrix, null);
				else
				{
					if (DRDrivingRecorder.isEnterDrivingRecorderUI) {
						// Driving recorder shows the map shrunk to a 150x150 thumbnail
				    	int mapBgWidth = image.bitmap.getWidth();
				    	int mapBgHeight = image.bitmap.getHeight();
				    	// Each axis is scaled on its own to reach 150x150; a 300x450 bitmap gets
				    	// 0.5 and about 0.333. The frame bitmap is then drawn over it at the
				    	// origin.
				    	float scaleWidth = 150.0F / mapBgWidth;
				    	float scaleHeight = 150.0F / mapBgHeight;
				    	Matrix mapMatrix = new Matrix();
				    	mapMatrix.postScale(scaleWidth, scaleHeight);
				    	Bitmap mapResizedBitmaps = Bitmap.createBitmap(image.bitmap,
				    			0,
				                0,
				                mapBgWidth,
				                mapBgHeight,
				                mapMatrix, true);
				    	_canvas.drawBitmap(mapResizedBitmaps, 0, 0, null);
				    	
						_canvas.drawBitmap(dr_smallmap_bg, 0, 0, null);

					} else
					{
		    	 _canvas.drawBitmap(image.bitmap, 0, 0, null);
		    	  }
				}
        	
		}
        
		if(myplace != null){
			// The marker gets the same scale as the previewed map, around the same centre, so it
			// stays on its spot during the preview; a double tap forces the factor to 2.
			if(isStartMultiTouch){
				_canvas.save();
				float scale = (float) (curDistance / preDistance);
				if(isDoubleTap){
					scale = DOUBLE_TAP_CHANGE;
				}
				_canvas.scale(scale, scale, centerPoint.x,	centerPoint.y);
				myplace.draw(_canvas);
				_canvas.restore();
			}else{
				myplace.draw(_canvas);
			}
		}
	     
    }
    
   
	private GestureDetector mygesturedetector;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// When the detector returns false, Android also delivers the event to onTouchEvent, which
		// then does the pinch and drag handling.
		return mygesturedetector.onTouchEvent(event);
	}
	
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		int pointcount = event.getPointerCount();
		int eventCode = event.getAction();
	    // In driving recorder mode every event is reported as a click on the small map and nothing
	    // else runs; eventlistener must already be set.
	    if (DRDrivingRecorder.isEnterDrivingRecorderUI) 
	    {
	    	eventlistener.onClickDRSmallMap();
	    	isMapCanMove = false;
	    	result = true;
	    } else if (!isMapCanMove) 
		{
	    	isMapCanMove = true;
	    	result = true;
		} else
		{	
			// getAction includes the pointer index for secondary pointers, so only the first
			// finger's down matches here.
			if (eventCode == MotionEvent.ACTION_DOWN) {
				eventlistener.onTouchDown((int) event.getX(), (int) event.getY());
			}

			if (eventCode == MotionEvent.ACTION_MOVE) {

				if (pointcount == 1 && isMorePoint == false) {
					eventlistener.onTouchMove((int) event.getX(), (int) event.getY());
				} 
				if (pointcount > 1) {
					isMorePoint = true;
					isStartMultiTouch = true;
					// Only the first two-finger move of a gesture records the start distance and
					// the midpoint that the preview scales around.
					if (isrecorddowndis) {
						downdis = getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
						isrecorddowndis = false;
						float x0 = event.getX(0);
						float y0 = event.getY(0);
						float x1 = event.getX(1);
						float y1 = event.getY(1);

						centerPoint.x = (long) ((x0 + x1) / 2);
						centerPoint.y = (long) ((y0 + y1) / 2);
						preDistance = getDistance(x0, y0, x1, y1);
					}
					updis = getDistance(event.getX(0), event.getY(0),event.getX(1), event.getY(1));
					float x0 = event.getX(0);
					float y0 = event.getY(0);
					float x1 = event.getX(1);
					float y1 = event.getY(1);
					curDistance = getDistance(x0, y0, x1, y1);
					
					System.out.println("safdas"+isCanBigger);
					// Example: preDistance 200 and curDistance 300 give scale 1.5. Translating by
					// centre*(1-scale) keeps the midpoint fixed; a centre x of 400 shifts by -200,
					// and 400*1.5-200 = 400.
					float scale = (float) (curDistance / preDistance);
					if(isCanBigger && isCanSmaller){
						unrealMatrix.setScale(scale, scale);
	                	unrealMatrix.postTranslate(centerPoint.x*(1-scale),centerPoint.y*(1-scale));
	                	invalidate();
	                	isStartMultiTouch = true;
					}else if(!isCanBigger && isCanSmaller){
						if(scale > 1){
							isAtLargestToBigger = true;
							isStartMultiTouch = false;
						}else if (scale < 1) {
							isStartMultiTouch = true;
		                	unrealMatrix.setScale(scale, scale);
		                	unrealMatrix.postTranslate(centerPoint.x*(1-scale),centerPoint.y*(1-scale));
		                	invalidate();
						}else{
							isStartMultiTouch = false;
						}
					}else if(isCanBigger && !isCanSmaller){
						if(scale < 1){
							isAtLeaststToSmaller = true;
							isStartMultiTouch = false;
						}else if (scale > 1) {
							isStartMultiTouch = true;
		                	unrealMatrix.setScale(scale, scale);
		                	unrealMatrix.postTranslate(centerPoint.x*(1-scale),centerPoint.y*(1-scale));
		                	invalidate();
						}else{
							isStartMultiTouch = false;
						}
					}
				} 
				// If the pinch drops to one pointer during a move, the zoom is decided here
				// instead of on ACTION_UP, and the start distance is re-armed.
				if(isStartMultiTouch && !isDoubleTap){
					Log.w("start", "start");
					if (pointcount == 1) {
						if( (updis - downdis) > 10 ){
							eventlistener.onMultitouchZoomIn();
							downdis = 0;
							updis = 0;
						}else if((updis - downdis) < -10 ){
							eventlistener.onMultitouchZoomOut();
							downdis = 0;
							updis = 0;
						}
						isrecorddowndis = true;
						isStartMultiTouch = false;
						invalidate();
					}
				}
			}

			// On release: show a pending limit toast, report the tap release for single-finger
			// gestures, decide any pending pinch zoom, then clear the gesture state for the next
			// touch.
			if (eventCode == MotionEvent.ACTION_UP) {
				if(!isCanBigger && isAtLargestToBigger){
					Toast.makeText(context, "地图已经放到最大", Toast.LENGTH_SHORT).show();
					isAtLargestToBigger = false;
				}
				if(!isCanSmaller && isAtLeaststToSmaller){
					Toast.makeText(context, "地图已经放到最小", Toast.LENGTH_SHORT).show();
					isAtLeaststToSmaller = false;
				}
				if (isMorePoint == false) {
					eventlistener.onTouchUp((int) event.getX(), (int) event.getY());
				}
				if(isStartMultiTouch && !isDoubleTap){
					if((updis - downdis) > 10 ){
						eventlistener.onMultitouchZoomIn();
						downdis = 0;
						updis = 0;
					}else if ((updis - downdis) < -10){
						eventlistener.onMultitouchZoomOut();
						downdis = 0;
						updis = 0;
					}	
					isStartMultiTouch = false;
				}
				isStartMultiTouch = false;
				isrecorddowndis = true;
				isMorePoint = false;
			}

			// Outside driving recorder mode and the single consumed touch, the return value comes
			// from the base View handling.
			result = super.onTouchEvent(event);
		}
		return result;
    }
    
	
	/**
	 * Plain Euclidean distance between the two pointers, in pixels.
	 */
	private double getDistance(double x0,double y0,double x1,double y1){
		return Math.sqrt(((x0-x1)*(x0-x1) + (y0-y1)*(y0-y1)));
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if(eventlistener != null){
			eventlistener.onLongPress((int) e.getX(), (int) e.getY());
		}
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e){
		// At maximum zoom a double tap shows the toast and starts no preview.
		if(!isCanBigger){
			Toast.makeText(context, "地图已经放到最大", Toast.LENGTH_SHORT).show();
			return false;
			}
		isDoubleTap = true;
		centerPoint.x =  (long) e.getX(0);
		centerPoint.y = (long) e.getY(0);
		// Scaling by 2 and translating by minus the tap point keeps the tap fixed: a tap at x=100
		// maps to 200-100 = 100.
		unrealMatrix.setScale(DOUBLE_TAP_CHANGE, DOUBLE_TAP_CHANGE);
    	unrealMatrix.postTranslate(centerPoint.x*-1,centerPoint.y*-1);
		isStartMultiTouch = true;
		invalidate();
		 return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		int eventCode = e.getAction();
		if (eventCode == MotionEvent.ACTION_UP) {
			// context must be a NaviDogActivity, since it is cast here. If its zoomIsOut returns
			// true, the 2x preview stays for two seconds through showTimer; otherwise it ends at
			// once.
			eventlistener.onDoubleclickZoomIn();
			if(((NaviDogActivity)context).zoomIsOut()){
				showTimer();
			}else{
				isStartMultiTouch = false;
				invalidate();
				isDoubleTap = false;
			}
		}
		  return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Raises a static flag on NaviDogActivity before the tap position is forwarded to the
		// listener.
		NaviDogActivity.isClickMap = true;
		if (eventlistener != null) {
			eventlistener.onSingleClick((int)e.getX(), (int)e.getY());
		}
		return true;
	}
	
	/**
	 * Draws the position marker and receives orientation sensor events and location callbacks. The
	 * constructor publishes the arrow bitmap's size to static NaviDogActivity fields and creates
	 * the outer networklocation.
	 */
	class MyPlace implements LocationKitPosiInfo,SensorEventListener, NetWorkLocation.SendLocation {
    	private Matrix mMatrix = new Matrix();
    	private float mDegree = 0f;
    	private Bitmap mBitmap ;
    	private int mWidth;
    	private int mHeight;
    	private SensorManager mSensorManager;
    	private Sensor mOrientationSensor; 
    	public MyPlace(Context context) {
    		this.mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.orientation);
    		mWidth = mBitmap.getWidth()  ;
    		mHeight = mBitmap.getHeight() ;
    		NaviDogActivity.myPlaceHeight =  mHeight ;
    		NaviDogActivity.myPlacrWidth =  mWidth ;
    		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    		mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);  
    	    mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    	    networklocation = new NetWorkLocation(context);
    	    
    	    initAlert();
    	}
    	
    	void registerSensors() {
    		// Unregistering first means a repeated attach doesn't leave duplicate registrations of
    		// this listener.
    		mSensorManager.unregisterListener(this);
    		mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    		initAlert();
    	}

    	void unregisterSensors() {
    		mSensorManager.unregisterListener(this);
    	}

    	private void initAlert() {
        	Sensor accelerometer;       
        	accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);       
        	mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);       
        	Sensor magnetic; 
        	magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);       
        	mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_NORMAL);    
    	}
    	
    	/**
    	 * Draws a translucent filled circle, a stroked outline of the same radius, and then the
    	 * arrow bitmap centred on mpoint.
    	 */
    	public void draw(Canvas canvas) {
    		if(mpoint != null){
	      		Paint testpaint2 = new Paint();
		    	testpaint2.setDither(true);
		    	testpaint2.setARGB(50, 183, 201, 234);
		    	canvas.drawCircle(mpoint.x, mpoint.y, mradius, testpaint2);
		    	
		    	Paint paint = new Paint();
		    	paint.setStyle(Paint.Style.STROKE);
		    	paint.setStrokeWidth(2);
		    	paint.setDither(true);
		    	paint.setARGB(100, 71, 122, 186);
		    	canvas.drawCircle(mpoint.x, mpoint.y, mradius, paint);
		    	
		    	mMatrix.setTranslate(mpoint.x - (mWidth / 2), mpoint.y - (mHeight / 2));
		    	// The arrow is rotated by gpsSpeed in degrees when that value is positive,
		    	// otherwise by the sensor heading degressM.
		    	if(gpsSpeed >0 ){
		    		mMatrix.postRotate(gpsSpeed, mpoint.x,	mpoint.y );
		    	}else{
		    		mMatrix.postRotate(degressM, mpoint.x,	mpoint.y );
		    	}
		    	// The draw filter stays on this canvas and turns on anti-aliasing and bitmap
		    	// filtering for the rotated arrow.
		    	canvas.setDrawFilter( new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
		    	canvas.drawBitmap(mBitmap, mMatrix, null);
	      	}
	    }
    	
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			if(sensor.getType() == Sensor.TYPE_ORIENTATION){
				
			}
		}
		
		public void onSensorChanged(SensorEvent event) {
			// Accelerometer and magnetic events also arrive here, but only orientation readings
			// change state.
			if(event.sensor.getType() == Sensor.TYPE_ORIENTATION){
				
				Orientation[0] = event.values[0];
				
				// Only react to heading changes of more than one degree
				if((Math.abs(Orientation[0] - srcX)) > 1){
					srcX = Orientation[0];
					degressM = Orientation[0];
					NaviDogActivity.LocDirection = (int) (degressM);
					if(mPlaceChangeListener != null){
						mPlaceChangeListener.sensorChanged();
					}
				}
			}
			
		}
		public void Get_LocationInfo(int cmd, ELocationInfo locInfo,
				int usedSatCount, int siftSatCount) {
			// Command 3 starts network location with this object receiving fixes, command 4 stops
			// it, and any other command goes to the PlaceChangeListener.
			if (cmd == 3) {
				networklocation.setSendLocationListener(this);
				networklocation.startNetWorkLocation();
			} else if (cmd == 4) {
				networklocation.stopNetWorkLocation();
				networklocation.setSendLocationListener(null);
			} else if(mPlaceChangeListener != null){
				mPlaceChangeListener.placeChanged(locInfo, usedSatCount, siftSatCount);
			}
		} 

		/**
		 * Passes the network fix to the location kit and stops network location, so each start
		 * yields one fix.
		 */
		public void sendloc(double longitude, double latitude, float accuracy) {
			Utility.getLocationKit().Set_OwnLocationInfo(longitude , latitude, accuracy);
			networklocation.stopNetWorkLocation();
		}
    }
	
	/**
	 * Doesn't redraw; the new values show on the next onDraw.
	 */
	public void setMyPlacePointAndRadius(long x,long y, int radius){
		this.mradius = radius;
		this.mpoint.x = x;
		this.mpoint.y = y;
	}
	
    
    public interface PlaceChangeListener{
    	public void placeChanged(ELocationInfo elc, int usedSatCount, int siftSatCount);
    	public void sensorChanged() ;
    }
	
	/**
	 * A non-null listener sets location kit mode 3, adds myplace as a monitor and starts the kit;
	 * null stops and clears it.
	 */
	public void setPlaceChangeListener(
			PlaceChangeListener mPlaceChangeListener) {
		this.mPlaceChangeListener = mPlaceChangeListener;
		if(this.mPlaceChangeListener != null){
			Utility.getLocationKit().lksetmode(3);
			Utility.getLocationKit().lkaddmonitor(myplace);
			Utility.getLocationKit().lkstart();
		}else{
			Utility.getLocationKit().lkstop();
			Utility.getLocationKit().lkclear();
		}
	}
	
	float[] accelerometerValues = new float[3];
	float[] magneticFieldValues = new float[3];
	
	float []RMaxtrix = new float[9];
	float []RMaxtrix2 = new float[9];
	float []remapR = new float[9];
	float []remapR2 = new float[9];
	/**
	 * Orientation[0] holds the latest azimuth reading, srcX the last accepted one, and degressM
	 * the heading used for the arrow.
	 */
	float []Orientation = new float[3];
	float []Orientation2 = new float[3];
	float srcX = 0;
	float degressM = 0;
	
	/**
	 * Set from outside through setGpsSpeed and read by MyPlace.draw as the arrow angle when
	 * positive.
	 */
	float gpsSpeed = 0;
	public void setGpsSpeed(double _speed) {
		gpsSpeed = (float)_speed;
	}
}
