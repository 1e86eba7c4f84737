/*
 * Edit payload with one field per kind of edit; the image length is stored beside the byte buffer
 * rather than taken from it.
 */
package cn.com.mirarex.poidetails;

public class PoiDeMoData {
	//详情中的动作信息
	public String  pAddress;	                //=修改地址
	public String  pPhone;	                    //=修改电话号
	public byte[]	pImageData;	                //=上传图片Buffer
	public int	dwImageDataLength;              //=上传图片Buffer长度
	public String  pRemarke;                  //编辑自由文本
}
