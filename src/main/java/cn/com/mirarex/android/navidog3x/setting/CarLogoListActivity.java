/*
 * Lets the user pick a car logo through the native car flag module, which answers asynchronously.
 * onCreate builds the list, disables submit, registers this page for callbacks and asks for the
 * list, showing a loading dialog. CarFlagNotifyfnCallBack then closes that dialog. On a list it
 * fills mCarList, preselects the logo in use and enables submit; after a set it publishes the new
 * image and closes the page; on errors it opens an error dialog. The list, the adapter and
 * submitCarLogo all share mCarList and mCheckedCode. onDestroy cancels any running request and
 * destroys the module.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.carflag.CarFlagArr;
import cn.com.mirarex.carflag.CarFlagInfo;
import cn.com.mirarex.carflag.CarFlagNotifyFn;
import cn.com.mirarex.carflag.CarFlagclass;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.publiccommon.PublicCommonJni;

import com.umeng.analytics.MobclickAgent;

/**
 * 车标列表页面
 * <p>
 * Asks the car flag module for the list of car logos (taxi companies) and the one in use, shows
 * them with a radio button each, and on submit stores the chosen one through the module. When the
 * module confirms, the new logo image becomes NaviDogActivity.carFlag, which the map draws at my
 * position.
 */
public class CarLogoListActivity extends Activity implements CarFlagNotifyFn {

	/** 手机平台类型：android */
	private static final int PHONE_MODEL_ANDROID = 5;

	/**
	 * Indexes into TXT_MSG; the last two also switch dialogAidog to its error style.
	 */
	private static final int DIALOG_GET_LIST = 0;
	private static final int DIALOG_SET_LOGO = 1;
	private static final int DIALOG_ERR = 2;
	private static final int DIALOG_NET_ERR = 3;

	/** Indexed by the dialog constants above. */
	private final String[] TXT_MSG = { "正在获取车标列表，请稍候……", "正在设置车标，请稍候……",
			"请求出错，请稍后再试", "网络不通，请检查网络设置" };

	/**
	 * Lives from onCreate until onDestroy, which sets it to null so later dialog cancels skip it.
	 */
	private CarFlagclass mCarFlag = null;
	/** 车标列表 */
	private CarFlagArr[] mCarList = null;
	/** 当前选中的车标编号，-1为未选 */
	private int mCheckedCode = -1;

	private ListView mListView;
	private Button btnSubmit;
	private CarLogoAdapter mAdapter;

	/**
	 * At most one dialog is shown: every new one and every callback dismisses the previous one
	 * first.
	 */
	private Dialog dialog = null;
	private int dialogIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carlogo_list_content);

		mListView = (ListView) findViewById(R.id.carlogolist);
		mAdapter = new CarLogoAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the car code, not the row, so the mark follows the logo; rows exist only
				// once mCarList is set.
				mCheckedCode = mCarList[position].dwCarCode;
				mAdapter.notifyDataSetChanged();
			}
		});

		btnSubmit = (Button) findViewById(R.id.btnsubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCarLogo();
			}
		});
		// 列表到达之前不能提交
		btnSubmit.setEnabled(false);

		// The module is told the version and the platform type, here 5 for android.
		mCarFlag = new CarFlagclass(PublicCommonJni.publicgetversion("androidversion.txt"),
				PHONE_MODEL_ANDROID);
		// The callback is registered before the first request, so the answer reaches this page.
		mCarFlag.CarFlag_Notify(this);
		requestCarList();
	}

	/** 请求车标列表 */
	private void requestCarList() {
		// Without a last fix the request goes out with coordinates 0,0.
		ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
		int lon = 0;
		int lat = 0;
		if (lastLocation != null) {
			lon = lastLocation.lon;
			lat = lastLocation.lat;
		}
		// A false return means the request was not sent: only a toast shows, and no dialog waits
		// for a callback.
		if (mCarFlag.CarFlagGetQuest(Utility.getUidManInstance().uidm_getautologinuid(), lon, lat)) {
			dialogIndex = DIALOG_GET_LIST;
			dialogAidog();
		} else {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 提交选中的车标 */
	private void submitCarLogo() {
		// -1 means neither a tap nor a logo reported as in use by the list answer chose anything.
		if (mCheckedCode == -1) {
			Toast.makeText(this, "请选择车标", Toast.LENGTH_SHORT).show();
			return;
		}
		// A request still running is not doubled.
		if (mCarFlag.CarFlagIsBusy()) {
			return;
		}
		ELocationInfo lastLocation = Utility.getLocationKit().getlastloc();
		int lon = 0;
		int lat = 0;
		if (lastLocation != null) {
			lon = lastLocation.lon;
			lat = lastLocation.lat;
		}
		if (mCarFlag.CarFlagSetQuest(Utility.getUidManInstance().uidm_getautologinuid(), lon, lat,
				mCheckedCode)) {
			dialogIndex = DIALOG_SET_LOGO;
			dialogAidog();
		} else {
			Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 车标模块回调
	 */
	@Override
	public void CarFlagNotifyfnCallBack(int nNotify) {
		// Closing the loading dialog first lets an error dialog replace it instead of stacking on
		// it.
		destroyDialog();
		switch (nNotify) {
		case CFE_GET:
			// 列表和当前使用的车标
			mCarList = mCarFlag.CarFlagGetArr();
			// Preselects the logo in use, so submitting without a tap sends it again.
			CarFlagInfo info = mCarFlag.CarFlagGeImage();
			if (info != null) {
				mCheckedCode = info.dwCarCode;
			}
			mAdapter.notifyDataSetChanged();
			// A null or empty list leaves submit disabled.
			btnSubmit.setEnabled(mCarList != null && mCarList.length > 0);
			break;
		case CFE_SET:
			// 新车标交给地图界面绘制
			NaviDogActivity.carFlag = mCarFlag.CarFlagGeImage();
			Toast.makeText(this, "车标设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case CFE_ERR:
			dialogIndex = DIALOG_ERR;
			dialogAidog();
			break;
		case CFE_NET_ERR:
			dialogIndex = DIALOG_NET_ERR;
			dialogAidog();
			break;
		default:
			break;
		}
	}

	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Loading dialogs (list, set) carry a cancel button that stops the request; error dialogs an
	 * OK button that only closes them.
	 */
	private void dialogAidog() {
		destroyDialog();
		String prompt = TXT_MSG[dialogIndex];
		int stateId = R.drawable.dog_face_laugh;
		int buttonId = R.string.dialog_cancel;
		// Error dialogs get the crying face and an OK button; both still go through
		// dialogBackAndCancel.
		if (dialogIndex == DIALOG_ERR || dialogIndex == DIALOG_NET_ERR) {
			stateId = R.drawable.dog_face_cry;
			buttonId = R.string.dialog_ok;
		}
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the dialog's own button id ends the dialog; other clicks are ignored.
				if (v.getId() == R.id.dialog_self_yes_spear_button1) {
					dialogBackAndCancel();
				}
			}
		};
		// Closing by back key takes the same path as the button, so a running request is stopped
		// either way.
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dialogBackAndCancel();
			}
		};
		dialog = DialogUtils.showYesSelfDialog(this, prompt, clickListener, cancelListener, stateId,
				buttonId);
	}

	private void dialogBackAndCancel() {
		destroyDialog();
		// Cancels only while a request runs; after an error callback there is nothing left to
		// stop.
		if (mCarFlag != null && mCarFlag.CarFlagIsBusy()) {
			mCarFlag.CarFlagCancle();
		}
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
		// 停止后台服务，离开时由onUserLeaveHint再启动
		getApplicationContext().stopService(new Intent(this, NaviDogService.class));
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// 后台保持住服务
		Utility.startService(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the page goes away, so no dialog window outlives it.
		destroyDialog();
		if (mCarFlag != null) {
			if (mCarFlag.CarFlagIsBusy()) {
				mCarFlag.CarFlagCancle();
			}
			// Destroyed after any running request is cancelled; the field is cleared so late
			// dialog handlers skip it.
			mCarFlag.CarFlagDestroy();
			mCarFlag = null;
		}
		super.onDestroy();
	}

	private class ViewHolder {
		TextView tvCarName;
		RadioButton radioCarLogo;
	}

	/** 车标列表适配器 */
	private class CarLogoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// No rows until the list has arrived, which also guards the row taps that index
			// mCarList.
			return mCarList == null ? 0 : mCarList.length;
		}

		@Override
		public Object getItem(int position) {
			return mCarList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its views in the tag, so inflation happens only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(CarLogoListActivity.this).inflate(
						R.layout.carlogo_list_items, parent, false);
				holder = new ViewHolder();
				holder.tvCarName = (TextView) convertView.findViewById(R.id.tvCarName);
				holder.radioCarLogo = (RadioButton) convertView.findViewById(R.id.radioCarLogo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarFlagArr car = mCarList[position];
			holder.tvCarName.setText(car.pCarName);
			// The check comes from mCheckedCode, so notifyDataSetChanged after a tap moves it to
			// the tapped logo.
			holder.radioCarLogo.setChecked(car.dwCarCode == mCheckedCode);
			return convertView;
		}
	}
}
