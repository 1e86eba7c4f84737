/*
 * Stand-in for the engine's user-id manager (native UidManage of GFnavidog) and the account server
 * behind it. Accounts live in memory for the process. Fast registration takes a dog id (犬号) and a
 * check code from the server, then registers a password with a nickname, phone or mail and logs
 * the new account in; a login succeeds only with an account's password; the account last logged
 * in is remembered on the device (auto-login at start, the login screen's fields) until it logs
 * out; a password changes only with the old one; a password mail goes only to a known address.
 * Answers go through UidManageNotifyAdapter on the main looper, as the engine's callbacks do.
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.com.mirarex.api.Image;
import cn.com.mirarex.uidmanage.EnumData;
import cn.com.mirarex.uidmanage.LoginUserInf;
import cn.com.mirarex.uidmanage.UidManage;
import cn.com.mirarex.uidmanage.UidManageNotifyAdapter;
import cn.com.mirarex.uidmanage.UidManageNotifyFn;

@Implements(UidManage.class)
public class ShadowUidManage {
	/** Uidm_islogin: a user is logged in; no user (none yet, or logged out). */
	static final int ISLOGIN_OK = 0, ISLOGIN_NONE = 2;
	/** Uidm_Login's return: request sent; this account is logged in already; no account given. */
	static final int LOGIN_SENT = 0, LOGIN_ALREADY = 1, LOGIN_BAD_ID = 2;
	/** UIDEVENT_LOGIN status: done; no such account; wrong password. */
	static final int LOGIN_DONE = 0, LOGIN_NO_ACCOUNT = 1, LOGIN_BAD_PASSWORD = 2;
	/** UIDEVENT_REGISTER status: wrong check code; no dog id or check code (take new ones); input refused. */
	static final int REG_BAD_CODE = 1, REG_NEW_ID = 2, REG_REFUSED = 5;
	/** Uidm_modifypsw's return: request sent; new password same as the old one. */
	static final int MODIFY_SENT = 0, MODIFY_SAME = 3;
	/** Uidm_RegainpswBymail's return: request sent; three mails sent already; not a mail address. */
	static final int REGAIN_SENT = 0, REGAIN_LIMIT = 1, REGAIN_BAD_MAIL = 2;
	/** Password mails the server sends to one account. */
	static final int MAX_REGAINS = 3;
	/** uidm_getlogincode: no user; registered (and logged in); logged in. */
	static final String CODE_NONE = "0", CODE_REGISTERED = "3", CODE_LOGGED_IN = "4";

	private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final Random random = new Random();

	/** One account of the server. */
	static class Account {
		String uid, password, nickName, phone, mail;
		int reType;
		int regains;
	}

	private static final List<Account> accounts = new ArrayList<Account>();
	private static int lastUid = 20000000;
	/** The dog id and check code given for the registration under way. */
	private static String pendingUid, checkCode;
	/** The account logged in, by which of its names (EnumData.ReLoType_), and its vid and login code. */
	private static Account loggedIn;
	private static int loginType;
	private static String vid;
	private static String loginCode = CODE_NONE;
	/** The account remembered on the device for auto-login; the dog ids logged in here, latest first. */
	private static Account remembered;
	private static final List<String> deviceUsers = new ArrayList<String>();
	/** Counts Uidm_StopInteraction calls: an answer asked for before the last one is dropped. */
	private static int interaction;

	/** Forgets every account and login, as a fresh process (for tests). */
	public static void reset() {
		accounts.clear();
		pendingUid = checkCode = null;
		loggedIn = remembered = null;
		vid = null;
		loginCode = CODE_NONE;
		deviceUsers.clear();
		interaction++;
	}

	/** The check code that the server drew into the last check-code picture (for tests). */
	public static String checkCode() {
		return checkCode;
	}

	/** Whether the account logged in goes by this name (dog id, nickname, phone or mail). */
	static boolean loggedInAs(String name) {
		return loggedIn != null && nameType(loggedIn, name) >= 0;
	}

	/** Logs in the account remembered on the device and gives its dog id, or null if none is remembered. */
	public static String autoLogin() {
		if (remembered == null) {
			return null;
		}
		logIn(remembered, EnumData.ReLoType_UID, CODE_LOGGED_IN);
		return remembered.uid;
	}

	@Implementation
	protected static int uidmanagercreate(String pProVersion) {
		return Engine.newHandle();
	}

	@Implementation
	protected static boolean uidm_register_getid(int uid_handle, int nIDImgType) {
		later(() -> {
			pendingUid = String.valueOf(++lastUid);
			Image picture = newCheckCode();
			send1(UidManageNotifyFn.UIDEVENT_GETID, 0, pendingUid, picture);
		});
		return true;
	}

	@Implementation
	protected static boolean uidm_reget_crcode(int uid_handle, int nIDImgType) {
		later(() -> {
			if (pendingUid == null) {
				send1(UidManageNotifyFn.UIDEVENT_REGETCRCODE, REG_NEW_ID,
						"请重新获取犬号！", null);
			} else {
				Image picture = newCheckCode();
				send1(UidManageNotifyFn.UIDEVENT_REGETCRCODE, 0, pendingUid,
						picture);
			}
		});
		return true;
	}

	/**
	 * Registers the dog id given last with the password and the name of the given type (phone,
	 * nickname or mail); the password-protection question and answer are not kept.
	 */
	@Implementation
	protected static boolean uidm_register(int uid_handle, String pPsw, String pCheckCode, int nReType,
			String pReLoTypeVaule, int nPPType, String pPPAVaule) {
		later(() -> {
			String refused = pendingUid == null ? null : refuse(nReType, pReLoTypeVaule, pPsw);
			if (pendingUid == null) {
				send2(UidManageNotifyFn.UIDEVENT_REGISTER, REG_NEW_ID, "校验码已失效，请重新获取！", null);
			} else if (pCheckCode == null || !pCheckCode.trim().equalsIgnoreCase(checkCode)) {
				send2(UidManageNotifyFn.UIDEVENT_REGISTER, REG_BAD_CODE, "校验码输入错误，请重新输入！", null);
			} else if (refused != null) {
				send2(UidManageNotifyFn.UIDEVENT_REGISTER, REG_REFUSED, refused, null);
			} else {
				Account a = new Account();
				a.uid = pendingUid;
				a.password = pPsw;
				a.reType = nReType;
				setName(a, nReType, pReLoTypeVaule.trim());
				accounts.add(a);
				pendingUid = checkCode = null;
				logIn(a, nReType, CODE_REGISTERED);
				send2(UidManageNotifyFn.UIDEVENT_LOGIN, LOGIN_DONE, a.uid, "恭喜您，注册成功！");
			}
		});
		return true;
	}

	/** Logs in by dog id, nickname, phone or mail; the password is compared as the server keeps it. */
	@Implementation
	protected static int uidm_login(int uid_handle, String pId, String pPw, boolean bIsEncryption) {
		if (pId == null || pId.trim().isEmpty() || pPw == null) {
			return LOGIN_BAD_ID;
		}
		String id = pId.trim();
		if (loggedIn != null && nameType(loggedIn, id) >= 0) {
			return LOGIN_ALREADY;
		}
		later(() -> {
			Account a = find(id);
			if (a == null) {
				send2(UidManageNotifyFn.UIDEVENT_LOGIN, LOGIN_NO_ACCOUNT, null, null);
			} else if (!a.password.equals(pPw)) {
				send2(UidManageNotifyFn.UIDEVENT_LOGIN, LOGIN_BAD_PASSWORD, null, null);
			} else {
				logIn(a, nameType(a, id), CODE_LOGGED_IN);
				send2(UidManageNotifyFn.UIDEVENT_LOGIN, LOGIN_DONE, a.uid, null);
			}
		});
		return LOGIN_SENT;
	}

	/** Logs the user out and forgets the account remembered for auto-login; its dog id stays among the device's users. */
	@Implementation
	protected static boolean uidm_logout(int uid_handle) {
		loggedIn = null;
		remembered = null;
		vid = null;
		loginCode = CODE_NONE;
		return true;
	}

	@Implementation
	protected static int uidm_islogin(int uid_handle) {
		return loggedIn != null ? ISLOGIN_OK : ISLOGIN_NONE;
	}

	@Implementation
	protected static int uidm_regainpswbymail(int uid_handle, String pMail) {
		if (pMail == null || !MAIL.matcher(pMail.trim()).matches()) {
			return REGAIN_BAD_MAIL;
		}
		String mail = pMail.trim();
		Account known = findMail(mail);
		if (known != null && known.regains >= MAX_REGAINS) {
			return REGAIN_LIMIT;
		}
		later(() -> {
			Account a = findMail(mail);
			if (a == null) {
				send2(UidManageNotifyFn.UIDEVENT_REGAINPSW, 1, "该邮箱没有注册导航犬帐号！", null);
			} else {
				a.regains++;
				send2(UidManageNotifyFn.UIDEVENT_REGAINPSW, 0, null, null);
			}
		});
		return REGAIN_SENT;
	}

	@Implementation
	protected static void uidm_stopinteraction(int uid_handle) {
		interaction++;
	}

	@Implementation
	protected static String uidm_getloginuid(int uid_handle) {
		return loggedIn == null ? null : loggedIn.uid;
	}

	@Implementation
	protected static String uidm_getvid(int uid_handle) {
		return vid;
	}

	@Implementation
	protected static String uidm_getautologinuid(int uid_handle) {
		return remembered == null ? null : remembered.uid;
	}

	@Implementation
	protected static String uidm_getautologinpwd(int uid_handle) {
		return remembered == null ? null : remembered.password;
	}

	@Implementation
	protected static int uidm_modifypsw(int uid_handle, String pId, String pOld, String pNew) {
		if (pOld != null && pOld.equals(pNew)) {
			return MODIFY_SAME;
		}
		later(() -> {
			Account a = pId == null ? null : find(pId.trim());
			if (a == null) {
				send2(UidManageNotifyFn.UIDEVENT_MODIFYPSW, 1, "帐户不存在！", null);
			} else if (!a.password.equals(pOld)) {
				send2(UidManageNotifyFn.UIDEVENT_MODIFYPSW, 2, "原密码不正确，请重新输入！", null);
			} else if (!passwordFormat(pNew)) {
				send2(UidManageNotifyFn.UIDEVENT_MODIFYPSW, 3, "新密码格式错误，请输入6-32位密码！", null);
			} else {
				a.password = pNew;
				send2(UidManageNotifyFn.UIDEVENT_MODIFYPSW, 0, null, null);
			}
		});
		return MODIFY_SENT;
	}

	@Implementation
	protected static String uidm_getuserid(int uid_handle, int nindex) {
		return nindex >= 0 && nindex < deviceUsers.size() ? deviceUsers.get(nindex) : null;
	}

	@Implementation
	protected static String uidm_getlogincode(int uid_handle) {
		return loginCode;
	}

	@Implementation
	protected static LoginUserInf uidm_getLoginUserInf(int uid_handle) {
		if (loggedIn == null) {
			return null;
		}
		LoginUserInf inf = new LoginUserInf();
		inf.nReType = loggedIn.reType;
		inf.nLoType = loginType;
		inf.pPhone = loggedIn.phone;
		inf.pNName = loggedIn.nickName;
		inf.pMail = loggedIn.mail;
		inf.pUid = loggedIn.uid;
		return inf;
	}

	/** Whether the server takes a nickname: 6 to 32 characters (a wide one counts 2), not digits alone. */
	static boolean nickNameFormat(String name) {
		if (name == null) {
			return false;
		}
		int width = 0;
		boolean digits = !name.isEmpty();
		for (int i = 0; i < name.length(); i++) {
			width += name.charAt(i) <= '\u00ff' ? 1 : 2;
			digits &= Character.isDigit(name.charAt(i));
		}
		return width >= 6 && width <= 32 && !digits;
	}

	static boolean nickNameTaken(String name) {
		for (Account a : accounts) {
			if (name.equals(a.nickName)) {
				return true;
			}
		}
		return false;
	}

	/** Free nicknames made from a taken one: it with a number after it, shortened to fit. */
	static List<String> freeNickNames(String name, int count) {
		List<String> free = new ArrayList<String>();
		for (int n = 1; free.size() < count && n < 1000; n++) {
			String suffix = String.valueOf(n);
			String base = name;
			while (!base.isEmpty() && !nickNameFormat(base + suffix)) {
				base = base.substring(0, base.length() - 1);
			}
			String candidate = base + suffix;
			if (nickNameFormat(candidate) && !nickNameTaken(candidate) && !free.contains(candidate)) {
				free.add(candidate);
			}
		}
		return free;
	}

	/**
	 * Registers a phone that texted the registration service (see ShadowSmsSection) and gives the
	 * password that the service texts back, or null if the phone is no mobile number or has an
	 * account already.
	 */
	static String registerPhone(String phone) {
		if (phone == null || !PHONE.matcher(phone).matches() || find(phone) != null) {
			return null;
		}
		Account a = new Account();
		a.uid = String.valueOf(++lastUid);
		a.phone = phone;
		a.reType = EnumData.ReLoType_PHONE;
		a.password = String.format("%06d", random.nextInt(1000000));
		accounts.add(a);
		return a.password;
	}

	/**
	 * Registers an account by mail on the website (register_mail_url; the app has no screen for it)
	 * and gives its dog id, or null if the server refuses the mail or password: the web's part,
	 * which only a test plays.
	 */
	public static String registerMailOnWeb(String mail, String password) {
		if (refuse(EnumData.ReLoType_MAIL, mail, password) != null) {
			return null;
		}
		Account a = new Account();
		a.uid = String.valueOf(++lastUid);
		a.mail = mail.trim();
		a.reType = EnumData.ReLoType_MAIL;
		a.password = password;
		accounts.add(a);
		return a.uid;
	}

	private static boolean passwordFormat(String password) {
		return password != null && password.length() >= 6 && password.length() <= 32;
	}

	/** Why the server refuses to register the name and password, or null if it takes them. */
	private static String refuse(int reType, String name, String password) {
		if (!passwordFormat(password)) {
			return "密码格式错误，请输入6-32位密码！";
		}
		String value = name == null ? "" : name.trim();
		switch (reType) {
		case EnumData.ReLoType_NNAME:
			if (!nickNameFormat(value)) {
				return "昵称格式错误！";
			}
			return nickNameTaken(value) ? "该昵称已经被使用！" : null;
		case EnumData.ReLoType_PHONE:
			if (!PHONE.matcher(value).matches()) {
				return "手机号格式错误！";
			}
			return find(value) != null ? "该手机号已经注册！" : null;
		case EnumData.ReLoType_MAIL:
			if (!MAIL.matcher(value).matches()) {
				return "邮箱格式错误！";
			}
			return findMail(value) != null ? "该邮箱已经注册！" : null;
		default:
			return "注册方式错误！";
		}
	}

	private static void setName(Account a, int reType, String value) {
		if (reType == EnumData.ReLoType_NNAME) {
			a.nickName = value;
		} else if (reType == EnumData.ReLoType_PHONE) {
			a.phone = value;
		} else {
			a.mail = value;
		}
	}

	/** Which of the account's names the id is (EnumData.ReLoType_), or -1. */
	private static int nameType(Account a, String id) {
		if (id.equals(a.uid)) {
			return EnumData.ReLoType_UID;
		} else if (id.equals(a.nickName)) {
			return EnumData.ReLoType_NNAME;
		} else if (id.equals(a.phone)) {
			return EnumData.ReLoType_PHONE;
		} else if (id.equalsIgnoreCase(a.mail == null ? "" : a.mail)) {
			return EnumData.ReLoType_MAIL;
		}
		return -1;
	}

	private static Account find(String id) {
		for (Account a : accounts) {
			if (nameType(a, id) >= 0) {
				return a;
			}
		}
		return null;
	}

	private static Account findMail(String mail) {
		for (Account a : accounts) {
			if (mail.equalsIgnoreCase(a.mail == null ? "" : a.mail)) {
				return a;
			}
		}
		return null;
	}

	private static void logIn(Account a, int type, String code) {
		loggedIn = a;
		loginType = type;
		loginCode = code;
		vid = Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		remembered = a;
		deviceUsers.remove(a.uid);
		deviceUsers.add(0, a.uid);
	}

	/** A new check code and the picture that shows it. */
	private static Image newCheckCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		checkCode = code.toString();
		Image picture = Engine.newImage(80, 32);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		new Canvas(picture.bitmap).drawText(checkCode, 8, 25, paint);
		return picture;
	}

	/** Runs the server's work and answer on the main looper, unless the interaction is stopped first. */
	private static void later(Runnable answer) {
		int asked = interaction;
		Engine.post(() -> {
			if (asked == interaction) {
				answer.run();
			}
		});
	}

	/** The answers reach the screen that set the listener last (UIDMAN.UidManage_Notify), if one did. */
	private static void send1(int event, int status, String data1, Image data2) {
		if (UidManageNotifyAdapter.uidFn != null) {
			UidManageNotifyAdapter.UidManage_Call_Back_1(event, status, data1, data2);
		}
	}

	private static void send2(int event, int status, String data1, String data2) {
		if (UidManageNotifyAdapter.uidFn != null) {
			UidManageNotifyAdapter.UidManage_Call_Back_2(event, status, data1, data2);
		}
	}

	/** Whether the account has joined the event-report plan: 2 joined, 1 not, 0 not the logged-in account. */
	@Implementation
	protected static int uidm_geteventinfo(int uid_handle, String pFrom) {
		return RoadEventServer.eventPlanState(pFrom);
	}

	/** Whether the account has joined the traffic plan: 2 joined, 1 not, 0 not the logged-in account. */
	@Implementation
	protected static int uidm_gettrafficinfo(int uid_handle, boolean bIsAdd, String pFrom) {
		return RoadEventServer.trafficPlanState(pFrom);
	}
}
