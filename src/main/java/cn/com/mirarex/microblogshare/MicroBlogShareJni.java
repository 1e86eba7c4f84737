/*
 * Native functions behind MicroBlogShare. Every method except MBShareCreate takes, as its first
 * argument, the int handle that MBShareCreate returns. If no native implementation is linked, any
 * call throws UnsatisfiedLinkError.
 */
package cn.com.mirarex.microblogshare;

public class MicroBlogShareJni {
	public native static int MBShareCreate(String pProVersion);

	public native static void MBShareNotify(int pMicroBlogShare, MBSHARENOTIFYFUN pFn);

	public native static void MBShareDestroy(int pMicroBlogShare);

	public native static boolean MBShareQuest(int pMicroBlogShare, int nPlatType,
			MBShareInfor pMBShareInfor, String pUid, int lon, int lat);

	public native static boolean MBShareIsBusy(int pMicroBlogShare);

	public native static void MBShareCancle(int pMicroBlogShare);
}
