package cn.com.mirarex.android.navidog3x.widget;

/**
 * Callbacks from the map views (MapView, RouteView, RealTimeNaviMapView, ClickMapView,
 * EditMyPointMapView) to the screen that hosts them. Coordinates are view pixels, the same pixels
 * as the map image, so the host can hand them on to the map tool (256 down, 257 move, 258 up) or
 * turn them into earth positions.
 */
public interface MapEventListener {

	/** 单指按下 */
	public void onTouchDown(int x, int y);

	/** 单指拖动 */
	public void onTouchMove(int x, int y);

	/** 单指抬起; not sent for a gesture in which a second finger took part */
	public void onTouchUp(int x, int y);

	/** A second finger came down: a pinch starts */
	public void onMultitouchDown();

	/** The pinch is over */
	public void onMultitouchUp();

	/** The pinch spread the fingers: zoom in one step */
	public void onMultitouchZoomIn();

	/** The pinch closed the fingers: zoom out one step */
	public void onMultitouchZoomOut();

	/** 双击放大一级 */
	public void onDoubleclickZoomIn();

	/** 长按地图 */
	public void onLongPress(int x, int y);

	/** 单击地图 (a confirmed single tap, not the first tap of a double tap) */
	public void onSingleClick(int x, int y);

	/** The map is shown as the driving recorder's small map and was touched */
	public void onClickDRSmallMap();
}
