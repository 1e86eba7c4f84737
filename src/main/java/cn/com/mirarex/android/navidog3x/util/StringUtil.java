/*
 * Keeps only the text after the last "-->" separator, e.g. "a-->b-->c" gives "c".
 */
package cn.com.mirarex.android.navidog3x.util;

public class StringUtil {

	/*********************************************************************
	 * 名称：SkipResultStringType 参数: @param typeString
	 * 参数: @return String 返回类型 描述：去除"-->"筛选字符串功能，返回最后一个"-->"之后的部分
	 *********************************************************************/
	public static String SkipResultStringType(String typeString) {
		// The check runs on the trimmed text but the split does not, so "a--> b " returns " b "; a
		// trailing "-->" is dropped by split, so "a-->" returns "a".
		if (typeString.trim().contains("-->")) {
			String[] stringArrays = typeString.split("-->");
			return stringArrays[stringArrays.length - 1];
		} else {
			return typeString;
		}
	}
}
