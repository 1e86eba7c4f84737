/*
 * Holds one picture advert paired with a web link; the no-argument constructor leaves the ID zero
 * and both references null.
 */
package cn.com.mirarex.advert;

import cn.com.mirarex.api.Image;

public class Pic_Web_AT {
	public int nAdvertID;//广告编号
	public Image pPIC;//图片数据广告
	public String pLinkUrl;//网页广告链接  
	public Pic_Web_AT() {
	}
	
	public Pic_Web_AT( int advertID,Image pic,String url) {
		nAdvertID= advertID;
		pPIC = pic;
		pLinkUrl = url;
	}

}
