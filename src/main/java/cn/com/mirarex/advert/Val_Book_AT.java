package cn.com.mirarex.advert;

/**
 * Passed to AdvertFn.AdvertFnCallBack. With no constructor, the strings start null and nAdvertID
 * zero.
 */
public class Val_Book_AT {
	public int nAdvertID;//广告编号
	public String pTitleText;//发布标题
	public String pContentText;//发布内容
	public String pLinkButtonText;//领取按钮标志
	public String pCancelButtonText;//取消按钮标准
	public String pLinkUrl;//领取链接
}
