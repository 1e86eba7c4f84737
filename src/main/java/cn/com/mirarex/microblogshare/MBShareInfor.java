/*
 * Mutable share payload holding text fields, a short link and raw image bytes.
 */
package cn.com.mirarex.microblogshare;

public class MBShareInfor {
	public String pTitle;
	public String pEdite;
	public String pShortUrl;
	public int dwImageLen;
	public byte[] pImage;
	public String pTextDes;
}
