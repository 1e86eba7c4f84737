package cn.com.mirarex.theme;

/**
 * 数据定制数据节点
 * @category nodynamic
 */
public class ThemeNodeData {
	/**
	 * 名字
	 */
	public ThemeData pThemaData;
	/**
	 * 数据列表
	 */
	public ThemeDataList[] pThemaDataList;
}
