package cn.com.mirarex.theme;

/**
 * 数据定制数据
 * @category nodynamic
 */
public class ThemeData {
	/**
	 * 名字ID
	 */
	public String pOptionlID;
	/**
	 * 名字
	 */
	public String pOptionName;
	/**
	 * 描述
	 */
	public String pOptionlDes;
	/**
	 * 属性
	 */
	public int nThemaOPer;
}
