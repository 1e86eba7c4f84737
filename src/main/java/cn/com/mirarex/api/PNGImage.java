/*
 * Holds a decoded image as a mutable ARGB_8888 bitmap, so per-pixel alpha survives for drawing
 * onto an Image's RGB_565 bitmap. pngimgload decodes the data. imgdrawpngimage draws a region of
 * any PNGImage onto a target Image, using a new Canvas per call and this object's reused
 * rectangles. pngimgdestroy recycles the bitmap and nulls those rectangles.
 */
package cn.com.mirarex.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class PNGImage {
	public Bitmap pngbitmap = null;
	private RectF dstRectF = new RectF();
	private Rect srcRect = new Rect();
	
	/**
	 * On undecodable data pngbitmap becomes null, and imgdrawpngimage then returns false for it.
	 */
	public void pngimgload(byte[] pimgdata,int size){
		pngbitmap = BitmapFactory.decodeByteArray(pimgdata, 0, size);
		if (pngbitmap != null)
			pngbitmap = pngbitmap.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * Draws pimgSrc's region onto pimgDst's bitmap at the same size. It returns false only when
	 * either image, or the source's bitmap, is null. This object supplies just the reusable rects.
	 */
	public boolean imgdrawpngimage(Image pimgDst,int xDst, int yDst, int widthDst, int heightDst,PNGImage pimgSrc, int xSrc, int ySrc){
		boolean flag = false;
		if(pimgSrc == null || pimgDst == null || pimgSrc.pngbitmap == null)
			return flag;
		else{
			Canvas canvas = new Canvas(pimgDst.bitmap);
			srcRect.top = ySrc;
			srcRect.left = xSrc;
			srcRect.right = xSrc + widthDst;
			srcRect.bottom = ySrc + heightDst;
			dstRectF.top = yDst;
			dstRectF.left = xDst;
			dstRectF.right = xDst + widthDst;
			dstRectF.bottom = yDst + heightDst;			
			canvas.drawBitmap(pimgSrc.pngbitmap, srcRect, dstRectF, null);	
			flag = true;
		}
		return flag;
	}
	
	public int pngimggetwidth(){
		return pngbitmap.getWidth();
	}
	
	public int pngimggetheight(){
		return pngbitmap.getHeight();
	}
	
	public void pngimgdestroy(){
		if(null != pngbitmap && !pngbitmap.isRecycled()){
			pngbitmap.recycle();
		}
		pngbitmap = null;
		
		srcRect = null;
		dstRectF = null;
	}
}
