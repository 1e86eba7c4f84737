/*
 * Stand-in for the engine's member service (native MemberService of GFnavidog): nobody is a
 * member. The member table it gives for the account logged in holds one entry, level MSMT_NO (not
 * a member), so the membership checks of the screens stay in force; no membership is ever granted
 * here. The device status, the offer to remove the banner and the other stand-ins (voice packs)
 * follow the member table that the member service answers.
 */
package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.memberservice.MSFUNStatus;
import cn.com.mirarex.memberservice.MSMemberTable;
import cn.com.mirarex.memberservice.MSMoIDStatus;
import cn.com.mirarex.memberservice.MSRubBannerInfo;
import cn.com.mirarex.memberservice.MSValidity;
import cn.com.mirarex.memberservice.MemberService;

@Implements(MemberService.class)
public class ShadowMemberService {
	/** Whether the account logged in here is a paying member, as the member service's table says. */
	static boolean loggedInIsMember(int pMService) {
		MSValidity[] table = MemberService.MSGetMemberTable(pMService);
		return ShadowUidManage.uidm_getloginuid(0) != null && table != null && table.length > 0
				&& table[0].number == MSMemberTable.MSMT_ONE;
	}

	@Implementation
	protected static int MSCreate(String pProVersion) {
		return Engine.newHandle();
	}

	/** The member levels of the account logged in: "not a member", with no period of validity. */
	@Implementation
	protected static MSValidity[] MSGetMemberTable(int pMService) {
		MSValidity level = new MSValidity();
		level.number = MSMemberTable.MSMT_NO;
		return new MSValidity[] { level };
	}

	/** The member information of this phone is loaded (state 2) as soon as the service is made. */
	@Implementation
	protected static int MSGetState(int pMService) {
		return 2;
	}

	/** Removing the banner is a member function: open to a paying member, who sees no adverts, offered to anyone else. */
	@Implementation
	protected static MSRubBannerInfo MSGetFunIDInfo(int pMService, int MSFunTable) {
		if (MSFunTable != cn.com.mirarex.memberservice.MSFunTable.MSFT_RUB_AD_BANNER) {
			return null;
		}
		boolean member = loggedInIsMember(pMService);
		MSRubBannerInfo info = new MSRubBannerInfo();
		info.nMSMemberTable = member ? MSMemberTable.MSMT_ONE : MSMemberTable.MSMT_NO;
		info.nMSFUNStatus = member ? MSFUNStatus.MSFUNS_OPEN : MSFUNStatus.MSFUNS_NO_OPEN;
		info.nIsShowAD = member ? 0 : 1;
		return info;
	}

	/** This phone belongs to a member's account only while a paying member is logged in on it. */
	@Implementation
	protected static int MSGetMoIDStatus(int pMService) {
		return loggedInIsMember(pMService) ? MSMoIDStatus.MSMID_USER : MSMoIDStatus.MSMID_USER_NO;
	}
}
