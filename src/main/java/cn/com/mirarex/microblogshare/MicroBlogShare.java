/*
 * Holds one native share handle, which the constructor gets from MicroBlogShareJni.MBShareCreate.
 * Each method passes that handle to the MicroBlogShareJni method of the same name. MBShareDestroy
 * leaves the private field unchanged, so later calls still pass the old value.
 */
package cn.com.mirarex.microblogshare;

public class MicroBlogShare {

	private int pMicroBlogShare;

	public MicroBlogShare(String pProVersion) {
		this.pMicroBlogShare = MicroBlogShareJni.MBShareCreate(pProVersion);
	}

	public void MBShareNotify(final MBSHARENOTIFYFUN pUser) {
		MicroBlogShareJni.MBShareNotify(this.pMicroBlogShare, pUser);
	}

	public void MBShareDestroy() {
		MicroBlogShareJni.MBShareDestroy(pMicroBlogShare);
	}

	/**
	 * Passes the platform type and the payload object through unchanged, then the user id,
	 * longitude and latitude.
	 */
	public boolean MBShareQuest(int nPlatType, MBShareInfor pMBShareInfor, String pUid, int lon,
			int lat) {
		return MicroBlogShareJni.MBShareQuest(this.pMicroBlogShare, nPlatType, pMBShareInfor, pUid,
				lon, lat);
	}

	public boolean MBShareIsBusy() {
		return MicroBlogShareJni.MBShareIsBusy(this.pMicroBlogShare);
	}

	public void MBShareCancle() {
		MicroBlogShareJni.MBShareCancle(this.pMicroBlogShare);
	}
}
