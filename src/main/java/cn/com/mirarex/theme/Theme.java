package cn.com.mirarex.theme;

/**
 * 数据定制类
 * @category nostatic
 */

public class Theme {
	/*
	 * 数据定制句柄
	 * */
	private int pThemaKate;
	/**
	 * 构造函数
	 * @param gbuid 授权码
	 * @param callBack 数据定制类回调函数定义
	 */
	public Theme(String gbuid, Object callBack) {
		// The native side returns an int handle. Every other method passes this handle back
		// unchanged.
		pThemaKate = ThemeJni.ThemaKateCreate(gbuid, callBack);
	}

	/**
	 * 释放数据定制
	 */
	public void ThemaKateDestroy() {
		// Call this last. The handle field is not cleared, so any later call still passes the same
		// value.
		ThemeJni.ThemaKateDestroy(pThemaKate);
	}

	/**
	 * 获取数据定制主题列表
	 * @param pUid 用户ID
	 * @param lon 经度
	 * @param lat 纬度
	 * @return 获取是否成功
	 */
	public boolean ThemaKateGetList(String pUid, int lon, int lat) {
		return ThemeJni.ThemaKateGetList(pThemaKate,pUid,lon,lat);
	}

	/**
	 * 查看是否正在获取数据
	 * @return 是否正在获取数据
	 */
	public boolean ThemaKateIsBusy() {
		return ThemeJni.ThemaKateIsBusy(pThemaKate);
	}

	/**
	 * 取消数据定制
	 */
	public void ThemaKateCancle() {
		ThemeJni.ThemaKateCancle(pThemaKate);
		
	}
}
