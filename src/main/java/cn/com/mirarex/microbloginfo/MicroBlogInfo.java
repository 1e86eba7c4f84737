/*
 * Holds one native micro-blog info handle, which the constructor gets from
 * MicroBlogInfoJni.MBInfoCreate. Each method passes that handle, plus its own arguments, to the
 * MicroBlogInfoJni method of the same name and returns the result unchanged. The handle is private
 * and set only in the constructor. MBInfoDestroy does not clear it, so calls made after destroy
 * still pass the old value.
 */
package cn.com.mirarex.microbloginfo;

public class MicroBlogInfo {
	/**
	 * The switch constants start at 0x01, not zero, so a zero int matches neither of them.
	 */
	public static final int SWITCH_CLOSE = 0X01;
	public static final int SWITCH_OPEN = 0X02;
	/**
	 * The bind constants also start at 0x01; 0x01, 0x02 and 0x03 are three distinct values.
	 */
	public static final int BIND_NO = 0X01;
	public static final int BIND_YES = 0X02;
	public static final int BIND_INVALID = 0X03;

	private int pMicroBlogInfo;

	public MicroBlogInfo(String pProVersion) {
		this.pMicroBlogInfo = MicroBlogInfoJni.MBInfoCreate(pProVersion);
	}

	/**
	 * The final modifier only stops reassignment of the parameter inside this method.
	 */
	public void MBInfoNotify(final MBINFONOTIFYFUN pUser) {
		MicroBlogInfoJni.MBInfoNotify(this.pMicroBlogInfo, pUser);
	}

	public void MBInfoDestroy() {
		MicroBlogInfoJni.MBInfoDestroy(this.pMicroBlogInfo);
	}

	public boolean MBInfoGetQuest(String pUid, int lon, int lat) {
		return MicroBlogInfoJni.MBInfoGetQuest(this.pMicroBlogInfo, pUid, lon, lat);
	}

	/**
	 * Takes two separate switch values, then longitude and latitude, in that order.
	 */
	public boolean MBInfoSetQuest(int nSinaSwitchStat, int nQQSwitchStat, int lon, int lat) {
		return MicroBlogInfoJni.MBInfoSetQuest(this.pMicroBlogInfo, nSinaSwitchStat, nQQSwitchStat,
				lon, lat);
	}

	public MBInfor MBInfoGet(int nPlatType) {
		return MicroBlogInfoJni.MBInfoGet(this.pMicroBlogInfo, nPlatType);
	}

	public boolean MBInfoIsBusy() {
		return MicroBlogInfoJni.MBInfoIsBusy(this.pMicroBlogInfo);
	}

	public void MBInfoCancle() {
		MicroBlogInfoJni.MBInfoCancle(this.pMicroBlogInfo);
	}
}
