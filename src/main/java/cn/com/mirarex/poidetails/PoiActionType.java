/*
 * Codes 1 to 4 for the kind of edit a user makes: address, phone, picture upload or free text.
 */
package cn.com.mirarex.poidetails;

public class PoiActionType {
	//修改信息类型
	public static final int EDIT_ADDRESS       = 1;   //=修改地址；
	public static final int EDIT_PHONE         = 2;   //=修改电话号；
	public static final int UPLOAD_PICTURE     = 3;   //=上传图片；
	public static final int EDIT_TEXT          = 4;   //=编辑自由文本；(在poi搜索返回阶段)
}
