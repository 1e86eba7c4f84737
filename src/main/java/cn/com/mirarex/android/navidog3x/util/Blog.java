/*
 * Static helper behind the share menu. showSharDialog saves the content into static fields and
 * returns a three-item dialog whose listener reads those fields back. Picking SMS opens the
 * messaging app. Picking Sina or QQ either starts BlogShareActivity directly or records shareType
 * and opens a login or binding page in the app browser. SaveBlogData and the no-argument
 * StartShareActivity let a caller store content now and start the share screen later, and
 * SetBlogDataNULL resets it. All state is static, so only one pending share exists at a time.
 */
package cn.com.mirarex.android.navidog3x.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.blogshare.BlogShareActivity;

/*
 * 微型博客分享文件 该类的含value的变量和方法 都用于主动选择分享的 用户自定义分享内容
 * */
public class Blog extends FrameActivity {

	private static String blogTitle; // 分享标题
	private static String blogEdit; // 自己编辑的内容
	private static String sinablogContent; // 分享新浪微博的内容
	private static String qqblogContent; // 分享QQ空间的内容
	private static String smsContent; // 分享短信的内容
	private static byte[] photo; // 照片字节数组
	private static int lon; // 经度
	private static int lat; // 纬度
	private static Context mcontext;
	/**
	 * Set before leaving for a login or binding page so the share can be resumed later; it is 0
	 * after SetBlogDataNULL.
	 */
	private static int shareType; // 分享的平台类型， 1=新浪微薄 2=QQ空间

	/**
	 * The order must match the which index handled by listener: 0 is SMS, 1 is Sina, 2 is QQ.
	 */
	private static String[] strShare = { "通过短信分享", "分享到新浪微博", "分享到QQ空间" };

	private static DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0: // 短信分享
				shareBySMS();
				break;

			case 1: // 分享到新浪微博
				// Sina needs both a login and bind info; here the edited text is prefixed to each
				// platform's content, while the QQ branch passes the contents unchanged.
				if (isLoginSuccess() && bIsHaveBindInfo) {
					if (isBindSinaBlog) {
						StartShareActivity(mcontext, 1, blogTitle, blogEdit,
								blogEdit + sinablogContent, blogEdit
										+ qqblogContent, photo, lon, lat);
					} else {
						shareType = 1;
						Utility.startNavidogBrowse(mcontext, null,
								getUrl(mcontext, shareType));
					}
				} else {
					// When the user is not logged in, the browser opens the Sina login-failed page
					// instead of the binding URL.
					shareType = 1;
					Utility.startNavidogBrowse(mcontext, null, mcontext
							.getResources().getString(
									R.string.sinablog_loginfaild_url));
				}
				break;
			case 2: // QQ空间
				// QQ checks only the login status, not the bind-info flag that Sina also requires.
				if (isLoginSuccess()) {
					if (isBindQQBlog) {
						StartShareActivity(mcontext, 2, blogTitle, blogEdit,
								sinablogContent, qqblogContent, photo, lon, lat);
					} else {
						shareType = 2;
						Utility.startNavidogBrowse(mcontext, null,
								getUrl(mcontext, shareType));
					}
				} else {
					shareType = 2;
					Utility.startNavidogBrowse(mcontext, null, mcontext
							.getResources().getString(
									R.string.qqblog_loginfaild_url));
				}
				break;

			default:
				break;
			}
		}
	};

	public static final AlertDialog showSharDialog(Context _context,
			String _blogTitle, String _blogEdit, String _sinablogContent,
			String _qqblogContent, String _smsContent, byte[] _photo, int _lon,
			int _lat) {
		mcontext = _context;
		blogTitle = _blogTitle;
		blogEdit = _blogEdit;
		sinablogContent = _sinablogContent;
		qqblogContent = _qqblogContent;
		smsContent = _smsContent;
		lon = _lon;
		lat = _lat;
		photo = _photo;

		// The dialog is created but not shown; the caller must call show().
		return new AlertDialog.Builder(_context).setTitle("分享").setItems(strShare,
				listener).create();
	}

	private static boolean isLoginSuccess() {
		// A return of 0 from the user-id manager counts as logged in.
		return Utility.getUidManInstance().Uidm_islogin() == 0;
	}

	/**
	 * Builds the binding URL: plattype 1 picks the Sina base and any other value picks the QQ
	 * base. Example: uid 42 and version v give base?&uid=42&version=v, then the location text,
	 * then &mobileid=<device id>&plat=android.
	 */
	public static String getUrl(Context _context, int plattype) {
		String version = Utility.getVerManInstance().VmgetProver();
		StringBuffer twitter_sb = new StringBuffer();
		String sinatwitter_address;
		if (plattype == 1) {
			sinatwitter_address = _context.getResources().getString(
					R.string.sinablog_loginsuccess_url);
		} else {
			sinatwitter_address = _context.getResources().getString(
					R.string.qqblog_loginsuccess_url);
		}
		// Read from DeviceInfo, so DeviceInfo.init must have run first or the id appended is null.
		String mobileid = DeviceInfo.pMobileID;
		twitter_sb.append(sinatwitter_address);

		twitter_sb.append("?&uid=").append(
				Utility.getUidManInstance().Uidm_GetLoginuid());
		twitter_sb.append("&version=").append(version);
		twitter_sb.append(Utility.getLastLocationInfo());
		twitter_sb.append("&mobileid=").append(mobileid).append("&plat=android");

		return twitter_sb.toString();
	}

	private static void shareBySMS() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses the saved smsContent and mcontext, so showSharDialog must have set them first.
		intent.putExtra("sms_body", smsContent);
		intent.setType("vnd.android-dir/mms-sms");
		mcontext.startActivity(intent);
	}

	public static void StartShareActivity(Context _context, int _shareType,
			String _blogTitle, String _blogEdit, String _sinablogContent,
			String _qqblogContent, byte[] _photo, int _lon, int _lat) {
		Intent intent = new Intent(_context, BlogShareActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("plattype", _shareType);
		intent.putExtra("blogtitle", _blogTitle);
		intent.putExtra("blogedit", _blogEdit);
		// Only one content string is sent as blogcontent: the Sina text for type 1 and the QQ text
		// otherwise.
		if (_shareType == 1) {
			intent.putExtra("blogcontent", _sinablogContent);
		} else {
			intent.putExtra("blogcontent", _qqblogContent);
		}

		intent.putExtra("photo", _photo);
		intent.putExtra("uid", Utility.getUidManInstance().Uidm_GetLoginuid());
		intent.putExtra("lon", _lon);
		intent.putExtra("lat", _lat);
		_context.startActivity(intent);
	}

	public static void SaveBlogData(Context _context, int _shareType,
			String _blogTitle, String _blogEdit, String _sinablogContent,
			String _qqblogContent, byte[] _photo, int _lon, int _lat) {
		mcontext = _context;
		shareType = _shareType;
		blogTitle = _blogTitle; // 分享标题
		blogEdit = _blogEdit; // 自己编辑的内容
		sinablogContent = _sinablogContent; // 分享新浪微博的内容
		qqblogContent = _qqblogContent; // 分享QQ空间的内容
		lon = _lon; // 经度
		lat = _lat; // 纬度
		photo = _photo; // 照片字节数组
	}

	/**
	 * Leaves mcontext and smsContent as they are.
	 */
	public static void SetBlogDataNULL() {
		shareType = 0;
		blogTitle = null; // 分享标题
		blogEdit = null; // 自己编辑的内容
		sinablogContent = null; // 分享新浪微博的内容
		qqblogContent = null; // 分享QQ空间的内容
		lon = 0; // 经度
		lat = 0; // 纬度
		photo = null; // 照片字节数组
	}

	/**
	 * Replays the data saved by SaveBlogData or showSharDialog, using the stored shareType.
	 */
	public static void StartShareActivity() {
		StartShareActivity(mcontext, shareType, blogTitle, blogEdit,
				sinablogContent, qqblogContent, photo, lon, lat);
	}

	public static int GetShareType() {
		return shareType;
	}
}
