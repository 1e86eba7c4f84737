/*
 * Listener for banner request outcomes, with NDFBE_ codes 0 to 3 separating success, empty reply,
 * client error and network error.
 */
package cn.com.mirarex.dogfood;

public interface INdfBannerNotifyFn {
	public static final  int NDFBE_SUCCESS = 0; // 成功请求到数据
	public static final  int NDFBE_FAIL = 1; // 与服务器连接成功，但没有数据返回
	public static final  int NDFBE_ERR_CLIENT = 2; // 客户端内部错误
	public static final  int NDFBE_ERR_NET = 3; // 网络连接不通
	public abstract void INdfBanner_CallBack(int nNDFBEvent);
}
