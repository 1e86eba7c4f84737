package cn.com.mirarex.android.navidog3x.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;

/**
 * 互动路况共享计划设置项
 * <p>
 * A dialog preference of navi_kind_setting.xml (key "roadconditionplan"). Not joined, its dialog
 * shows the plan agreement with links to the service and privacy agreements; joined, it asks
 * whether to leave the plan. NaviKindSettingActivity keeps the membership in
 * isAddRoundConditionPlan, sets the button texts and summary for each state, and receives the
 * button clicks through {@link #setOnClickListener(DialogInterface.OnClickListener)}.
 */
public class RoundConditionPlanDialog extends DialogPreference {

	private DialogInterface.OnClickListener mOnClickListener = null;

	public RoundConditionPlanDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundConditionPlanDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** 未加入状态的默认文字，xml中给出的优先 */
	private void init() {
		if (getDialogTitle() == null) {
			setDialogTitle(R.string.roundshareplan);
		}
		if (getPositiveButtonText() == null) {
			setPositiveButtonText("接受并加入");
		}
		if (getNegativeButtonText() == null) {
			setNegativeButtonText("拒绝");
		}
		if (getSummary() == null) {
			setSummary("当前状态:" + "未加入");
		}
	}

	/**
	 * 设置对话框按钮的监听
	 */
	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
	}

	/** 是否已加入共享计划，状态由设置页面维护 */
	private boolean isAddPlan() {
		Context context = getContext();
		if (context instanceof NaviKindSettingActivity) {
			return ((NaviKindSettingActivity) context).isAddRoundConditionPlan;
		}
		return false;
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (isAddPlan()) {
			// 已加入：退出提示
			return inflater.inflate(R.layout.exitroundconditionagreement, null);
		}
		// 未加入：共享计划协议
		View view = inflater.inflate(R.layout.roundshareplanagreement, null);
		TextView naviserviceid = (TextView) view.findViewById(R.id.naviserviceid);
		naviserviceid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAgreement(R.string.userregisterprotocol);
			}
		});
		TextView naviprivacyid = (TextView) view.findViewById(R.id.naviprivacyid);
		naviprivacyid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAgreement(R.string.privateextendsprotocol);
			}
		});
		return view;
	}

	/** 在内置浏览器中打开协议页面 */
	private void openAgreement(int urlId) {
		String url = getContext().getResources().getString(urlId) + "?version="
				+ Utility.getVerManInstance().VmgetProver() + Utility.getLastLocationInfo();
		Utility.startNavidogBrowse(getContext(), null, url);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		// The settings page decides from its own state whether a click joins or leaves.
		if (mOnClickListener != null) {
			mOnClickListener.onClick(dialog, which);
		}
	}
}
