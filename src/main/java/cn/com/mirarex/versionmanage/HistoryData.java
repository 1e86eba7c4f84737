package cn.com.mirarex.versionmanage;

public class HistoryData {
	public String str_date;//修改日期
	public int n;//从1开始
	public String str_version;//版本号
	public String pFix;//类型
	public String pAdd;//新增功能
	public String pRemark;//备注
	/**
	 * Several links share one string, for example two entries joined as first&&second.
	 */
	public String strVersionDownload;//下载链接分隔为“&&”
}
