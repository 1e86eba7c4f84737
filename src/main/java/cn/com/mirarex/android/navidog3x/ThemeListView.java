/*
 * Adapts an array of MapThemeData to list rows. Each row shows two trimmed text lines and an icon
 * chosen from the cooperate field and whether a phone number is present. Each row's three tappable
 * areas report the row position to a ThemeListCallBack. getView reuses recycled rows through a
 * Holder tag and stores the position as the tag on each clickable view, so the shared listeners
 * can read it back. setThemeCallBackFn must be called before any tap, and setNewData only swaps
 * the array, so the list redraws only after the caller notifies it.
 */
package cn.com.mirarex.android.navidog3x;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mirarex.map.MapThemeData;

public class ThemeListView extends BaseAdapter {
	
	/**主题*/
	private MapThemeData[] themeArrays=null;
	
	private boolean isFirstAdapter = true;
	
	private ThemeListCallBack themeListCallBack;
	
	LayoutInflater inflater=null;
	
	private Context ctx;
	
	public ThemeListView(Context context,MapThemeData[] themeDatas){
		ctx = context;
		inflater = LayoutInflater.from(ctx);
		themeArrays = themeDatas;
	}
	
	/**获取adapter模式*/
	public boolean getAdapterMode(){
		return isFirstAdapter;
	}
	
	/**数据改变then  setdata*/
	public void setNewData(MapThemeData[] themeDatas){
		themeArrays = null;
		themeArrays = themeDatas;
	}
	
	/**
	 * 设置主题的adapter模式
	 */
	public void setAdapterMode(boolean mode)
	{
		this.isFirstAdapter = mode;
	}
	
	@Override
	public int getCount() {
		// A null array would throw here; an empty one yields no rows.
		return themeArrays.length;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the theme data.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.theme_list_item, null);
			holder = new Holder();

			holder.aroundImageView = (ImageView)convertView.findViewById(R.id.theme_around_imageview);
			holder.gowhereImageView = (ImageView)convertView.findViewById(R.id.theme_gowhere_imageview);
			holder.middleLayout = (LinearLayout)convertView.findViewById(R.id.theme_middle_layout);

			holder.themeNameTextView = (TextView)convertView.findViewById(R.id.tv_theme_name);
			holder.themeDescriptonTextView = (TextView)convertView.findViewById(R.id.tv_theme_decription);

			convertView.setTag(holder);// 复用并且绑定数据
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		String t_content1;
		String t_content2;
		
		// 合作类型为 2 时始终显示周边图标
		if(themeArrays[position].cooperate == 2)
		{
			holder.aroundImageView.setBackgroundResource(R.drawable.theme_around_list);
		}
		else {
			// Otherwise the icon depends on pPhone: non-null gives the phone drawable, null the
			// around drawable.
			if(themeArrays[position].pPhone!=null)//如果有电话 显示
			{
				holder.aroundImageView.setBackgroundResource(R.drawable.theme_phone);
			}
			else {
				holder.aroundImageView.setBackgroundResource(R.drawable.theme_around_list);
			}

		}
		
		if(themeArrays[position].poicontent1!=null)
		{
			t_content1 = themeArrays[position].poicontent1.trim();
		}
		else {
			t_content1 = "点击查看详情";
		}
		
		// t_content1 is never null here, because the fallback text covers the null case, so the
		// name view is always shown.
		if(t_content1!=null)
		{
			holder.themeNameTextView.setVisibility(View.VISIBLE);
			holder.themeNameTextView.setText(t_content1);
		}
		else {
			holder.themeNameTextView.setVisibility(View.INVISIBLE);
		}
		
		if(themeArrays[position].poicontent2!=null)
		{
			t_content2 = themeArrays[position].poicontent2.trim();
		}
		else {
			t_content2 = "点击查看详情";
		}
		
		if(t_content2!=null)
		{
			holder.themeDescriptonTextView.setVisibility(View.VISIBLE);

			holder.themeDescriptonTextView.setText(t_content2);

		}
		else {
			holder.themeDescriptonTextView.setVisibility(View.INVISIBLE);
		}
		
		//绑定电话按钮
		holder.aroundImageView.setOnClickListener(theme_around_listener);
		// The tag is overwritten on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.aroundImageView.setTag(position);
		
		//绑定go按钮
		holder.gowhereImageView.setOnClickListener(theme_gowhere_listener);
		holder.gowhereImageView.setTag(position);
		
		//绑定热点详情
		holder.middleLayout.setOnClickListener(theme_detail_listener);
		holder.middleLayout.setTag(position);
		
		return convertView;
	}
	
	private View.OnClickListener theme_around_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Unboxes the Integer set in getView; themeListCallBack must already be set, or this
			// tap throws.
			int aroundTag = (Integer)v.getTag();
			
			themeListCallBack.themeAroundCallBack(aroundTag);
		}
	};
	
	private View.OnClickListener theme_gowhere_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			int gowhereTag = (Integer)v.getTag();
			
			themeListCallBack.themeGoWhereCallBack(gowhereTag);
		}
	};
	
	private View.OnClickListener theme_detail_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			int detailTag = (Integer)v.getTag();

			themeListCallBack.themeLayoutCallBack(detailTag);
		}
	};
	
	/**
	 * Caches a row's child views after inflation so rebinding skips findViewById.
	 */
	class Holder{
		ImageView aroundImageView;
		ImageView gowhereImageView;
		LinearLayout middleLayout;
		TextView themeNameTextView;
		TextView themeDescriptonTextView;
	}
	
	public void setThemeCallBackFn(ThemeListCallBack fn)
	{
		themeListCallBack = fn;
	}
	
	
}
