/*
 * Draws a map scale bar: the scale drawable stretched to scaleWidth pixels along the bottom of the
 * view, with the distance it stands for written above it. The distance is shown in 米 below 1000
 * and in 公里 from 1000 up. The bar and the text are centred on each other, whichever is wider.
 * isZoomOut and isZoomIn check a scale id against the range 0..scaleNum-1.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.mirarex.android.navidog3x.R;

import java.text.NumberFormat;

/** 
 * 标尺控件
 * 
 */
public class CSDegreeScale extends View {

	private Drawable mScaleDrawable;
	//单位
	private String[] measures = { "米", "公里" };
	private Paint paint = new Paint();
	private int scaleWidth;
	//尺度实际代表的长度
	private int scaleMeters;
	//绘图文字基于尺的高度
	private final int scaleHeight = 9;
	private int scaleNum;
	
	public CSDegreeScale(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleNum = 20;
		scaleWidth = 67;
		mScaleDrawable = getResources().getDrawable(R.drawable.scale);//标尺图片
		paint.setARGB(255, 0, 0, 0);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(10); 
		paint.setAntiAlias(true);
	}

	
	/**
	 * 设置尺度的长短和所代表的实际长度(米)
	 * @param width 尺度绘图的长度
	 * @param meters 实际代表的长度(米)
	 */
	public void setScaleWidthAndMeters(int width, int meters) {
		scaleWidth = width;
		// scaleMeters starts at 0, so the label reads "0米" until this is called.
		scaleMeters = meters;
	}
	
	/**
	 * 设置尺度的总段数
	 * @param scaleNumeber 总段数值
	 */
	public void setScaleNum(int scaleNumeber){
		scaleNum = scaleNumeber;
	}
	
	/**
	 * 是否能缩小地图
	 */
	public boolean isZoomOut(int scaleId){
		return (scaleId>0);
	}
	
	/**
	 * 是否能放大地图
	 */
	public boolean isZoomIn(int scaleId){
		// With scaleNum 20 the valid ids are 0..19, so zooming in is allowed up to id 18.
		return (scaleId<scaleNum-1);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//文字以米为单位
		String scaleMetersDisplayed = String.valueOf(scaleMeters);
		String measure = measures[0];
		//当距离已超过一千，文字以公里为单位显示
		if(scaleMeters >= 1000){
			NumberFormat nFormat = NumberFormat.getInstance();
			nFormat.setMaximumFractionDigits(1);
			// At most one fraction digit and no trailing zeros: 1500 shows as "1.5" and 2000 as
			// "2".
			scaleMetersDisplayed = nFormat.format(scaleMeters / 1000.0);
			measure=measures[1];
		}
		//显示距离的单位
		String text = scaleMetersDisplayed+measure;
		float textWidth = paint.measureText(text);
		int scaleX = 0;
		float textX = 0;
		// Centres the narrower element under the wider one. With width 67 and text 40 wide, the
		// text starts at 13.5. With text 80 wide, the bar starts at 6.
		if(scaleWidth > textWidth){
			scaleX = 0;
			textX = (scaleWidth - textWidth) / 2;
		}else{
			scaleX = (int)(textWidth - scaleWidth) / 2;
			textX = 0;
		}
		mScaleDrawable.setBounds(scaleX, getHeight() - scaleHeight, scaleX + scaleWidth, getHeight());
		mScaleDrawable.draw(canvas);
		// The baseline sits 4.5 + 7 pixels above the bottom, which puts the text above the
		// 9-pixel-high bar.
		canvas.drawText(text, textX, getHeight() - scaleHeight/2.0F - 7, paint);
	}

}
