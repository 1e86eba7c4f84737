package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.api.Image;

/**
 * Map of the simulated navigation. The navigation engine moves the car and the map by itself, so
 * this view takes no gestures: SimulateNaviActivity puts each new frame of VMapNavi into `image`
 * and invalidates the view, which draws it at the origin.
 */
public class SimulateNaviMapView extends View {

	public Image image;// 当前地图数据

	public SimulateNaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制模拟导航地图; nothing is drawn until the first frame arrives, or once the engine has
	 * destroyed the frame's bitmap.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image != null && image.bitmap != null && !image.bitmap.isRecycled()) {
			canvas.drawBitmap(image.bitmap, 0, 0, null);
		}
	}
}
