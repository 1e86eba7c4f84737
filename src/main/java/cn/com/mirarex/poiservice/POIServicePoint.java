/*
 * Serializable POI result that groups basic data, code data and an optional image.
 */
package cn.com.mirarex.poiservice;

import cn.com.mirarex.api.Image;

import java.io.Serializable;

public class POIServicePoint implements  Serializable{

	/**
	 * A fixed id keeps serialized points readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = -8429924133754324611L;

	/**poi基础point*/
	public POIServiceBasicData  	poiServiceBaseData;
		
	/**poicode信息 */
	public POIServiceCodeData     poiServiceCodeData;
		
	/*如果需要显示图片，此处指向的POIImage 为对应的图片信息；*/
	public Image			      pImage;	

}
