/*
 * Screen for setting a start time, an end time and the weekdays that repeat, for the kind of place
 * given by the poiType extra. onCreate reads the extras and initViewInfo fills the fields, using
 * built-in defaults for any that are missing. Tapping a row sets mIndex first, and the shared time
 * picker or the repeat dialog then uses it to decide which field to update. The complete button
 * checks the times and sends them back to AIDogSetActivity with setType 1; otherwise it shows an
 * error dialog. NaviDogService is stopped while this screen is in front, and Utility.startService
 * is called when the user leaves.
 */
package cn.com.mirarex.android.navidog3x.aidog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;

import com.umeng.analytics.MobclickAgent;

public class AIDogSetTimeActivity extends FrameActivity {

	private static final int INDEX_START = 0;
	private static final int INDEX_END = 1;
	private static final int INDEX_REPEAT = 2;
	/**
	 * Times are kept as zero-padded "HH:mm" strings so that a plain string comparison orders them
	 * correctly.
	 */
	private static final String TIME_HOME_START = "16:00";
	private static final String TIME_HOME_END = "21:00";
	private static final String TIME_COMPANY_STAET = "06:00";
	private static final String TIME_COMPANY_END = "10:00";
	/**
	 * Default repeat pattern: the first five entries are on and the last two are off. Index i
	 * matches entry i of the week_choose and week_show arrays.
	 */
	private static final boolean[] TIME_REPEAT = { true, true, true, true,
			true, false, false };

	private static final int DIALOG_TIME_ERROR = 0;

	private int mPoiType;

	private TextView mTitleText;
	private LinearLayout mStartLayout;
	private LinearLayout mEndLayout;
	private LinearLayout mRepeatLayout;
	private TextView mStartTimeText;
	private TextView mEndTimeText;
	private TextView mRepeatText;
	private Button mComplete;
	private TimePickerDialog mTimePickerDialog;
	private String mStartTime;
	private String mEndTime;
	/**
	 * mOldRepeat is the saved selection. mNewRepeat is a working copy that the repeat dialog
	 * edits, so pressing cancel leaves the saved selection unchanged.
	 */
	private boolean[] mOldRepeat = new boolean[7];
	private boolean[] mNewRepeat = new boolean[7];
	private String[] mChooseWeek;
	private String[] mShowWeek;
	/**
	 * Which row was tapped last; the single time picker listener reads it when a time is set.
	 */
	private int mIndex;
	private int dialogIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aidog_set_time);

		mChooseWeek = getResources().getStringArray(R.array.week_choose);
		mShowWeek = getResources().getStringArray(R.array.week_show);

		mTitleText = (TextView) findViewById(R.id.aidog_set_time_title);

		mStartLayout = (LinearLayout) findViewById(R.id.aidog_set_time_layout_start);
		mEndLayout = (LinearLayout) findViewById(R.id.aidog_set_time_layout_end);
		mRepeatLayout = (LinearLayout) findViewById(R.id.aidog_set_time_layout_repeat);

		mStartTimeText = (TextView) findViewById(R.id.aidog_set_time_startTime);
		mEndTimeText = (TextView) findViewById(R.id.aidog_set_time_endTime);
		mRepeatText = (TextView) findViewById(R.id.aidog_set_time_repeat);

		mComplete = (Button) findViewById(R.id.aidog_set_time_complete);

		mStartLayout.setOnClickListener(mStartLayoutClickListener);
		mEndLayout.setOnClickListener(mEndLayoutClickListener);
		mRepeatLayout.setOnClickListener(mRepeatLayoutClickListener);
		mComplete.setOnClickListener(mCompleteClickListener);

		Intent intent = getIntent();
		// A missing poiType counts as 2. Only 2 and 3 get a title and default times.
		mPoiType = intent.getIntExtra("poiType", 2);
		if (mPoiType == 2) {
			mTitleText.setText("设定回家的时间");
		} else if (mPoiType == 3) {
			mTitleText.setText("设定去公司的时间");
		}

		initViewInfo(intent.getStringExtra("start"),
				intent.getStringExtra("end"),
				intent.getBooleanArrayExtra("repeat"));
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
		// Stops the service while this screen is visible. onUserLeaveHint below calls
		// Utility.startService when the user leaves the screen.
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		Utility.startService(this);
	}

	private void showTimePickerDialog() {
		// The picker is created only once and then reused. Its listener checks mIndex when a time
		// is set, not when the dialog is created, so one instance can serve both rows.
		if (mTimePickerDialog == null) {
			mTimePickerDialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							if (mIndex == INDEX_START) {
								mStartTime = getTime24(hourOfDay, minute);
								mStartTimeText.setText(time24To12(hourOfDay,
										minute));
							} else if (mIndex == INDEX_END) {
								mEndTime = getTime24(hourOfDay, minute);
								mEndTimeText.setText(time24To12(hourOfDay,
										minute));
							}
						}
					}, 0, 0, false);
		}

		// Moves the picker to the saved value of the row that was tapped. For example, "06:00"
		// gives hour 6 and minute 0.
		String[] time = new String[2];
		if (mIndex == INDEX_START) {
			time = mStartTime.split(":");
		} else if (mIndex == INDEX_END) {
			time = mEndTime.split(":");
		}
		mTimePickerDialog.updateTime(Integer.parseInt(time[0]),
				Integer.parseInt(time[1]));
		mTimePickerDialog.show();
	}

	private void showRepeatDialog() {
		// Copies the saved flags into the working array so the dialog starts from the current
		// selection.
		for (int i = 0; i < mOldRepeat.length; i++) {
			mNewRepeat[i] = mOldRepeat[i];
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("重复");
		builder.setMultiChoiceItems(mChooseWeek, mNewRepeat,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						mNewRepeat[which] = isChecked;
					}
				});
		builder.setPositiveButton("设置",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The edits are copied back only when the user presses the positive
						// button.
						for (int i = 0; i < mOldRepeat.length; i++) {
							mOldRepeat[i] = mNewRepeat[i];
						}
						updateRepeatText();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();
	}

	/**
	 * Joins the selected day labels with "、". If no day is selected it shows the "never" text, and
	 * if all are selected it shows the "every day" text. For example, the default pattern gives
	 * the first five week_show labels joined together.
	 */
	private void updateRepeatText() {
		int cnt = 0;
		String repeatStr = "";
		for (int i = 0; i < mOldRepeat.length; i++) {
			if (mOldRepeat[i]) {
				cnt++;
				if (repeatStr.length() > 0) {
					repeatStr += "、";
				}
				repeatStr += mShowWeek[i];
			}
		}
		// 0-never; 1 ~ length-1
		if (cnt == 0) {
			repeatStr = getResources().getString(R.string.aidog_set_time_never);
		}
		// length
		if (cnt == mOldRepeat.length) {
			repeatStr = getResources().getString(
					R.string.aidog_set_time_everyday);
		}
		mRepeatText.setText(repeatStr);
	}

	private void initViewInfo(String start, String end, boolean[] repeat) {
		if (start == null) {
			if (mPoiType == 2) {
				mStartTime = TIME_HOME_START;
			} else if (mPoiType == 3) {
				mStartTime = TIME_COMPANY_STAET;
			}
		} else {
			mStartTime = start;
		}

		if (end == null) {
			if (mPoiType == 2) {
				mEndTime = TIME_HOME_END;
			} else if (mPoiType == 3) {
				mEndTime = TIME_COMPANY_END;
			}
		} else {
			mEndTime = end;
		}

		// Uses the caller's array only if it has exactly seven entries. Otherwise the defaults are
		// copied into the existing array.
		if (repeat == null || repeat.length != 7) {
			for (int i = 0; i < TIME_REPEAT.length; i++) {
				mOldRepeat[i] = TIME_REPEAT[i];
			}
		} else {
			// The field now refers to the array that came in with the intent, so later edits
			// change that same array.
			mOldRepeat = repeat;
		}

		mStartTimeText.setText(time24To12(mStartTime));
		mEndTimeText.setText(time24To12(mEndTime));

		updateRepeatText();
	}

	/**
	 * Pads hour and minute to two digits; for example, (7, 5) gives "07:05".
	 */
	private String getTime24(int hourOfDay, int minute) {
		return (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "") + ":"
				+ (minute < 10 ? "0" + minute : minute + "");
	}

	/**
	 * Formats the time for display with a morning (上午) or afternoon (下午) suffix. For example,
	 * 15:05 gives "03:05 下午", 23:00 gives "11:00 下午", 12:30 gives "12:30 下午" and 9:00 gives "09:00
	 * 上午".
	 */
	private String time24To12(int hourOfDay, int minute) {
		String time12 = "";
		String mm = minute < 10 ? "0" + minute : minute + "";
		if (hourOfDay > 12) {
			time12 = (hourOfDay < 22 ? "0" + (hourOfDay - 12)
					: (hourOfDay - 12) + "")
					+ ":" + mm + " 下午";
		} else if (hourOfDay == 12) {
			time12 = hourOfDay + ":" + mm + " 下午";
		} else {
			time12 = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "") + ":"
					+ mm + " 上午";
		}
		return time12;
	}

	/**
	 * Returns null if the string is null, does not split into exactly two parts around ":", or has
	 * a part that is not a number.
	 */
	private String time24To12(String time) {
		if (time == null) {
			return null;
		}

		String[] timeArr = time.split(":");
		if (timeArr.length != 2) {
			return null;
		}

		try {
			return time24To12(Integer.parseInt(timeArr[0]),
					Integer.parseInt(timeArr[1]));
		} catch (Exception e) {
			return null;
		}
	}

	private View.OnClickListener mStartLayoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mIndex = INDEX_START;
			showTimePickerDialog();
		}
	};

	private View.OnClickListener mEndLayoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mIndex = INDEX_END;
			showTimePickerDialog();
		}
	};

	private View.OnClickListener mRepeatLayoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mIndex = INDEX_REPEAT;
			showRepeatDialog();
		}
	};

	private View.OnClickListener mCompleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isError = false;
			// An empty start or end time is an error. So is a start later than the end; equal
			// times are accepted. The comparison is between strings, so "09:30" sorts before
			// "10:00".
			if (mStartTime == null || mStartTime.trim().length() == 0) {
				isError = true;
			} else if (mEndTime == null || mEndTime.trim().length() == 0) {
				isError = true;
			} else if (mStartTime.compareTo(mEndTime) > 0) {
				isError = true;
			}

			if (isError) {
				dialogIndex = DIALOG_TIME_ERROR;
				dialogDeal();
			} else {
				Intent intent = new Intent(AIDogSetTimeActivity.this,
						AIDogSetActivity.class);
				// REORDER_TO_FRONT brings an existing AIDogSetActivity forward and gives it the
				// new extras, and this screen then closes.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("setType", 1);
				intent.putExtra("start", mStartTime);
				intent.putExtra("end", mEndTime);
				intent.putExtra("repeat", mOldRepeat);
				startActivity(intent);
				finish();
			}
		}
	};

	Dialog selfDialog = null;

	/**
	 * dialog动作
	 * 
	 * 
	 * 
	 */
	private final void destroyDialog() {
		if (selfDialog != null) {
			selfDialog.dismiss();
			selfDialog = null;
		}
	}

	/**
	 * Uses the same checks as the complete button, in the same order, to pick the message for the
	 * first check that fails.
	 */
	private void dialogDeal() {
		destroyDialog();
		String promptStr = "";
		int stateId = R.drawable.dog_face_cry;
		int button1Id = R.string.dialog_ok;

		if (mStartTime == null || mStartTime.trim().length() == 0) {

			promptStr = "请设置开始时间";

		} else if (mEndTime == null || mEndTime.trim().length() == 0) {

			promptStr = "请设置结束时间";

		} else if (mStartTime.compareTo(mEndTime) > 0) {

			promptStr = "开始时间不能大于结束时间";

		}

		View.OnClickListener oneButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the dialog's first button closes it.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					destroyDialog();
				}
			}
		};
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				destroyDialog();
			}
		};
		// The returned dialog is stored so that destroyDialog can close it later.
		selfDialog = DialogUtils.showYesSelfDialog(this, promptStr,
				oneButtonListener, cancelListener, stateId, button1Id);
	}

}
