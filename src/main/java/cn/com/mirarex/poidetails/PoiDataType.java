/*
 * Marks whether the detail data has a picture (1) or is text only (2).
 */
package cn.com.mirarex.poidetails;

public class PoiDataType {
	//详情中有没有图片
			public static final int PTDT_1            = 1;   //图片
			public static final int PTDT_2            = 2;   //纯文
}
