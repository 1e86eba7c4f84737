/*
 * Native functions behind MicroBlogInfo, declared as static methods. Every method except
 * MBInfoCreate takes, as its first argument, the int handle that MBInfoCreate returns. If no
 * native implementation is linked, any call throws UnsatisfiedLinkError.
 */
package cn.com.mirarex.microbloginfo;

public class MicroBlogInfoJni {
	public native static int MBInfoCreate(String pProVersion);

	public native static void MBInfoNotify(int pMicroBlogInfo, MBINFONOTIFYFUN pUser);

	public native static void MBInfoDestroy(int pMicroBlogInfo);

	public native static boolean MBInfoGetQuest(int pMicroBlogInfo, String pUid, int lon, int lat);

	public native static boolean MBInfoSetQuest(int pMicroBlogInfo, int nSinaSwitchStat, int nQQSwitchStat, int lon, int lat);
	
	public native static MBInfor MBInfoGet(int pMicroBlogInfo, int nPlatType);
	
	public native static boolean MBInfoIsBusy(int pMicroBlogInfo);
	
	public native static void MBInfoCancle(int pMicroBlogInfo);
}
