/*
 * Draws an augmented-reality overlay on a transparent, top-most SurfaceView: a grid drawn
 * natively, a rotated popup for each of up to ten POIs, a heading radar, a back button, and a
 * panel with the selected POI's name, address, phone and distance. A DrawGridThread is started in
 * surfaceCreated and joined in surfaceDestroyed, and it redraws every frame. Each frame it reads
 * the current position and angles, recomputes distances and bearings, picks the POI nearest the
 * heading, and draws each popup. It then calls drawPoiInfoView, which lays out the panel, radar
 * and button for one of four screen orientations. onTouchEvent runs on the UI thread and locks
 * arPoiPointDataList, as the draw thread does, because both reorder it so that the highlighted POI
 * sits last and is drawn on top. A tap selects a popup and stops automatic highlighting; a second
 * tap on the same popup, or a tap on the panel, opens the detail activity, and the back button
 * returns to the navigation activity.
 */
package cn.com.mirarex.android.navidog3x.ar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import cn.com.mirarex.android.navidog3x.MyApplication;
import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.poidetails.PoiDetailActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.poiservice.POIServicePoint;
import cn.com.mirarex.stat.Sstat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements crude grid view
 */
public class HorizonGridView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holds the frame loop thread. surfaceCreated creates it only while this is null, and
     * surfaceDestroyed nulls it after joining, so at most one loop runs per surface.
     */
    private DrawGridThread myDrawGridThread;
    private SurfaceHolder holder;    
    private Paint clearPaint;
    private Paint paint;
    private PaintFlagsDrawFilter paintDrawFilter;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set to screenHeight / 540 and used to scale every layout constant; for example, a
     * 1080-pixel-high display gives 2.0, so the 60-unit overlap strip is 120 pixels thick.
     */
    private float pixel_ratio_value = 0f;
	/**
	 * Seven floats that the draw loop passes unchanged to DrawDimensionGrid on every frame; this
	 * class never writes them, so they stay 0 unless assigned elsewhere.
	 */
	public  float []arrayGridDrawingParameters = new float[7];
	/**
	 * POIs in draw order, farthest first, so nearer popups are painted over farther ones. The
	 * highlighted entry is moved to the end so it is drawn last. Both threads synchronize on this
	 * list because both remove and insert entries.
	 */
	private List<ARPoiPointData> arPoiPointDataList = new ArrayList<ARPoiPointData>();
	private Object[] objects = null;
	private Point poiPoint;
	private Bitmap poiNineIcon;
	private NinePatch poiPatch;
	private Bitmap poiSelectedNineBmp;
	private NinePatch poiSelectedPatch;
	private int poiBmpclearColor;
	private int poi_name_rect_color;
	private int poi_other_info_rect_color;
	private int poiOverlapItemColor;
	private int ar_radar_point_color;
	/**
	 * POI and position coordinates are divided by this before they go to the native calls, and
	 * goToPoiDetail multiplies them back before casting to int.
	 */
	private static final double BIGVALUE = 3600000;
	/**
	 * SRC mode with a fully transparent colour replaces pixels instead of blending, so drawing one
	 * paint erases the surface or an offscreen bitmap.
	 */
	private PorterDuffXfermode poiDrawMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
	/**
	 * Assigned from the surface canvas at the start of each frame and then reused by the draw
	 * helpers. It is null until the first frame, so those helpers work only when called from
	 * inside the loop.
	 */
	private Matrix mMatrix; 
	private Canvas surfaceCanvas;	
	private Bitmap ar_back_normal_Icon;
	private Bitmap ar_back_pressed_Icon;	
	/**
	 * Hit area of the back button, rebuilt on every frame from the unrotated icon size at the
	 * position chosen for the current orientation; onTouchEvent tests against it.
	 */
	private Rect ar_backbtn_rect = new Rect();
	/**
	 * Set on ACTION_DOWN over the button and cleared on ACTION_UP elsewhere; it selects which icon
	 * drawArBackButtonIcon renders.
	 */
	private boolean isDownArBackIcon = false;
	private Bitmap radarIcon; //雷达外层图片
	private int radarIconWidth;//雷达外层图片宽
	private int radarIconHeight;//雷达外层图片高
	private Bitmap radarBmp;
	private Canvas radarCanvas;
	private RectF arcRect;
	/**
	 * Corners of the screen as a polygon; the draw loop tests popup vertices against it to tell
	 * whether a touched POI is still visible.
	 */
	private Point[] screenPoint;
	/**
	 * One radar offset per POI, appended by calculateRadarAngle in list order during a frame and
	 * cleared at the end of drawRadarView.
	 */
	private List<Point> radarPoiPointList;
	private int poi_category_id;
	private Bitmap poiCategoryIcon;
	private Bitmap poiInfoRightDetailIcon;
	private Bitmap overlapPoiCategoryIcon;
	private Bitmap overlapPoiBmp;	
	private Canvas overlapPoiCanvas;
	private Matrix overlapPoiScaleMatrix;
	private Matrix overlapPoiBitmapMatrix;
	/**
	 * POIs under the last touch, topmost first. A strip listing them is drawn only when it holds
	 * more than one item.
	 */
	private List<OverlapPoiItem> overlapPoiItemList;	
	public  enum VIEWDIR{BOTTOM,LEFT,TOP,RIGHT};
	/**
	 * Kept between frames because getScreenOrentation changes it only inside certain angle bands
	 * and otherwise returns the previous value.
	 */
	private VIEWDIR viewDir = VIEWDIR.RIGHT;
	private Rect poiNameRect = new Rect();
	private Rect poiInfoRect = new Rect();
	private Rect touchRect = new Rect();
	/**
	 * POI picked by touch; while isAutoSelected is false its popup text and the panel use yellow.
	 */
	private long touchedPoiId;
    /**
     * POI whose folded bearing difference to the heading is smallest this frame; it is highlighted
     * while isAutoSelected is true.
     */
    private long lightPoiId;
    /**
     * Last POI tapped or chosen from the overlap strip. Its popup text is yellow, and when the
     * back button is released a non-zero value is sent to NaviDogActivity as "attention_id".
     */
    public long attentionPoiId = 0;
    /**
     * Distance mapped to the radar rim; calculateRadarAngle clamps larger distances to it.
     */
    private int radarRange = 1000;
    /**
     * Offset added to or subtracted from the orientation thresholds in getScreenOrentation, which
     * gives each direction of rotation different switch points.
     */
    private int DDX = 10;
    /**
     * True while the highlight follows the heading. A popup tap sets it to false; the draw loop
     * sets it back once the touched POI turns more than 50 degrees away and has no vertex on
     * screen.
     */
    private boolean isAutoSelected = true;
    private Rect overlapPoiRect = new Rect();
    /**
     * topPoi is the entry currently moved to the end of the list, and topOldIndex is the index it
     * came from (-1 when none), so it can be put back before indices are used again.
     */
    private ARPoiPointData topPoi = null;
    private int topOldIndex = -1;
    private int autoSelectedIndex = -1;
    /**
     * Both start at -1, which means no frame has run yet. The first frame therefore keeps the
     * constructor's distances and order, and later frames re-sort only when the position changes.
     */
    private double lastPosLon = -1;
    private double lastPosLat = -1;
    /**
     * Rotation seen on the previous frame. Its difference from the current one gives the direction
     * of rotation that getScreenOrentation needs for its hysteresis.
     */
    private int lastRotateAngle = 0;
    /**
     * Starts at -1 and is reset to -1 when auto-selection resumes, so a tap counts as a repeat
     * only when it hits the same POI as the previous tap.
     */
    private long lastTouchedPoiId;
    private long lastlightPoiId;
    /**
     * POI whose details fill the info panel and are sent by goToPoiDetail. drawPoiPointPopupIcon
     * sets it to the selected POI, or to the first POI drawn when it is still null.
     */
    private ARPoiPointData curPositionInfo;
	/**
	 * class DrawGridThread, repeatedly draws the grid through GISMapControllerNative.DrawDimensionGrid() and the POI overlay on top of it.
	 *
	 */
	public class DrawGridThread extends Thread {
        /**
         * Polyline state for drawPath: pathPoint supplies the vertices, path is rebuilt from them
         * on each call, and pathPen strokes it.
         */
        public Path path = new Path();        
        public Paint pathPen = new Paint();
        public Point[] pathPoint = null;
        
        DrawGridThread() {
            // A stroke width of 0 gives a hairline that stays one pixel wide whatever the canvas
            // scale.
            pathPen.setStrokeWidth(0);
            pathPen.setStyle(Paint.Style.STROKE);
            pathPen.setColor(Color.WHITE);
        }
        
        /**
         * Strokes an open polyline through pathPoint onto the current surface canvas. It needs
         * pathPoint to be non-null and does nothing when no canvas has been locked yet or the
         * array is empty.
         */
        public void drawPath() {
        	if (surfaceCanvas != null && pathPoint.length > 0) {
            	path.reset();
            	path.moveTo(pathPoint[0].x, pathPoint[0].y);
            	for (int i = 1; i < pathPoint.length; i++) {
            		path.lineTo(pathPoint[i].x, pathPoint[i].y);
            	}
                surfaceCanvas.drawPath(path, pathPen);
        	}
        }
        
		/**
		 * Written by requestExitAndWait from another thread and read at the top of every loop
		 * pass; volatile makes the write visible so the loop ends.
		 */
		public volatile boolean done = false;
		
		@Override
		public void run() {
			try {
				// A short delay before the first lockCanvas, which returns null while the surface
				// is not ready; a null canvas simply skips that pass.
				DrawGridThread.sleep(150);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
			while (!done) {
				SurfaceHolder surfaceHolder = holder;
				// The canvas stays locked until unlockCanvasAndPost below, so every draw helper
				// called in between renders into this one frame.
				surfaceCanvas = surfaceHolder.lockCanvas();
				if (surfaceCanvas != null) {
					// Taken fresh each frame. The helpers overwrite it with setRotate or reset
					// rather than combining with it.
					mMatrix = surfaceCanvas.getMatrix();
					surfaceCanvas.save();
					// Erases the previous frame to full transparency; together with the
					// translucent format, this lets whatever is beneath the surface show through.
					clearPaint.setColor(Color.argb(0, 0, 0, 0));
					clearPaint.setXfermode(poiDrawMode);
					surfaceCanvas.drawPaint(clearPaint);
					surfaceCanvas.restore();					
					// Reads the device position straight from the navigation activity instance
					// each frame and scales it like the POI coordinates.
					double curPosLon = NaviDogActivity.naviDogInstance.mypos.lon / BIGVALUE;
					double curPosLat = NaviDogActivity.naviDogInstance.mypos.lat / BIGVALUE;					
					GISMapControllerNative.DrawDimensionGrid(this, MyApplication.getInstance(), surfaceCanvas, screenWidth, screenHeight,
							curPosLon, curPosLat,
							arrayGridDrawingParameters[0], arrayGridDrawingParameters[1], arrayGridDrawingParameters[2], arrayGridDrawingParameters[3], 
							arrayGridDrawingParameters[4], arrayGridDrawingParameters[5], arrayGridDrawingParameters[6]);	
					
					// Read right after DrawDimensionGrid on each frame. decRotateAngle is
					// positive, negative or zero depending on which way the device turned since
					// the last frame.
					int curOrentationAngle = GISMapControllerNative.orentationAngle;
					int curRotateAngle = GISMapControllerNative.rotateAngle;
					int decRotateAngle = curRotateAngle - lastRotateAngle;					
					lastRotateAngle = curRotateAngle;
					double minAngle = 360;
					// Everything below reorders or reads arPoiPointDataList and shares selection
					// fields with onTouchEvent, so it runs under the same lock the touch handler
					// takes.
					synchronized (arPoiPointDataList) {
					try {						
						// When the position moved, it recomputes every distance and bubble-sorts
						// the list largest distance first; for example, 300, 1200 and 50 become
						// 1200, 300, 50, so the nearest popup is drawn last.
						if (lastPosLon != -1 && (lastPosLon != curPosLon || lastPosLat != curPosLat)){
							for (int i = 0; i < arPoiPointDataList.size(); i++) {
								arPoiPointDataList.get(i).curDistance = (int)GISMapControllerNative.GetPoiDistance(arPoiPointDataList.get(i).lon, arPoiPointDataList.get(i).lat, curPosLon, curPosLat);
							}
							for (int i = 0; i < arPoiPointDataList.size() - 1; i++) {
								for (int j = 0; j < arPoiPointDataList.size() - i - 1; j++) {
									if (arPoiPointDataList.get(j).curDistance < arPoiPointDataList.get(j + 1).curDistance) {
										ARPoiPointData minDistancePoi = (ARPoiPointData)arPoiPointDataList.get(j).clone();
										arPoiPointDataList.set(j, arPoiPointDataList.get(j + 1));
										arPoiPointDataList.set(j + 1, minDistancePoi);
									}
								}
							}
							// Cleared after the re-sort because the saved index referred to the
							// old order.
							topOldIndex = -1;
						}						
						lastPosLon = curPosLon;
						lastPosLat = curPosLat;
						for (int i = 0; i < arPoiPointDataList.size(); i++) {
							double latDec = arPoiPointDataList.get(i).lat - curPosLat;
							double lonDec = arPoiPointDataList.get(i).lon - curPosLon;
							double includedAngle = 0;
							// The angle of the POI offset measured from east, counter-clockwise,
							// in degrees, in the range -180 to 180.
							double northAngle = Math.atan2(latDec, lonDec) * 180.0 / Math.PI;
							// Turns that angle into a clockwise bearing from north and subtracts
							// it from the orientation. For example, a POI due east gives
							// northAngle 0 and bearing 90, so at orientation 90 the included angle
							// is 0; due north gives northAngle 90, which takes the middle branch
							// and gives bearing 360.
							if (Math.abs(northAngle) < 90) {
								includedAngle = curOrentationAngle - (90 - northAngle);
							} else {
								if (northAngle > 0) {
									includedAngle = curOrentationAngle - (360 - Math.abs(northAngle) + 90);
								} else {
									includedAngle = curOrentationAngle - (90 - northAngle);
								}
							}
							// The stored included angle is the raw difference; only the local copy
							// below is folded for the comparison.
							arPoiPointDataList.get(i).curPoiOrentationAngle = northAngle;
							arPoiPointDataList.get(i).curIncludedAngle = includedAngle;							
							// For the touched POI, it checks whether any corner of its popup from
							// the previous frame lies inside the screen polygon.
							if (arPoiPointDataList.get(i).poiId == touchedPoiId) {
								boolean isVertexInScreen = false;
								for (int j = 0; j < arPoiPointDataList.get(i).vertexArray.length; j++) {
									isVertexInScreen = isTouchPointInPolygon(arPoiPointDataList.get(i).vertexArray[j], screenPoint);
									if (isVertexInScreen == true) {
										break;
									}
								}
								// If the touched POI is more than 50 degrees off the heading and
								// fully off screen, it drops the manual selection:
								// auto-highlighting resumes and the overlap strip is emptied.
								if (Math.abs(includedAngle) > 50 && isVertexInScreen == false) {
									isAutoSelected = true;
									lastTouchedPoiId = -1;

									overlapPoiItemList.clear();
								}								
							}
							// Folds a difference beyond 180 degrees; for example, -350 becomes 10,
							// so directions near north on either side compare as close.
							if (Math.abs(includedAngle) > 180) {
									includedAngle = 360 - Math.abs(includedAngle);
							} 
							// Using <= means a tie goes to the later entry in the list.
							if (Math.abs(includedAngle) <= Math.abs(minAngle)) {
								minAngle = includedAngle;
								lightPoiId = arPoiPointDataList.get(i).poiId;
								autoSelectedIndex = i;
							}
						}
						// Only when the auto-highlight changes target does it move the new target
						// to the end of the list, first putting any previous top entry back at
						// topOldIndex.
						if (lastlightPoiId != lightPoiId && isAutoSelected == true) {							
							lastlightPoiId = lightPoiId;
							if (topOldIndex != -1) {
								arPoiPointDataList.remove(arPoiPointDataList.size() - 1);
								arPoiPointDataList.add(topOldIndex, topPoi);
								// autoSelectedIndex was taken while the old top sat at the end.
								// Reinserting it at topOldIndex pushes later entries right by one,
								// so with topOldIndex 1 and autoSelectedIndex 3 the target is now
								// at 4.
								if (autoSelectedIndex >= topOldIndex && (autoSelectedIndex < (arPoiPointDataList.size() - 1))) {
									topOldIndex = autoSelectedIndex + 1;
								} else {
									topOldIndex = autoSelectedIndex;
								}																	
								topPoi = (ARPoiPointData)arPoiPointDataList.get(topOldIndex).clone();
								arPoiPointDataList.remove(topOldIndex);
								arPoiPointDataList.add(topPoi);
							} else {
								topOldIndex = autoSelectedIndex;
								topPoi = (ARPoiPointData)arPoiPointDataList.get(autoSelectedIndex).clone();
								arPoiPointDataList.remove(autoSelectedIndex);
								arPoiPointDataList.add(topPoi);
							}							
						}						
						// Projects each POI, draws its popup (which also stores its four hit
						// vertices), and appends its radar offset, all in list order.
						for (int i = 0; i < arPoiPointDataList.size(); i++) {
							GISMapControllerNative.LonLatToScreen(MyApplication.getInstance(), arPoiPointDataList.get(i), poiPoint);
							drawPoiPointPopupIcon(surfaceCanvas, poiPoint, arPoiPointDataList.get(i), curRotateAngle, arPoiPointDataList.get(i).curPoiOrentationAngle);
							calculateRadarAngle(arPoiPointDataList.get(i));
						}						
						// Draws the panel, radar, button and overlap strip last, so they sit above
						// the popups.
						drawPoiInfoView(surfaceCanvas, curOrentationAngle, curRotateAngle, decRotateAngle);
					} catch (Exception e1) {
						e1.printStackTrace();
					}					
					}
					// Posts the frame even if drawing threw, since the exception is caught inside
					// the locked block.
					surfaceHolder.unlockCanvasAndPost(surfaceCanvas);
				}
			}
		}

		/**
		 * Sets the stop flag, then blocks the caller until the loop finishes its current frame and
		 * run returns. surfaceDestroyed relies on this so that nothing draws after the surface is
		 * gone.
		 */
		public void requestExitAndWait() {
			try {
				done = true;
				join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		public void onWindowResize(int w, int h) {
		}
	}
	
	public DrawGridThread getDrawGridThread() {
		return myDrawGridThread;
	}
	

	public HorizonGridView(Context context) {
		super(context);
	}

	public HorizonGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Places the surface above the window, and the translucent format set below lets the
		// layers beneath it show through the cleared pixels.
		this.setZOrderOnTop(true);
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);      
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        pixel_ratio_value = (float)screenHeight / 540;
        screenPoint = new Point[] {
        		new Point(0, 0),
        		new Point(screenWidth, 0),
        		new Point(screenWidth, screenHeight),
        		new Point(0, screenHeight)
        };
        holder = getHolder();
        
        holder.setFormat(PixelFormat.TRANSLUCENT);
        
		holder.addCallback(this);
		
		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paintDrawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
		poiPoint = new Point();
		poiNineIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar__poi_unselected_popup);
		
		// Wraps each popup bitmap with its nine-patch chunk so it can stretch to any title width
		// without distorting its edges.
		poiPatch = new NinePatch(poiNineIcon, poiNineIcon.getNinePatchChunk(), null);
		poiSelectedNineBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar__poi_selected_popup);
		poiSelectedPatch = new NinePatch(poiSelectedNineBmp, poiSelectedNineBmp.getNinePatchChunk(), null);
		poiBmpclearColor = Color.argb(0, 0, 0, 0);
		poi_name_rect_color = getResources().getColor(R.color.poi_name_rect_color);
		poi_other_info_rect_color = getResources().getColor(R.color.poi_other_info_rect_color);
		poiOverlapItemColor = getResources().getColor(R.color.poi_overlap_background_color);
		ar_radar_point_color =  getResources().getColor(R.color.ar_radar_point_color);
		ar_back_normal_Icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar_backbtn_normal);
		ar_back_pressed_Icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar_backbtn_pressed);
		
		//雷达视图部分
		radarIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar_poi_radar_bk);
		radarIconWidth = radarIcon.getWidth();
		radarIconHeight = radarIcon.getHeight();
		// The radar bitmap is 4 * pixel_ratio_value larger than the icon; drawRadarView draws the
		// icon at a 2-unit inset, leaving room for the rotated icon and the wedge.
		radarBmp = Bitmap.createBitmap(radarIconWidth + (int)(4 * pixel_ratio_value), radarIconHeight + (int)(4 * pixel_ratio_value), Bitmap.Config.ARGB_8888);
		radarCanvas = new Canvas(radarBmp);
		radarCanvas.setDrawFilter(paintDrawFilter);
		arcRect = new RectF(0, 0, radarIconWidth + (int)(4 * pixel_ratio_value), radarIconHeight + (int)(4 * pixel_ratio_value));
		radarPoiPointList = new ArrayList<Point>();
		poi_category_id = ARCameraNavigationActivity.arCameraInstance.poi_category_id;
		// Looks up a drawable field named "ar_category_" plus the category id by reflection and
		// replaces poi_category_id with the resource id it holds. Any failure is printed, and
		// poiCategoryIcon is left unset.
		Class<R.drawable> clazz = R.drawable.class;  		
		try {
			Field field = clazz.getDeclaredField("ar_category_" + poi_category_id);
			poi_category_id = field.getInt(new R.drawable());
			poiCategoryIcon = BitmapFactory.decodeResource(context.getResources(), poi_category_id);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		poiInfoRightDetailIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ar_poi_info_detail);
		overlapPoiCategoryIcon = poiCategoryIcon;
		overlapPoiBmp = Bitmap.createBitmap((int)(OverlapPoiItem.itemWidth * pixel_ratio_value), (int)(OverlapPoiItem.itemHeight * pixel_ratio_value), Bitmap.Config.ARGB_8888);
		overlapPoiCanvas = new Canvas(overlapPoiBmp);
		overlapPoiCanvas.setDrawFilter(paintDrawFilter);
		overlapPoiScaleMatrix = new Matrix();
		overlapPoiBitmapMatrix = new Matrix();
		overlapPoiItemList = new ArrayList<OverlapPoiItem>();
		
		objects = ARCameraNavigationActivity.arCameraInstance.obj;
		// Takes at most the first ten POIServicePoint entries, in array order, scaling their
		// coordinates by BIGVALUE.
		for (int i = 0; i < objects.length; i++) {
			if (arPoiPointDataList.size() < 10) {
				POIServicePoint psp = (POIServicePoint)objects[i];
				ARPoiPointData poiPoint = new ARPoiPointData();
				poiPoint.lon = psp.poiServiceBaseData.lon / BIGVALUE;
				poiPoint.lat = psp.poiServiceBaseData.lat / BIGVALUE;
				poiPoint.poiSourceType = psp.poiServiceBaseData.nSource;
				poiPoint.poiId = psp.poiServiceBaseData.poigid; 
				poiPoint.pName = psp.poiServiceBaseData.pName;
				poiPoint.pPhoneNumber = psp.poiServiceBaseData.pPhoneNumber;
				poiPoint.pAddress = psp.poiServiceBaseData.pAddress;
				poiPoint.curDistance = psp.poiServiceBaseData.distance;				
				arPoiPointDataList.add(poiPoint);
			}		
		}
		// The same bubble sort the draw loop uses: largest distance first, so the nearest POI ends
		// up last and is drawn on top.
		for (int i = 0; i < arPoiPointDataList.size() - 1; i++) {
			for (int j = 0; j < arPoiPointDataList.size() - i - 1; j++) {
				if (arPoiPointDataList.get(j).curDistance < arPoiPointDataList.get(j + 1).curDistance) {
					ARPoiPointData minDistancePoi = (ARPoiPointData)arPoiPointDataList.get(j).clone();
					arPoiPointDataList.set(j, arPoiPointDataList.get(j + 1));
					arPoiPointDataList.set(j + 1, minDistancePoi);
				}
			}
		}
		
		// The -1 values mean no previous tap and no previous highlight, so the first frame's
		// highlight always counts as a change.
		lastTouchedPoiId = -1;
		lastlightPoiId = -1;
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts a loop only if none is running. After surfaceDestroyed nulls the field, the next
		// surface creation starts a fresh thread.
		if (myDrawGridThread == null) {
			myDrawGridThread = new DrawGridThread();
			myDrawGridThread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {		
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		if (myDrawGridThread != null) {
			myDrawGridThread.requestExitAndWait();
			myDrawGridThread = null;
		}
	}
	
	/**
	 * Size changes are ignored; the layout uses the display metrics read in the constructor.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	
	/**
	 * Sums the per-character advance widths, truncating to int after each addition; for example,
	 * widths 10.6 and 10.6 give 10 and then 20, not 21.
	 */
	private int getTextWidth(Paint paint, String str) {
        float[] widths = new float[str.length()];  
        int count = paint.getTextWidths(str, widths);  
        int iRet = 0;  
        for (int j = 0; j < count; j++) {  
            iRet = (int) (iRet + widths[j]);  
        }  
        return iRet;  
    }
	
	/**
	 * Returns old unchanged if it fits maxPoiInfoWidth. Otherwise it keeps characters while their
	 * width fits within the maximum minus the width of the suffix, then appends the suffix; for
	 * example, a maximum of 100, a suffix of 12 and characters 20 wide keep 4 characters (80) and
	 * then add the suffix.
	 */
	private String convertString(Paint paint, int maxPoiInfoWidth, String old, String ming) {
		int namelength = getTextWidth(paint, old);
		StringBuilder builder;
		if (namelength <= maxPoiInfoWidth) {
			return old;
		} else {
			namelength = maxPoiInfoWidth - getTextWidth(paint, ming);
			float []oldWidthArr = new float[old.length()];
			int count = paint.getTextWidths(old, oldWidthArr);
			builder = new StringBuilder();
			for (int i = 0; i < count; i++) {
				if ((getTextWidth(paint, builder.toString()) +  oldWidthArr[i]) <= namelength) {
					builder.append(old.charAt(i));
				} else {
					break;
				}				
			}
			builder.append(ming);			
		}
		return builder.toString();
	}
	
	/**
	 * Converts a POI's distance and included angle into a point on the radar: x = d*sin(a) and y =
	 * d*cos(a), with d clamped to radarRange, then scaled so that radarRange reaches half the icon
	 * width.
	 */
	private void calculateRadarAngle(ARPoiPointData poiPos) {
		Point radarPoiPoint = new Point();
		if (poiPos.curDistance > radarRange) {
			radarPoiPoint.x = (int)(radarRange * Math.sin(poiPos.curIncludedAngle * Math.PI / 180));
			radarPoiPoint.y = (int)(radarRange * Math.cos(poiPos.curIncludedAngle * Math.PI / 180));
		} else {			
			radarPoiPoint.x = (int)(poiPos.curDistance * Math.sin(poiPos.curIncludedAngle * Math.PI / 180));
			radarPoiPoint.y = (int)(poiPos.curDistance * Math.cos(poiPos.curIncludedAngle * Math.PI / 180));
		}
		// For example, with an icon 200 wide the ratio is 0.1, so a POI 500 away at 90 degrees
		// gives x = 500, scaled to 50, and one 2000 away is clamped to 1000, scaled to 100, which
		// is the rim.
		double ratio = (double)radarIconWidth / 2 / radarRange;		
		radarPoiPoint.x *= ratio;
		radarPoiPoint.y *= ratio;
		radarPoiPointList.add(radarPoiPoint);
	}
	
	/**
	 * Draws one POI popup rotated to the device rotation around its projected anchor point. It
	 * also stores the popup's four screen corners in the POI's vertexArray, which onTouchEvent
	 * hit-tests against.
	 */
	private void drawPoiPointPopupIcon(Canvas canvas, Point poiPoint, ARPoiPointData poiData, int curRotateAngle, double northAngle) {
		paint.setTextSize(24 * pixel_ratio_value);
		// This title is used only to size the popup; the drawn text formats the distance
		// separately.
		String title = poiData.pName + " (" + String.valueOf(poiData.curDistance) + ")";
		int width = getTextWidth(paint, title);
		width += (int)(55 * pixel_ratio_value);
		int halfWidth = (int)width / 2;
		// dc and h are the unscaled heights of the bottom and top edges of the hit area above the
		// anchor.
		int dc = 17;/* 气泡底部尖角距底部中心的距离 */
		int xThis = halfWidth;
		int h = 60;
		double []lengthToStandardPoint = new double[4];
		lengthToStandardPoint[0] = Math.sqrt(dc * dc + xThis * xThis);
		lengthToStandardPoint[1] = Math.sqrt(h * h + xThis * xThis);
		lengthToStandardPoint[2] = lengthToStandardPoint[1];
		lengthToStandardPoint[3] = lengthToStandardPoint[0];
		int offset = 0;
		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				offset = -halfWidth;
			} else {
				offset = halfWidth;
			}
			// Each corner is found from its distance to the anchor and its angle, turned by 90 -
			// curRotateAngle, with y flipped for screen coordinates. At rotation 90 the turn is 0;
			// with halfWidth 100 the corners are then (x-100, y-17), (x-100, y-60), (x+100, y-60)
			// and (x+100, y-17).
			poiData.vertexArray[i].x = poiPoint.x + (int)(Math.cos(Math.acos(offset / (lengthToStandardPoint[i])) + (90 - curRotateAngle) * Math.PI / 180) * lengthToStandardPoint[i]);
			poiData.vertexArray[i].y = poiPoint.y - (int)(Math.sin(Math.acos(offset / (lengthToStandardPoint[i])) + (90 - curRotateAngle) * Math.PI / 180) * lengthToStandardPoint[i]);
		}		
		// The visible bubble spans the full width and 80 units above the anchor, so its bottom
		// edge sits on the projected point.
		Rect patchRect = new Rect(poiPoint.x - halfWidth, poiPoint.y - (int)(80 * pixel_ratio_value), poiPoint.x + halfWidth , poiPoint.y);
		canvas.save();
		canvas.setDrawFilter(paintDrawFilter);
		// Rotates the canvas by curRotateAngle - 90 around the anchor. This is the same turn
		// applied to the vertices, so the drawn bubble and its hit area line up.
		mMatrix.setRotate(curRotateAngle - 90, poiPoint.x, poiPoint.y);          
		canvas.setMatrix(mMatrix);
		paint.setStyle(Paint.Style.FILL);
		if (attentionPoiId == poiData.poiId) {
			paint.setColor(Color.YELLOW);
		} else {
			paint.setColor(Color.WHITE);
		}
		// Text starts yellow for the attention POI. In manual mode the touched POI uses yellow and
		// the others white; in auto mode the highlighted POI gets the selected bubble and cyan
		// text.
		if (isAutoSelected == false) {
			if (touchedPoiId == poiData.poiId) {
				curPositionInfo = poiData;
				poiPatch.draw(canvas, patchRect);
				paint.setColor(Color.YELLOW);
			} else {
				paint.setColor(Color.WHITE);
				poiPatch.draw(canvas, patchRect);
			}
		} else {
			if (lightPoiId == poiData.poiId) {
				curPositionInfo = poiData;
				poiSelectedPatch.draw(canvas, patchRect);
				paint.setARGB(255, 0, 255, 255);
			} else {
				poiPatch.draw(canvas, patchRect);
			}
		}
		// Text is skipped only when the anchor is beyond one screen size to the left and above at
		// the same time.
		if (poiPoint.x > -screenWidth || poiPoint.y > -screenHeight) {
			String numberInMeters = null;
			// Integer division picks the unit: 1530 becomes "1.5" with the kilometre suffix, and
			// 850 stays 850 with the metre suffix.
			if (poiData.curDistance / 1000 > 0) {
				numberInMeters = String.format("%.1f", poiData.curDistance / 1000f) + "公里";
			} else {
				numberInMeters = poiData.curDistance + "米";
			}
			canvas.drawText(poiData.pName + " (" + numberInMeters + ")", poiPoint.x - halfWidth + 15 * pixel_ratio_value, poiPoint.y - 42 * pixel_ratio_value, paint);
		}
		canvas.restore();
		// Makes sure the panel has some POI to show even before any selection matches.
		if (curPositionInfo == null) {
			curPositionInfo = poiData;
		}		
	}
	
	/**
	 * Maps the rotation angle to the screen edge that the panel and strip use, with hysteresis.
	 * When rotation increases, BOTTOM applies above 50 up to 110, LEFT above 140 up to 200, TOP
	 * above 230 up to 290, and RIGHT above 320 or at 20 and below; angles between these bands keep
	 * the previous direction.
	 */
	private VIEWDIR getScreenOrentation(int curRotateAngle, int decRotateAngle) {
		if (decRotateAngle > 0) {
			if (curRotateAngle > 60 - DDX && curRotateAngle <= 120 - DDX) {
				viewDir = VIEWDIR.BOTTOM;
			} else if (curRotateAngle > 150 - DDX && curRotateAngle <= 210  - DDX) {
				viewDir = VIEWDIR.LEFT;
			} else if (curRotateAngle > 240  - DDX && curRotateAngle <= 300  - DDX) {
				viewDir = VIEWDIR.TOP;
			} else if (curRotateAngle > 330  - DDX || curRotateAngle <= 30  - DDX) {
				viewDir = VIEWDIR.RIGHT;
			}
		} 		
		// When rotation decreases, the switch points move the other way, for example to BOTTOM
		// only below 130. A view that went LEFT above 140 on the way up therefore stays LEFT
		// between 130 and 160 on the way down. A zero change leaves viewDir as it was.
		if (decRotateAngle < 0) {
			if (curRotateAngle >=  DDX + 30 && curRotateAngle <  DDX + 300) {
				if (curRotateAngle >=  DDX + 210  && curRotateAngle <  DDX + 300) {
					if (curRotateAngle >  DDX + 210 && curRotateAngle <= DDX + 240) {
						
					} else {
						viewDir = VIEWDIR.TOP;
					}
				} else if (curRotateAngle >=  DDX + 120 && curRotateAngle <  DDX + 210) {
					if (curRotateAngle >  DDX + 120 && curRotateAngle <= DDX + 150) {
						
					} else {
						viewDir = VIEWDIR.LEFT;
					}
					
				} else if (curRotateAngle >=  DDX + 30  && curRotateAngle < DDX + 120) {
					if (curRotateAngle >  DDX + 30 && curRotateAngle <= DDX + 60) {
						
					} else {
						viewDir = VIEWDIR.BOTTOM;
					}
					
				}
			} else {
				if (curRotateAngle > DDX + 300 && curRotateAngle <= DDX + 330) {
					
				} else {
					viewDir = VIEWDIR.RIGHT;
				}
			}
		}
		return viewDir;
	}
	
	/**
	 * Lays out and draws the panel, radar, back button and overlap strip for the current
	 * orientation. The panel is first rendered upright into a fresh bitmap, then drawn onto the
	 * surface rotated by oldrotateAngle around an anchor corner.
	 */
	private void drawPoiInfoView(Canvas canvas, int curOrentationAngle, int curRotateAngle, int decRotateAngle) {
        int oldrotateAngle = 0;		
		int draw_poiInfo_rect_X = 0;
        int draw_poiInfo_rect_Y = 0;
        int ar_radar_X = 0;
        int ar_radar_Y = 0;
        int ar_backbtn_X = 0;
        int ar_backbtn_Y = 0;
        int temp = 0;
        int infoHigth = 0;
		viewDir = getScreenOrentation(curRotateAngle, decRotateAngle);				
        switch (viewDir) {
			case BOTTOM:
				oldrotateAngle = 0;
				// With more than one overlapping POI, the panel grows to 240 units and a 60-unit
				// strip is reserved at its outer edge for the items; otherwise the panel is 180
				// units.
				if (overlapPoiItemList.size() > 1) {
					overlapPoiRect.left = 0;
					overlapPoiRect.top = screenHeight - (int)(60 * pixel_ratio_value);
					overlapPoiRect.right = screenWidth;
					overlapPoiRect.bottom = screenHeight;
					infoHigth = (int)(240 * pixel_ratio_value);
					temp = (int)(60 * pixel_ratio_value);
					for (int i = 0; i < overlapPoiItemList.size(); i++) {
						OverlapPoiItem opi = overlapPoiItemList.get(i);
						// Items are spaced by item width plus gap along the strip starting 20
						// units in; for example, at ratio 1 the third item starts at 20 + 2 *
						// (itemWidth + itemGap).
						opi.setVertexArrayByTLeft(viewDir, (int)(20 * pixel_ratio_value) + (int)((OverlapPoiItem.itemWidth + OverlapPoiItem.itemGap) * pixel_ratio_value) * i, (screenHeight - (int)(55 * pixel_ratio_value)), pixel_ratio_value);						
					}
				} else {
					infoHigth = (int)(180 * pixel_ratio_value);
					temp = 0;
				}
				poiInfoRect.left = 0;
				poiInfoRect.top = screenHeight - infoHigth;
				poiInfoRect.right = screenWidth;
				poiInfoRect.bottom = screenHeight - temp;
				poiNameRect.left = poiInfoRect.left;
				poiNameRect.top = poiInfoRect.top;
				poiNameRect.right = screenWidth;
				// The top 50 units of the panel hold the name. touchRect covers the rest of the
				// panel, and a tap there opens the details.
				poiNameRect.bottom = poiInfoRect.top + (int)(50 * pixel_ratio_value);
				touchRect.left = 0;
				touchRect.top = poiInfoRect.top + (int)(50 * pixel_ratio_value);
				touchRect.right = screenWidth;
				touchRect.bottom = poiInfoRect.bottom;
				draw_poiInfo_rect_X = 0;
				draw_poiInfo_rect_Y = screenHeight - infoHigth;
				ar_radar_X = screenWidth - (int)(30 * pixel_ratio_value) - radarCanvas.getWidth();
				ar_radar_Y = (int)(30 * pixel_ratio_value);
				ar_backbtn_X = (int)(30 * pixel_ratio_value);
				ar_backbtn_Y = (int)(30 * pixel_ratio_value);
				break;
			case LEFT:
				oldrotateAngle = 90;
				if (overlapPoiItemList.size() > 1) {
					overlapPoiRect.left = 0;
					overlapPoiRect.top = 0;					
					overlapPoiRect.right = (int)(60 * pixel_ratio_value);
					overlapPoiRect.bottom = screenHeight;
					infoHigth = (int)(240 * pixel_ratio_value);
					temp = (int)(60 * pixel_ratio_value);
					for (int i = 0; i < overlapPoiItemList.size(); i++) {
						OverlapPoiItem opi = overlapPoiItemList.get(i);
						opi.setVertexArrayByTLeft(viewDir, (int)(55 * pixel_ratio_value), (int)(20 * pixel_ratio_value) + (int)((OverlapPoiItem.itemHeight + OverlapPoiItem.itemGap) * pixel_ratio_value) * i, pixel_ratio_value);						
					}
				} else {
					infoHigth = (int)(180 * pixel_ratio_value);
					temp = 0;					
				}
				poiInfoRect.left = temp;
				poiInfoRect.top = 0;
				poiInfoRect.right = infoHigth;
				poiInfoRect.bottom = screenHeight;
				poiNameRect.left = infoHigth - (int)(50 * pixel_ratio_value);
				poiNameRect.top = 0;
				poiNameRect.right = poiInfoRect.right;
				poiNameRect.bottom = poiInfoRect.bottom;
				touchRect.left = temp;
				touchRect.top = 0;
				touchRect.right = poiInfoRect.right - (int)(50 * pixel_ratio_value);
				touchRect.bottom = screenHeight;				
				draw_poiInfo_rect_X = infoHigth;
				draw_poiInfo_rect_Y = 0;
				ar_radar_X = screenWidth - (int)(30 * pixel_ratio_value) - radarCanvas.getWidth();
				ar_radar_Y = screenHeight - (int)(30 * pixel_ratio_value) - radarCanvas.getHeight();
				ar_backbtn_X = screenWidth - ar_back_normal_Icon.getWidth() - (int)(30 * pixel_ratio_value);
				ar_backbtn_Y = (int)(30 * pixel_ratio_value);
				break;
			case TOP:
				oldrotateAngle = 180;
				if (overlapPoiItemList.size() > 1) {
					overlapPoiRect.left = 0;
					overlapPoiRect.top = 0;
					overlapPoiRect.right = screenWidth;
					overlapPoiRect.bottom = (int)(60 * pixel_ratio_value);
					infoHigth = (int)(240 * pixel_ratio_value);
					temp = (int)(60 * pixel_ratio_value);
					for (int i = 0; i < overlapPoiItemList.size(); i++) {
						OverlapPoiItem opi = overlapPoiItemList.get(i);
						opi.setVertexArrayByTLeft(viewDir, screenWidth - (int)(20 * pixel_ratio_value) - (int)((OverlapPoiItem.itemWidth + OverlapPoiItem.itemGap) * pixel_ratio_value) * i, (int)(55 * pixel_ratio_value), pixel_ratio_value);						
					}
				} else {
					infoHigth = (int)(180 * pixel_ratio_value);
					temp = 0;						
				}
				poiInfoRect.left = 0;
				poiInfoRect.top = temp;
				poiInfoRect.right = screenWidth;
				poiInfoRect.bottom = infoHigth;
				poiNameRect.left = 0;
				poiNameRect.top = infoHigth - (int)(50 * pixel_ratio_value);
				poiNameRect.right = poiInfoRect.right;
				poiNameRect.bottom = poiInfoRect.bottom;
				touchRect.left = 0;
				touchRect.top = temp;
				touchRect.right = screenWidth;
				touchRect.bottom = infoHigth - (int)(50 * pixel_ratio_value);
				draw_poiInfo_rect_X = screenWidth;
				draw_poiInfo_rect_Y = infoHigth;
				ar_radar_X = (int)(30 * pixel_ratio_value);
				ar_radar_Y = screenHeight - (int)(30 * pixel_ratio_value) - radarCanvas.getHeight();
				ar_backbtn_X = screenWidth - ar_back_normal_Icon.getWidth() - (int)(30 * pixel_ratio_value);
				ar_backbtn_Y = screenHeight - ar_back_normal_Icon.getHeight() - (int)(30 * pixel_ratio_value);
        		break;
			case RIGHT:
				oldrotateAngle = 270;
				if (overlapPoiItemList.size() > 1) {
					overlapPoiRect.left = screenWidth - (int)(60 * pixel_ratio_value);
					overlapPoiRect.top = 0;
					overlapPoiRect.right = screenWidth;
					overlapPoiRect.bottom = screenHeight;
					infoHigth = (int)(240 * pixel_ratio_value);
					temp = (int)(60 * pixel_ratio_value);
					for (int i = 0; i < overlapPoiItemList.size(); i++) {
						OverlapPoiItem opi = overlapPoiItemList.get(i);
						opi.setVertexArrayByTLeft(viewDir, screenWidth - (int)(55 * pixel_ratio_value), screenHeight - (int)(20 * pixel_ratio_value) - (int)((OverlapPoiItem.itemHeight + OverlapPoiItem.itemGap) * pixel_ratio_value) * i, pixel_ratio_value);						
					}
				} else {
					infoHigth = (int)(180 * pixel_ratio_value);
					temp = 0;
				}
				poiInfoRect.left = screenWidth - infoHigth;
				poiInfoRect.top = 0;
				poiInfoRect.right = screenWidth - temp;
				poiInfoRect.bottom = screenHeight;
				poiNameRect.left = poiInfoRect.left;
				poiNameRect.top = 0;
				poiNameRect.right = poiInfoRect.left + (int)(50 * pixel_ratio_value);
				poiNameRect.bottom = poiInfoRect.bottom;				
				touchRect.left = poiInfoRect.left + (int)(50 * pixel_ratio_value);
				touchRect.top = 0;
				touchRect.right = poiInfoRect.right;
				touchRect.bottom = poiInfoRect.bottom;
				// Rotating by 270 around (screenWidth - infoHigth, screenHeight) turns a bitmap
				// screenHeight wide and infoHigth high so that its x-axis runs upward, which fills
				// exactly the strip from screenWidth - infoHigth to screenWidth.
				draw_poiInfo_rect_X = screenWidth - infoHigth;
				draw_poiInfo_rect_Y = screenHeight;
				ar_radar_X = (int)(30 * pixel_ratio_value);
				ar_radar_Y = (int)(30 * pixel_ratio_value);
				ar_backbtn_X = (int)(30 * pixel_ratio_value);
				ar_backbtn_Y = screenHeight - ar_back_normal_Icon.getHeight() - (int)(20 * pixel_ratio_value);
				break;
		}
        // The button and radar are drawn before the panel, so the panel rectangles paint over them
        // where they overlap.
        drawArBackButtonIcon(canvas, oldrotateAngle, ar_backbtn_X, ar_backbtn_Y);
		drawRadarView(canvas, curOrentationAngle, curRotateAngle, ar_radar_X, ar_radar_Y);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(poi_other_info_rect_color);
		paint.setAlpha(150);
		canvas.drawRect(poiInfoRect, paint);
		paint.setColor(poi_name_rect_color);
		paint.setAlpha(200);
		canvas.drawRect(poiNameRect, paint);				
		Bitmap poiInfoBmp;
		int maxPoiInfoNameWidth;
		int maxOtherPoiInfoWidth;
		int w, h;
		// For side orientations the bitmap is created with the panel's width and height swapped,
		// because it is drawn upright and then turned 90 or 270 degrees.
		if (oldrotateAngle == 90 || oldrotateAngle == 270) {
			poiInfoBmp = Bitmap.createBitmap(poiInfoRect.height(), poiInfoRect.width(), Bitmap.Config.ARGB_8888);
			maxPoiInfoNameWidth = poiNameRect.height();
			// Text starts after a 40-unit margin plus the category icon, and 40 units are kept at
			// the far end for the detail arrow.
			maxOtherPoiInfoWidth = screenHeight - (int)(40 * pixel_ratio_value) - ((int)(40 * pixel_ratio_value) + poiCategoryIcon.getWidth());
			w = poiNameRect.height();
			h = poiNameRect.width();
		} else {
			poiInfoBmp = Bitmap.createBitmap(poiInfoRect.width(), poiInfoRect.height(), Bitmap.Config.ARGB_8888);
			maxPoiInfoNameWidth = poiNameRect.width();
			maxOtherPoiInfoWidth = screenWidth - (int)(40 * pixel_ratio_value) - ((int)(40 * pixel_ratio_value) + poiCategoryIcon.getWidth());
			w = poiNameRect.width();
			h = poiNameRect.height();
		}
		Canvas poiInfoCanvas = new Canvas(poiInfoBmp);
		
		if (curPositionInfo != null && curPositionInfo.pName != null) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(32 * pixel_ratio_value);
			if (isAutoSelected == false) {
				paint.setColor(Color.YELLOW);
			} else {
				paint.setARGB(255, 0, 255, 255);
			}
			// The name is centred in the name band and shortened with "..." to the band's length
			// in bitmap orientation.
			poiInfoCanvas.drawText(convertString(paint, maxPoiInfoNameWidth, curPositionInfo.pName, "..."), w / 2, h / 2 + 12 * pixel_ratio_value, paint);
		} else {
			poiInfoCanvas.drawText("暂无名称", w / 2, h / 2 + 12 * pixel_ratio_value, paint);
		}		
        poiInfoCanvas.drawBitmap(poiCategoryIcon, 20 * pixel_ratio_value, 50 * pixel_ratio_value + (130 * pixel_ratio_value - poiCategoryIcon.getHeight()) / 2, null);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        if (isAutoSelected == false) {
			paint.setColor(Color.YELLOW);
		} else {
			paint.setARGB(255, 0, 255, 255);
		}
        if (curPositionInfo != null) {
			paint.setTextSize(30 * pixel_ratio_value);
			if (curPositionInfo.pAddress != null) {
				// Address, phone and distance lines use decreasing text sizes at fixed offsets of
				// 85, 125 and 165 units, each shortened to maxOtherPoiInfoWidth.
				poiInfoCanvas.drawText(convertString(paint, maxOtherPoiInfoWidth, "地址：" + curPositionInfo.pAddress, "..."), 40 * pixel_ratio_value + poiCategoryIcon.getWidth(), 85 * pixel_ratio_value, paint);
			} else {
				poiInfoCanvas.drawText("地址：暂无", 40 * pixel_ratio_value + poiCategoryIcon.getWidth(), 85 * pixel_ratio_value, paint);
			}	
			paint.setTextSize(24 * pixel_ratio_value);
			if (curPositionInfo.pPhoneNumber != null) {
				poiInfoCanvas.drawText(convertString(paint, maxOtherPoiInfoWidth, "电话：" + curPositionInfo.pPhoneNumber, "..."), 40 * pixel_ratio_value + poiCategoryIcon.getWidth(), 125 * pixel_ratio_value, paint);
			} else {
				poiInfoCanvas.drawText("电话：暂无", 40 * pixel_ratio_value + poiCategoryIcon.getWidth(), 125 * pixel_ratio_value, paint);
			}
			paint.setTextSize(22 * pixel_ratio_value);
			String numberInMeters = null;
			if (curPositionInfo.curDistance / 1000 > 0) {
				numberInMeters = String.format("%.1f", curPositionInfo.curDistance / 1000f) + "公里";
			} else {
				numberInMeters = curPositionInfo.curDistance + "米";
			}
			poiInfoCanvas.drawText(convertString(paint, maxOtherPoiInfoWidth, "距离：" + numberInMeters, "..."), 40 * pixel_ratio_value + poiCategoryIcon.getWidth(), 165 * pixel_ratio_value, paint);
        }         
        poiInfoCanvas.drawBitmap(poiInfoRightDetailIcon, poiInfoBmp.getWidth() - 40 * pixel_ratio_value, 50 * pixel_ratio_value + (130 * pixel_ratio_value - poiInfoRightDetailIcon.getHeight()) / 2, null);          
		// Rotates the surface canvas around the panel's anchor corner, so the upright bitmap lands
		// on poiInfoRect.
		canvas.save();
    	mMatrix.setRotate(oldrotateAngle, draw_poiInfo_rect_X, draw_poiInfo_rect_Y);          
		canvas.setMatrix(mMatrix);
		canvas.drawBitmap(poiInfoBmp, draw_poiInfo_rect_X, draw_poiInfo_rect_Y, null);
		canvas.restore();
		// A new bitmap is allocated on every frame, so its pixels are released as soon as it has
		// been drawn.
		poiInfoBmp.recycle();		
		if (overlapPoiItemList.size() > 1) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(poiOverlapItemColor);
			paint.setAlpha(230);
			canvas.drawRect(overlapPoiRect, paint);			
			overlapPoiCanvas.save();
			// Scale is applied first, then rotation about the bitmap centre, so the category icon
			// fills the item bitmap and faces the same way as the panel.
			overlapPoiBitmapMatrix.setRotate(oldrotateAngle, overlapPoiBmp.getWidth() / 2, overlapPoiBmp.getHeight() / 2);
			overlapPoiScaleMatrix.setScale((float)overlapPoiBmp.getWidth() / (float)overlapPoiCategoryIcon.getWidth(), (float)overlapPoiBmp.getHeight() / (float)overlapPoiCategoryIcon.getHeight());
			overlapPoiBitmapMatrix.setConcat(overlapPoiBitmapMatrix, overlapPoiScaleMatrix);
			overlapPoiCanvas.setMatrix(overlapPoiBitmapMatrix);
			
			for (int i = 0; i < overlapPoiItemList.size(); i++) {
				overlapPoiCanvas.save();
				// The shared item bitmap is cleared and redrawn before each item is passed to
				// drawItem; the touched item gets an opaque blue colour, and the others a
				// translucent dark one.
				clearPaint.setColor(poiBmpclearColor);
				clearPaint.setXfermode(poiDrawMode);
				overlapPoiCanvas.drawPaint(clearPaint);
				overlapPoiCanvas.restore();			
				overlapPoiCanvas.drawBitmap(overlapPoiCategoryIcon, 0, 0, null);
				if (touchedPoiId == overlapPoiItemList.get(i).poiId) {
					overlapPoiItemList.get(i).drawItem(canvas, overlapPoiBmp, paint, Color.argb(255, 0, 129, 189), pixel_ratio_value);
				} else {
					paint.setAlpha(50);
					overlapPoiItemList.get(i).drawItem(canvas, overlapPoiBmp, paint, Color.argb(150, 0, 0, 0), pixel_ratio_value);
				}
			}
			overlapPoiCanvas.restore();			
		}
	}
	
	/**
	 * Renders the radar into its own bitmap and copies it onto the surface at the given left
	 * position, with the fourth argument used as the top coordinate.
	 */
	private void drawRadarView(Canvas canvas, int orentationAngle, int rotateAngle, int radarLeft, int radarRight) {
		radarCanvas.save();
		clearPaint.setColor(poiBmpclearColor);
		clearPaint.setXfermode(poiDrawMode);
		radarCanvas.drawPaint(clearPaint);
		radarCanvas.restore();		
		Matrix matrix = radarCanvas.getMatrix();
		// The background icon turns by rotation minus orientation, so its markings follow the
		// compass heading.
		matrix.setRotate(rotateAngle - 90 - orentationAngle, radarCanvas.getWidth() / 2, radarCanvas.getHeight() / 2);
		radarCanvas.setMatrix(matrix);
		radarCanvas.drawBitmap(radarIcon, (int)(2 * pixel_ratio_value), (int)(2 * pixel_ratio_value), null);
		// The points and wedge use only the device rotation. drawArc measures from 3 o'clock
		// clockwise, so a sweep from 225 to 315 degrees is a 90-degree wedge pointing straight up.
		matrix.setRotate(rotateAngle - 90, radarCanvas.getWidth() / 2, radarCanvas.getHeight() / 2);
		radarCanvas.setMatrix(matrix);
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(100, 0, 255, 0);
		radarCanvas.drawArc(arcRect, 225, 90, true, paint);
		Point mPoint = null;
		for (int i = 0; i < radarPoiPointList.size(); i++) {
			// Index i pairs the two lists because calculateRadarAngle appended one point per list
			// entry, in list order, earlier in this frame.
			if (isAutoSelected == false && attentionPoiId == arPoiPointDataList.get(i).poiId) {
				mPoint = radarPoiPointList.get(i);
			} else if (lightPoiId == arPoiPointDataList.get(i).poiId && isAutoSelected == true) {
				mPoint = radarPoiPointList.get(i);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(ar_radar_point_color);
				// Points are drawn at the centre minus the offset, so a POI straight ahead (angle
				// 0, positive y) appears above the centre, inside the wedge.
				radarCanvas.drawCircle(radarCanvas.getWidth() / 2 - radarPoiPointList.get(i).x, radarCanvas.getHeight() / 2 - radarPoiPointList.get(i).y, 2 * pixel_ratio_value, paint);
				paint.setStrokeWidth(1);
				paint.setStyle(Paint.Style.STROKE);
				paint.setARGB(220, 0, 255, 0);				
				radarCanvas.drawCircle(radarCanvas.getWidth() / 2 - radarPoiPointList.get(i).x, radarCanvas.getHeight() / 2 - radarPoiPointList.get(i).y, 3 * pixel_ratio_value, paint);
			}
		}
		// The highlighted point is drawn after all the others, in red and slightly larger, so no
		// other point covers it.
		if (mPoint != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.RED);
			radarCanvas.drawCircle(radarCanvas.getWidth() / 2 - mPoint.x, radarCanvas.getHeight() / 2 - mPoint.y, 3 * pixel_ratio_value, paint);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(220, 0, 255, 0);				
			radarCanvas.drawCircle(radarCanvas.getWidth() / 2 - mPoint.x, radarCanvas.getHeight() / 2 - mPoint.y, 4 * pixel_ratio_value, paint);
		}
		canvas.drawBitmap(radarBmp, radarLeft, radarRight, null);
		// Emptied here so that the next frame's calculateRadarAngle calls start from an empty
		// list.
		radarPoiPointList.clear();
	}
	
	/**
	 * Updates the button's hit rect, then draws a copy of the normal or pressed icon rotated about
	 * its own centre. A new rotated bitmap is created on every frame.
	 */
	private void drawArBackButtonIcon(Canvas canvas, int rotateAngle, int arBackBtnLeft, int arBackBtnRight) {
		ar_backbtn_rect.left = arBackBtnLeft;
		ar_backbtn_rect.top = arBackBtnRight;
		ar_backbtn_rect.right = ar_back_normal_Icon.getWidth() + arBackBtnLeft;
		ar_backbtn_rect.bottom = ar_back_normal_Icon.getHeight() + arBackBtnRight;
		canvas.save();
		mMatrix.reset();
		mMatrix.setRotate(rotateAngle, ar_back_normal_Icon.getWidth() / 2, ar_back_normal_Icon.getHeight() / 2);
		Bitmap ar_back_Bmp = null;
		if (isDownArBackIcon) {
			ar_back_Bmp = Bitmap.createBitmap(ar_back_pressed_Icon, 0, 0, ar_back_pressed_Icon.getWidth(), ar_back_pressed_Icon.getHeight(), mMatrix, true);
		} else {
			ar_back_Bmp = Bitmap.createBitmap(ar_back_normal_Icon, 0, 0, ar_back_normal_Icon.getWidth(), ar_back_normal_Icon.getHeight(), mMatrix, true);
		}
		canvas.drawBitmap(ar_back_Bmp, arBackBtnLeft, arBackBtnRight, null);
		canvas.restore();
	}
	
	/**
	 * Ray-casting test: it counts the polygon edges crossed by a horizontal ray from p to the
	 * right, and an odd count means inside. It returns false when no polygon vertex lies within
	 * the screen bounds.
	 */
	private boolean isTouchPointInPolygon(Point p, Point pointArray[]) {		
        boolean bAllPtOutScreen = true;  
        int nCross = 0;
        for (int i = 0; i < pointArray.length; i++) {
        	if (pointArray[i].x >= 0 && pointArray[i].x <= screenWidth) {
        		if (pointArray[i].y >= 0 && pointArray[i].y <= screenHeight) {
        			bAllPtOutScreen = false;
        		}        		
        	}        	
        	Point p1 = pointArray[i];
        	Point p2 = pointArray[(i + 1) % pointArray.length];
        	// Horizontal edges are skipped because a horizontal ray never crosses them at a single
        	// point.
        	if (p1.y == p2.y)
        		continue;
        	// The half-open y range counts a vertex shared by two edges only once; for example,
        	// the square (0,0),(10,0),(10,10),(0,10) with p at (5,5) has one crossing, at x = 10,
        	// so p is inside.
        	if (p.y < Math.min(p1.y, p2.y))
        		continue;
        	if (p.y >= Math.max(p1.y, p2.y))
        		continue;
        	double x = (double)(p.y - p1.y) * (double)(p2.x - p1.x) / (double)(p2.y - p1.y) + p1.x;
        	if (x > p.x)
        		nCross++;
        }        
        return bAllPtOutScreen ? false : (nCross % 2 == 1);
	} 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
        int action = event.getAction();
        float touchX = event.getX();
        float touchY = event.getY();
        boolean isTouchedArBackIcon = false;
        if (ar_backbtn_rect != null) {
        	isTouchedArBackIcon = ar_backbtn_rect.contains((int)touchX, (int)touchY); 
        }
        // Every event on the button is consumed. Release sends any attention POI back to the
        // navigation activity, stops the draw loop (waiting for it on this thread), ends the AR
        // activity, and clears the shared temporary list.
        if (isTouchedArBackIcon == true) {
        	switch (action) {
        		case MotionEvent.ACTION_DOWN:
        			isDownArBackIcon = true;
        			break;
        		case MotionEvent.ACTION_UP:
        			if (attentionPoiId != 0) {
        				Intent intent = new Intent(getContext(), NaviDogActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("attention_id", attentionPoiId);
                        intent.putExtra("returnType", 11);
                        getContext().startActivity(intent);                                                               
        			}     
        			myDrawGridThread.requestExitAndWait();
        			ARCameraNavigationActivity.arCameraInstance.finishAR();
        			if (NaviDogActivity.tmpList != null) {
        				NaviDogActivity.tmpList.clear();
        				NaviDogActivity.tmpList = null;
        			}
        	}
        	ret = true;
        } else {
        	// Releasing anywhere else clears the pressed look of the button.
        	if (action == MotionEvent.ACTION_UP) {
        		isDownArBackIcon = false;
        	}  
        	boolean isTouchPoiInfoRect = false;
        	if (touchRect != null) {
        		isTouchPoiInfoRect = touchRect.contains((int)touchX, (int)touchY);
        	}
        	// A tap on the lower part of the panel opens the details of the POI currently shown.
        	if (isTouchPoiInfoRect == true) {
        		if (curPositionInfo != null) {
        			goToPoiDetail();
        		}
        		ret = super.onTouchEvent(event);
        	} else {
        		boolean isTouchedPoiIcon = false;
        		boolean isSelectedSame = false;
        		Point touchPoint = new Point((int)touchX, (int)touchY);
        		synchronized (arPoiPointDataList) {
        		if (arPoiPointDataList != null) {
        			// Puts the previous top entry back first, so that indices and the overlap
        			// order reflect the sorted list.
        			if (topOldIndex != -1) {
        				arPoiPointDataList.remove(arPoiPointDataList.size() - 1);
    					arPoiPointDataList.add(topOldIndex, topPoi);
    					topOldIndex = -1;
						topPoi = null;
    				}
        			// Scans from the end because later entries are drawn on top. The first hit
        			// becomes the touched and attention POI and switches off auto-selection; hits
        			// found further back are added as overlap items under it.
        			for (int i = arPoiPointDataList.size() - 1; i >= 0; i--) {
        				if (isTouchPointInPolygon(touchPoint, arPoiPointDataList.get(i).vertexArray) == true) {
        					if (isTouchedPoiIcon == false) {
        						isTouchedPoiIcon = true;
        						overlapPoiItemList.clear();
        						if (lastTouchedPoiId == arPoiPointDataList.get(i).poiId) {
        							isSelectedSame = true;
        						} else {
        							lastTouchedPoiId = arPoiPointDataList.get(i).poiId;
        						}
        						topOldIndex = i;
        						topPoi = (ARPoiPointData)arPoiPointDataList.get(i).clone();        						
        						touchedPoiId = arPoiPointDataList.get(i).poiId;        		
        						attentionPoiId = arPoiPointDataList.get(i).poiId;
        						OverlapPoiItem overlapPoiItem = new OverlapPoiItem();
        						overlapPoiItem.poiId = arPoiPointDataList.get(i).poiId;
        						overlapPoiItem.curDistance = arPoiPointDataList.get(i).curDistance;
        						overlapPoiItemList.add(overlapPoiItem);
        						isAutoSelected = false;        					
        					} else {
        						// Popups underneath the first hit only join the overlap list and
        						// do not change the selection.
        						OverlapPoiItem overlapPoiItem = new OverlapPoiItem();
        						overlapPoiItem.poiId = arPoiPointDataList.get(i).poiId;
        						overlapPoiItem.curDistance = arPoiPointDataList.get(i).curDistance;        						        						
        						overlapPoiItemList.add(overlapPoiItem);
        					}
        				}
        			}
        			// When the touch hit no popup, the list still holds the last frame's items,
        			// whose vertices drawPoiInfoView laid out along the strip, so a tap on an item
        			// selects that POI and marks its list index.
        			for (int i = 0; i < overlapPoiItemList.size() && !overlapPoiItemList.isEmpty(); i++) {
        				if (isTouchPointInPolygon(touchPoint, overlapPoiItemList.get(i).vertexArray) == true) {
        					for (int j = 0; j < arPoiPointDataList.size(); j++) {
        						if (arPoiPointDataList.get(j).poiId == overlapPoiItemList.get(i).poiId) {
        							topOldIndex = j;
            						topPoi = (ARPoiPointData)arPoiPointDataList.get(j).clone(); 
            						break;
        						}
        					}
        					touchedPoiId = overlapPoiItemList.get(i).poiId;        		
            				attentionPoiId = overlapPoiItemList.get(i).poiId;
        				}
        			}
        			// Moves the chosen POI to the end of the list so it is drawn on top on the
        			// next frame.
        			if (topOldIndex != -1) {
						arPoiPointDataList.remove(topOldIndex);
    					arPoiPointDataList.add(topPoi);
    				}        			
        		}        		
        		}
        		// Tapping the same popup twice in manual mode opens its detail view.
        		if (isSelectedSame == true) {
        			if (isAutoSelected == false) {
        				if (curPositionInfo != null) {
        					goToPoiDetail();
            			}	
        			}        			
        		}        		
        		// A statistics record is logged whenever a touch leaves more than one overlapping
        		// item.
        		if (overlapPoiItemList.size() > 1) {
        			Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_AR, Sstat.S_ING, null, true);
        		}        		
        		
        		ret = super.onTouchEvent(event);
        	}
        }
        return ret;
	}
	
	/**
	 * Logs the POI id to statistics, starts PoiDetailActivity with the shown POI's id, source
	 * type, coordinates, name, address and phone, and then calls closeCamera on the AR activity.
	 */
	private void goToPoiDetail() {
		Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_AR, Sstat.S_ING, String.valueOf(curPositionInfo.poiId), false);        			
		Intent intent = new Intent(getContext(), PoiDetailActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putLong("poi_id", curPositionInfo.poiId);
	    bundle.putInt("poi_sourcetype", curPositionInfo.poiSourceType);
	    // Coordinates are scaled back by BIGVALUE and truncated to int for the extras.
	    bundle.putInt("poi_lat", (int)(curPositionInfo.lat * BIGVALUE));
	    bundle.putInt("poi_lon", (int)(curPositionInfo.lon * BIGVALUE));	    	    	    
	    bundle.putString("poi_name", curPositionInfo.pName);	                                        	    	    	    	    	    
	    bundle.putString("poi_address", curPositionInfo.pAddress);	    	    	    	    	    
	    bundle.putString("poi_tel", curPositionInfo.pPhoneNumber);                                       	    	    	    	    	    
	    bundle.putString("poi_reporter", (String) null);	                                        	    	    	    	    	    
	    bundle.putBoolean("poi_is_map_point", false);	    	    	    
	    intent.putExtras(bundle);	
	    getContext().startActivity(intent);
	    ARCameraNavigationActivity.arCameraInstance.closeCamera();
	}
}
