/*
 * Builds the data behind the version-update list. The constructor registers the adapter as the
 * version manager's history listener, then requests the history. Each Get_History_Data call
 * rebuilds mHistoryList from that same manager and refreshes the list. getView reuses row views
 * through ViewHolder, writes the version line, and shows or hides each title-and-link pair through
 * setLink.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.versionmanage.HistoryData;
import cn.com.mirarex.versionmanage.HistoryNotifyFn;
import cn.com.mirarex.versionmanage.VERMAN;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新列表适配器
 * <p>
 * Asks the version manager for the version history when it is created and lists each version with
 * its download links (HistoryData.strVersionDownload holds up to two, joined by "&&"). The rows
 * fill in when the history callback reports data.
 */
public class UpdateListSettingAdapter extends BaseAdapter implements HistoryNotifyFn {

	/** 请求的历史版本范围，序号从1开始 */
	private static final int HISTORY_FROM = 1;
	private static final int HISTORY_TO = 10;

	/** 下载链接分隔符 */
	private static final String DOWNLOAD_SEPARATOR = "&&";

	private LayoutInflater mInflater;
	private VERMAN mVerMan;
	private List<HistoryData> mHistoryList = new ArrayList<HistoryData>();

	public UpdateListSettingAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// The manager is kept, so the callback reads the history from the one it asked.
		mVerMan = Utility.getVerManInstance();
		// The listener is registered before the request is sent, so the reply has somewhere to go.
		mVerMan.VersionManagehistoryrfn(this, context);
		mVerMan.VersionManagehistoryrequest(HISTORY_FROM, HISTORY_TO);
	}

	/**
	 * 历史版本回调
	 */
	@Override
	public void Get_History_Data(int nSign) {
		// Clearing first makes each callback replace the rows instead of appending to them, so a
		// repeated report adds no duplicates.
		mHistoryList.clear();
		if (nSign == HISTORY_FILL) {
			int count = mVerMan.VersionManagehistorygetcount();
			for (int i = 0; i < count; i++) {
				HistoryData data = mVerMan.VersionManagehistorygetdata(i);
				// Null entries are skipped, so getCount can be smaller than the manager's count.
				if (data != null) {
					mHistoryList.add(data);
				}
			}
		}
		// HISTORY_EMPTY and HISTORY_ERROR leave the list empty.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated; recycled rows keep their views in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_setting_item_update, parent, false);
			holder = new ViewHolder();
			holder.versionText = (TextView) convertView.findViewById(R.id.str_versionText);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.downloadText1 = (TextView) convertView.findViewById(R.id.strVersionDownloadText1);
			holder.title2 = (TextView) convertView.findViewById(R.id.title2);
			holder.downloadText2 = (TextView) convertView.findViewById(R.id.strVersionDownloadText2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryData data = mHistoryList.get(position);
		// For example, version "3.1" with a null date shows just "版本号：3.1".
		String version = "版本号：" + data.str_version;
		if (data.str_date != null) {
			version += "  (" + data.str_date + ")";
		}
		holder.versionText.setText(version);

		// 拆分下载链接，没有的一项连同标题隐藏
		String[] links = new String[0];
		// "a&&b" splits into two links. "a" hides the second pair. "&&b" gives an empty first
		// item, and setLink hides it. Any third link is ignored.
		if (data.strVersionDownload != null && data.strVersionDownload.length() > 0) {
			links = data.strVersionDownload.split(DOWNLOAD_SEPARATOR);
		}
		setLink(holder.title1, holder.downloadText1, links.length > 0 ? links[0] : null);
		setLink(holder.title2, holder.downloadText2, links.length > 1 ? links[1] : null);
		return convertView;
	}

	private void setLink(TextView title, TextView linkText, String link) {
		// A blank link hides its title too. The text is cleared so that a recycled row does not
		// keep an older link.
		if (link != null && link.trim().length() > 0) {
			linkText.setText(link.trim());
			title.setVisibility(View.VISIBLE);
			linkText.setVisibility(View.VISIBLE);
		} else {
			linkText.setText("");
			title.setVisibility(View.GONE);
			linkText.setVisibility(View.GONE);
		}
	}

	private class ViewHolder {
		TextView versionText;
		TextView title1;
		TextView downloadText1;
		TextView title2;
		TextView downloadText2;
	}
}
