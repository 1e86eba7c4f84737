package cn.com.mirarex.recomfri;

/**
 * jni方法声明接口
 *
 */
public class RecomFriJni {

	/**
	 * 推荐好友对象构成函数
	 * @ param pProverstr 版本字符串
	 * @ return 成功 返回 推荐好友对象
	 */
	public static native int RecomFriCreate(String pProverstr);

	/**
	 * 销毁推荐好友数据对象
	 * @ param pRecomFri 推荐好友数据对象
	 * @ return 无返回值
	 */
	public static native void RecomFriDestory(int pRecomFri);
	
	/**
	 * 设置用户推荐好友数据回调接口
	 * @ param pRecomFri 推荐好友数据对象
	 * @ param pUser 回调接口
	 * @ return 无返回值
	 */
	public static native void RecomFriEventFn(int pRecomFri, Object pUser);
	
	/**
	 * 获取推荐好友数据信息
	 * @ param pRecomFri 推荐好友数据对象
	 * @ return 推荐好友数据信息
	 */
	public static native String RecomFriGetInfo(int pRecomFri);
	
	/**
	 * 判断当前数据信息采集状态
	 * @ param pRecomFri 推荐好友数据对象
	 * @ return true 繁忙 false 空闲
	 */
	public static native boolean RecomFriIsBusy(int pRecomFri);
	
	/**
	 * 取消采集数据
	 * @ param pRecomFri 推荐好友数据对象
	 * @ return 无返回值
	 */
	public static native void RecomFriStop(int pRecomFri);
	
	/**
	 * 请求采集数据
	 * @ param pRecomFri 推荐好友数据对象
	 * @ param pUid 推荐好友UID
	 * @ param nType 发送类型0为短信
	 * @ param pEmail 发送类型为短信时,填写手机号码
	 * @ return 成功为0 其它失败
	 */
	public static native int RecomFriRequest(int pRecomFri, String pUid, int nType, String pEmail);
}
