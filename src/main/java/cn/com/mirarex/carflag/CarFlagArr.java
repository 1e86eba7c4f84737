/*
 * One taxi company entry, returned in arrays by CarFlagGetArr.
 */
package cn.com.mirarex.carflag;

public class CarFlagArr {
	public String pCarName;   //出租车公司名称
	public int dwCarCode;     //出租车公司编号
}
