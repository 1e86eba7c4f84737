package cn.com.mirarex.poiservice;

import cn.com.mirarex.api.Image;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping fields changes the form of stored or transferred copies.
 */
public class POIServiceBasicData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps older serialized copies readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1277264967620162431L;
	/**poi名称 电影院*/
	public String pName;
	/**poi的地址*/
	public String pAddress;
	/**poi 电话号码*/
	public String pPhoneNumber;
	/**头标签,最多12个*/
	public String pTagString;
	/**poi所属城市信息，如：南京  110100；data中字符串指针指向此消息的字符串信息实体*/
	public String pAreaName;
	/**poi所在城市信息,tiros code 如：南京  110100*/
	public int    nAreaCode;
	/**POI编号-----如：60480 ；0为无效值*/
	public long              poigid; 
	/**POI数据来源，如:欣欣,Yellowpage,sinanewad1,...*/
	public int              nSource;
	/**POI经度，为mapbar墨卡托坐标；*/
	public int              lon;
	/**POI纬度，为mapbar墨卡托坐标；*/
	public int              lat;
	/**POI截止点到请求中心点距离； 当大于0的时为有效值*/
	public int              distance;
	/**POI相对请求中心点的方向*/
	public int              direction;
	
	public int              dwThemeTypeCount;		//POI主要分类的个数
	public int              dwPSTTCount;			//POI次要分类的个数
	/**主要分类数组:如：电卖器->数码电器*/
	public int[]		  pPThemeTypeArray;
	/**:次要分类数组,将数字和中文对应,一个数字对应一个中文 如：电卖器->手机->手机通讯*/
	public int[]		  pPSThirdTypeArray;
	/*如果需要显示图片，此处指向的POIImage 为对应的图片信息；*/
	public Image			pImage;
		
}
