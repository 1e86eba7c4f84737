/*
 * Shows one public transit transfer plan as a list of steps between a start and an end point
 * passed in through the Intent, and lets the user share the route by SMS or reverse it. onCreate
 * reads the extras, builds the views, then sends a request through BusChangeLineClass and shows a
 * loading dialog. The outcome comes back through BusChangeLineNotifyFnCallBack: on success
 * dealResult turns the returned parts into list rows and the share text, and on failure a toast is
 * shown and the activity finishes. The share flow goes through RecomFri, whose callback opens the
 * SMS composer with the text dealResult built.
 */
package cn.com.mirarex.android.navidog3x.buschange;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.buschange.line.BusChange2Part;
import cn.com.mirarex.buschange.line.BusChangeLineClass;
import cn.com.mirarex.buschange.line.BusChangeLineNotifyFn;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.recomfri.RecomFri;
import cn.com.mirarex.recomfri.RecomFriNotify;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 公交换乘路线
public class BusChangeLineActivity extends Activity implements RecomFriNotify,
		BusChangeLineNotifyFn {

	/**
	 * One list row: n selects the icon (10 and 11 are the start and end rows added by dealResult,
	 * other values are link types), and pPlanContent is the displayed text.
	 */
	private class BusChangeLinePlan {
		public int n;
		public String pPlanContent;
	}

	private class ViewHolder {
		ImageView itempic;
		TextView itemcontent;
	}

	/**
	 * Adapter over mResultBusChangeLineList; it reads the list at bind time, so callers change the
	 * list and then call notifyDataSetChanged.
	 */
	private class BusChangeLineAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public BusChangeLineAdapter() {
			mInflater = LayoutInflater.from(BusChangeLineActivity.this);
		}

		public int getCount() {
			return mResultBusChangeLineList.size();
		}

		/**
		 * Returns the position itself, not the plan object.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder kept in the row's tag so findViewById runs only when a new row is
		 * inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.buschangeline_item,
						null);

				holder = new ViewHolder();

				holder.itempic = (ImageView) convertView
						.findViewById(R.id.buschangecline_item_pic);
				holder.itemcontent = (TextView) convertView
						.findViewById(R.id.buschangeline_item_content);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			if (mResultBusChangeLineList != null) {
				// Type 0 uses the bus icon, 2 uses buschange_line_ren, 1 and any value not listed
				// here use buschange_line_ditie.
				int ntemp = mResultBusChangeLineList.get(position).n;
				if (ntemp == 10) {
					holder.itempic
							.setImageResource(R.drawable.buschange_line_start);
				} else if (ntemp == 2) {
					holder.itempic
							.setImageResource(R.drawable.buschange_line_ren);
				} else if (ntemp == 0) {
					holder.itempic
							.setImageResource(R.drawable.buschange_line_bus);
				} else if (ntemp == 1) {
					holder.itempic
							.setImageResource(R.drawable.buschange_line_ditie);
				} else if (ntemp == 11) {
					holder.itempic
							.setImageResource(R.drawable.buschange_line_stop);
				} else {
					holder.itempic
							.setImageResource(R.drawable.buschange_line_ditie);
				}

				// Null text shows as an empty row instead of throwing; non-null text is trimmed.
				if (mResultBusChangeLineList.get(position).pPlanContent != null) {
					holder.itemcontent
							.setText(mResultBusChangeLineList.get(position).pPlanContent
									.trim());
				} else {
					holder.itemcontent.setText("");
				}
			}

			return convertView;
		}
	}

	/**
	 * Kept non-null and only cleared, so getCount is safe before any result arrives.
	 */
	private List<BusChangeLinePlan> mResultBusChangeLineList = new ArrayList<BusChangeLinePlan>();
	ListView buschangelineListView;
	private BusChangeLineClass busChangeLine;
	BusChangeLineAdapter bclAdapter = null;
	/**
	 * Both result arrays are filled from the success callback and cleared by DestoryBusChangLine.
	 */
	private BusChangeBase[] mResultBusChangeBase;
	private BusChange2Part[] mResultBusChange2Part;

	ImageButton ibtsms;
	ImageButton ibtchange;
	TextView ttileime;
	TextView ttitleprompt;
	Position pstStart; // 起点坐标
	Position pstEnd; // 终点坐标

	private String mStartName;
	private String mEndName;
	private long mStartGid;
	private long mEndGid;
	private int nBusChangeType;// 换乘方案类型
	private int nBusChangeItme;// 换乘方案项
	private String strBusChangeTitleTime;// 导航时间

	private RecomFri mRecomFri;
	/**
	 * Set once the download suffix has been appended to mRecomFriText, so repeated shares do not
	 * append it again.
	 */
	private boolean bRecomFri;
	/**
	 * Built by dealResult as "start，step，…，end。" and used as the SMS body.
	 */
	private String mRecomFriText = "";

	String sTitleName;
	String sTitleTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buschangeline);
		// GetSource must run first: initView shows the names and time it reads, and initlib sends
		// the request with its positions and GIDs.
		GetSource();
		initView();
		initlib();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Runs when the user leaves through something like the Home key.
		Utility.startService(this);
	}

	/**
	 * Safe to call more than once: the null check skips the native destroy on later calls, which
	 * matters because onDestroy calls this again after every finish path.
	 */
	public void DestoryBusChangLine() {
		if (busChangeLine != null) {
			busChangeLine.BusChangeLineDestroy();
			busChangeLine = null;
		}
		mResultBusChangeLineList.clear();
		mResultBusChangeBase = null;
		mResultBusChange2Part = null;
	}

	private void initView() {

		bclAdapter = new BusChangeLineAdapter();
		buschangelineListView = (ListView) findViewById(R.id.buschangeline_list);
		buschangelineListView.setAdapter(bclAdapter);

		ttitleprompt = (TextView) findViewById(R.id.buschangeline_title_prompt);
		// The title is set only when both names were supplied.
		if (mStartName != null && mEndName != null)
			ttitleprompt.setText(mStartName + "→" + mEndName);

		ttileime = (TextView) findViewById(R.id.buschangeline_title_time);

		if (ttileime != null)
			ttileime.setText(strBusChangeTitleTime);

		ibtsms = (ImageButton) findViewById(R.id.buschangeline_bt_sms);
		ibtchange = (ImageButton) findViewById(R.id.buschangeline_bt_change);

		ibtsms.setOnClickListener(mBtnSmsOnClickListener);
		ibtchange.setOnClickListener(mBtnChangeOnClickListener);

		buschangelineListView.setClickable(false);
		bRecomFri = false;
	}

	private void initlib() {
		// With no login state of 0 or 1, the placeholder id and the temporary vid are sent.
		String id = "-10000";
		String crc = PublicCommonJni.GetTemporaryVid();
		int loginstate = Utility.getUidManInstance().Uidm_islogin();
		if (loginstate == 0) {
			id = Utility.getUidManInstance().Uidm_GetLoginuid();
			crc = Utility.getUidManInstance().Uidm_Getvid();
		}
		// For state 1 only the id changes; crc stays the temporary vid.
		if (loginstate == 1) {
			id = Utility.getUidManInstance().uidm_getautologinuid();
		}

		busChangeLine = new BusChangeLineClass();
		String info = busChangeLine.BuschangelineGetAddedInfo(id, crc,
				Utility.getVerManInstance().VmgetProver(),
				mEndGid);

		// Create, then register this activity for notifications, then send the request; the
		// request is only sent after registration succeeds so its result has somewhere to go.
		busChangeLine.BusChangeLineCreat(info);

		boolean bnotify = busChangeLine.BusChangeLine_Notify(this);

		if (!bnotify) {
			Toast.makeText(this, "请求失败了！", Toast.LENGTH_LONG).show();

			DestoryBusChangLine();
			finish();
		} else {
			// The third argument is a literal 0; the type and item index come from the Intent
			// extras.
			boolean brequest = busChangeLine.BusChangeLineRequest(
					nBusChangeType, 0, pstStart, pstEnd, nBusChangeItme);

			if (!brequest) {
				Toast.makeText(this, "请求失败！", Toast.LENGTH_LONG).show();

				DestoryBusChangLine();
				finish();
			} else {
				// The dialog stays up until the callback, or until the user cancels it through
				// dialogBackAndCancel.
				showLoadingProgress();
			}
		}
	}

	private void GetSource() {
		pstStart = new Position();
		pstEnd = new Position();
		Intent intent = getIntent();
		pstStart.lon = intent.getIntExtra("start_lon", 0);
		pstStart.lat = intent.getIntExtra("start_lat", 0);
		pstEnd.lon = intent.getIntExtra("end_lon", 0);
		pstEnd.lat = intent.getIntExtra("end_lat", 0);
		mStartName = intent.getStringExtra("start_name");
		mEndName = intent.getStringExtra("end_name");
		// Missing GIDs default to -1 and missing coordinates to 0.
		mStartGid = intent.getLongExtra("start_gid", -1);
		mEndGid = intent.getLongExtra("end_gid", -1);
		nBusChangeType = intent.getIntExtra("buschange_type", 0);
		nBusChangeItme = intent.getIntExtra("buschange_item", 0);
		strBusChangeTitleTime = intent.getStringExtra("buschange_time");
	}

	/**
	 * The dialog prompt and the cancel action are both chosen from dialogIndex using these values.
	 */
	final private int DIALOG_SHARE = 0;
	final private int DIALOG_LOAD_PLAN = 1;

	private View.OnClickListener mBtnSmsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PositionShare();
		}
	};

	private View.OnClickListener mBtnChangeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PositionChange();
		}
	};

	private void PositionShare() {
		// RecomFri is created lazily on first share and reused afterwards; onDestroy stops and
		// releases it.
		if (mRecomFri == null) {
			mRecomFri = new RecomFri(
					PublicCommonJni.publicgetversion("androidversion.txt"));
			mRecomFri.RecomFriEventFn(this);
		}

		mRecomFri.RecomFriRequest(
				Utility.getUidManInstance().Uidm_GetLoginuid(), 0, null);
		dialogIndex = DIALOG_SHARE;
		dialogAidog(dialogIndex);
	}

	private void PositionChange() {
		// Start and end are swapped in every extra, so the choice screen plans the reverse trip.
		Intent intent = new Intent(this, BusChangeChoiceActivity.class);

		// 起点
		intent.putExtra("start_lon", pstEnd.lon);
		intent.putExtra("start_lat", pstEnd.lat);
		// 终点
		intent.putExtra("end_lon", pstStart.lon);
		intent.putExtra("end_lat", pstStart.lat);
		// 名称
		intent.putExtra("start_name", mEndName);
		intent.putExtra("end_name", mStartName);
		// GID
		intent.putExtra("start_gid", mEndGid);
		intent.putExtra("end_gid", mStartGid);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 该栈中，位于当前Activity上面的Activity全部关闭
		startActivity(intent);
		// The current line request is released before finishing, since this screen will not
		// receive its result.
		DestoryBusChangLine();
		finish();
	}

	@Override
	public void RecomFri_CallBack(int nRecomFirEventType) {
		// Any callback first dismisses the share dialog.
		destroyDialog();
		switch (nRecomFirEventType) {
			case 1:
			case 2:
			case 3: {
				Toast.makeText(this, "获取信息失败", Toast.LENGTH_LONG).show();
			}
				break;
			case 0: {
				if (!bRecomFri) {
					mRecomFriText = mRecomFriText
							+ "您的好友通过导航犬软件进行分享，点击下载软件："
							+ "http://m.mapguide.example.";
					bRecomFri = true;
				}

				// Sends the accumulated route text to the platform SMS composer through the
				// sms_body extra.
				if (mRecomFriText != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("sms_body", mRecomFriText);
					intent.setType("vnd.android-dir/mms-sms");
					startActivity(intent);
				} else {
					Toast.makeText(this, "获取信息失败", Toast.LENGTH_LONG).show();
				}
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Both loading paths share dialogAidog; only dialogIndex decides the prompt and cancel
	 * behaviour.
	 */
	private final void showLoadingProgress() {
		dialogIndex = DIALOG_LOAD_PLAN;
		dialogAidog(dialogIndex);
	}

	/**
	 * Rebuilds the rows and the share text from the result arrays. Example: start "A", one link
	 * whose detail is "Take X", end "B" gives rows [10:A, type:Take X, 11:B] and text "A，Take
	 * X，B。".
	 */
	private void dealResult() {
		mResultBusChangeLineList.clear();

		// mResultBusChangeBase is only checked for null here; the rows come from
		// mResultBusChange2Part alone.
		if (mResultBusChangeBase != null && mResultBusChange2Part != null) {
			BusChangeLinePlan startplan = new BusChangeLinePlan();
			startplan.n = 10;
			startplan.pPlanContent = mStartName;
			mRecomFriText = mStartName + "，";
			mResultBusChangeLineList.add(startplan);

			for (int i = 0; i < mResultBusChange2Part.length; i++) {
				for (int j = 0; j < mResultBusChange2Part[i].nLengthBusChangeLinkArray; j++) {
					String str = busChangeLine
							.BusChangeLineGetDetail(
									mResultBusChange2Part[i].pBusChangeLinkArray[j],
									false);
					// Links whose detail is null are skipped both in the list and in the share
					// text.
					if (str != null) {

						BusChangeLinePlan plan = new BusChangeLinePlan();
						plan.n = mResultBusChange2Part[i].pBusChangeLinkArray[j].nLinkType;
						plan.pPlanContent = str;
						mRecomFriText = mRecomFriText + str + "，";
						mResultBusChangeLineList.add(plan);
					}
				}
			}

			BusChangeLinePlan endplan = new BusChangeLinePlan();
			endplan.n = 11;
			endplan.pPlanContent = mEndName;
			mRecomFriText = mRecomFriText + mEndName + "。";
			mResultBusChangeLineList.add(endplan);

			if (bclAdapter != null) {
				bclAdapter.notifyDataSetChanged();
			}
		} else {
			// With no results, as after a cancelled load, the line object is released and the
			// screen closes.
			DestoryBusChangLine();
			finish();
		}
	}

	@Override
	public void BusChangeLineNotifyFnCallBack(int nNotify, int pInfo) {
		// nNotify 1 means failure with pInfo as an error code; 2 means success, and the results
		// are read from busChangeLine.
		switch (nNotify) {
			// 请求失败
			case 1: {
				destroyDialog();
				// The codes are grouped into a few user messages; any unlisted code is shown with
				// its number in a long toast.
				switch (pInfo) {
					case 4100:
					case 4200:
					case 4201:
					case 4202:
					case 4300:
					case 4400:
					case 4500: {
						Toast.makeText(this,
								"糟糕了，请求公交详情失败，请重试吧！",
								Toast.LENGTH_SHORT).show();
					}
						break;
					case 4101:
					case 4103: {
						Toast.makeText(this, "抱歉，该城市暂时不支持公交查询！",
								Toast.LENGTH_SHORT).show();
					}
						break;
					case 4102: {
						Toast.makeText(this, "抱歉，暂不支持跨城市的公交查询哦！",
								Toast.LENGTH_SHORT).show();
					}
						break;
					case 4600:
					case 4601:
					case 4602: {
						Toast.makeText(this, "悲剧了，服务器连接错误，请重试吧",
								Toast.LENGTH_SHORT).show();
					}
						break;
					case 4604: {
						Toast.makeText(this, "暂无换乘方案！", Toast.LENGTH_SHORT)
								.show();
					}
						break;
					default:
						Toast.makeText(
								this,
								"请求公交详情失败，请重试吧！错误信息："
										+ String.valueOf(pInfo),
								Toast.LENGTH_LONG).show();
						break;
				}

				// Every failure code ends the screen, after the toast is queued.
				DestoryBusChangLine();
				finish();
			}
				break;
			// 请求成功
			case 2: {
				destroyDialog();
				// The results are read before dealResult because it works only from these fields.
				mResultBusChangeBase = busChangeLine
						.BusChangeLineGetBusChangeBaseList();
				mResultBusChange2Part = busChangeLine
						.BusChangeLineGetBusChange2PartList();

				dealResult();
			}
				break;
			default:
				break;
		}
	}

	/**
	 * Shared by dialogAidog and dialogBackAndCancel, so the cancel action matches the dialog last
	 * shown.
	 */
	private int dialogIndex = 0;
	Dialog dialog = null;

	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Any existing dialog is dismissed first, so only one is open and the dialog field always
	 * refers to the visible one.
	 */
	private void dialogAidog(int _promptIndex) {
		destroyDialog();
		int button1Id = R.string.dialog_cancel;
		int stateId = R.drawable.dog_face_laugh;

		String prompt = "正在请求数据...";
		// Index 0 is DIALOG_SHARE.
		if (dialogIndex == 0) {
			prompt = "正在获取数"
					+ "据，请稍候...";
		} else if (DIALOG_LOAD_PLAN == dialogIndex) {
			prompt = "正在请求路线，请稍候...";
		}

		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};
		DialogInterface.OnCancelListener dialogCancelListenre = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};

		// Both the cancel button and a back-key cancel lead to dialogBackAndCancel.
		dialog = DialogUtils.showYesSelfDialog(this, prompt,
				clearCacheListener, dialogCancelListenre, stateId, button1Id);
	}

	/**
	 * Cancelling a share stops the RecomFri request, which PositionShare created before showing
	 * this dialog. Cancelling the load cancels the line request and calls dealResult, which closes
	 * the screen if no result has arrived.
	 */
	private void dialogBackAndCancel() {
		if (dialogIndex == 0) {
			mRecomFri.RecomFriStop();
		} else if (DIALOG_LOAD_PLAN == dialogIndex) {
			busChangeLine.BusChangeLineCancel();
			dealResult();
		}
		destroyDialog();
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
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and RecomFri is stopped and released before the line object, so
		// no callback reaches a torn-down activity with an open dialog.
		destroyDialog();
		if (mRecomFri != null) {
			mRecomFri.RecomFriStop();
			mRecomFri.RecomFriDestory();
			mRecomFri = null;
		}
		DestoryBusChangLine();
		super.onDestroy();
	}

}
