/*
 * One quick-search type entry; pQRLevelVaule is the same kind of string POIServiceAddQRType
 * accepts.
 */
package cn.com.mirarex.poiservice;

import cn.com.mirarex.api.Image;

public class POIServiceQRRsData {
	/**左上角标签，使用逗号“,” 间隔，此处为标签数字信息，实际信息需要查表;*/
	public String		pQRLevelVaule;
	/**此简写所对应的名称；*/
	public String		pwQRLevelName;
	/**快速查询ID，快速访问时使用；*/
	public int 			nQRID;				
	/**子类别，近期使用上，指定显示此快速查询项*/
	public int 			nQRLevel;
	/*如果需要显示图片，此处指向的POIImage 为对应的图片信息；*/
	public Image 			pImage;
}
