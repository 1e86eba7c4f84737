/*
 * Stand-in for the engine's member service (native MemberService of GFnavidog): nobody is a
 * member. The member table it gives holds one entry, level MSMT_NO (not a member), so the
 * membership checks of the screens stay in force; no membership is ever granted here.
 */
package enginestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.memberservice.MSMemberTable;
import cn.com.mirarex.memberservice.MSValidity;
import cn.com.mirarex.memberservice.MemberService;

@Implements(MemberService.class)
public class ShadowMemberService {

	/** Whether the user or device is a paying member: never. */
	static boolean isMember(String user) {
		return false;
	}

	@Implementation
	protected static int MSCreate(String pProVersion) {
		return Engine.newHandle();
	}

	/** The member levels held: only "not a member", with no period of validity. */
	@Implementation
	protected static MSValidity[] MSGetMemberTable(int pMService) {
		MSValidity none = new MSValidity();
		none.number = MSMemberTable.MSMT_NO;
		return new MSValidity[] { none };
	}
}
