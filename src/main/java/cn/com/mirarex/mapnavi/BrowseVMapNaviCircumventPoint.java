/*
 * Holds a circumvent info string, a byte array and a separately kept size; the setter leaves
 * nSizeWavData unchanged.
 */
package cn.com.mirarex.mapnavi;

public class BrowseVMapNaviCircumventPoint {
	
	public String pBrowseVMapNaviCircumventInfo;
	public byte[] pWavData;
	public int nSizeWavData;
	
	public void setpWavData(byte[] data){
		this.pWavData = data;
	}
	
}
