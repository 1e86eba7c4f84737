/*
 * Serializable holder for the user and label fields of a POI point, carried as
 * POIServicePoint.poiServiceCodeData.
 */
package cn.com.mirarex.poiservice;

import java.io.Serializable;

public class POIServiceCodeData  implements Serializable{
	/**
	 * A fixed version id keeps serialized forms readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = -351003306202350540L;
	/**用户昵称*/
	public String pUserNickName;
	/**用户ID*/
	public String pUserID;
	/**用户电话*/
	public String pUserPhone;
	/**右下角标签,最多12个*/
	public String pPathName;
	/**  所属行政区信息*/
	public String pAdminName;
	/**user点特有的,右下角标签,最多12个*/
	public String pUserAdminName;
	/**  user点特有的字段 */
	public int   nTirosCode;
	
	/**
	 * The code that POIServiceGetImage takes as dCateIconCode.
	 */
	public int dCateIconCode;
	/**poi右边标签，使用下分隔符“|”连接,最多12个*/
	public String pCodeString;
}
