/*
 * Draws and measures text with one Android Paint, picking sizes by screen height. ftcreate must
 * run first, since ftsetstyle, ftdrawtext and ftmeasuretext use paint directly. The static
 * DISPLAY_HEIGHT is read at each ftcreate and ftsetstyle call, so it should be set beforehand.
 * Heights fall into three bands: above 800, 501 to 800, and 500 or less. ftmeasuretext leaves its
 * results in fields read through getPnPixels and getPnFits.
 */
package cn.com.mirarex.api;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Font{

	public static int DISPLAY_HEIGHT = 0;
	private Paint paint = null;
	private int pnFits = 0;
	private int pnPixels = 0;
	private int fontsize = 0;
	private int FONT_BASE_HEIGHT = 0;
	
	private static final int FS_MAP_DEFAULT=100;
	private static final int FS_MAP_1= 101;
	private static final int FS_MAP_2= 102;
	private static final int FS_MAP_3= 103;
	private static final int FS_MAP_4= 104;
	
	private Font()
	{
	
	}
	
	public void ftcreate() {

		paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		// FONT_BASE_HEIGHT is the downward shift that ftdrawtext adds to y.
		if (DISPLAY_HEIGHT > 800){
			FONT_BASE_HEIGHT = 20;
		}
		else if (DISPLAY_HEIGHT <= 800 && DISPLAY_HEIGHT > 500)
		{
			FONT_BASE_HEIGHT = 18;
		}
		else if (DISPLAY_HEIGHT <= 500){
			FONT_BASE_HEIGHT = 12;
		}
	}

	public void ftdestroy() {

		paint = null;
	}

	public boolean ftsetstyle(int style) {
		
		// Each call resets the typeface to normal. Codes 100 to 104 choose a size per band, e.g.
		// FS_MAP_1 on a 1000-pixel display gives 25; any other code keeps the previous size yet
		// still returns true.
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		if (style == FS_MAP_DEFAULT)
		{
			 if (DISPLAY_HEIGHT > 800){
				paint.setTextSize(23);
				fontsize = 23;
			}
			else if (DISPLAY_HEIGHT <= 800 && DISPLAY_HEIGHT > 500)
			{
				paint.setTextSize(18);
				fontsize = 18;
			}
			else if (DISPLAY_HEIGHT <= 500)
			{
				paint.setTextSize(12);
				fontsize = 12;
			}
		}
		else if (style == FS_MAP_1)
		{
			 if (DISPLAY_HEIGHT > 800){
				paint.setTextSize(25);
				fontsize = 25;
			}
			else   if (DISPLAY_HEIGHT <= 800 && DISPLAY_HEIGHT > 500)
			{
				paint.setTextSize(20);
				fontsize = 20;
			}
			else  if (DISPLAY_HEIGHT <= 500)
			{
				paint.setTextSize(14);
				fontsize = 14;
			}
		}
		else if (style == FS_MAP_2)
		{
			 if (DISPLAY_HEIGHT > 800){
				paint.setTextSize(23);
				fontsize = 23;
			}
			else   if (DISPLAY_HEIGHT <= 800 && DISPLAY_HEIGHT > 500)
			{
				paint.setTextSize(18);
				fontsize = 18;
			}
			else if(DISPLAY_HEIGHT <= 500)
			{
				paint.setTextSize(12);
				fontsize = 12;
			}
		}
		else if (style == FS_MAP_3)
		{
			 if (DISPLAY_HEIGHT > 800){
				paint.setTextSize(21);
				fontsize = 21;
			}
			else   if (DISPLAY_HEIGHT <= 800 && DISPLAY_HEIGHT > 500)
			{
				paint.setTextSize(16);
				fontsize = 16;
			}
			else
			if(DISPLAY_HEIGHT <= 500)
			{
				paint.setTextSize(10);
				fontsize = 10;
			}
		}
		else if (style == FS_MAP_4)
		{
			 if (DISPLAY_HEIGHT > 800){
				paint.setTextSize(19);
				fontsize = 19;
			}
			else   if (DISPLAY_HEIGHT <= 800 && DISPLAY_HEIGHT > 500)
			{
				paint.setTextSize(14);
				fontsize = 14;
			}
			else
				if(DISPLAY_HEIGHT <= 500)
			{
				paint.setTextSize(8);
				fontsize = 8;
			}
		}
		return true;
	}

	public int ftgetfontsize() {

		return fontsize;
	}
	
	public boolean ftdrawtext(Image img, int x, int y, String pwszText, int nChars,
			int r, int g, int b, int pRECTx, int pRECTy, int pRECTwidth,
			int pRECTheight) {

		int color = getRGB(r, g , b);
		paint.setColor(color);
		
		// Canvas needs a mutable bitmap; drawing goes straight into img.bitmap.
		Canvas canvas = new Canvas(img.bitmap);	
		// drawText treats y as the baseline, so adding FONT_BASE_HEIGHT moves the text down below
		// the given y; on a 600-pixel display, y = 10 gives baseline 28. Only the first nChars
		// characters are drawn.
		canvas.drawText(pwszText,0, nChars, x,FONT_BASE_HEIGHT + y  , paint);  
		
		return true;
	}

	public int getRGB(int r, int g, int b)
	{
		return Color.rgb(r,g, b);
	}
	
	/**
	 * Reports the Paint text size, or 0 before ftcreate or after ftdestroy.
	 */
	public int ftgetheight() {

		int fheight = 0;
		if (paint != null)
			fheight = (int)paint.getTextSize();
		return fheight;
	}

	public boolean ftmeasuretext(String pwszText, int nChars, int nMaxWidth) {

		float textwidth = 0;
		
		if (pwszText == null)
			return false;
		
		textwidth = paint.measureText(pwszText, 0, nChars);
	
		if (textwidth <= nMaxWidth)
		{
			pnPixels = (int)textwidth;
			// Stores nChars.
			pnFits = nChars;
		}
		else
		{
			// When the text is too wide, pnPixels reports the limit itself rather than a measured
			// width.
			pnPixels = nMaxWidth;
			// pnFits becomes the longest prefix length within nMaxWidth. Example: prefix widths
			// 20, 40, 60 with a limit of 50 give 2.
			for (int i = 1 ; i <= pwszText.length(); i++)
			{
				textwidth = paint.measureText(pwszText, 0, i);
				if ( textwidth > nMaxWidth)
				{
					nChars = i - 1;
					break;
				}
			}
			pnFits = nChars;
		}
		return true;
	}

	public int getPnPixels() {

		return pnPixels;
	}

	public int getPnFits() {
		return pnFits;
	}
}
