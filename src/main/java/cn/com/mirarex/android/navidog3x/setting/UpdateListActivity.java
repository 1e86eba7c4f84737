/*
 * Screen that asks the version manager whether a newer build exists and shows the answer. onCreate
 * registers this activity as the callback target, sends the request and, if sending succeeded,
 * shows a waiting dialog. Get_CheckRequestData later closes that dialog and builds either the
 * up-to-date view or the update-available view. Both dialogs are built by dialogAidog and keyed by
 * dialogIndex, which also tells dialogBackAndCancel and the click handlers which dialog is open.
 * Leaving with the back key, or cancelling the waiting dialog, drops the shared version-manager
 * instance.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.versionmanage.CheckRequestNotifyFn;

import com.umeng.analytics.MobclickAgent;

public class UpdateListActivity extends ListActivity implements
		CheckRequestNotifyFn {

	private TextView TextUpdate; // 更新提示
	private View view;
	private UpdateListSettingAdapter UpdateAdapter;
	private ListView listView;

	private final static int DIALOG_UPDATING = 0;
	private final static int DIALOG_UPDATE_PROMPT = 1;

	/**
	 * Prompts are indexed by dialogIndex, so only 0 (waiting) and 1 (download prompt) are valid
	 * values.
	 */
	private final String[] TXT_MSG = { "正在获取更新列表...", "开始下载新版本？" };

	static {
		System.loadLibrary("GFnavidog");
	}
	
	/**
	 * The one dialog currently shown; every new dialog first dismisses it through destroyDialog,
	 * so at most one is open at a time.
	 */
	Dialog dialog = null;
	private int dialogIndex = 0;
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_item_update_content);
		// The callback is registered before the request is sent, so that the reply reaches
		// Get_CheckRequestData.
		Utility.getVerManInstance().VersionManagecheckrequestrfn(this, this);
		// A false return means the request could not be started, so no waiting dialog is shown and
		// only a toast appears.
		boolean isSucess = Utility.getVerManInstance().VersionManagecheckrequest(null); 

		if(isSucess){
			// 显示加载版本中...
			dialogIndex = DIALOG_UPDATING;
			dialogAidog();
		}else{
			messageShow("请求错误!");
		}
	}

	/**
	 * 检查更新
	 */
	@Override
	public void Get_CheckRequestData(int resultCode, String message) {
		// The waiting dialog is closed before any result is shown; codes other than 1 to 5 leave
		// the screen as it is.
		destroyDialog();
		switch (resultCode) {
		// Code 1 means no update is needed; codes 2 through 5 all lead to the same
		// update-available view.
		case 1:
			CheckRequestData_False();
			break;
		case 2:
			CheckRequestData_True();
			break;
		case 3:
			CheckRequestData_True();
			break;
		case 4:
			CheckRequestData_True();
			break;
		case 5:
			CheckRequestData_True();
			break;
		default:
			break;
		}
	}

	/**
	 * 需要更新的界面显示
	 */
	public void CheckRequestData_True() {
		TextUpdate = (TextView) findViewById(R.id.Text_Update);
		view = findViewById(R.id.line);
		UpdateAdapter = new UpdateListSettingAdapter(this);
		setListAdapter(UpdateAdapter);
		String Test = "您的版本不是最新版本，请更新!";
		TextUpdate.setText(Test);
		TextUpdate.setTextSize(18);
		TextUpdate.setTextColor(android.graphics.Color.BLACK);
		TextUpdate.setPadding(0, 15, 0, 15);
		// 0 is View.VISIBLE, which reveals the separator and the list holding the update entry.
		view.setVisibility(0);
		listView = getListView();
		listView.setVisibility(0);

		// Tapping any row sets dialogIndex to 1 and opens the yes/no download prompt.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 弹出提示对话框
				dialogIndex = 1;
				dialogAidog();
			}
		});
	}
	
	/**
	 * 不需要更新的界面显示
	 */
	public void CheckRequestData_False() {
		TextUpdate = (TextView) findViewById(R.id.Text_Update);
		view = findViewById(R.id.line);
		UpdateAdapter = new UpdateListSettingAdapter(this);
		setListAdapter(UpdateAdapter);
		String Test = null;
		Test = "您现在的版本号是:\n" + Utility.getVerManInstance().VmgetProver()
					+ "\n已经是最新版本，不需要更新!";
		TextUpdate.setText(Test);
		TextUpdate.setTextSize(18);
		TextUpdate.setTextColor(android.graphics.Color.BLACK);
		TextUpdate.setPadding(0, 15, 0, 15);
		// 4 is View.INVISIBLE: the separator and list keep their space but are hidden, so only the
		// version text shows.
		view.setVisibility(4);
		listView = getListView();
		listView.setVisibility(4);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back dismisses any dialog and drops the shared version-manager instance before
			// finishing, the same cleanup as cancelling the waiting dialog.
			destroyDialog();
			Utility.setVerManInstanceNull();
			finish();
		}
		return super.onKeyDown(keyCode, event);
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
		//停止后台服务
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		//后台保持住服务
		Utility.startService(this);
	}
	public void messageShow(String messages) {
		Toast.makeText(this, "" + messages, Toast.LENGTH_SHORT).show();
	}
	
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	private void dialogAidog() {
		destroyDialog();
		String prompt = TXT_MSG[dialogIndex];
		// These defaults serve both dialogs; for index 0 only button1Id is used, and it is
		// switched to the cancel label.
		int stateId = R.drawable.dog_face_laugh;
		int button1Id = R.string.dialog_ok;
		int button2Id = R.string.dialog_ok;
		switch (dialogIndex) {
		case 0:
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_cancel;
			break;
		case 1:
			stateId = R.drawable.dog_face_laugh;
			button1Id = R.string.dialog_yes;
			button2Id = R.string.dialog_no;
			break;

		default:
			break;
		}

		View.OnClickListener oneClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The waiting dialog's single button behaves the same as cancelling it.
				if (v.getId() == R.id.dialog_self_yes_spear_button1)
					dialogBackAndCancel();
			}
		};
		View.OnClickListener twoClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.dialog_self_yesandno_button1) {
					destroyDialog();
					if (dialogIndex == 1) {
						Uri uri = Uri.parse("http://"+Utility.getVerManInstance().VersionManagegeturl());
						Intent web = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(web);
					}
				} else if (v.getId() == R.id.dialog_self_yesandno_button2)
					dialogBackAndCancel();
			}
		};
		// Cancelling either dialog goes through dialogBackAndCancel, which acts only for the
		// waiting dialog.
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};

		if (dialogIndex == 0) {
			dialog = DialogUtils.showYesSelfDialog(this, prompt,
					oneClickListener, cancelListener, stateId, button1Id);
		} else if (dialogIndex == 1) {
			dialog = DialogUtils.showYesOrNoSelfDialog(this, prompt,
					twoClickListener, cancelListener, stateId, button1Id,
					button2Id);
		}
	}

	private void dialogBackAndCancel() {
		destroyDialog();
		// Only cancelling the waiting dialog (index 0) stops the pending check, drops the version
		// manager and closes the screen; declining the download prompt just closes the dialog.
		switch (dialogIndex) {
		case 0:
			Utility.getVerManInstance().VmstopiIteraction();
			Utility.setVerManInstanceNull();
			finish();
			break;

		default:
			break;
		}
	}
}
