package cn.com.mirarex.recomfri;

/**
 * 推荐好友结果返回接口
 *
 */
public interface RecomFriNotify {

	/**
	 * Values for RecomFriRequest's nType; 0 is the SMS type.
	 */
	int RECOMFRI_MESSAGE = 0;
	int RECOMFRI_EMALI = 1;
	
	// 事件类型
	int RECOMFRT_OK = 0;
	int RECOMFRT_FAIL = 1;
	int RECOMFRT_ERR = 2;
	int RECOMFRT_NET_ERR = 3;
	
	/**
	 * 设置取推荐好友回调函数
	 * @ param nRecomFirEventType 事件类型
	 * @ return 无返回值
	 */
	void RecomFri_CallBack(int nRecomFirEventType);
}
