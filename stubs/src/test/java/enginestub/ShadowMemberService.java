/*
 * Stand-in for the engine's member service (native MemberService of GFnavidog): nobody is a
 * member. The member table it gives for the account logged in holds one entry, level MSMT_NO (not
 * a member), so the membership checks of the screens stay in force; no membership is ever granted
 * here. Only a test may record an account as a paying member (payFor), and reset forgets it.
 */
package enginestub;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import cn.com.mirarex.memberservice.MSMemberTable;
import cn.com.mirarex.memberservice.MSValidity;
import cn.com.mirarex.memberservice.MemberService;

@Implements(MemberService.class)
public class ShadowMemberService {
	/** The accounts that a test has recorded as paying members. */
	private static final Set<String> paid = new HashSet<String>();

	/** Records that this account has paid for membership (for tests only). */
	public static void payFor(String user) {
		paid.add(user);
	}

	/** Nobody is a member, as a fresh process (for tests, and after each test). */
	@Resetter
	public static void reset() {
		paid.clear();
	}

	/** Whether the user or device is a paying member: only one that a test has recorded so. */
	static boolean isMember(String user) {
		return user != null && paid.contains(user);
	}

	@Implementation
	protected static int MSCreate(String pProVersion) {
		return Engine.newHandle();
	}

	/** The member levels of the account logged in: "not a member", with no period of validity, unless it has paid. */
	@Implementation
	protected static MSValidity[] MSGetMemberTable(int pMService) {
		MSValidity level = new MSValidity();
		level.number = isMember(ShadowUidManage.uidm_getloginuid(0)) ? MSMemberTable.MSMT_ONE : MSMemberTable.MSMT_NO;
		return new MSValidity[] { level };
	}
}
