/*
 * Plain int status codes where 0 means no status.
 */
package cn.com.mirarex.dogfood;

public class NDFBStatus {
	public static final  int NDFB_NO = 0; //没有任何状态
	public static final  int NDFBMID_TIROS = 1 ;
	public static final  int NDFBMID_WANPU = 2 ;
}
