/*
 * Static native API for transfer plan choice. BusChangeChoiceCreate turns an added-info string,
 * built by BuschangechoiceGetAddedInfo, into an int handle. The other calls take that handle
 * first: registering a BusChangeChoiceNotifyFn listener, requesting with a plan type, a city code
 * and start and end Positions, cancelling, checking whether it is busy, reading the base and
 * 3-part result arrays, and clearing the cache.
 */
package cn.com.mirarex.buschange.choice;

import cn.com.mirarex.map.Position;

public class BusChangeChoice {
	//创建AddedInfo
	public static native String BuschangechoiceGetAddedInfo(String pNaviDogID, String pCRC, String pVersion, long poigid);
	
	//公交换乘创建
	public static native int BusChangeChoiceCreate(String pAddedInfo);
	
	//公交换乘销毁
	public static native void BusChangeChoiceDestroy(int phandle);
	
	//公交换乘注册回调函数
	public static native boolean BusChangeChoice_Notify(int phandle, BusChangeChoiceNotifyFn pUser);
	
	//公交换乘请求
	public static native boolean BusChangeChoiceRequest(int phandle, int nBusChangeType, int nCityCode,  Position pPstStart, Position pPstEnd);
	
	//公交换乘取消
	public static native boolean BusChangeChoiceCancel(int phandle);
	
	//公交换乘是否忙碌
	public static native boolean BusChangeChoiceIsBusy(int phandle, boolean pIsBusy);
	
	public static native BusChangeBase[] BusChangeChoiceGetBusChangeBaseList(int phandle);
	
	public static native BusChange3Part[] BusChangeChoiceGetBusChange3PartList(int phandle);
	
	public static native void BusChangeChoiceClearCache(int phandle);
}
