package cn.com.mirarex.theme;

/**
 * Static native bindings. Every method except ThemaKateCreate takes the int handle that
 * ThemaKateCreate returned. Theme keeps that handle, so its callers never pass it.
 */
public class ThemeJni {
	/**
	 * 释放数据定制类
	 * @param pThemaKate 数据定制指针
	 */
	public native static void ThemaKateDestroy(int pThemaKate) ;

	/**
	 * 获取数据定制主题列表
	 * @param pThemaKate 数据定制指针
	 * @param pUid 用户ID
	 * @param lon 经度
	 * @param lat 纬度
	 * @return 获取是否成功
	 */
    public native static boolean ThemaKateGetList(int pThemaKate,String pUid,int lon,int lat); 
	
    /**
	 * 查看是否正在获取数据
	 * @param pThemaKate 数据定制指针
	 * @return 是否正在获取数据
	 */
	public native static boolean ThemaKateIsBusy(int pThemaKate) ;
    
	/**
	 * 取消数据定制
	 * @param pThemaKate 数据定制指针
	 */
	public native static void ThemaKateCancle(int pThemaKate) ;
	
	/**
	 * 创造数据定制类
	 * @param gbuid 授权码
	 * @param callBack 数据定制回调函数定义
	 * @return 数据定制指针 
	 */
	public native static int ThemaKateCreate(String gbuid, Object callBack);	
}
