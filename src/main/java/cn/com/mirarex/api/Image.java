/*
 * Wraps an Android bitmap as a drawing surface. Callers load encoded bytes (imgload) or make a
 * blank white image (imgcreate), then draw shapes, set or read pixels, copy regions from another
 * Image with raster operations, or alpha-blend them. Both creators produce mutable RGB_565 bitmaps
 * and set the canvas field, which only the fast copy path of imgdrawimage uses; the shape methods
 * build a fresh Canvas on each call. Colors arrive as separate r, g, b values and are packed
 * opaque through getRGB. imgdestroy recycles the bitmap and nulls all state, so no instance method
 * may run after it.
 */
package cn.com.mirarex.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 3286433355503259894L;
	public Bitmap bitmap = null;
	private Canvas canvas = null;
	/**
	 * Reused by the fast copy path of imgdrawimage so that path allocates no rectangles per call;
	 * imgdestroy sets both to null.
	 */
	private RectF dstRectF = new RectF();
	private Rect srcRect = new Rect();
	/**
	 * Raster-operation codes for imgdrawimage's rop; any other value leaves the destination
	 * unchanged in the pixel loop.
	 */
	private static final int RO_OR = 0;
	private static final int RO_XOR = 1;
	private static final int RO_COPY = 2;
	private static final int RO_NOT = 3;

	private Image(){
		
	}
	/**
	 * Right and bottom edges are x+width and y+height; the outline uses the default Paint stroke
	 * width, which draws a hairline. Always returns true.
	 */
	public boolean imgdrawrectangle(int x, int y, int width, int height, int r, int g, int b, boolean bFill)
	{
		Paint p = new Paint();
		int color = getRGB(r, g, b);
		Rect rect = new Rect(x,y,x+width,y+height);
		if (bFill)
			p.setStyle(Paint.Style.FILL);
		else
			p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(rect, p);
		return true;
	}
	
	/**
	 * Reads datasize bytes from the start of imgdata. On undecodable data bitmap becomes null and
	 * canvas keeps its old value; otherwise the result is copied into a mutable RGB_565 bitmap,
	 * because a Canvas and setPixels need a mutable target.
	 */
	public void imgload(byte[] imgdata,int datasize){
		bitmap = BitmapFactory.decodeByteArray(imgdata, 0, datasize);
		if (bitmap != null) {
			bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
			canvas = new Canvas(bitmap);
		}
	}
	public void imgcreate(int imgwidth, int imgheight){
		bitmap = Bitmap.createBitmap(imgwidth, imgheight, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.WHITE);
		canvas = new Canvas(bitmap);
	}
	
	public void imgdestroy(){
		if(null != bitmap && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		bitmap = null;
		canvas = null;
		srcRect = null;
		dstRectF = null;
	}
	
	public int imggetwidth(){
		return bitmap.getWidth();
	}
	
	public int imggetheight(){
		return bitmap.getHeight();
	}
	
	
	/**
	 * Copies the source block at (xSrc, ySrc), sized widthDst by heightDst, to (xDst, yDst) with
	 * no scaling. rop 2 with is false goes through Canvas.drawBitmap; every other case reads both
	 * blocks into int arrays, skips source pixels equal to the key color r,g,b, combines the rest
	 * per rop and writes the block back. Both blocks must lie inside their bitmaps, or getPixels
	 * throws.
	 */
	public boolean imgdrawimage(int xDst, int yDst, int widthDst, int heightDst,
	        Image imgsrc, int xSrc, int ySrc, int rop, int r, int g, int b, boolean is){
		if(rop == RO_COPY && !is){		
			srcRect.top = ySrc;
			srcRect.left = xSrc;
			srcRect.right = xSrc + widthDst;
			srcRect.bottom = ySrc + heightDst;
			dstRectF.top = yDst;
			dstRectF.left = xDst;
			dstRectF.right = xDst + widthDst;
			dstRectF.bottom = yDst + heightDst;		
			canvas.drawBitmap(imgsrc.bitmap, srcRect, dstRectF, null);
		}
		else{
			// Row stride is widthDst, so index i is row i / widthDst, column i % widthDst; with
			// width 4, i = 6 is row 1, column 2.
			int newSrcBitmap[] = new int[widthDst*heightDst];
			int i = 0;
			imgsrc.bitmap.getPixels(newSrcBitmap, 0, widthDst, xSrc,ySrc, widthDst, heightDst);//被复制图片
			int[] newDstBitmap = new int[widthDst*heightDst];
			bitmap.getPixels(newDstBitmap, 0, widthDst, xDst,yDst, widthDst, heightDst);
			int TransParentColor = getRGB(r, g, b);
			for (i = 0;i < newDstBitmap.length;i++){
				if(newSrcBitmap[i] != TransParentColor){		
						if (rop == RO_OR){
							newDstBitmap[i] = newDstBitmap[i] | newSrcBitmap[i];
						}
						else if (rop == RO_XOR ){
							newDstBitmap[i] = newDstBitmap[i] ^ newSrcBitmap[i];
						}
						else if (rop ==RO_NOT) {
							// NOT ignores the destination pixel: it inverts the source's red,
							// green and blue and keeps its alpha, so 0xFF102030 becomes
							// 0xFFEFDFCF.
							int alp = (newSrcBitmap[i] >> 24) & 0xff;
							int red = (newSrcBitmap[i] >> 16) & 0xff;
							int grn = (newSrcBitmap[i] >> 8) & 0xff;
							int blu = newSrcBitmap[i] & 0xff;
							int rgb = alp << 24 | red << 16 | grn << 8 | blu;
							rgb = ~rgb;
							newDstBitmap[i] = alp << 24 | (rgb & 0xFFFFFF);
						}
						else if (rop ==RO_COPY){
							newDstBitmap[i] = newSrcBitmap[i];
						}
					}	
			}			
			// Exceptions from writing the block are printed and swallowed, so the method still
			// returns true.
			try {
				bitmap.setPixels(newDstBitmap, 0, widthDst, xDst, yDst, widthDst, heightDst);
				imggetpixel(0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}	
		return true;
	}
	
	/**
	 * Blends the source block over this image's block through AlphaRGB and writes the result back
	 * to the destination. With is true, source pixels equal to the key r,g,b take the destination
	 * pixel, so those spots stay unchanged. The key is packed by hand here, but it equals what
	 * getRGB returns.
	 */
	public boolean imgalphablend(int xDst, int yDst, int widthDst, int heightDst,
			Image imgsrc, int xSrc, int ySrc, byte alpha, int r, int g, int b, boolean is) {
		int[] newDstBitmap = new int[widthDst*heightDst];
		bitmap.getPixels(newDstBitmap, 0, widthDst, xDst,yDst, widthDst, heightDst);
		int newSrcBitmap[] = new int[widthDst*heightDst];
		imgsrc.bitmap.getPixels(newSrcBitmap, 0, widthDst, xSrc,ySrc, widthDst, heightDst);//被复制图片
		int TransParentColor = 255 << 24 | r << 16 | g << 8 | b;
		// Results go into newSrcBitmap, so that array, not newDstBitmap, is what gets written
		// back.
		for(int i = 0; i < newSrcBitmap.length; i++){
			if(is){//表示区分透明色
				if(newSrcBitmap[i] == TransParentColor){
					newSrcBitmap[i] = newDstBitmap[i];
				}
				else
					newSrcBitmap[i] = AlphaRGB(newDstBitmap[i], newSrcBitmap[i], alpha);
			}
			else
				newSrcBitmap[i] = AlphaRGB(newDstBitmap[i], newSrcBitmap[i], alpha);
		}
		
		bitmap.setPixels(newSrcBitmap, 0, widthDst, xDst, yDst, widthDst, heightDst);
		return true;
	}
	public static int getRGB(int r,int g,int b)
	{
		return Color.rgb(r, g, b);
	}
	

	
	/**
	 * Mixes per channel as src + ((src - dst) * alpha >> 8) and returns the color opaque. With src
	 * red 200, dst red 100 and alpha 64: (100 * 64) >> 8 = 25, giving 225. Alpha 0 returns the
	 * source color. The assert runs only when Java assertions are enabled.
	 */
	public static int AlphaRGB(int rgbDst,int rgbSrc,int alpha){
		assert alpha<256;
		
		int dr,dg,db,sr,sg,sb,tr,tg,tb;
		
		dr = (rgbDst>>16)&0x00FF;
		dg = (rgbDst>>8)&0x00FF;
		db = rgbDst&0x00FF;
		
		sr = (rgbSrc>>16)&0x00FF;
		sg = (rgbSrc>>8)&0x00FF;
		sb = rgbSrc&0x00FF;
		
		tr = ((sr - dr)*(int)alpha>>8) + sr;
		tg = ((sg - dg)*(int)alpha>>8) + sg;
		tb = ((sb - db)*(int)alpha>>8) + sb;
		
		// Masking wraps any channel outside 0..255; for example, 300 becomes 44.
		tr&=0x00FF;tg&=0x00FF;tb&=0x00FF;
		
		return (0xff000000 | tr<<16 | tg<<8 | tb);
	}
	
	public static int getR(int rgb){
		return Color.red(rgb);
	}
	
	public static int getG(int rgb){
		return Color.green(rgb);
	}
	
	public static int getB(int rgb){
		return Color.blue(rgb);
	}

	public boolean imgsetpixel(int pointx, int pointy, int r, int g, int b)
	{
		int color = getRGB(r, g, b);		
		bitmap.setPixel(pointx, pointy, color);	
		return true;
	}

	public int imggetpixel(int pointx, int pointy){
		return bitmap.getPixel(pointx, pointy);
	}
	
	/**
	 * Writes width by height entries of pcolors, row-major with stride width, into the block at
	 * (x, y). With isTrans, entries equal to the key r,g,b are skipped. When pAlphaValues is
	 * non-null, each kept entry is blended onto the existing pixel with its own alpha byte. Both
	 * arrays need at least width*height entries.
	 */
	public boolean imgsetpixels(int[] pcolors,int x,int y,int width,int height, byte[] pAlphaValues,int r,int g,int b,boolean isTrans)
	{
		int transparentcolor = Image.getRGB(r, g, b);
		int[] Pixels = new int[width*height];
		// The current pixels are read first so that skipped entries keep their old values when the
		// block is written back.
		bitmap.getPixels(Pixels, 0, width, x, y, width, height);
		int length = width*height;
		int color = 0;
		
		
		if(pAlphaValues == null){
			for(int i = 0;i < length;i++){
				color = pcolors[i];
			    if(isTrans){
			    	if(color!=transparentcolor){
						Pixels[i] = color;
					}
			    }else{
			    	Pixels[i] = color;
			    }
			}
		}else{
			for(int i = 0;i < length;i++){
				color = pcolors[i];
			    if(isTrans){
			    	if(color!=transparentcolor){
						Pixels[i] = Image.AlphaRGB(Pixels[i], color,pAlphaValues[i]);
					}
			    }else{
			    	Pixels[i] = Image.AlphaRGB(Pixels[i], color,pAlphaValues[i]);
			    }
			}
		}
		   
		bitmap.setPixels(Pixels, 0, width, x, y, width, height);
		return true;
	}
	
	/**
	 * pcolors needs at least width*height entries and is filled row-major with stride width.
	 */
	public void imggetpixels(int[]pcolors, int x,int y,int width,int height){
		bitmap.getPixels(pcolors, 0, width, x, y, width, height);
	}

	
	
	/**
	 * Strokes a hairline through consecutive points, each unpacked by getPointX and getPointY,
	 * without joining the last point back to the first.
	 */
	public boolean imgdrawpolyline(int[] pPolyline,int r,int g,int b){
		boolean flag = false;
		Paint p = new Paint();
		int color = getRGB(r, g, b);
		int length = pPolyline.length;
		float[] x = new float[length];
		float[] y = new float[length];
		for(int i = 0;i < pPolyline.length;i++){
			x[i] = getPointX(pPolyline[i]);
			y[i] = getPointY(pPolyline[i]);
		}
		Path path = getOpenPath(x,y);
		if (path == null)
		       return false;
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPath(path, p);
		
		flag = true;	
		return flag;
	}
	
	
	/**
	 * Joins the points into a closed outline through getPath and fills it.
	 */
	public boolean imgdrawpolygon(int[] pPolygon,int r,int g,int b){
		boolean flag = false;
		Paint p = new Paint();
		int color = getRGB(r, g, b);
		int length = pPolygon.length;
		float[] x = new float[length];
		float[] y = new float[length];
		for(int i = 0;i < pPolygon.length;i++){
			x[i] = getPointX(pPolygon[i]);	
			y[i] = getPointY(pPolygon[i]);		
		}
		Path path = getPath(x,y);
		if (path == null)
		       return false;
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPath(path, p);
		flag = true;	
		return flag;
	}
	
	
	
	
	/**
	 * Adds a final segment back to the first point, which closes the outline for filling.
	 */
	public static Path getPath(float[] x, float[] y)
	{
		Path path = getOpenPath(x, y);
		if (path != null)
			path.lineTo(x[0], y[0]);
		return path;
	}
	/**
	 * Returns null only when either array is null. Otherwise it starts at index 0 and reads y at
	 * every index of x, so y must be at least as long as x.
	 */
	private static Path getOpenPath(float[] x, float[] y)
	{
		if ((x == null) || (y == null))
			return null;
		Path path = new Path();
		path.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++)
			path.lineTo(x[i], y[i]);
		return path;
	}
	/**
	 * Each point is packed into one int: x in the high 16 bits and y in the low 16, both signed.
	 * For example, 0x0005FFFF gives x = 5, and getPointY's shift left then arithmetic shift right
	 * gives y = -1.
	 */
	public static int getPointX(int pPolygon){
		return pPolygon >> 16;
	}
	public static int getPointY(int pPolygon){
		return pPolygon << 16 >> 16;
	}
	
	/**
	 * A vertical segment has its end moved one pixel down, and a horizontal one has its end moved
	 * one pixel right. A single point (3,3)-(3,3) becomes (3,3)-(3,4); the second test then fails
	 * because sy no longer equals ey.
	 */
	public boolean imgdrawline(int sx, int sy, int ex, int ey,int r,int g,int b){
		boolean flag = false;
		Paint p = new Paint();
		int color = getRGB(r, g, b);
		p.setColor(color);
		Canvas canvas = new Canvas(bitmap);
		if(sx == ex)
			ey += 1;
		if(sy == ey)
			ex += 1;
		canvas.drawLine(sx, sy, ex,ey, p);
		flag = true;
		return flag;
	}
	
	
	public boolean imgdrawcircle(int x,int y,int radius,int r,int g,int b,boolean bFill){	
		Paint p = new Paint();
		int color = getRGB(r, g, b);	        
		if (bFill)
			p.setStyle(Paint.Style.FILL);
		else
			p.setStyle(Paint.Style.STROKE);
		p.setColor(color);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(x, y, radius, p);
		return true;
	
	}
}
