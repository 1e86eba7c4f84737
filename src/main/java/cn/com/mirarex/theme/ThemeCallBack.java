package cn.com.mirarex.theme;

/**
 * event is one of the codes 0 to 3 below. What pThemaDataList holds depends on the event.
 */
public interface  ThemeCallBack {
	/**
	 * 查询
	 */
	public final int TKE_QUEST 						= 0;
	/**
	 * 网络错误
	 */
	public final int TKE_NET_ERR					= 1;
	/**
	 * 错误
	 */
	public final int TKE_ERR						= 2;
	/**
	 * 是否下载  第一个参数 0 不下载  1 下载    第二个参数二维数组 [0] = ThemeData  [1] = listData[] 备注：当选择下载（1）之后 第二个参数 [0] 里头的  Filds全部为空
	 */
	public final int TKE_DOWN 				        = 3;
	/**
	 * 数据定制源
	 */
	public void themeCallBack(int event, ThemeDataList[] pThemaDataList);
}
