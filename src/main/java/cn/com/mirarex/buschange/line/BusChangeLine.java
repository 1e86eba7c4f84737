/*
 * Static native API for the detailed line view of bus transfers. BusChangeLineCreate turns an
 * added-info string from BuschangelineGetAddedInfo into an int handle. The notify, request,
 * cancel, busy, list and clear-cache calls take that handle first, and the request takes an extra
 * nIndex beyond the choice-style arguments. BusChangeLineGetDetail works on a BusChangeLink alone.
 * The polyline getter and its destroy counterpart take raw int values rather than the handle.
 */
package cn.com.mirarex.buschange.line;

import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.map.Position;

public class BusChangeLine {
	//创建AddedInfo
	public static native String BuschangelineGetAddedInfo(String pNaviDogID, String pCRC, String pVersion, long poigid);
	
	//创建
	public static native int BusChangeLineCreate(String pAddedInfo);
	
	//销毁
	public static native void BusChangeLineDestroy(int phandle);
	
	//注册回调函数
	public static native boolean BusChangeLine_Notify(int phandle, BusChangeLineNotifyFn pUser);
	
	//请求
	public static native boolean BusChangeLineRequest(int phandle, int nBusChangeType, int nCityCode, Position pPstStart, Position pPstEnd, int nIndex);
	
	//取消
	public static native boolean BusChangeLineCancel(int phandle);
	
	//是否正在忙碌
	public static native boolean BusChangeLineIsBusy(int phandle, boolean pIsBusy);
	
	//获取公交换乘结果集合
	public static native BusChangeBase[] BusChangeLineGetBusChangeBaseList(int phandle);
	
	//获取公交换乘详情集合
	public static native BusChange2Part[] BusChangeLineGetBusChange2PartList(int phandle);
	
	/* 得到某一站的描述 */
	public static native String BusChangeLineGetDetail(BusChangeLink pBusChangeLink, boolean bNewLine);
	
	/* 返回可以表示绘制的多段线数组 */
	/* @param pBusChange2Part int类型指针 指向BusChange2Part */
	public static native int BusChangeLineGetPositionPolylineArray(int pBusChange2Part, int pLengthPositionPolylineArray);
	
	public static native void BusChangeLineDestroyPositionPolylineArray(int pPositionPolylineArray, int nLengthPositionPolylineArray);
	
	public static native void BusChangeLineClearCache(int phandle);
	
}
