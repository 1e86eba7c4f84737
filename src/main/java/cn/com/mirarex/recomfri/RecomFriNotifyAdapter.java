package cn.com.mirarex.recomfri;

/**
 * 推荐好友回调接口
 *
 */
public class RecomFriNotifyAdapter {

	/**
	 * 处理用户自动回调推荐好友信息
	 * @ param recomfrifn 回调接口
	 * @ param nRecomFirEventType 推荐好友信息回调事件类型
	 * @ return 无返回值
	 */
	public static void RecomFri_CallBack(RecomFriNotify recomfrifn, int nRecomFirEventType)
	{
		// The listener comes in on each call, so no static state is kept.
		recomfrifn.RecomFri_CallBack(nRecomFirEventType);
	} 
	
}
