package testshadows;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.com.mirarex.memberservice.MSMemberTable;
import cn.com.mirarex.memberservice.MSValidity;
import cn.com.mirarex.memberservice.MemberService;
import cn.com.mirarex.uidmanage.UidManage;
import enginestub.ShadowMemberService;

/**
 * For tests only: the member service of a test that names this shadow in its configuration. The
 * accounts that the test records as paid are members; everything else is the stand-in's.
 */
@Implements(MemberService.class)
public class ShadowPaidMemberService extends ShadowMemberService {
	private static final Set<String> paid = new HashSet<String>();

	/** Records that this account has paid for membership; forgets the accounts paid before. */
	public static void payFor(String user) {
		paid.clear();
		paid.add(user);
	}

	@Implementation
	protected static MSValidity[] MSGetMemberTable(int pMService) {
		MSValidity level = new MSValidity();
		level.number = paid.contains(UidManage.uidm_getloginuid(0)) ? MSMemberTable.MSMT_ONE : MSMemberTable.MSMT_NO;
		return new MSValidity[] { level };
	}
}
