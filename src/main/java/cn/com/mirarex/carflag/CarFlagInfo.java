/*
 * Result of CarFlagGeImage: a company code paired with its prompt image.
 */
package cn.com.mirarex.carflag;

import cn.com.mirarex.api.PNGImage;

public class CarFlagInfo {
	public int dwCarCode; // 出租车公司编号
	public PNGImage carflagImage; // 提示图像
}
