/*
 * Voice data holder; getpWavData assigns the given array reference rather than returning it.
 */
package cn.com.mirarex.trafficsound;

/**
 * 语音文件定义
 */
public class TrafficSoundData {
	/**
	 * 二进制语音数据指针
	 */
	public byte[] pWavData;
	/**
	 * 二进制语音数据大小
	 */
	public int nSizeWavData;
	public void getpWavData(byte[] data){
		pWavData = data;
	}
}
