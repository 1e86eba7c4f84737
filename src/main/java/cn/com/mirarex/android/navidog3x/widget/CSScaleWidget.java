package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog3x.util.Utility;

/** 
 * 标尺控件
 * 
 */
public class CSScaleWidget extends View {

	/**
	 * These fields are static, so all instances share them and they outlive a single view.
	 */
	private static int oldscaleId;
	private static int scaleId = 10;
	private static int scaleNum = 20;
	
	public static boolean isGetScaleNum = true; 
	
	private OnCSScaleWidgetChangedListener onCSScaleWidgetChangedListener;

	public CSScaleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the first instance reads scaleNum from Utility; later ones keep the shared static
		// value.
		if(isGetScaleNum){
			scaleNum = Utility.getScaleNum();
			isGetScaleNum = false;
		}
	}

	/**
	 * 设置缩放级别最大值
	 *  @param scaleNumeber 缩放级别最大值
	 */
	public void setScaleNum(int scaleNumeber){
		scaleNum = scaleNumeber;
	}
	
	/**
	 * 获取缩放级别最大值
	 *  @return int 缩放级别最大值
	 */
	public int getScaleNum (){
		return scaleNum;
	}
	/**
	 * 设置当前地图缩放级别
	 *  @param currentScale 当前地图缩放级别
	 */
	public void setCurrentScale(int currentScale) {
		// oldscaleId is left alone, so the next localZoom still reports the id from the last
		// localZoom.
		scaleId = currentScale;
	}

	/**
	 * 获取当前地图缩放级别
	 *  @return int 当前地图缩放级别
	 */
	public int getCurrentScale() {
		return scaleId;
	}
	
	/**
	 * 设置尺度实际代表的长度(米)，当前不做处理
	 */
	public static void setScaleMeters(int scaleMetersTmp) {
	}

	public void setOnCSScaleWidgetChangedListener(
			OnCSScaleWidgetChangedListener listener) {
		onCSScaleWidgetChangedListener = listener;
	}
	
	/**
	 * 是否能放大或缩小地图
	 * true 为能放大地图
	 * false 为能缩小地图
	 */
	public boolean isZoom(boolean isZoomIn){
		// Zooming in needs scaleId below scaleNum - 1, and zooming out needs it above 0.
		return isZoomIn? (scaleId<scaleNum-1):(scaleId>0);
	}
	
	/**
	 * 外层调用地图内部缩放
	 */
	public void localZoom(int scaleid){
		scaleId = scaleid;
		if (onCSScaleWidgetChangedListener != null) {
			onCSScaleWidgetChangedListener.onDragged(this, scaleId);
			onCSScaleWidgetChangedListener.onCSScaleWidgetChanged(this, oldscaleId,
				scaleId,true);
		}
		// Updated after the callbacks, so listeners receive the previous id as oldScaleId.
		oldscaleId = scaleId;
	}
	
	/**
	 * 请求地图缩放
	 */
	public void requsetZoom(){
		if (onCSScaleWidgetChangedListener != null) {
			// oldscaleId is not advanced here, so repeated calls report the same old id.
			onCSScaleWidgetChangedListener.onCSScaleWidgetChanged(this, oldscaleId,
				scaleId,true);
		}
	}
	
	public interface OnCSScaleWidgetChangedListener {

		/**
		 * 
		 * 描述：缩放级别改变
		 * 
		 * @param scaleWidget
		 *            this
		 * @param oldScaleId
		 *            old scaleId
		 * @param newScaleId
		 *            new scaleId
		 * @param isRedraw
		 *            是否重绘
		 * 
		 * @return void
		 */
		public void onCSScaleWidgetChanged(CSScaleWidget scaleWidget,
				int oldScaleId, int newScaleId, boolean isRedraw);
		
		/**
		 * 
		 * 外层调用地图内部缩放只经地图内部缩放时
		 * @param scaleWidget
		 *            this
		 * @param scaleId
		 *            new scaleId
		 * @return void
		 */
		public void onDragged(CSScaleWidget scaleWidget,int scaleId);
	}
	
	public void onDestroy(){
		Utility.setScaleNum(getScaleNum());
		Utility.setCurrentScaleId(getCurrentScale());
	}
}
