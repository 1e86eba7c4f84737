package cn.com.mirarex.mapnavi;

public class BrowseVMapNaviPlayPoint {
	
	public byte[] pWavData;
	public int nSizeWavData;
	
	/**
	 * Despite the name, it stores the given array reference and returns nothing.
	 */
	public void getpWavData(byte[] data){
		this.pWavData = data;
	}
}
