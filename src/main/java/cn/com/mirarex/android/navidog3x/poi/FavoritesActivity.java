/*
 * Shows the user's favorite points in one list that merges the local store, read through
 * Utility.getRecordPoi(), with the synced store, read through Utility.getRecordPoi_Sync().
 * mRecordList holds the local entries first and the synced entries after them. A row index below
 * the local count therefore addresses the local store, and any higher index addresses the synced
 * store at that index minus the local count. Tapping a row either sends the point back to
 * NaviDogActivity or, for action type 1, asks in a confirm dialog before passing it to
 * AIDogSetActivity; delete and clear go through the same dialog, chosen by dialogIndex. When the
 * login check returns 0, a sync button copies local points into the synced store and starts a
 * sync, whose result arrives in GetRecordPoi_Data, which reloads both lists.
 */
package cn.com.mirarex.android.navidog3x.poi;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.NaviDogActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.account.AccLoginActivity;
import cn.com.mirarex.android.navidog3x.aidog.AIDogSetActivity;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.recordpoi.RecordPoiData;
import cn.com.mirarex.recordpoisync.RecordPoiDataNotify;
import cn.com.mirarex.recordpoisync.RecordPoiData_Sync;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Registers itself as the RecordPoiDataNotify target in onCreate, so sync results come back
 * through GetRecordPoi_Data.
 */
public class FavoritesActivity extends ListActivity implements RecordPoiDataNotify {
	
	/**
	 * Dialog kinds held in dialogIndex; each value is also the index of its prompt in TXT_MSG.
	 */
	private static final int DIALOG_CLEAR = 0 ;
	private static final int DIALOG_DELETE = 1;
	private static final int DIALOG_CONFIRM = 2;
	
	static {
		// Loads the native library GFnavidog once, when the class is first initialized.
		System.loadLibrary("GFnavidog");
	}
	/**
	 * Tears down the sync session when sync is active (login state 0), then empties and nulls all
	 * three lists, after which the adapter reports zero rows.
	 */
	public void back(){
		if (mLogonState == 0)
		{
			Utility.getRecordPoi_Sync(this).recordpoidestroysyncml_sync();
		}
	
		if(mRecordList != null)
		{
			mRecordList.clear();
			mRecordList=null;
		}
		if(mSyncRecordList!=null)
		{
			mSyncRecordList.clear();
			mSyncRecordList=null;
		}
		if(mLocRecordList!=null)
		{
			mLocRecordList.clear();
			mLocRecordList=null;
		}
	}
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if(paramInt == KeyEvent.KEYCODE_BACK) {
			
			// While a sync runs, bIsBack is false, so the key is consumed with a wait message;
			// otherwise the lists are released and the default handling goes on.
			if(bIsBack==false)
			{
				Toast.makeText(this, "正在同步数据，请稍后操作", Toast.LENGTH_SHORT).show(); 
				return true;
			}
			back();
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
    
    private ArrayList<RecordPoiData> mRecordList = new ArrayList<RecordPoiData>();
    private ArrayList<RecordPoiData> mLocRecordList = new ArrayList<RecordPoiData>();
    /**
     * Synced entries, which follow the local ones in mRecordList; created in onCreate before
     * ServerFavorites runs.
     */
    private ArrayList<RecordPoiData> mSyncRecordList;
    private RecordPoiData mCurChooseData;
    private ListAdapter mListAdapter;
    private ListView mListView;
    /**
     * Result of the login check: 0 enables sync, and clear() also handles 2.
     */
    private int mLogonState;
    /**
     * Row in mRecordList that delete() and updateRecordList() act on, set by a row tap or by the
     * delete icon's tag.
     */
    private int mSelectedIndex;
    private int mPoiType;
    private int mEnterPosition;
    
    /**
     * 0 sends the tapped point to NaviDogActivity; 1 offers it to AIDogSetActivity after
     * confirmation.
     */
    private int mActionType;	  
    private TextView favorite_bottom_id;
    private Button favorite_bottom_synchronization;
    /**
     * Prompts indexed by dialogIndex; the fourth (company position) is used only by DIALOG_CONFIRM
     * when mPoiType is 3.
     */
    private final String[] TXT_MSG = {
    		"您确定要清空收藏夹吗？",
    		"确定删除此记录？",
    		"您确定选定该点为家的位置吗？",
    		"您确定选定该点为公司的位置吗？"
    		};
	
    private boolean bIsCopy=false;
    /**
     * Set to false by favoritesSync and back to true in GetRecordPoi_Data; onKeyDown blocks the
     * back key while it is false.
     */
    private boolean bIsBack=true;
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			// Disables the list so a second tap cannot start another action; dialogBackAndCancel
			// enables it again, while the navigation path finishes the activity instead.
			FavoritesActivity.this.getListView().setEnabled(false);
			mSelectedIndex = index;
			mCurChooseData = mRecordList.get(mSelectedIndex);
			
			if (mActionType == 0) {
				Intent intent = new Intent(FavoritesActivity.this,NaviDogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("poi",mCurChooseData.poi);
				intent.putExtra("address",mCurChooseData.address);
				intent.putExtra("telephone",mCurChooseData.phone);
				intent.putExtra("lon",mCurChooseData.post.lon);
				intent.putExtra("lat",mCurChooseData.post.lat);
				intent.putExtra("poigid",mCurChooseData.poigid);
				intent.putExtra("poiType",mPoiType);
				intent.putExtra("enterPosition", mEnterPosition);
				intent.putExtra("returnType", 3);
				startActivity(intent);
				
				// The synced entry is re-added to the sync store before back() releases the lists.
				updateRecordList(mCurChooseData);
				back();
				FavoritesActivity.this.finish();
				
			} else if(mActionType == 1){
				dialogIndex = DIALOG_CONFIRM;
				dialogSearchError();
			}
		}
	};
	
	private View.OnClickListener closeclick = new View.OnClickListener() {
		@Override
		public void onClick(View paramView) {
			// The tag is the row position stored in getView.
			mSelectedIndex = (Integer)paramView.getTag();
			dialogIndex = DIALOG_DELETE;
			dialogSearchError();
		}
	};

	/**
	 * Refreshes the adapter on the handler's thread when GetRecordPoi_Data sends message 0, so the
	 * callback does not touch the list view itself.
	 */
	Handler handler = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);
			switch (msg.what)
			{
			case 0:
				mListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	Dialog dialog=null;
	private int dialogIndex = 0;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.poi_document_list);
		
		Intent intent = getIntent();
		mActionType = intent.getIntExtra("actionType", 0);
		// Default 1; only 3 changes the confirm prompt.
		mPoiType = intent.getIntExtra("poiType", 1);
		mEnterPosition = intent.getIntExtra("enterPosition", 0);
		mSyncRecordList = new ArrayList<RecordPoiData>();
		mListView = (ListView) findViewById(android.R.id.list);
		mListAdapter = new ListAdapter();
		mListView.setAdapter(mListAdapter);
		mLogonState = Utility.getUidManInstance().Uidm_islogin();
		initView();
		// Local entries must be loaded before synced ones to keep the index split that delete()
		// and getView depend on.
		localFavorites();
		
		if(mLogonState == 0)
		{
			ServerFavorites();
			Utility.getRecordPoi_Sync(this).recordpoinotify_sync(this, this);
		}
		mListView.setOnItemClickListener(mOnItemClickListener);
	} 
	
	public void initView(){
		favorite_bottom_id = (TextView) FavoritesActivity.this.findViewById(R.id.favorite_bottom_id);
		favorite_bottom_synchronization = (Button) FavoritesActivity.this.findViewById(R.id.favorite_bottom_synchronization);
		// Only the sync texts are set here; otherwise the layout's own texts stay.
		if (mLogonState == 0) {
			favorite_bottom_id.setText("同步后，永久保存您收藏的点");
			favorite_bottom_synchronization.setText("同  步");
		}
		favorite_bottom_synchronization.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without sync, the button opens the login screen and this activity closes.
				if (mLogonState == 0) {
					favoritesSync();
					Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_CLICK_POINT, Utility.GetUid(), Sstat.CP_MORE_MENU_SYNC_FAVORITES);
				}else {
					
					Intent intent=new Intent(FavoritesActivity.this,AccLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					
					back();
					FavoritesActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
    {	
		getMenuInflater().inflate(R.menu.clear_menu, menu);
		// The clear item is enabled only while there are rows to clear.
		if(mRecordList != null)
			if(mRecordList.size()>0)
				menu.findItem(R.id.clear).setEnabled(true);
			else
				menu.findItem(R.id.clear).setEnabled(false);
		
		return true;
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(mRecordList != null){
			if(mRecordList.size()>0)
				menu.findItem(R.id.clear).setEnabled(true);
			else
				menu.findItem(R.id.clear).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int item_id = item.getItemId();
   	 	if(item_id==R.id.clear){
   		 	dialogIndex = DIALOG_CLEAR;
   		 	dialogSearchError();
   	 	}
   	 	return super.onOptionsItemSelected(item);
	}
	@Override  
    protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
    }
	@Override  
    protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		// The background service is stopped while this screen is visible and restarted through
		// Utility.startService when the user leaves (onUserLeaveHint).
		this.getApplicationContext().stopService(new Intent(this, NaviDogService.class));
    }
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}
	@Override
	protected void onDestroy(){
		destroyDialog();
		super.onDestroy();
	}

	
	/**
	 * Clears only the store matching the login state: the synced store for 0, the local store for
	 * 2; for any other state only the in-memory list is emptied.
	 */
	public void clear() {
		if(mLogonState == 0) {
			Utility.getRecordPoi_Sync(this).recordpoidataclear_sync();
		} else if (mLogonState == 2) {
			Utility.getRecordPoi().RPOIdataclear();
		}
		
		if(mRecordList != null) mRecordList.clear();
		mListAdapter.notifyDataSetChanged();
	}
	
	private void delete() {
		if(mRecordList != null) mRecordList.remove(mSelectedIndex);
		int loccnt = Utility.getRecordPoi().RPOIgetcount();
		// Example: with 3 local and 2 synced rows, row 1 deletes local entry 1, and row 4 deletes
		// synced entry 4 - 3 = 1. loccnt is read from the store, which still holds the entry, so
		// the earlier removal from mRecordList does not shift the split.
		if(loccnt > 0 && mSelectedIndex < loccnt) {
			Utility.getRecordPoi().RPOIdatadelbyid(mSelectedIndex);
			if(mLocRecordList != null) mLocRecordList.remove(mSelectedIndex);
		} else {
			Utility.getRecordPoi_Sync(this).recordpoideldatabyid_sync(mSelectedIndex - loccnt);
			if(mSyncRecordList != null) mSyncRecordList.remove(mSelectedIndex - loccnt);
		}
		
		mListAdapter.notifyDataSetChanged();
	}
	
	private void favoritesSync()
	{
		// Blocks the back key until GetRecordPoi_Data reports the result.
		bIsBack=false;
		Toast.makeText(this, "正在更新数据...", Toast.LENGTH_LONG).show(); 
		if(mLocRecordList != null && mLocRecordList.size() > 0)
		{
			bIsCopy=true;
			for(int i = 0; i < mLocRecordList.size(); i ++)
			{
				// Each local point is added to the synced store with the flag true before the sync
				// starts, so the sync covers local points too.
				Utility.getRecordPoi_Sync(this).recordpoiadddata_sync(getRecordPoiData_Sync(mLocRecordList.get(i)), true);
			}
		}
		Utility.getRecordPoi_Sync(this).recordpoisyncml_sync();
		
	}
	private void updateRecordList(RecordPoiData pPoiData)
	{
		RecordPoiData_Sync lRecordPoi = getRecordPoiData_Sync(pPoiData);
		
		// Blank names get the unknown-position text, and null address or phone become empty
		// strings before the store sees them.
		if (lRecordPoi.poi == null || lRecordPoi.poi.trim().equals("")) {
			lRecordPoi.poi = getResources().getString(R.string.unknown_position);
		}
		if (lRecordPoi.address == null) {
			lRecordPoi.address = "";  
		}
		if (lRecordPoi.phone == null) {
			lRecordPoi.phone = "";  
		}
		if(mLogonState == 0)
		{
			// Only rows from the synced part (index at or past the local count) are re-added;
			// local picks are left alone.
			if(mSelectedIndex >= Utility.getRecordPoi().RPOIgetcount())
			{
				Utility.getRecordPoi_Sync(this).recordpoiadddata_sync(lRecordPoi, false);
			}
		}
	}
	
	/**
	 * Only events 2 and 3 are handled; any other event leaves the lists and bIsBack unchanged.
	 */
	public void GetRecordPoi_Data(int event, int errcode)
	{
		
		switch(event)
		{
		case 2:
		case 3:
			
			if (mRecordList != null)
			{
				mRecordList.clear();
			}
			// Event 2 shows the success toast and clears the local store, because its points were
			// copied into the synced store; event 3 removes those copies by name and shows the
			// failure toast.
			if (event==2)
			{
				bIsCopy=false;
				if (mRecordList != null)
				{
					mRecordList.clear();
				}
				Utility.getRecordPoi().RPOIdataclear();
				Utility.getToast(R.string.syncsuccess).show();
			}
			else 
			{
				if(mLocRecordList != null && mLocRecordList.size() > 0)
				{
					for(int i = 0; i < mLocRecordList.size(); i ++)
					{
						Utility.getRecordPoi_Sync(this).recordpoideldatabyname_sync(getRecordPoiData_Sync(mLocRecordList.get(i)));
					}
				}
					
				if (mRecordList != null)
				{
					mRecordList.clear();
				}
				Utility.getToast(R.string.syncfail).show();
			}	
			
			// Both stores are reread, local first, which rebuilds mRecordList in the expected
			// order.
			localFavorites();
			ServerFavorites();
			
			// Refreshes the view through the handler rather than directly.
			handler.sendEmptyMessage(0);
			
			bIsBack=true;
			break;
		}
	}
	
	private RecordPoiData getRecordPoiData(RecordPoiData_Sync pPoiData)
	{
		// Copies every field, building a new Position from the flat lon and lat.
		RecordPoiData lRecordPoi = new RecordPoiData();
		lRecordPoi.poigid = pPoiData.poigid;
		lRecordPoi.ac = pPoiData.ac;
		lRecordPoi.poi = pPoiData.poi;
		lRecordPoi.address = pPoiData.address;
		lRecordPoi.phone = pPoiData.phone;
		lRecordPoi.tirosid = pPoiData.tirosid;
		lRecordPoi.pRemark = pPoiData.pRemark;
		lRecordPoi.post = new Position();
		lRecordPoi.post.lon = pPoiData.lon;
		lRecordPoi.post.lat = pPoiData.lat;
		
		return lRecordPoi;
	}
	
	private RecordPoiData_Sync getRecordPoiData_Sync(RecordPoiData pPoiData)
	{
		// Reverse of getRecordPoiData: flattens post into lon and lat.
		RecordPoiData_Sync lRecordPoi = new RecordPoiData_Sync();
		lRecordPoi.poigid = pPoiData.poigid;
		lRecordPoi.ac = pPoiData.ac;
		lRecordPoi.poi = pPoiData.poi;
		lRecordPoi.address = pPoiData.address;
		lRecordPoi.phone = pPoiData.phone;
		lRecordPoi.tirosid = pPoiData.tirosid;
		lRecordPoi.pRemark = pPoiData.pRemark;
		lRecordPoi.lon = pPoiData.post.lon; 
		lRecordPoi.lat = pPoiData.post.lat;
		
		return lRecordPoi;
	}
	
	
	private final void destroyDialog(){
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	
	/**显示当前 dialogIndex 对应的确认对话框**/
	private void dialogSearchError(){
		destroyDialog();
		String errorPrompt = TXT_MSG[dialogIndex];
		
		int stateId = R.drawable.dog_face_laugh;
		int button1Id = R.string.dialog_ok;
		// Both buttons default to OK; each handled case switches them to yes/no.
		int button2Id = R.string.dialog_ok;
		switch(dialogIndex){
			case DIALOG_CLEAR:
				stateId = R.drawable.dog_face_surprise;
				button1Id = R.string.dialog_yes;
				button2Id = R.string.dialog_no;
				break;
			case DIALOG_DELETE:
				stateId = R.drawable.dog_face_surprise;
				button1Id = R.string.dialog_yes;
				button2Id = R.string.dialog_no;
				break;
			case DIALOG_CONFIRM:
				// mPoiType 3 picks the company prompt at index 3; any other type keeps the home
				// prompt at index 2.
				if(mPoiType == 3) {
					errorPrompt = TXT_MSG[dialogIndex+1];
				}
				stateId = R.drawable.dog_face_surprise;
				button1Id = R.string.dialog_yes;
				button2Id = R.string.dialog_no;
				break;
		}
		
		
		// Dismissing with back acts like pressing no: the dialog closes and the list is enabled
		// again.
		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogBackAndCancel();
			}
		};
		
		
		View.OnClickListener clearCacheListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The yes button runs the action for the current dialogIndex.
				if(v.getId() == R.id.dialog_self_yesandno_button1){
					switch(dialogIndex){
						case DIALOG_CLEAR:
							clear();
							break;
						case DIALOG_DELETE:
							delete();
							break;
						case DIALOG_CONFIRM:
							Intent intent=new Intent(FavoritesActivity.this,AIDogSetActivity.class);
				    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
				    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								intent.putExtra("poi",mCurChooseData.poi);
								intent.putExtra("address",mCurChooseData.address);
								intent.putExtra("telephone",mCurChooseData.phone);
								intent.putExtra("lon",mCurChooseData.post.lon);
								intent.putExtra("lat",mCurChooseData.post.lat);
								intent.putExtra("poigid",mCurChooseData.poigid);
								intent.putExtra("poiType", mPoiType);
								intent.putExtra("returnType", 3);
								startActivity(intent);
								updateRecordList(mCurChooseData);
							back();
							FavoritesActivity.this.finish();
							break;
					}
					// Closes the dialog after clear or delete; the confirm path has already
					// started finishing the activity.
					destroyDialog();
				}else if(v.getId() == R.id.dialog_self_yesandno_button2){
					dialogBackAndCancel();
				}
			}
		};
    	
		dialog = DialogUtils.showYesOrNoSelfDialog(this, errorPrompt,clearCacheListener, oneCancelListener,stateId,button1Id,button2Id);
    	
	}
	
	
	/**
	 * Closes the dialog and re-enables the list that a row tap disabled.
	 */
	private void dialogBackAndCancel(){
		destroyDialog();
		FavoritesActivity.this.getListView().setEnabled(true);
	}
	
	private void localFavorites(){
		// Appends to mRecordList without clearing it, so callers must empty it first; onCreate
		// starts with an empty list and GetRecordPoi_Data clears it.
		int cnt = Utility.getRecordPoi().RPOIgetcount();
		if(mLocRecordList != null) mLocRecordList.clear();
		if(cnt > 0) 
		{
			for(int i = 0; i < cnt; i ++)
			{
				mRecordList.add(Utility.getRecordPoi().RPOIgetdata(i));
				mLocRecordList.add(Utility.getRecordPoi().RPOIgetdata(i));
			}
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	private void ServerFavorites(){
		// Appends synced entries after the local ones; mSyncRecordList must already exist, which
		// onCreate ensures.
		int cnt = Utility.getRecordPoi_Sync(this).recordpoigetcount_sync();
		if(mSyncRecordList != null) mSyncRecordList.clear();
		if(cnt > 0) 
		{
			for(int i = 0; i < cnt; i ++)
			{
				mRecordList.add(getRecordPoiData(Utility.getRecordPoi_Sync(this).recordpoigetdata_sync(i)));
				mSyncRecordList.add(getRecordPoiData(Utility.getRecordPoi_Sync(this).recordpoigetdata_sync(i)));
			}
			mListAdapter.notifyDataSetChanged();
		}
		
	}

	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView itemstat;
		TextView itemName;
		TextView itemAdress;
		ImageView itemDelete;
	}
	
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public ListAdapter() {
			super();
			mInflater = LayoutInflater.from(FavoritesActivity.this);
		}

		@Override
		public int getCount() {
			return mRecordList != null ? mRecordList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; callers read mRecordList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.historyfavorite, null);
				holder = new ViewHolder();
				holder.itemstat = (ImageView) convertView.findViewById(R.id.statimg);
				holder.itemName = (TextView) convertView.findViewById(R.id.searchResult);
				holder.itemAdress = (TextView) convertView.findViewById(R.id.searchaddress);
				holder.itemDelete = (ImageView) convertView.findViewById(R.id.deleteimg);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Local rows get star_normal and synced rows get star, using the same local-count
			// split as delete().
			if(position < Utility.getRecordPoi().RPOIgetcount())
				holder.itemstat.setImageResource(R.drawable.star_normal);
			else
				holder.itemstat.setImageResource(R.drawable.star);
				
			if(mRecordList != null){
				String t_name = mRecordList.get(position).poi;
				holder.itemName.setText(t_name);
			}

			if(mRecordList != null){
				String t_address = mRecordList.get(position).address;
				holder.itemAdress.setText(t_address);
			}

			// closeclick reads this tag back into mSelectedIndex.
			holder.itemDelete.setTag(position);
			holder.itemDelete.setOnClickListener(closeclick);
			return convertView;
		}
	}
}
