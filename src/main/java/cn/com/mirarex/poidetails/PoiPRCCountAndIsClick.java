/*
 * Result object that bundles the praise, report and confirm counts, each with a flag for whether
 * the user already clicked it. It also holds the user identity, several URLs, the detail text,
 * thumbnail data, ticket prices, and the activity and third-party lists.
 */
package cn.com.mirarex.poidetails;

public class PoiPRCCountAndIsClick {
	//采纳信息
	public int 	dwPraiseCount;	                       //=点赞数
	public boolean		bPraiseIsClick;	                   //=赞值是否点击
	public int	dwReportCount;	                       //=报错数
	public boolean	    bReportIsClick; 	               //=报错值是否点击
	public int	dwConfirmCount;	                       //=确认数
	public boolean		bConfirmIsClink;	               //=确认值是否点击
	public String  pPDMyRegUrl;	                      //=获取个人签到URL
	public String  pPoiHistoryURL;	                      //=获取此ID历史记录URL
	public String  pUid;	                              //=上传信息需要的微信UID
	public String  pNickName;	                          //=上传信息需要的昵称
	public String  pPOIDeInfomation;	                 //=商家详情
	public int	                bISExistThumbnail;	           //=是否存在缩略图

	public String  pPoiThumbnailURL;	                //=缩略图URL
	public PoiDetailsATickets  	pATickets;
	/**
	 * This count is stored apart from pPDMyRegList; Java indexing into that array is bounded by
	 * the array's own length, not by this count.
	 */
	public int	dwPDMyRegListCount;	                   //=签到ID个数
	public PoiPDMyRegList[]	   pPDMyRegList;	               //==== 一系列活动的数据, 一般是1个 ====
	public ThirdDataList[]   thirdDataList;
	
}
