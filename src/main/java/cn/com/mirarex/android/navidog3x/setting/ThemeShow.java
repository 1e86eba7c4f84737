/*
 * Drives the map theme panel: a first-level list of theme categories fetched through the Theme
 * library, a second-level list of checkable options for the chosen category, and three base
 * switches (current route, event, interaction). requestData creates or reuses the Theme object and
 * asks for the list. The answer arrives in themeCallBack, which stores it in the static
 * allThemaDataList that both adapters and the database helpers read, removes stored IDs that no
 * longer exist, and reports to the ThemeSelectCallBack. Chosen option IDs persist through
 * ThemeDBUtils, and switch states persist through Utility and are reported to the same callback.
 * Check listeners are attached in initView and addFocus and detached by clearFocus whenever a
 * panel hides.
 */
package cn.com.mirarex.android.navidog3x.setting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.ThemeDBUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.theme.Theme;
import cn.com.mirarex.theme.ThemeCallBack;
import cn.com.mirarex.theme.ThemeDataList;
import cn.com.mirarex.theme.ThemeNodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ThemeCallBack so the Theme instance built in initLib can deliver list results into
 * themeCallBack.
 */
public class ThemeShow implements ThemeCallBack {
	private RelativeLayout map_theme_layout = null;
	private ListView firstCategoryListView = null;
	private ThemeFirstCategoryAdapter firstCategoryAdapter = null;
	private ScrollView theme_special_result_scroll_layout = null;
	private RelativeLayout theme_special_result_layout = null;
	private ThemeSecondCategoryAdapter secondCategroyAdapter = null;
	private ListView secondCategoryListView = null;

	RelativeLayout theme_base_currentroute_layout = null;
	RelativeLayout theme_base_event_layout = null;
	RelativeLayout theme_base_hudong_layout = null;

	private CheckBox theme_base_currentroute_check = null;
	private CheckBox theme_base_event_check = null;
	private CheckBox theme_base_hudong_check = null;
	private TextView theme_special_result_name = null;
	/**
	 * Position of the category last tapped in the first list; the second adapter and every
	 * database sync method index allThemaDataList with it, so it must stay within that array's
	 * range.
	 */
	private int firstCategoryIndex = 0;

	private Button theme_special_result_tomap = null;
	private Button theme_special_tomap = null;
	private Theme theme;
	private TextView theme_special_text = null;
	/**
	 * Option ID written once by insertDefaultShowTheme.
	 */
	public final static String default_show_theme = "000002000001";
	ThemeSelectCallBack themeSelectCallBack = null;
	/**
	 * Remembered from requestData so themeCallBack knows whether the panel was open when the data
	 * arrives.
	 */
	private boolean isShow = false;
	Activity activity;

	String[] test_firstCategoryData = { "最新活动", "优惠活动", "热门推荐" };

	/**
	 * Static, so loaded data outlives this instance; null means nothing has been received yet, and
	 * requestData only sends a request while it is null.
	 */
	private static ThemeDataList[] allThemaDataList = null;

	public void setThemeSelectCallBack(ThemeSelectCallBack _themeSelectCallBack) {
		themeSelectCallBack = _themeSelectCallBack;
	}

	/**
	 * The flag persisted through Utility makes the default record go in at most once, even if it
	 * is later deleted from the database.
	 */
	public void insertDefaultShowTheme() {
		if (!Utility.getIsThemeDefaultInsert()) {
			ThemeDBUtils.getThemeDbUtilsInstance(activity).insertRecord(default_show_theme);
			Utility.setIsThemeDefaultInsert(true);
		}
	}

	/**
	 * Views are looked up immediately, so the activity must already have a layout containing all
	 * the theme views.
	 */
	public ThemeShow(Context _context, Activity _activit) {
		activity = _activit;
		initView();
	}

	private void initView() {
		map_theme_layout = (RelativeLayout) activity.findViewById(R.id.map_theme_layout);
		map_theme_layout.setOnTouchListener(onTouLis);
		firstCategoryAdapter = new ThemeFirstCategoryAdapter();
		firstCategoryListView = (ListView) activity.findViewById(R.id.theme_special_list);
		firstCategoryListView.setOnItemClickListener(mOnHisToryItemClickListener);
		firstCategoryListView.setAdapter(firstCategoryAdapter);
		// At this point the adapter usually reports 0 rows, giving height 0; themeCallBack
		// recomputes the height once data is in.
		setListViewHeightBasedOnChildren(firstCategoryListView);
		secondCategroyAdapter = new ThemeSecondCategoryAdapter();
		secondCategoryListView = (ListView) activity.findViewById(R.id.theme_special_result_list);
		secondCategoryListView.setAdapter(secondCategroyAdapter);

		theme_base_currentroute_layout = (RelativeLayout) activity.findViewById(R.id.theme_base_currentroute_layout);
		theme_base_currentroute_layout.setOnTouchListener(onTouchListener);
		theme_base_currentroute_check = (CheckBox) activity.findViewById(R.id.theme_base_currentroute_check);
		theme_base_currentroute_check.setOnCheckedChangeListener(onCheckListener);

		theme_base_event_layout = (RelativeLayout) activity.findViewById(R.id.theme_base_event_layout);
		theme_base_event_layout.setOnTouchListener(onTouchListener);
		theme_base_event_check = (CheckBox) activity.findViewById(R.id.theme_base_event_check);
		theme_base_event_check.setOnCheckedChangeListener(onCheckListener);

		theme_base_hudong_layout = (RelativeLayout) activity.findViewById(R.id.theme_base_hudong_layout);
		theme_base_hudong_layout.setOnTouchListener(onTouchListener);
		theme_base_hudong_check = (CheckBox) activity.findViewById(R.id.theme_base_hudong_check);
		theme_base_hudong_check.setOnCheckedChangeListener(onCheckListener);

		theme_special_result_scroll_layout = (ScrollView) activity.findViewById(R.id.theme_special_result_scroll_layout);
		theme_special_result_layout = (RelativeLayout) activity.findViewById(R.id.theme_special_result_layout);
		theme_special_result_layout.setOnTouchListener(onTouLis);
		theme_special_result_tomap = (Button) activity.findViewById(R.id.theme_special_result_tomap);
		theme_special_result_tomap.setOnClickListener(clickDeal);
		theme_special_tomap = (Button) activity.findViewById(R.id.theme_special_tomap);
		theme_special_tomap.setOnClickListener(clickDeal);
		theme_special_result_name = (TextView) activity.findViewById(R.id.theme_special_result_name);
		theme_special_text = (TextView) activity.findViewById(R.id.theme_special_text);
	}

	// 根据子项设置ListView的高度
	public static void setListViewHeightBasedOnChildren(ListView _listView) {
		// Measures each row with an unspecified spec, sums the heights and adds one divider
		// between each pair of rows, so the list can sit fully expanded in a ScrollView; e.g.
		// three rows of 60 px with a 2 px divider give 180 + 2*2 = 184. A null adapter leaves the
		// params unchanged.
		ListAdapter listAdapter = _listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, _listView);
				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = _listView.getLayoutParams();
			// Math.max keeps the divider term at zero for an empty adapter, so zero rows yield
			// height 0 rather than minus one divider.
			params.height = totalHeight + _listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
			_listView.setLayoutParams(params);
		}
	}

	private void initLib() {
		// The version string read through PublicCommonJni and this object as the callback are
		// passed to the library.
		theme = new Theme(PublicCommonJni.publicgetversion("androidversion.txt"), this);
	}

	/**
	 * The first call creates Theme; later calls cancel any running request first. With _isShow
	 * false the data is only preloaded and no view is touched.
	 */
	public void requestData(String _uid, int _lon, int _lat, boolean _isShow) {
		isShow = _isShow;
		if (theme == null) {
			initLib();
		} else {
			if (theme.ThemaKateIsBusy()) {
				theme.ThemaKateCancle();
			}
		}
		if (isShow) {
			map_theme_layout.setVisibility(View.VISIBLE);
			if (allThemaDataList != null && allThemaDataList.length > 0) {
				theme_special_text.setVisibility(View.VISIBLE);
			}
			// If the panel was hidden earlier, clearFocus has detached the check listeners, so
			// these setChecked calls restore the boxes without re-saving or notifying; addFocus
			// reattaches them below.
			theme_base_currentroute_check.setChecked(Utility.getIsThemeCurrentRoute());
			theme_base_event_check.setChecked(Utility.getIsThemeEvent());
			// 登录状态为0或1时按保存的互动开关还原，否则关闭互动
			int temp_state = Utility.getUidManInstance().Uidm_islogin();
			// In states 0 and 1 the saved interaction value is applied only when
			// uidm_gettrafficinfo returns something other than 1; otherwise the box keeps whatever
			// state it had.
			if (temp_state == 0 || temp_state == 1) {
				int isAgree = Utility.getUidManInstance().uidm_gettrafficinfo(true,
						Utility.getUidManInstance().uidm_getautologinuid());
				if (isAgree != 1) {
					theme_base_hudong_check.setChecked(Utility.getIsThemeHuDong());
				}
			} else {
				// Any other login state forces interaction off both on screen and in storage.
				theme_base_hudong_check.setChecked(false);
				Utility.setIsThemeHuDong(false);
			}
			if (allThemaDataList == null) {
				// 同步数据的时候，首页隐藏
				setFirstLayoutShowOrHide(false);
				// The request runs asynchronously; the first list stays hidden until themeCallBack
				// shows it.
				Toast.makeText(activity, "正在同步主题资源...", Toast.LENGTH_LONG).show();
				theme.ThemaKateGetList(_uid, _lon, _lat);
			}
			addFocus();
		} else {
			if (allThemaDataList == null) {
				theme.ThemaKateGetList(_uid, _lon, _lat);
			}
		}
	}

	// 显示首页或隐藏首页
	private void setFirstLayoutShowOrHide(boolean _isShow) {
		if (_isShow) {
			if (firstCategoryListView != null) {
				firstCategoryListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (firstCategoryListView != null) {
				firstCategoryListView.setVisibility(View.GONE);
			}
		}
	}

	// 当前路线的开关状态值的存储，UI处理，以及外层的UI处理
	private void currentRouteStateDeal(boolean _isCheck) {
		// Turning current route on forces interaction off; setHuDongState applies the same
		// exclusion in the other direction.
		Utility.setIsThemeCurrentRoute(_isCheck);
		// When reached from the row touch handler this changes the box, so onCheckListener
		// re-enters this method once with the same value; the inner setChecked then does nothing
		// because the state already matches.
		theme_base_currentroute_check.setChecked(_isCheck);
		if (_isCheck) {
			theme_base_hudong_check.setChecked(false);
			Utility.setIsThemeHuDong(false);
		}
		if (themeSelectCallBack != null) {
			themeSelectCallBack.setBaseThemeChecked(ThemeSelectCallBack.THEME_SHOW_STATE_CURRENT_ROAD, _isCheck);
		}
	}
	
	// 事件的开关状态值的存储，UI处理，以及外层的UI处理
	private void eventStateDeal(boolean _isCheck) {
		// Persists and mirrors the event switch and notifies with THEME_SHOW_STATE_EVENT; unlike
		// the other two switches it affects no other switch.
		Utility.setIsThemeEvent(_isCheck);
		theme_base_event_check.setChecked(_isCheck);
		if (themeSelectCallBack != null) {
			themeSelectCallBack.setBaseThemeChecked(ThemeSelectCallBack.THEME_SHOW_STATE_EVENT, _isCheck);
		}
	}

	// 互动的开关状态值的存储，UI处理，以及外层的状态处理
	private void huDongStateDeal(boolean _isCheck) {

		// 登录状态不是0或1时，还原开关
		int temp_state = Utility.getUidManInstance().Uidm_islogin();
		// For these states the box and the stored flag are set to the opposite of _isCheck, while
		// the callback below is still given _isCheck.
		if (temp_state != 0 && temp_state != 1) {
			theme_base_hudong_check.setChecked(!_isCheck);
			Utility.setIsThemeHuDong(!_isCheck);
		}
		if (themeSelectCallBack != null) {

			themeSelectCallBack.setBaseThemeChecked(ThemeSelectCallBack.THEME_SHOW_STATE_HUDONG, _isCheck);
		}

	}

	/**
	 * Sets interaction on screen and in storage, clearing current route when turning it on; it
	 * does not notify themeSelectCallBack.
	 */
	public void setHuDongState(boolean _isCheck) {
		theme_base_hudong_check.setChecked(_isCheck);
		Utility.setIsThemeHuDong(_isCheck);
		if (_isCheck) {
			theme_base_currentroute_check.setChecked(false);
			Utility.setIsThemeCurrentRoute(false);
		}
	}

	/**
	 * Casts to NaviDogActivity, so the activity given to the constructor must be of that type or a
	 * ClassCastException is thrown. Hides both panels, reports the stored IDs with isTheme true,
	 * then cancels any pending request.
	 */
	public void toMap() {
		((NaviDogActivity) activity).themeAndScheduler();
		((NaviDogActivity) activity).setShowLayer2();
		setHideFirstAndSecondCategory();
		searchAllCord();
		clearFocus();
		if (themeSelectCallBack != null) {
			themeSelectCallBack.setSpecialTheme(searchAllCord(), true);
		}
		// 取消正在进行的主题请求
		if (theme != null && theme.ThemaKateIsBusy()) {
			theme.ThemaKateCancle();
		}
	}

	/**
	 * Returns every option ID currently stored through ThemeDBUtils.
	 */
	public String[] searchAllCord() {
		String[] allCord = ThemeDBUtils.getThemeDbUtilsInstance(activity).searchAllRecord();
		return allCord;
	}

	// 设置进入结果界面，与数据库值对应的二级界面的checkbox的状态
	private void setSecondCategorySelected() {
		// A non-null cursor from searchRecord counts as stored, and that option's index is marked
		// in the adapter; needs loaded data with non-null node data for the current category.
		ThemeDataList[] t_secondSelect = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList;
		if (t_secondSelect != null) {
			int count = t_secondSelect.length;
			String currentItem = null;
			for (int i = 0; i < count; i++) {
				currentItem = t_secondSelect[i].pThemaNodeData.pThemaData.pOptionlID;
				Cursor cursor = ThemeDBUtils.getThemeDbUtilsInstance(activity).searchRecord(currentItem);
				if (cursor != null) {
					secondCategroyAdapter.setSelected(i);
					cursor.close();
				}

			}
		}
	}

	// 插入当前选中的值
	private void addSelectDataToDB() {
		// Each selected index is mapped to its option ID in the current category and inserted only
		// if searchRecord finds nothing, so this path adds no duplicates.
		List<Integer> t_list = secondCategroyAdapter.getSelected();
		String currentItem = null;
		int selectCount = t_list.size();
		if (selectCount > 0) {
			for (int i = 0; i < selectCount; i++) {

				currentItem = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList[t_list.get(i).intValue()].pThemaNodeData.pThemaData.pOptionlID;
				Cursor cursor = ThemeDBUtils.getThemeDbUtilsInstance(activity).searchRecord(currentItem);
				if (cursor == null) {
					ThemeDBUtils.getThemeDbUtilsInstance(activity).insertRecord(currentItem);
				} else {
					cursor.close();
				}
			}
		}
	}

	// 删除未选中的pthemaid
	private void deleteNoSelectFromDB() {
		// Deletes the complement of the selection within the current category only; e.g. four
		// options with selection [0, 2] remove the IDs at indexes 1 and 3 if stored. Null node
		// data gives allCount 0, so nothing is deleted.
		List<Integer> t_list = secondCategroyAdapter.getSelected();
		int allCount = 0;
		if (allThemaDataList[firstCategoryIndex].pThemaNodeData != null
				&& allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList != null) {
			allCount = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList.length;
		}

		List<Integer> t_delete_list = new ArrayList<Integer>();
		for (int i = 0; i < allCount; i++) {
			// contains boxes i to an Integer, so matching is by value, not identity.
			if (t_list.contains(i)) {
				continue;
			} else {
				t_delete_list.add(i);
			}
		}
		int deleteCount = t_delete_list.size();
		for (int i = 0; i < deleteCount; i++) {
			String currentItem = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList[t_delete_list.get(i).intValue()].pThemaNodeData.pThemaData.pOptionlID;
			Cursor cursor = ThemeDBUtils.getThemeDbUtilsInstance(activity).searchRecord(currentItem);
			if (cursor != null) {
				ThemeDBUtils.getThemeDbUtilsInstance(activity).deleteRecord(currentItem);
				cursor.close();
			}

		}
	}

	// 根据收到的主题数据，更新，删除数据库中无效的pthemaid
	private void updateDataToDB() {
		// Removes every stored ID that isHas cannot find in the freshly received data, the default
		// ID included if the list lacks it.
		String[] allRecord = ThemeDBUtils.getThemeDbUtilsInstance(activity).searchAllRecord();
		if (allRecord != null && allRecord.length > 0) {
			for (int i = 0; i < allRecord.length; i++) {

				if (!isHas(allRecord[i])) {
					ThemeDBUtils.getThemeDbUtilsInstance(activity).deleteRecord(allRecord[i]);
				}
			}
		}
	}

	// 查询收到的主题数据中是否有指定的数据库中的pthemaid
	private boolean isHas(String key) {
		// Linear search over every category's options; categories with null node data, null
		// pThemaData or an empty option list are skipped.
		String t_pthemeid = null;
		ThemeNodeData t_pThemaNodeData = null;
		for (int i = 0; i < allThemaDataList.length; i++) {
			t_pThemaNodeData = allThemaDataList[i].pThemaNodeData;
			if (t_pThemaNodeData != null && t_pThemaNodeData.pThemaData != null && t_pThemaNodeData.pThemaDataList != null
					&& t_pThemaNodeData.pThemaDataList.length > 0) {
				int t_size = t_pThemaNodeData.pThemaDataList.length;
				for (int j = 0; j < t_size; j++) {
					t_pthemeid = t_pThemaNodeData.pThemaDataList[j].pThemaNodeData.pThemaData.pOptionlID;
					if (key.equals(t_pthemeid)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Clears the selection without notifying the list; rows update on the next
	 * notifyDataSetChanged.
	 */
	public void clearSecondSelect() {
		if (secondCategroyAdapter != null) {
			secondCategroyAdapter.clearList();
		}

	}

	/**
	 * isShown is true only when the view and all its ancestors are visible and attached, so this
	 * reflects what is really on screen.
	 */
	public boolean secondCategoryIsVisible() {
		return theme_special_result_layout.isShown();
	}

	public boolean firstCategoryIsVisible() {
		return map_theme_layout.isShown();
	}

	public void setHideSecondCategory() {
		theme_special_result_layout.setVisibility(View.GONE);
		theme_special_result_scroll_layout.setVisibility(View.GONE);
	}

	public void setHideFirstCategory() {
		map_theme_layout.setVisibility(View.GONE);
		clearFocus();
	}

	/**
	 * Hides the result panel and the main panel; with listeners detached, later programmatic
	 * setChecked calls fire no handlers.
	 */
	public void setHideFirstAndSecondCategory() {
		setHideSecondCategory();
		setHideFirstCategory();
		clearFocus();

	}

	/**
	 * Any pending request is cancelled before the library is destroyed.
	 */
	public void destroyTheme() {
		if (theme != null) {
			if (theme.ThemaKateIsBusy()) {
				theme.ThemaKateCancle();
			}
			theme.ThemaKateDestroy();
		}
	}

	/**
	 * With listeners removed, setChecked changes only the box; addFocus restores the shared
	 * onCheckListener.
	 */
	private void clearFocus() {
		theme_base_currentroute_check.setOnCheckedChangeListener(null);
		theme_base_event_check.setOnCheckedChangeListener(null);
		theme_base_hudong_check.setOnCheckedChangeListener(null);
	}

	private void addFocus() {
		theme_base_currentroute_check.setOnCheckedChangeListener(onCheckListener);
		theme_base_event_check.setOnCheckedChangeListener(onCheckListener);
		theme_base_hudong_check.setOnCheckedChangeListener(onCheckListener);
	}

	/**
	 * Runs when theme_special_result_tomap is clicked: writes the current category's selection,
	 * deletes its unselected options, then hides the result panel.
	 */
	public void secondBackSaveState() {
		List<Integer> t_list = secondCategroyAdapter.getSelected();
		String currentItem = null;
		for (int i = 0; i < t_list.size(); i++) {
			currentItem = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList[i].pThemaNodeData.pThemaData.pOptionlID;
			ThemeDBUtils.getThemeDbUtilsInstance(activity).insertRecord(currentItem);
		}
		addSelectDataToDB();
		deleteNoSelectFromDB();
		setHideSecondCategory();
	}

	/**
	 * The three constants tell setBaseThemeChecked which switch changed; setSpecialTheme receives
	 * the stored IDs with isTheme true from toMap and false from themeCallBack.
	 */
	public interface ThemeSelectCallBack {
		public static final int THEME_SHOW_STATE_HUDONG = 0;
		public static final int THEME_SHOW_STATE_EVENT = 1;
		public static final int THEME_SHOW_STATE_CURRENT_ROAD = 2;

		public abstract void setBaseThemeChecked(int _them_state_type, boolean _isCheck);

		public abstract void setSpecialTheme(String[] allCord, boolean isTheme);
	}

	/**
	 * Returns true for every event, consuming touches on the panel backgrounds.
	 */
	OnTouchListener onTouLis = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return true;
		}
	};

	/**
	 * Dispatches by object identity to the handler for the box that changed.
	 */
	OnCheckedChangeListener onCheckListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean check) {
			if (view == theme_base_currentroute_check) {
				currentRouteStateDeal(check);
			} else if (view == theme_base_event_check) {
				eventStateDeal(check);
			} else if (view == theme_base_hudong_check) {
				huDongStateDeal(check);
			}
		}

	};

	/**
	 * Acts only on ACTION_DOWN, toggling from the box's current state, and returns true only for
	 * that action.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == theme_base_currentroute_layout) {
					currentRouteStateDeal(!theme_base_currentroute_check.isChecked());
				} else if (v == theme_base_event_layout) {
					eventStateDeal(!theme_base_event_check.isChecked());
				} else if (v == theme_base_hudong_layout) {
					huDongStateDeal(!theme_base_hudong_check.isChecked());
				}
				flag = true;
			}
			return flag;
		}
	};

	/**
	 * The result panel's button saves the selection; the main panel's button goes to the map.
	 */
	View.OnClickListener clickDeal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v == theme_special_result_tomap) {
				secondBackSaveState();
			} else if (v == theme_special_tomap) {
				toMap();
			}
		}
	};

	/**
	 * Order matters: firstCategoryIndex is set before setSecondCategorySelected and
	 * notifyDataSetChanged, which both read it, and the old selection is cleared first because its
	 * indexes belong to the previous category.
	 */
	private OnItemClickListener mOnHisToryItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (secondCategroyAdapter != null) {
				secondCategroyAdapter.clearList();
			}
			firstCategoryIndex = position;
			theme_special_result_name.setText(allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaData.pOptionName);
			setSecondCategorySelected();
			theme_special_result_scroll_layout.setVisibility(View.VISIBLE);
			theme_special_result_layout.setVisibility(View.VISIBLE);
			secondCategroyAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(secondCategoryListView);
		}
	};

	/**
	 * Rows come from allThemaDataList, and the count is 0 while it is null; item and ID are both
	 * the position.
	 */
	public class ThemeFirstCategoryAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ThemeFirstCategoryAdapter() {
			mInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return allThemaDataList == null ? 0 : allThemaDataList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates once and caches the views in the tag; recycled rows reuse the holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.theme_special_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView.findViewById(R.id.theme_special_item_name);
				holder.itemDes = (TextView) convertView.findViewById(R.id.theme_special_item_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null name shows placeholder text, and a null description hides its view so a
			// recycled row shows no stale text.
			String t_name = allThemaDataList[position].pThemaNodeData.pThemaData.pOptionName;
			if (t_name == null) {
				holder.itemName.setText("无数据");
			} else {
				holder.itemName.setText(t_name);
			}
			String t_des = allThemaDataList[position].pThemaNodeData.pThemaData.pOptionlDes;
			if (t_des != null) {
				holder.itemDes.setText(t_des);
				holder.itemDes.setVisibility(View.VISIBLE);
			} else {
				holder.itemDes.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView itemName;
			TextView itemDes;
		}

	}

	/**
	 * Lists the options of the category at firstCategoryIndex; isSelected holds option indexes,
	 * not IDs, so it is meaningful only for that category.
	 */
	public class ThemeSecondCategoryAdapter extends BaseAdapter {
		public List<Integer> isSelected = new ArrayList<Integer>();
		private LayoutInflater mInflater;

		public ThemeSecondCategoryAdapter() {
			mInflater = LayoutInflater.from(activity);
		}

		// 已选中的二级项下标
		public List<Integer> getSelected() {
			return isSelected;
		}

		public void clearList() {
			isSelected.clear();
		}

		/**
		 * Ignores an index that is already selected.
		 */
		public void setSelected(int s) {
			if (!isSelected.contains(s)) {
				isSelected.add(s);
			}
		}

		@Override
		public int getCount() {
			int size = 0;
			// Guards a null data array and a null option list, but reads pThemaNodeData without a
			// null check.
			if (allThemaDataList != null && allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList != null) {
				size = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList.length;
			} else {
				size = 0;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.theme_special_result_item, null);
				holder = new ViewHolder();
				holder.itemName = (TextView) convertView.findViewById(R.id.theme_special_result_item_name);
				holder.checkState = (CheckBox) convertView.findViewById(R.id.theme_special_result_item_check);
				holder.itemDes = (TextView) convertView.findViewById(R.id.theme_special_result_item_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String t_name = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList[position].pThemaNodeData.pThemaData.pOptionName;
			if (t_name == null) {
				holder.itemName.setText("无数据");
			} else {
				holder.itemName.setText(t_name);
			}
			CheckBox checkbox = holder.checkState;
			// A fresh listener per bind captures the current position, so a recycled checkbox
			// toggles the index of the row it now shows.
			checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelected.contains(new Integer(position))) {
						isSelected.remove(new Integer(position));
					} else {
						isSelected.add(new Integer(position));
					}
				}
			});
			// setChecked does not trigger the click listener, so syncing the box from isSelected
			// leaves the list unchanged.
			holder.checkState.setChecked(isSelected.contains(new Integer(position)));

			String t_des = allThemaDataList[firstCategoryIndex].pThemaNodeData.pThemaDataList[position].pThemaNodeData.pThemaData.pOptionlDes;
			if (t_des != null) {
				holder.itemDes.setText(t_des);
				holder.itemDes.setVisibility(View.VISIBLE);
			} else {
				holder.itemDes.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView itemName;
			TextView itemDes;
			CheckBox checkState;
		}
	}

	/**
	 * Only event 3 is handled: the array is stored, the first list is shown, refreshed and
	 * resized, stale stored IDs are removed, and the remaining IDs are reported with isTheme
	 * false.
	 */
	@Override
	public void themeCallBack(int event, ThemeDataList[] pThemaDataList) {
		switch (event) {
		case 3:
			setFirstLayoutShowOrHide(true);
			// Assigned before notifyDataSetChanged so getCount and the height measurement see the
			// new length.
			allThemaDataList = pThemaDataList;
			firstCategoryAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(firstCategoryListView);
			// 更新本地存储
			updateDataToDB();
			if (themeSelectCallBack != null) {
				themeSelectCallBack.setSpecialTheme(searchAllCord(), false);
			}
			if (isShow) {
				if (theme_special_text != null) {
					theme_special_text.setVisibility(View.VISIBLE);
				}
				firstCategoryAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
