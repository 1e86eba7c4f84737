/*
 * Robolectric tests of the account screens, each starting from a reset ShadowUidManage and
 * reaching the login screen through the main screen's settings. Accounts come from the
 * fast-registration form, from ShadowSmsSection.smsReceived, which returns the password of a phone
 * account, and from registerMailOnWeb. Login state is read back from the UIDMAN instance.
 * Uidm_islogin gives 0 after a successful login and 2 after a refused login or a confirmed
 * password change. The private helpers write and read fields by id and read the text of the latest
 * dialog.
 */
package cn.com.mirarex.android.navidog3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.account.ChangePasswordActivity;
import cn.com.mirarex.android.navidog3x.account.ForgetPassWord;
import cn.com.mirarex.android.navidog3x.account.RegisterFastActivity;
import cn.com.mirarex.android.navidog3x.account.RegisterSummaryActivity;
import cn.com.mirarex.android.navidog3x.account.RegisterTelActivity;
import cn.com.mirarex.android.navidog3x.setting.AboutActivity;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.uidmanage.UIDMAN;
import enginestub.ShadowSmsSection;
import enginestub.ShadowUidManage;

/** Login, fast and phone registration, forgotten and changed password, about. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The phone number whose account smsReceived creates and that later logs in.
	 */
	private static final String PHONE = "13912345678";
	/**
	 * The service number texted to in the tests that create the phone account without the
	 * registration screens.
	 */
	private static final String SMS_NUMBER = "1069000000101";

	@Test
	public void fastRegistrationCreatesTheAccountAndLogsItIn() {
		// Each test resets the account store, so no account or login carries over from another
		// test.
		ShadowUidManage.reset();
		AccLoginActivity login = toLogin();
		RegisterSummaryActivity summary = AppStart.open(login, login.findViewById(R.id.buttonRegister),
				RegisterSummaryActivity.class);
		RegisterFastActivity fast = AppStart.open(summary, summary.findViewById(R.id.reg_summary_speed_layout),
				RegisterFastActivity.class);

		EditText nickName = (EditText) fast.findViewById(R.id.reg_fast_nickname_input);
		// Focus has to sit on the nickname and then leave it, because moving focus to the password
		// field is what starts the nickname check. The idle then lets the check's answer reach the
		// label.
		nickName.requestFocus();
		nickName.setText("小黄狗dog");
		type(fast, R.id.reg_fast_secret_input, "wangwang1");
		fast.findViewById(R.id.reg_fast_secret_input).requestFocus();
		AppStart.idle(1);
		assertEquals("恭喜您，该昵称可用！", text(fast, R.id.reg_fast_checking_nickname));
		type(fast, R.id.reg_fast_resecret_input, "wangwang1");
		// The check code comes from the shadow, which accepts only that code.
		type(fast, R.id.reg_fast_checkcode_input, ShadowUidManage.checkCode());
		fast.findViewById(R.id.reg_fast_commit).performClick();
		AppStart.idle(1);

		UIDMAN uid = Utility.getUidManInstance();
		// 0 means logged in.
		assertEquals(0, uid.Uidm_islogin());
		assertEquals("小黄狗dog", uid.uidm_getLoginUserInf().pNName);
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		// The welcome dialog's custom view holds a text as its first child, and that text must
		// carry both the new dog number and the nickname.
		String shown = ((TextView) ((ViewGroup) welcome.findViewById(android.R.id.custom)).getChildAt(0)).getText()
				.toString();
		assertTrue(shown, shown.contains("犬号：" + uid.Uidm_GetLoginuid()) && shown.contains("昵称：小黄狗dog"));
	}

	@Test
	public void phoneRegistrationTextsThePasswordThatLogsIn() {
		ShadowUidManage.reset();
		AccLoginActivity login = toLogin();
		RegisterSummaryActivity summary = AppStart.open(login, login.findViewById(R.id.buttonRegister),
				RegisterSummaryActivity.class);
		RegisterTelActivity tel = AppStart.open(summary, summary.findViewById(R.id.reg_summary_tel_layout),
				RegisterTelActivity.class);
		View send = tel.findViewById(R.id.reg_tel_yidong_send);
		assertEquals("点击发送", text(tel, R.id.reg_tel_yidong_send));
		// the service's numbers came; the agreement is ticked already
		assertTrue(send.isEnabled());
		send.performClick();
		// The click starts an SMS intent; the scheme-specific part of its data is the number to
		// text.
		Intent sms = shadowOf(tel).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// the user texts the service from the phone; it texts back the new account's password
		String password = ShadowSmsSection.smsReceived(PHONE, sms.getData().getSchemeSpecificPart());
		assertNotNull(password);

		logIn(login, PHONE, password);
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
		assertEquals(0, Utility.getUidManInstance().Uidm_islogin());
		assertEquals(PHONE, Utility.getUidManInstance().uidm_getLoginUserInf().pPhone);
	}

	@Test
	public void aWrongPasswordIsRefused() {
		ShadowUidManage.reset();
		String password = ShadowSmsSection.smsReceived(PHONE, SMS_NUMBER);
		AccLoginActivity login = toLogin();
		// The extra character makes the password wrong while the account stays valid.
		logIn(login, PHONE, password + "x");
		assertEquals("密码不正确", dialogText(R.id.dialog_self_yes_text));
		// 2 is the refused state.
		assertEquals(2, Utility.getUidManInstance().Uidm_islogin());
	}

	@Test
	public void anEmptyAccountIsAskedFor() {
		ShadowUidManage.reset();
		AccLoginActivity login = toLogin();
		logIn(login, "", "secret");
		assertEquals("请输入帐号", dialogText(R.id.dialog_self_yes_text));
	}

	@Test
	public void aChangedPasswordLogsOutAndTheNewOneLogsIn() {
		ShadowUidManage.reset();
		String password = ShadowSmsSection.smsReceived(PHONE, SMS_NUMBER);
		NaviDogActivity main = AppStart.toMainScreen();
		AccLoginActivity login = AppStart.toLogin(main);
		logIn(login, PHONE, password);
		String dogId = Utility.getUidManInstance().Uidm_GetLoginuid();

		main.findViewById(R.id.login_menu).performClick();
		// Item 0 of the account menu opens the password change.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppStart.idle(1);
		ChangePasswordActivity change = AppStart.next(main, ChangePasswordActivity.class);
		type(change, R.id.original_password_edit, password);
		type(change, R.id.new_password_edit, "newpass88");
		type(change, R.id.confirm_new_password_edit, "newpass88");
		change.findViewById(R.id.confirm).performClick();
		AppStart.idle(1);
		assertEquals("修改密码成功!", dialogText(R.id.dialog_self_yes_text));
		// Confirming the success dialog logs the user out and starts the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yes_spear_button1).performClick();
		assertEquals(2, Utility.getUidManInstance().Uidm_islogin());

		login = AppStart.next(change, AccLoginActivity.class);
		// The login screen comes back filled in with the dog number, not the phone number.
		assertEquals(dogId, text(login, R.id.account));
		logIn(login, dogId, "newpass88");
		assertEquals(0, Utility.getUidManInstance().Uidm_islogin());
	}

	/** A new password of exactly 32 characters, the longest allowed, is taken and logs in. */
	@Test
	public void aThirtyTwoCharacterNewPasswordIsTaken() {
		ShadowUidManage.reset();
		String password = ShadowSmsSection.smsReceived(PHONE, SMS_NUMBER);
		NaviDogActivity main = AppStart.toMainScreen();
		logIn(AppStart.toLogin(main), PHONE, password);
		// Sixteen letters and digits twice gives exactly 32 characters.
		String longest = "abcdefgh12345678abcdefgh12345678";

		main.findViewById(R.id.login_menu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		AppStart.idle(1);
		ChangePasswordActivity change = AppStart.next(main, ChangePasswordActivity.class);
		type(change, R.id.original_password_edit, password);
		type(change, R.id.new_password_edit, longest);
		type(change, R.id.confirm_new_password_edit, longest);
		change.findViewById(R.id.confirm).performClick();
		AppStart.idle(1);
		assertEquals("修改密码成功!", dialogText(R.id.dialog_self_yes_text));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_yes_spear_button1).performClick();
		// The new password works with the phone account too, not only with the dog number.
		logIn(AppStart.next(change, AccLoginActivity.class), PHONE, longest);
		assertEquals(0, Utility.getUidManInstance().Uidm_islogin());
	}

	@Test
	public void aForgottenPasswordIsMailedOnlyToAKnownAddress() {
		ShadowUidManage.reset();
		ShadowUidManage.registerMailOnWeb("wang@example.com", "secret1");
		AccLoginActivity login = toLogin();
		// The first options item offers the ways to recover a password; row 0 starts the mail
		// form.
		shadowOf(login).clickMenuItem(Menu.FIRST);
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = ways.getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The form is built through a controller so that the test can destroy it later.
		ActivityController<ForgetPassWord> screen = Robolectric.buildActivity(ForgetPassWord.class,
				shadowOf(login).getNextStartedActivity()).setup();
		ForgetPassWord forget = screen.get();

		type(forget, R.id.edmailadd, "li@example.com");
		forget.findViewById(R.id.btsure).performClick();
		AppStart.idle(1);
		// An address that was never registered is refused.
		assertEquals("该邮箱没有注册导航犬帐号！", dialogText(R.id.dialog_self_yes_text));
		type(forget, R.id.edmailadd, "wang@example.com");
		forget.findViewById(R.id.btsure).performClick();
		AppStart.idle(1);
		// A registered address gets the text of findpwdtext.
		assertEquals(forget.getString(R.string.findpwdtext), dialogText(R.id.dialog_self_yes_text));

		// the screen closed while a request waits: its answer opens nothing, and the wait ends
		forget.findViewById(R.id.btsure).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		forget.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
		AppStart.idle(1);
		// No new dialog appeared from the late answer, and the waiting one is dismissed.
		assertSame(waiting, ShadowDialog.getLatestDialog());
		assertFalse(waiting.isShowing());
	}

	@Test
	public void aboutShowsTheVersions() {
		ShadowUidManage.reset();
		NaviDogActivity main = AppStart.toMainScreen();
		// Item 3 of the second menu page opens the help and about list, and row 1 opens the about
		// screen.
		AppStart.chooseMenuItem(main, R.id.grid_2, 3);
		ListView helpAbout = ShadowAlertDialog.getLatestAlertDialog().getListView();
		helpAbout.performItemClick(helpAbout.getChildAt(1), 1, 1);
		AboutActivity about = AppStart.next(main, AboutActivity.class);
		// The displayed version must match what the version manager reports.
		assertEquals(Utility.getVerManInstance().VmgetProver(), text(about, R.id.version));
		assertEquals("3.0", text(about, R.id.package_version));
	}

	/** The main screen's settings ask a user who is not logged in to log in for the car logo. */
	private static AccLoginActivity toLogin() {
		return AppStart.toLogin(AppStart.toMainScreen());
	}

	private static void logIn(AccLoginActivity login, String account, String password) {
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		login.findViewById(R.id.buttonLogin).performClick();
		// One second lets the login's answer arrive before the caller checks the state.
		AppStart.idle(1);
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		// Reads from the latest dialog, so a caller must call it before any other dialog opens.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
