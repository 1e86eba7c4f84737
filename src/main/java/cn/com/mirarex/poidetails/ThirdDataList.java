/*
 * One third-party data entry: its URL and an int naming its source.
 */
package cn.com.mirarex.poidetails;

public class ThirdDataList {
	public String	poiThDataUrl;	                      //第三方数据
	public int	poiThDataType;	                          //第三方数据源
}
