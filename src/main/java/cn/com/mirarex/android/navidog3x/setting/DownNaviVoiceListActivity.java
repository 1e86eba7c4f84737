/*
 * Lists six downloadable navigation voice packs and downloads the tapped one to the external card
 * through the native voice engine, with a progress dialog fed by the engine's callbacks. A tap
 * checks card space and whether the pack already exists. For positions 2 to 5 it also checks
 * login, membership and device status, then calls NaviVoice_Notify, NaviVoiceStart and
 * showDialog(1) in that order. The engine reports back through Get_NaviVoiceData, whose events
 * move the progress bar, show the pack size, or report an error or completion, and call Release to
 * stop the engine. Every other prompt is a custom dialog that dialogLoginFailed builds from the
 * shared dialogIndex field, and its buttons lead to dialogBackAndCancel or to another screen.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DeviceInfo;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.android.navidog3x.util.WebUtil;
import cn.com.mirarex.memberservice.MSValidity;
import cn.com.mirarex.navivoice.NaviVoiceNotifyFn;
import cn.com.mirarex.navivoice.PNaviVoice;

import com.umeng.analytics.MobclickAgent;

public class DownNaviVoiceListActivity extends ListActivity implements
		NaviVoiceNotifyFn, OnCancelListener {

	/**
	 * Values 0 to 7 here and in the DOWN_VOICE constants are dialogIndex values read by
	 * dialogLoginFailed; the managed progress dialog uses the separate showDialog id 1.
	 */
	private final static int DIALOG_INVALID_DEVICE = 5;
	private final static int DIALOG_OPEN_MEMBER = 4;
	private final static int SPACELESS_INFO = 3;
	private final static int DIALOG_LOGIN = 6;
	private final static int DIALOG_SET_VOICE = 7;

	/**
	 * Row labels; the array index is the list position that both the click listener and getView
	 * map to a voice and dialect pair.
	 */
	private final static String[] VOICE_LIST = { "童声版", "男声版", "东北话", "广东话",
			"上海话", "四川话" };

	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// instance code calls the voice engine.
		System.loadLibrary("GFnavidog");
	}

	private VoiceList mVoiceList = null;
	private ListView mListView = null;

	private final int DOWN_VOICE_ERROR = 0;
	private final int DOWN_VOICE = 1;
	private final int DOWN_VOICE_WARNING = 2;

	private int mProgress;
	private final int MAX_PROGRESS = 100;
	private ProgressDialog mProgressDialog;
	/**
	 * Label of the pack being downloaded; set before showDialog(1) so onCreateDialog and
	 * onPrepareDialog can put it in the progress message.
	 */
	private CharSequence temp_voice = null;
	private final String STR_OPEN_MEMBER = "开通会员服务才能下载方言语音包哦！";
	private final String STR_VALID_DEVICE = "悲剧！犬号异常啦，无法下载语音包。要不您联系一下客服555-0100?";

	/**
	 * Set to true only by the download-complete event and cleared on each new tap;
	 * dialogBackAndCancel reads it to decide whether to reshow or close the progress dialog.
	 */
	private boolean bisdownloadvoice = false;

	/**
	 * Each case starts a download only when NaviVoiceIsExist returns 0, the value getView draws as
	 * not downloaded; any other value shows the hint toast instead.
	 */
	OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A card size of zero or less means there is nowhere to write the pack; the duration 1
			// is Toast.LENGTH_LONG.
			if (Utility.getSDSize() <= 0) {
				Toast.makeText(DownNaviVoiceListActivity.this, "请检查外卡是否存在", 1).show();
			} else {
				bisdownloadvoice = false;
				switch (position) {
				case 0:
					if (Utility.getPNaviVoice().NaviVoiceIsExist(
							PNaviVoice.MANDARIN_CHILD,
							PNaviVoice.VOICEDIALECT_BEIJING) == 0) {
						// The callback target is registered before NaviVoiceStart so that
						// progress, size and completion events from the engine reach
						// Get_NaviVoiceData.
						Utility.getPNaviVoice().NaviVoice_Notify(
								DownNaviVoiceListActivity.this,
								DownNaviVoiceListActivity.this);
						Utility.getPNaviVoice().NaviVoiceStart(
								DeviceInfo.pMobileID,
								PNaviVoice.MANDARIN_CHILD,
								PNaviVoice.VOICEDIALECT_BEIJING,
								PNaviVoice.EXTERNAL_CARD);
						temp_voice = DownNaviVoiceListActivity.this
								.getResources().getString(R.string.child_voice);
						showDialog(1);
					} else {
						Toast.makeText(getApplicationContext(), R.string.hint, 1)
								.show();
					}
					break;
				case 1:
					if (Utility.getPNaviVoice().NaviVoiceIsExist(
							PNaviVoice.MANDARIN_MAN,
							PNaviVoice.VOICEDIALECT_BEIJING) == 0) {
						Utility.getPNaviVoice().NaviVoice_Notify(
								DownNaviVoiceListActivity.this,
								DownNaviVoiceListActivity.this);
						Utility.getPNaviVoice().NaviVoiceStart(
								DeviceInfo.pMobileID,
								PNaviVoice.MANDARIN_MAN,
								PNaviVoice.VOICEDIALECT_BEIJING,
								PNaviVoice.EXTERNAL_CARD);
						temp_voice = DownNaviVoiceListActivity.this
								.getResources().getString(R.string.man_voice);
						showDialog(1);
					} else {			
						Toast.makeText(getApplicationContext(), R.string.hint, 1)
								.show();
					}
					break;
				case 2:
					if (Utility.getPNaviVoice().NaviVoiceIsExist(
							PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_DONGBEI) == 0) {
						// Dialect packs need a logged-in member on a valid device; when
						// memberJudge fails it has already shown the matching prompt, so nothing
						// else happens here.
						if (memberJudge()) {
							Utility.getPNaviVoice().NaviVoice_Notify(
									DownNaviVoiceListActivity.this,
									DownNaviVoiceListActivity.this);
							Utility.getPNaviVoice().NaviVoiceStart(
									DeviceInfo.pMobileID,
									PNaviVoice.MANDARIN_WOMAN,
									PNaviVoice.VOICEDIALECT_DONGBEI,
									PNaviVoice.EXTERNAL_CARD);
							temp_voice = DownNaviVoiceListActivity.this
									.getResources().getString(
											R.string.dongbei_voice);
							showDialog(1);
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.hint, 1)
								.show();
					}
					break;
				case 3:
					if (Utility.getPNaviVoice().NaviVoiceIsExist(
							PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_GUANGDONG) == 0) {
						if (memberJudge()) {
							Utility.getPNaviVoice().NaviVoice_Notify(
									DownNaviVoiceListActivity.this,
									DownNaviVoiceListActivity.this);
							Utility.getPNaviVoice().NaviVoiceStart(
									DeviceInfo.pMobileID,
									PNaviVoice.MANDARIN_WOMAN,
									PNaviVoice.VOICEDIALECT_GUANGDONG,
									PNaviVoice.EXTERNAL_CARD);
							temp_voice = DownNaviVoiceListActivity.this
									.getResources().getString(
											R.string.guangdong_voice);
							showDialog(1);
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.hint, 1)
								.show();
					}
					break;
				case 4:
					if (Utility.getPNaviVoice().NaviVoiceIsExist(
							PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_SHANGHAI) == 0) {
						if (memberJudge()) {
							Utility.getPNaviVoice().NaviVoice_Notify(
									DownNaviVoiceListActivity.this,
									DownNaviVoiceListActivity.this);
							Utility.getPNaviVoice().NaviVoiceStart(
									DeviceInfo.pMobileID,
									PNaviVoice.MANDARIN_WOMAN,
									PNaviVoice.VOICEDIALECT_SHANGHAI,
									PNaviVoice.EXTERNAL_CARD);
							temp_voice = DownNaviVoiceListActivity.this
									.getResources().getString(
											R.string.shanghai_voice);
							showDialog(1);
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.hint, 1)
								.show();
					}
					break;
				case 5:
					if (Utility.getPNaviVoice().NaviVoiceIsExist(
							PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_SICHUAN) == 0) {
						if (memberJudge()) {
							Utility.getPNaviVoice().NaviVoice_Notify(
									DownNaviVoiceListActivity.this,
									DownNaviVoiceListActivity.this);
							Utility.getPNaviVoice().NaviVoiceStart(
									DeviceInfo.pMobileID,
									PNaviVoice.MANDARIN_WOMAN,
									PNaviVoice.VOICEDIALECT_SICHUAN,
									PNaviVoice.EXTERNAL_CARD);
							temp_voice = DownNaviVoiceListActivity.this
									.getResources().getString(
											R.string.sichuan_voice);
							showDialog(1);
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.hint, 1)
								.show();
					}
					break;
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_content);
		mVoiceList = new VoiceList(getApplicationContext());
		setListAdapter(mVoiceList);
		mListView = getListView();
		// The listener is attached again after each download ends or a prompt closes; the same
		// object is reused each time.
		mListView.setOnItemClickListener(listener);	
	}
	
	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
		// Leaving through the home key or a similar action starts the background service, and
		// onResume stops it, so it runs only while this screen is away.
		Utility.startService(this);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getApplicationContext().stopService(
				new Intent(DownNaviVoiceListActivity.this,
						NaviDogService.class));
	}

	/**
	 * Checks login, then membership, then device status, and stops at the first failure with
	 * dialogIndex 6, 4 or 5 respectively. For example, logged in but not a member shows the
	 * open-member prompt and returns false. Uidm_islogin returning 0 counts as logged in.
	 */
	private boolean memberJudge() {
		boolean isValid = true;
		int isLoginSuccess = Utility.getUidManInstance().Uidm_islogin();

		if (isLoginSuccess == 0) {
			if (isMember()) {
				if (!isValidDevice()) {
					dialogIndex = 5;
					dialogLoginFailed();
					isValid = false;
				}
			} else {
				dialogIndex = 4;
				dialogLoginFailed();
				isValid = false;
			}
		} else {
			dialogIndex = 6;
			dialogLoginFailed();
			isValid = false;
		}
		return isValid;
	}
	
	/**
	 * A managed dialog is created once and reused, so each showing resets the bar to 0 and sets
	 * the label of the newly chosen pack.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			mProgressDialog = (ProgressDialog) dialog;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage(temp_voice);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Horizontal bar with maximum 100, matching the percentage values the engine sends as
			// event 1.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIcon(R.drawable.alert_dialog_icon);
			mProgressDialog.setTitle(R.string.waitting);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMessage(temp_voice);
			mProgressDialog.setMax(100);
			// Back and the negative button both route to the interrupt-confirmation prompt
			// (dialogIndex 2) rather than closing the download directly.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(this);
			mProgressDialog.setButton2(getText(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialogIndex = 2;
							dialogLoginFailed();
						}
					});
			dialog = mProgressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public boolean isValidDevice() {
		boolean isValid = false;
		// A MoID status of 1 is the only value treated as a valid device.
		if (Utility.getMemberServiceInstance().MSGetMoIDStatus() == 1) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * The first table entry whose number is 0 or 1 decides the result; entries with other values
	 * are skipped, and an empty table or no deciding entry returns false.
	 */
	public boolean isMember() {
		boolean isMember = false;
		MSValidity[] memberValue = Utility.getMemberServiceInstance()
				.MSGetMemberTable();
		for (int i = 0; i < memberValue.length; i++) {
			if (memberValue[i].number == 0) {
				isMember = false;
				break;
			}

			if (memberValue[i].number == 1) {
				isMember = true;
				break;
			}
		}
		return isMember;
	}

	/**
	 * Engine callback. Event 1 carries progress (0 to 100), 2 completion, 3 failure, and 4 the
	 * pack size in bytes.
	 */
	@Override
	public void Get_NaviVoiceData(int event, int pvData) {
		switch (event) {
		case 1: // 接收数据
			mProgressDialog.setProgress(pvData);
			// The handler closes the dialog once mProgress reaches MAX_PROGRESS; it reads the
			// field when the message is handled, not when it is sent.
			mProgressHandler.sendEmptyMessage(0);
			mProgress = pvData;
			break;

		case 2: // 下载完成
			// Marks the download finished so that a later interrupt prompt closes the progress
			// dialog instead of reshowing it, and the list is redrawn to show the downloaded icon.
			bisdownloadvoice = true;
			mVoiceList.notifyDataSetChanged();
			mListView.setOnItemClickListener(listener);
			Release();	
			// Index 7 shows the two-button prompt that offers to switch to the new voice in
			// NaviKindSettingActivity.
			dialogIndex = 7;
			dialogLoginFailed();
			break;

		case 3:		
			// Index 0 shows the network-interruption message; its single button dismisses and
			// removes the progress dialog.
			dialogIndex = 0;
			dialogLoginFailed();
			Release();
			break;

		case 4:
			// Compares free card space with the announced size; if the space is too small the
			// download stops with the out-of-space prompt.
			if (Utility.getSDSize() < pvData) {
				dialogIndex = 3;
				dialogLoginFailed();
				Release();
			} else {
				// Bytes converted to megabytes and rounded to one decimal, e.g. 5,500,000 /
				// 1,048,576 = 5.245, times 10 = 52.45, rounded to 52, shown as 5.2M.
				float voiceSize = (float) pvData / 1024 / 1024;
				mProgressDialog
						.setMessage(temp_voice
								+ "大小为："
								+ (float) (Math.round(voiceSize * 10)) / 10
								+ "M");
			}
			break;
		}
	}

	private void Release() {
		// Stops the engine and clears the shared instance held by Utility, so later calls go
		// through Utility.getPNaviVoice again.
		if (Utility.getPNaviVoice() != null) {
			Utility.getPNaviVoice().NaviVoiceStop();
			Utility.setPNaviVoiceIntanceNull();
		}
	}

	/**
	 * Bound to the thread that creates the activity; it finishes the progress UI when a progress
	 * message reports 100 or more.
	 */
	private Handler mProgressHandler = new Handler() {
		public void handleMessage(Message m) {
			super.handleMessage(m);
		
			if (mProgress >= MAX_PROGRESS) {
				mProgressDialog.setProgress(0);
				mProgressDialog.dismiss();
				mVoiceList.notifyDataSetChanged();
				mListView.setOnItemClickListener(listener);
			}
		}
	};

	/**
	 * Called when the progress dialog is cancelled with back; asks for confirmation instead of
	 * stopping the download.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialogIndex = 2;
		dialogLoginFailed();
	}

	/**
	 * Adapter over VOICE_LIST; each row shows the label, a downloaded or not-downloaded icon from
	 * the engine's existence check, and a VIP badge.
	 */
	class VoiceList extends BaseAdapter {

		private LayoutInflater mLayoutInflater = null;

		public VoiceList(Context mContext) {
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return VOICE_LIST.length;
		}

		@Override
		public Object getItem(int position) {
			return VOICE_LIST[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are inflated once and recycled through convertView, so each branch below must
			// set both icons for its position.
			if (convertView == null) {
				view = mLayoutInflater.inflate(
						R.layout.download_navidog_voice, null);
			} else {
				view = convertView;
			}

			TextView text = (TextView) view.findViewById(R.id.voiceText);
			ImageView downImage = (ImageView) view.findViewById(R.id.downImage);
			ImageView vipImage = (ImageView) view.findViewById(R.id.vipImage);
			text.setText(VOICE_LIST[position]);

			// Positions 0 and 1 are the free Beijing child and male voices, so their VIP badge is
			// hidden; NaviVoiceIsExist 0 draws the not-downloaded icon and 1 the downloaded icon.
			if (Utility
					.getPNaviVoice()
					.NaviVoiceIsExist(PNaviVoice.MANDARIN_CHILD,
							PNaviVoice.VOICEDIALECT_BEIJING)== 0 && position==0 )
			{
                     downImage.setBackgroundResource(R.drawable.citymapdown_nodownload_normal); 
                     downImage.setVisibility(view.VISIBLE);
                     vipImage.setVisibility(view.INVISIBLE);
			}else{
				// A result other than 0 or 1 leaves the row's icons as they were, which for a
				// recycled view means the state of its previous row.
				if (Utility
						.getPNaviVoice()
						.NaviVoiceIsExist(PNaviVoice.MANDARIN_CHILD,
								PNaviVoice.VOICEDIALECT_BEIJING)== 1 && position==0)
				{
					 downImage.setBackgroundResource(R.drawable.citymapdown_downloaded_normal); 
					 downImage.setVisibility(view.VISIBLE);
					 vipImage.setVisibility(view.INVISIBLE);
				}
			}
			
			if (Utility
					.getPNaviVoice()
					.NaviVoiceIsExist(PNaviVoice.MANDARIN_MAN,
							PNaviVoice.VOICEDIALECT_BEIJING)== 0 && position==1)
			{
				 downImage.setBackgroundResource(R.drawable.citymapdown_nodownload_normal); 
				 downImage.setVisibility(view.VISIBLE);
				 vipImage.setVisibility(view.INVISIBLE);
			}else{
				if (Utility
						.getPNaviVoice()
						.NaviVoiceIsExist(PNaviVoice.MANDARIN_MAN,
								PNaviVoice.VOICEDIALECT_BEIJING)== 1 && position==1)
				{
					 downImage.setBackgroundResource(R.drawable.citymapdown_downloaded_normal); 
					 downImage.setVisibility(view.VISIBLE);
					 vipImage.setVisibility(view.INVISIBLE);
				}
			}			

			// Positions 2 to 5 are the female dialect voices, which need membership, so the VIP
			// badge is always shown alongside the download state.
			if (Utility
					.getPNaviVoice()
					.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_DONGBEI)== 0  && position==2)
			{
				 downImage.setBackgroundResource(R.drawable.citymapdown_nodownload_normal); 
				 downImage.setVisibility(view.VISIBLE);
				 vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                 vipImage.setVisibility(view.VISIBLE);
			}else{
				if ( Utility
						.getPNaviVoice()
						.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
								PNaviVoice.VOICEDIALECT_DONGBEI)== 1 && position==2
					)
				{
					downImage.setBackgroundResource(R.drawable.citymapdown_downloaded_normal); 
					downImage.setVisibility(view.VISIBLE);
					vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                    vipImage.setVisibility(view.VISIBLE);
				}
			}
			
			if (Utility
					.getPNaviVoice()
					.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_GUANGDONG)== 0 && position==3)
			{
				 vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                 vipImage.setVisibility(view.VISIBLE);
                 downImage.setBackgroundResource(R.drawable.citymapdown_nodownload_normal); 
				 downImage.setVisibility(view.VISIBLE);
			}else{
				if (Utility
						.getPNaviVoice()
						.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
								PNaviVoice.VOICEDIALECT_GUANGDONG)== 1 && position==3)
				{
					downImage.setBackgroundResource(R.drawable.citymapdown_downloaded_normal); 
					downImage.setVisibility(view.VISIBLE);
					vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                    vipImage.setVisibility(view.VISIBLE);
				}
			}
			
			if (Utility
					.getPNaviVoice()
					.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_SHANGHAI)== 0 && position==4)
			{
				downImage.setBackgroundResource(R.drawable.citymapdown_nodownload_normal); 
                downImage.setVisibility(view.VISIBLE);
                vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                vipImage.setVisibility(view.VISIBLE);

			}else{
				if (Utility
						.getPNaviVoice()
						.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
								PNaviVoice.VOICEDIALECT_SHANGHAI)== 1 && position==4)
				{
					downImage.setBackgroundResource(R.drawable.citymapdown_downloaded_normal); 
					downImage.setVisibility(view.VISIBLE);
					vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                    vipImage.setVisibility(view.VISIBLE);
				}
			}
			
			if (Utility
					.getPNaviVoice()
					.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
							PNaviVoice.VOICEDIALECT_SICHUAN)== 0 && position==5)
			{
				downImage.setBackgroundResource(R.drawable.citymapdown_nodownload_normal); 
                downImage.setVisibility(view.VISIBLE);
                vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                vipImage.setVisibility(view.VISIBLE);
			}else{
				if (Utility
						.getPNaviVoice()
						.NaviVoiceIsExist(PNaviVoice.MANDARIN_WOMAN,
								PNaviVoice.VOICEDIALECT_SICHUAN)== 1 && position==5)
				{
					downImage.setBackgroundResource(R.drawable.citymapdown_downloaded_normal); 
					downImage.setVisibility(view.VISIBLE);
					vipImage.setBackgroundResource(R.drawable.navivoice_vip);
                    vipImage.setVisibility(view.VISIBLE);
				}
			}		
			
			return view;
		}
	}

	/**
	 * Closes the custom prompt, if any, so at most one prompt built by dialogLoginFailed is on
	 * screen.
	 */
	private void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Holds the custom prompt currently shown; replaced on each dialogLoginFailed call.
	 */
	private Dialog dialog = null;
	/**
	 * Selects the text, face and buttons in dialogLoginFailed and the action taken by its button
	 * listeners, which read it when clicked, not when built.
	 */
	private int dialogIndex = 0;
	
	/**
	 * Builds and shows the prompt for the current dialogIndex after closing the previous one.
	 * Indexes without a case keep the login prompt text and default buttons.
	 */
	private void dialogLoginFailed() {
		destroyDialog();
		int stateId = R.drawable.dog_face_laugh;
		int button1Id = R.string.dialog_ok;
		int button2Id = R.string.dialog_cancel;
		String promptStr = getResources().getString(R.string.login_prompt);
		switch (dialogIndex) {
		case DOWN_VOICE_ERROR:
			promptStr = "下载中断,请检查网络连接是否正常,重新下载.";
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case DOWN_VOICE_WARNING:
			promptStr = "确定要中断语音数据下载吗?";
			stateId = R.drawable.dog_face_surprise;
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			break;
		case SPACELESS_INFO:
			promptStr = "磁盘空间不足，请释放空间后，重新下载！";
			stateId = R.drawable.dog_face_cry;
			button1Id = R.string.dialog_ok;
			break;
		case DIALOG_OPEN_MEMBER:
			promptStr = STR_OPEN_MEMBER;
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			break;
		case DIALOG_INVALID_DEVICE:
			promptStr = STR_VALID_DEVICE;
			stateId = R.drawable.dog_face_cry;
			button1Id = R.string.dialog_ok;
			break;
		case DIALOG_LOGIN:
			promptStr = getResources().getString(R.string.login_prompt);
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_ok;
			button2Id = R.string.dialog_cancel;
			break;
		case DIALOG_SET_VOICE:
			promptStr = getResources().getString(R.string.downnavivoice_setvoice);
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_current_setting;
			button2Id = R.string.dialog_next_setting;
			break;
		default:
			break;
		}
		// Single-button prompts (error, out of space, invalid device): the button runs the index's
		// cleanup and makes the list tappable again.
		OnClickListener oneClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
					mVoiceList.notifyDataSetChanged();
					mListView.setOnItemClickListener(listener);
				}
			}
		};
		// Shared by both prompt kinds: cancelling a prompt runs the same cleanup as its negative
		// path and redraws the list.
		OnCancelListener onCancelListenre = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
				mVoiceList.notifyDataSetChanged();
				mListView.setOnItemClickListener(listener);
			}
		};
		OnClickListener twoClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					// Confirming the interrupt stops the engine and removes the managed dialog, so
					// the next showDialog(1) builds a fresh one.
					if (dialogIndex == DOWN_VOICE_WARNING) {
						if (mProgressDialog != null) {
							mProgressDialog.setProgress(0);
							mProgressDialog.dismiss();
							removeDialog(1);
							mVoiceList.notifyDataSetChanged();
							mListView.setOnItemClickListener(listener);
							Release();
						}
					} else if (dialogIndex == DIALOG_OPEN_MEMBER) {
						WebUtil.openMemberUrl(DownNaviVoiceListActivity.this);
					} else if (dialogIndex == DIALOG_LOGIN) {
						Intent curIntent = new Intent(DownNaviVoiceListActivity.this, AccLoginActivity.class);
						curIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(curIntent);
						// The activity finishes after starting the login screen, so returning
						// lands on the screen behind this one.
						finish();
					} else if(dialogIndex == DIALOG_SET_VOICE){
						Intent curIntent = new Intent(DownNaviVoiceListActivity.this, NaviKindSettingActivity.class);
						curIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						curIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						curIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(curIntent);
						finish();
					}
					// Closes the prompt once its confirm action has run.
					destroyDialog();
				} else if (v.getId() == R.id.dialog_self_yesandno_button2) {
					dialogBackAndCancel();
				}
			}
		};
		// Indexes 2, 4, 6 and 7 ask a yes-or-no question; every other index gets a one-button
		// notice.
		if (dialogIndex == DOWN_VOICE_WARNING || dialogIndex == DIALOG_OPEN_MEMBER
				|| dialogIndex == DIALOG_LOGIN || dialogIndex == DIALOG_SET_VOICE) {
			dialog = DialogUtils.showYesOrNoSelfDialog(
					DownNaviVoiceListActivity.this, promptStr,
					twoClickListener, onCancelListenre, stateId, button1Id,
					button2Id);
		} else {
			dialog = DialogUtils.showYesSelfDialog(
					DownNaviVoiceListActivity.this, promptStr, oneClickListener,
					onCancelListenre, stateId, button1Id);
		}
	}

	/**
	 * Undoes the progress UI according to which prompt was closed, then always destroys the
	 * prompt.
	 */
	private void dialogBackAndCancel() {
		switch (dialogIndex) {
        case DOWN_VOICE_ERROR:
			// After a network failure the download is already released, so the progress dialog is
			// removed instead of kept for reuse.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				removeDialog(1);
			}
			break;	
		case DOWN_VOICE_WARNING:
			if(mProgressDialog != null){
				// Declining the interrupt reshows the progress dialog if the download is still
				// running; if it has completed, the flag is cleared and the dialog is removed.
				if(!bisdownloadvoice)
				mProgressDialog.show();
				else
				{   
					bisdownloadvoice = false;
					mProgressDialog.dismiss();
					removeDialog(1);
				}
			}	
			break;
		case SPACELESS_INFO:
			// After the out-of-space stop, the progress dialog is closed and removed like the
			// error case.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				removeDialog(1);
			}
			break;
		default:
			break;
		}
		destroyDialog();
	}	
}
