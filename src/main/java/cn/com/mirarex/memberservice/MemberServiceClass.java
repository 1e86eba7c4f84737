/*
 * Wraps one member-service handle in an object. The constructor gets the handle from
 * MemberService.MSCreate and stores it in pMService. Each method then passes that handle, plus its
 * own arguments, to the static native method of the same name and returns the result unchanged.
 * MSDestroy does not clear the field, so later calls still pass the same handle value.
 */
package cn.com.mirarex.memberservice;

public class MemberServiceClass {
	/**
	 * Public and mutable, so outside code can replace the handle that every later call passes.
	 */
	public int pMService;

	public MemberServiceClass(String pProVersion) {
		this.pMService = MemberService.MSCreate(pProVersion);
	}

	public void MSDestroy() {
		MemberService.MSDestroy(this.pMService);
	}

	public void MS_Notify(Object pFN, Object pUser) {
		MemberService.MS_Notify(this.pMService, pUser);
	}

	public boolean MSQuest(String pUid, int currentlon, int currentlat) {
		// Sends the user id, then longitude and latitude as ints, in that order.
		return MemberService.MSQuest(this.pMService, pUid, currentlon,
				currentlat);
	}

	public void MSStop() {
		MemberService.MSStop(this.pMService);
	}

	public boolean MSIsBusy() {
		return MemberService.MSIsBusy(this.pMService);
	}

	public MSValidity[] MSGetMemberTable() {
		return MemberService.MSGetMemberTable(this.pMService);
	}

	public int[] MSGetFunTable() {
		return MemberService.MSGetFunTable(this.pMService);
	}

	public MSRubBannerInfo MSGetFunIDInfo(int MSFunTable) {
		return MemberService.MSGetFunIDInfo(this.pMService, MSFunTable);
	}

	public int MSGetFunIDStatus(int MSFunTable) {
		return MemberService.MSGetFunIDStatus(this.pMService, MSFunTable);
	}

	public int MSGetMoIDStatus() {
		return MemberService.MSGetMoIDStatus(this.pMService);
	}

	public boolean MSGetVPIsOpen() {
		return MemberService.MSGetVPIsOpen(this.pMService);
	}

	public int MSGetState() {
		return MemberService.MSGetState(this.pMService);
	}
}
