/*
 * Keeps one static UidManageNotifyFn and routes callback 1 (string plus Image) and callback 2 (two
 * strings) to it. Neither checks for null, so a listener must be set first.
 */
package cn.com.mirarex.uidmanage;

import cn.com.mirarex.api.Image;

public class UidManageNotifyAdapter {
	public static UidManageNotifyFn uidFn = null;
	
	public static void setUidManagerAdapter(UidManageNotifyFn uidFnadapter)
	{
		uidFn = uidFnadapter;
	}
	
	public static void UidManage_Call_Back_1(int nNotifyType, int nDataType, String pData1, Image pData2)
	{
		uidFn.Get_UidData1(nNotifyType, nDataType, pData1, pData2);
	}
	
	public static void UidManage_Call_Back_2(int nNotifyType, int nDataType, String pData1, String pData2)
	{
		uidFn.Get_UidData2(nNotifyType, nDataType, pData1, pData2);
	}
}
