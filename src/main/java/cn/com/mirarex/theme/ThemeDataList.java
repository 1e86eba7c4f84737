package cn.com.mirarex.theme;

/**
 * 数据列表
 * @category nostatic
 */
public class ThemeDataList {
	/**
	 * 数据
	 */
	public ThemeNodeData pThemaNodeData;
}
