/*
 * Holds one picture advert: its ID, its image and how long the image is shown, in public,
 * unchecked fields.
 */
package cn.com.mirarex.advert;

import cn.com.mirarex.api.Image;

public class PicAT {
	/**
	 * 广告编号
	 */
	public int nAdvertID;
	/**
	 * 图片数据广告
	 */
	public Image pPIC;
	/**
	 * 图片展示的持续时间
	 */
	public int nCycle;

	public PicAT() {
	}

	public PicAT(int advertID, Image img, int cycle) {
		nAdvertID = advertID;
		pPIC = img;
		nCycle = cycle;
	}

}
