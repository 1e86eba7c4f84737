/*
 * Shows a popup menu whose content is a TabHost with two grids of icon-and-label items built from
 * parallel name and image arrays. A radio group switches between the two tabs by tag. Callers
 * reach views inside the inflated layout through getOption.
 */
package cn.com.mirarex.android.navidog3x.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TabHost;

import cn.com.mirarex.android.navidog3x.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMenu extends PopupWindow implements RadioGroup.OnCheckedChangeListener{

	private LayoutInflater inflater;
	private RadioButton mCityTab;
	private RadioButton mCountryTab;
	private View layout;
	private Context context;
	private TabHost tabHost;
	private GridView gv1 = null;
	private GridView gv2 = null;

	
	/**
	 * Names and drawable ids are paired by index, so each image array must have at least as many
	 * entries as its name array.
	 */
	private String[] menu_name_array = { "设置",  "一键回家", "导航语音下载",
			"城市地图下载", "我的车标" };
	
	int[] menu_image_array = {
			R.drawable.more_setting_btn, R.drawable.more_home,
			R.drawable.more_speakoff_btn, R.drawable.more_cityoff_btn, R.drawable.more_car_btn};

	private String[] menu_name_array2 = { "用户留言", "推荐给朋友",  "新版本特性", "帮助关于"};
	
	int[] menu_image_array2 = {
			R.drawable.more_usersay_btn, R.drawable.more_share_btn,
			R.drawable.more_share_btn,  R.drawable.more_help_btn };
	
	public MyMenu(Context context, int width, int height) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// initTab must run before setContentView, because it is the step that assigns tabHost.
		initTab();
		setWidth(width);
		setHeight(height);
		setContentView(tabHost);
	}

	private void initTab() {
		layout = inflater.inflate(R.layout.menu, null);
		RadioGroup menu_btns = (RadioGroup) layout.findViewById(R.id.keyword_search_result_radiogroup);
		menu_btns.setOnCheckedChangeListener(this);
		gv1 = (GridView) layout.findViewById(R.id.grid_1);
		gv1.setAdapter(getMenuAdapter(menu_name_array, menu_image_array));
		gv2 = (GridView) layout.findViewById(R.id.grid_2);
		gv2.setAdapter(getMenuAdapter(menu_name_array2, menu_image_array2));
		tabHost = (TabHost) layout.findViewById(android.R.id.tabhost);
		tabHost.setBackgroundColor(Color.argb(60, 144, 144, 150));
		// setup is required because the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();
		// These tags must match the ones used in onCheckedChanged; the indicators are set but the
		// radio group does the switching.
		tabHost.addTab(tabHost.newTabSpec("Fitst").setIndicator("A").setContent(R.id.grid_1));
		tabHost.addTab(tabHost.newTabSpec("THIRD").setIndicator("C").setContent(R.id.grid_2));
		tabHost.setCurrentTab(0);
		tabHost.setFocusableInTouchMode(true);
	}

	/**
	 * Looks up a view anywhere in the inflated layout; findViewById returns null when the id is
	 * not there.
	 */
	public View getOption(int id) {
		return this.layout.findViewById(id);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids outside the two tab buttons leave the current tab unchanged.
		switch (checkedId) {
		case R.id.keyword_search_result_btn_city:
			tabHost.setCurrentTabByTag("Fitst");
			break;
		case R.id.keyword_search_result_btn_country:
			tabHost.setCurrentTabByTag("THIRD");
			break;
		default:
			break;
		}
	}
	/**
	 * Builds one map per item whose keys match the from array, so the image and the text are bound
	 * to item_image and item_text in item_menu.
	 */
	private ListAdapter getMenuAdapter(String[] menuNameArray,int[] menuImageArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for(int i=0; i<menuNameArray.length; i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuImageArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		
		SimpleAdapter simperAdapter = new SimpleAdapter(context, data, R.layout.item_menu, 
				new String[]{"itemImage","itemText"}, new int[]{R.id.item_image, R.id.item_text});
		
		return simperAdapter;
	}
}
