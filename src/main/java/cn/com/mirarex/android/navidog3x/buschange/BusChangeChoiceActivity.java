/*
 * Shows public-transit transfer plans between a start and an end point, ranked by one of three
 * strategies picked with a radio group. onCreate reads both points from the Intent and sets up the
 * native planner; if either point is (0,0) it first waits for a device fix to fill it. A request
 * then goes to the planner, whose callback stores that strategy's result arrays and rebuilds the
 * list rows. Results are cached per strategy index, so switching back to a strategy redraws
 * without a new request. Tapping a row opens the line detail screen with the same keys this screen
 * reads.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.NetWorkLocation;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.buschange.choice.BusChange3Part;
import cn.com.mirarex.buschange.choice.BusChangeBase;
import cn.com.mirarex.buschange.choice.BusChangeChoiceClass;
import cn.com.mirarex.buschange.choice.BusChangeChoiceNotifyFn;
import cn.com.mirarex.gps.locationkit.ELocationInfo;
import cn.com.mirarex.gps.locationkit.LocationKitPosiInfo;
import cn.com.mirarex.map.Position;
import cn.com.mirarex.publiccommon.PublicCommonJni;
import cn.com.mirarex.stat.Sstat;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BusChangeChoiceActivity extends Activity implements BusChangeChoiceNotifyFn,LocationKitPosiInfo,
									NetWorkLocation.SendLocation {

	/**
	 * Created in initlib and set to null whenever it is cancelled and destroyed; the null checks
	 * in onCreate and onDestroy rely on this.
	 */
	private BusChangeChoiceClass busChangeChoice;//抽象接口类，回调
	/**
	 * Rebuilt in full by dealResult from the cached arrays of the current strategy; the adapter
	 * reads it directly.
	 */
	private List<BusChangeChoicePlan> mResultBusChangeList=new ArrayList<BusChangeChoicePlan>();//结果链表
	private BusChangeChoiceAdapter busChangeAdapter=null;//ListView的适配器
	private ListView buschangechoiceListView;		  //ListView 
	private TextView buschangechoice_title_prompt=null;//窗口标题
	private RadioGroup buschangechoice_bottom=null;//底部按钮:最少换乘，最快捷，最少步行
	private Position pstStart;	//开始点位置
	private Position pstEnd;	//结束点位置
	private String mStartName;		//起始点名称
	private String mEndName;		//结束点名称
	private long mStartGid; 		//开始点gid
	private long mEndGid;		    //结束点gid
	private boolean mIsNeedCurPos;  //是否需要实时定位
	/**
	 * Index 0, 1 or 2 into the two cache arrays below, set by the radio group; it starts at 1,
	 * which matches the fast-plan button.
	 */
	private int mBusChangeType;		//方案类型
	private NetWorkLocation mNetworkLocation = null;
	/**
	 * One slot per strategy index; a null slot means that strategy has not been fetched yet.
	 * Filled only in the success branch of the planner callback.
	 */
	private BusChangeBase[][] mBusChangeBase=new BusChangeBase[3][]; //获取所有换乘方案基本信息
	/**
	 * Parallel to mBusChangeBase: dealResult reads entry i of both for plan i, so the two lists of
	 * a slot must have matching lengths.
	 */
	private BusChange3Part[][] mBusChange3Part=new BusChange3Part[3][];//获取所有换乘3个部分信息
	private final int DIALOG_GET_LOCATION = 0;
	private final int DIALOG_LOAD_ROUTE_PLAN = 1;
	/**
	 * Tells dialogAidog which prompt to show and dialogBackAndCancel which case it is handling.
	 */
	private int dialogIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buschangechoice);
		//获得开始、结束的经纬度信息和地名信息
		pstStart = new Position();
		pstEnd = new Position();
		Intent intent = getIntent();
		pstStart.lon = intent.getIntExtra("start_lon", 0);
		pstStart.lat = intent.getIntExtra("start_lat", 0);
		pstEnd.lon = intent.getIntExtra("end_lon", 0);
		pstEnd.lat = intent.getIntExtra("end_lat", 0);
		mStartName = intent.getStringExtra("start_name");
		mEndName = intent.getStringExtra("end_name");
		mStartGid = intent.getLongExtra("start_gid", -1);
		mEndGid =  intent.getLongExtra("end_gid", -1);
		mBusChangeType = 1;
		
		initView();
		//初始化lib
		initlib();
		if (busChangeChoice == null) {
			return;
		}
		
		//是否需要实时定位
		mIsNeedCurPos = false;
		// A coordinate pair of (0,0) is treated as unset, for example when the caller passes no
		// start_lon or start_lat extra.
		if ((pstStart.lon == 0 && pstStart.lat == 0 )
				|| (pstEnd.lon == 0 && pstEnd.lat == 0 )) {
			mIsNeedCurPos = true;
			//弹出对话框，获取当前位置
			getCurPos();
			mNetworkLocation = new NetWorkLocation(this);
			// The monitor is registered before the one-shot fix starts, so the first report
			// reaches Get_LocationInfo.
			Utility.getLocationKit().lkaddmonitor(this);
			//开始一次性定位
			Utility.getLocationKit().lkstart();
		}else {
			//请求数据
			requestData();
		}
		
		//统计
 	   Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FUNCTIONPOINT,Utility.getUidManInstance().Uidm_GetLoginuid(),
 			  Sstat.BUSCHANGE,Sstat.S_START);
	}
	
	/**
	 * 当按下Home按键时，该页面回调此方法
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);//启动后台服务
	}	
	
	/**
	 * Shared teardown for the failure and cancel paths: it stops location reports, cancels and
	 * frees the planner, and drops the cached results. Callers follow it with finish().
	 */
	protected void DestroyBusChangeChoice(){
		super.onDestroy();
		
		Utility.getLocationKit().lkdelmonitor(this);//取消对位置消息的监听
		
		//取消请求并销毁BusChangeChoice对象
		if(busChangeChoice!=null)
		{
			busChangeChoice.BusChangeChoiceCancel();
			busChangeChoice.BusChangeChoiceDestroy();
			busChangeChoice=null;
		}

		// The cache slots are not nulled one by one: both arrays are dropped, so nothing may index
		// them after this call.
		mResultBusChangeList.clear();
		mBusChangeBase = null;
		mBusChange3Part = null;
	}
	
	/**
	 * 通过dialog获得实时位置
	 */
	private void getCurPos() {
		dialogIndex = DIALOG_GET_LOCATION;
		dialogAidog(dialogIndex);
	}
	
	/**
	 * 开始规划换乘路线
	 * @param lon 经度
	 * @param lat 纬度
	 */
	private void updateCurLocation(int lon, int lat) {
		// Only one fix is needed, so listening stops before the point is filled.
		Utility.getLocationKit().lkdelmonitor(this);//取消对位置消息的监听
		mIsNeedCurPos = false;
		// The start is checked first, so the fix fills whichever point was unset, and the start
		// when both were.
		if (pstStart.lon == 0 && pstStart.lat == 0 ) {
			pstStart.lon = lon;
			pstStart.lat = lat;
		}else if (pstEnd.lon == 0 && pstEnd.lat == 0 ) {
			pstEnd.lon = lon;
			pstEnd.lat = lat;
		}
		destroyDialog();
		//开始请求数据
		requestData();
	}
	
	/**
	 * Picks the credentials for the planner from the login state. For state 0 it uses the login
	 * uid and its vid, for state 1 the auto-login uid with the temporary vid, and otherwise the
	 * default uid "-10000" with the temporary vid.
	 */
	private void initlib(){
    	//与服务器交互需要的参数
        String uid="-10000", vid; 
        //初始化vid
        vid = PublicCommonJni.GetTemporaryVid();
        //当前用户登陆状态
    	final int loginstate = Utility.getUidManInstance().Uidm_islogin();
    	if(0 == loginstate)
    	{
    		uid = Utility.getUidManInstance().Uidm_GetLoginuid();
    		vid = Utility.getUidManInstance().Uidm_Getvid();
    	}
    	if(1 == loginstate)
		{
			uid = Utility.getUidManInstance().uidm_getautologinuid();
		}
    	
		busChangeChoice = new BusChangeChoiceClass();
		//得到引擎所需的uid，vid，prover及终点Gid
		String info=busChangeChoice.BuschangechoiceGetAddedInfo(uid, vid, Utility.getVerManInstance().VmgetProver(),mEndGid);
		// The engine is created from the info string built just above from uid, vid, prover and
		// the end gid.
		busChangeChoice.BusChangeChoiceCreate(info);

		//注册回调，用来接受回调信息	
		boolean bnotify=busChangeChoice.BusChangeChoice_Notify(this);
		// On failure the planner is destroyed, which leaves busChangeChoice null; onCreate then
		// returns before any location or request work.
		if(bnotify==false){
			Toast.makeText(this, "请求失败了！",Toast.LENGTH_LONG).show();
			DestroyBusChangeChoice();
			finish();
		}
	}
	
	/**
	 * 发送公交换乘请求
	 */
	private void requestData(){
		// Clearing first means the lists read in the success callback belong to this request only.
		busChangeChoice.BusChangeChoiceClearCache();//清除BusChangeChoice对象的缓存
		// The request carries the current strategy index, so the callback stores its result under
		// the same index.
		boolean brequest=busChangeChoice.BusChangeChoiceRequest(mBusChangeType, 0, pstStart, pstEnd);
		if(!brequest){
			Toast.makeText(this, "请求失败！",Toast.LENGTH_LONG).show();
			DestroyBusChangeChoice();
			finish();
		}else{
			// The loading dialog stays up until the planner callback calls destroyDialog.
			showLoadingProgress();//等待Loading数据....
		}
	}
	
	private void initView() {
		busChangeAdapter=new BusChangeChoiceAdapter();
		buschangechoiceListView=(ListView)findViewById(R.id.buschangechoice_list);
		buschangechoiceListView.setOnItemClickListener(mListClickListener);
		buschangechoiceListView.setAdapter(busChangeAdapter);
		buschangechoice_title_prompt=(TextView)findViewById(R.id.buschangechoice_title_prompt);//开始点结束点提示信息
		buschangechoice_title_prompt.setText(mStartName+"→"+mEndName);
		buschangechoice_bottom=(RadioGroup)findViewById(R.id.buschangechoice_bottom);
		buschangechoice_bottom.setOnCheckedChangeListener(oncheckListenerDeal);
	}
	
	//载入进度
	private final void showLoadingProgress() {
		dialogIndex = DIALOG_LOAD_ROUTE_PLAN;
		dialogAidog(dialogIndex);
	}
	
	/**
	 * 获得换乘预计花费时间
	 * @param time 秒数
	 * @return 时间描述
	 */
	private String getTime(int time){
		// Seconds become "about H hours M minutes"; the hour part is dropped when zero and a zero
		// minute part shows as one minute. Example: 3900 gives hour 1 and min 65 % 60 = 5, so
		// "约1小时5分钟"; 30 gives "约1分钟".
		StringBuffer result=new StringBuffer();
		int min=(time/60)%60;
		int hour=time/3600;
		result.append("约").append(hour>0?(hour+"小时"):"").append(min>0?(min+"分钟"):"1分钟");
		return result.toString();
	}
	
	//换乘方案的显示方法：xx路→xx路→...
	private String getRoute(BusChange3Part busChange3Part){

		StringBuffer result=new StringBuffer();
		// Joins the line names with arrows, none after the last. For zero route segments the
		// result is an empty string, which dealResult turns into "步行".
		for(int i=0;i<busChange3Part.nLengthBusChangeRouteArray;i++){
			String lineName=busChange3Part.pBusChangeRouteArray[i].pLineName;
			result.append(lineName);
			if(i<busChange3Part.nLengthBusChangeRouteArray-1){
				result.append("→");
			}
		}
		return result.toString(); 
	
	}
	
	//显示换乘方案结果
	private void dealResult(){
		mResultBusChangeList.clear();//结果链表
		// If either cache slot for the current strategy is null, the list is left empty and the
		// adapter is still told to refresh.
		if(mBusChangeBase[mBusChangeType]!=null&&
				mBusChange3Part[mBusChangeType]!=null){
			for(int i=0;i<mBusChangeBase[mBusChangeType].length;i++){
				BusChangeChoicePlan plan=new BusChangeChoicePlan();
				// Plan names are numbered from 1 in the planner's order.
				plan.pPlanName="方案"+(i+1);
				plan.pPlanRoute=getRoute(mBusChange3Part[mBusChangeType][i]); //换乘路线
				if(plan.pPlanRoute==null||plan.pPlanRoute.equals("")){
					plan.pPlanRoute="步行";
				}
				// The row text is the time and the distance. Only distances over 1000 switch to
				// kilometres with one decimal, so 2500 shows "2.5公里" while exactly 1000 shows
				// "1000米".
				plan.pPlanTime=getTime(mBusChangeBase[mBusChangeType][i].dwTotalTime)+"/"+((mBusChangeBase[mBusChangeType][i].nDistance>1000) ?
			              (String.format("%.1f",mBusChangeBase[mBusChangeType][i].nDistance/1000f)+"公里"):(mBusChangeBase[mBusChangeType][i].nDistance+"米"));//距离
				mResultBusChangeList.add(plan);
			}
		}
		
		if(busChangeAdapter !=null ){
			busChangeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Cached in each row view's tag so getView and the click listener can reach the three text
	 * views without findViewById.
	 */
	private class ViewHolder{
		TextView itemPlanName;//方案名称
		TextView itemPlanRoute;//方案路线
		TextView itemPlanTime;//方案路线时间
	}
	
	private class BusChangeChoicePlan{
		public String pPlanName;//方案名称
		public String pPlanRoute;//方案路线
		public String pPlanTime;//方案路线时间
	}
	
	/**
	 * Reads mResultBusChangeList directly, so notifyDataSetChanged must follow any change to that
	 * list.
	 */
	private class BusChangeChoiceAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = LayoutInflater.from(BusChangeChoiceActivity.this);

        public BusChangeChoiceAdapter() {

        }

		@Override
		public int getCount() {
			return mResultBusChangeList.size();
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
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; a recycled row reuses its
			// holder from the tag.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.buschangechoice_item, null);
				holder=new ViewHolder();

				holder.itemPlanName=(TextView)convertView.findViewById(R.id.buschangechoice_item_plan_name);
				holder.itemPlanRoute=(TextView)convertView.findViewById(R.id.buschangechoice_item_plan_route);
				holder.itemPlanTime=(TextView)convertView.findViewById(R.id.buschangechoice_item_plan_time);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			if(mResultBusChangeList!=null){
				// Each text is trimmed before display, and a null field leaves the old text of a
				// recycled row in place.
				if(mResultBusChangeList.get(position).pPlanName!=null ){
					holder.itemPlanName.setText(mResultBusChangeList.get(position).pPlanName.trim());//方案名
				}
				if(mResultBusChangeList.get(position).pPlanRoute!=null ){
					holder.itemPlanRoute.setText(mResultBusChangeList.get(position).pPlanRoute.trim());//公交线路名称
				}
				if(mResultBusChangeList.get(position).pPlanTime!=null ){
					holder.itemPlanTime.setText(mResultBusChangeList.get(position).pPlanTime.trim());//换乘总时间
				}
			}

			return convertView;
		}

	}
	
	/**
	 * 回调函数
	 * @param nNotify = 1 失败 2 成功
	 *        pInfo   失败原因
	 */
	@Override
	public void BusChangeChoiceNotifyFnCallBack(int nNotify,int pInfo) {
		// Code 1 means failure and 2 success. On failure pInfo picks the message, and the screen
		// is torn down and closed whatever the code.
		switch(nNotify){
			case 1:
				//失败：1.服务器连接失败 2.数据异常 
				destroyDialog();
        		switch(pInfo) {
        		// This group shows the generic "please retry" planning failure; 4101 and 4103 mean
        		// the city is not supported, 4102 a cross-city query, 4600 to 4602 a server
        		// connection error, and 4604 no plan found. Any other code is shown with its
        		// number.
        		case 4100:
        		case 4200:
        		case 4201:
        		case 4202:
        		case 4300:
        		case 4400:
        		case 4500:
        			Toast.makeText(this, "糟糕了，公交规划失败，请重试吧！", Toast.LENGTH_LONG).show();
					break;
        		case 4101:
        		case 4103:
        			Toast.makeText(this, "抱歉，该城市暂时不支持公交查询！", Toast.LENGTH_LONG).show();
					break;
        			//暂不支持跨城市
        		case 4102:
        			Toast.makeText(this, "抱歉，暂不支持跨城市的公交查询哦！", Toast.LENGTH_LONG).show();
					break;
        		case 4600:
        		case 4601:
        		case 4602:
        			Toast.makeText(this, "悲剧了，服务器连接错误，请重试吧！", Toast.LENGTH_LONG).show();
					break;
        		case 4604:
        			Toast.makeText(this, "暂无换乘方案！", Toast.LENGTH_SHORT).show();
					break;
        		default:
        			Toast.makeText(this, "公交规划失败，请重试吧！错误信息："
							+ pInfo, Toast.LENGTH_LONG).show();
				}
				
				//关闭View
				DestroyBusChangeChoice();
				finish();
				break;
			case 2:
				//成功：保存当前类型的方案
				destroyDialog();
				// The lists are fetched right after success and stored under the strategy index
				// that was current for the request.
				mBusChangeBase[mBusChangeType] = busChangeChoice.BusChangeChoiceGetBusChangeBaseList();
				mBusChange3Part[mBusChangeType] = busChangeChoice.BusChangeChoiceGetBusChange3PartList();
				dealResult();
				break;
		}
	}

	@Override
	public void Get_LocationInfo(int message, ELocationInfo eloc,
			int countStar, int fixStar) {
		// Message 3 hands over to network location and message 4 stops it. Any other message is
		// taken as a fix and used through updateCurLocation.
		if ( message == 3 )	{
			mNetworkLocation.setSendLocationListener(BusChangeChoiceActivity.this);
			//startNetWorkLocation()开启网络定位
			mNetworkLocation.startNetWorkLocation();
		} else if (message == 4) {
			mNetworkLocation.stopNetWorkLocation();
			mNetworkLocation.setSendLocationListener(null);
		} else {
			//用定位结果更新起点或终点
			updateCurLocation(eloc.lon,eloc.lat);
		}
	}

	@Override
	public void sendloc(double lon, double lat, float accuracy) {
		// Degrees become map units (1/3600000 degree), as the location kit's fixes come.
		updateCurLocation((int)(lon * 3600000),(int)(lat * 3600000));
		// updateCurLocation has already removed the location kit monitor, so stopping here ends
		// the last source of fixes.
		mNetworkLocation.stopNetWorkLocation();
	}
	
	/**
	 * 线路点击事件
	 */
	private AdapterView.OnItemClickListener mListClickListener = new 
		AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	        	Intent intent = new Intent();   
	        	intent.setClass(BusChangeChoiceActivity.this, BusChangeLineActivity.class);
	        	intent.putExtra(KEY_START_LON, pstStart.lon);
	        	intent.putExtra(KEY_START_LAT, pstStart.lat);
	        	intent.putExtra(KEY_END_LON, pstEnd.lon);
	        	intent.putExtra(KEY_END_LAT, pstEnd.lat);
	        	intent.putExtra(KEY_START_NAME, mStartName);
	        	intent.putExtra(KEY_END_NAME, mEndName);
	        	intent.putExtra(KEY_START_GID, mStartGid);
	        	intent.putExtra(KEY_END_GID, mEndGid);
	        	intent.putExtra(KEY_BUSCHANGE_TYPE, mBusChangeType);
	        	intent.putExtra(KEY_BUSCHANGE_ITEM, position);
	        	// The plan time is read from the tapped row's holder, so it is the text shown on
	        	// screen for that row.
	        	intent.putExtra(KEY_BUSCHANGE_TIME, ((ViewHolder) (view.getTag())).itemPlanTime.getText().toString());
	        	//跳转时不触发本页面的onUserLeaveHint
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		};
		
	//监听RadioButton
	RadioGroup.OnCheckedChangeListener oncheckListenerDeal = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
				//最少换乘
				case R.id.buschangechoice_bottom_lessswitch:
					mBusChangeType = 0;
					break;
				//最快捷
				case R.id.buschangechoice_bottom_fast:
					mBusChangeType = 1;
					break;
				//最少步行
				case R.id.buschangechoice_bottom_lessswalk:
					mBusChangeType = 2;
					break;
			}
			// An empty slot needs a fetch. If a point is still unset, the location dialog is shown
			// again; otherwise a request is sent. A filled slot is only redrawn.
			if (mBusChangeBase[mBusChangeType] == null) {
				if       (mIsNeedCurPos)     getCurPos();
				//需要实时请求
				else     requestData();
			} else {
				dealResult();
			}
		}			
	};
	
	/**
	 * These values match the extras read in onCreate, so a caller or the detail screen can use the
	 * same keys.
	 */
	public static final String KEY_START_LON = "start_lon";
	public static final String KEY_START_LAT = "start_lat";
	public static final String KEY_END_LON = "end_lon";
	public static final String KEY_END_LAT = "end_lat";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_START_GID = "start_gid";
	public static final String KEY_END_GID = "end_gid";
	public static final String KEY_BUSCHANGE_TYPE = "buschange_type";
	public static final String KEY_BUSCHANGE_ITEM = "buschange_item";
	public static final String KEY_BUSCHANGE_TIME = "buschange_time";
	
	/**
	 * 释放对话框
	 */
	private final void  destroyDialog() {
		// Safe to call when no dialog is shown; the field is cleared so a second call does
		// nothing.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	Dialog dialog = null;
	/**
	 * 弹出aidog的自定义对话框
	 */
	private void dialogAidog(int _promptIndex) {
		
		// The current dialog is closed first, so at most one progress dialog is open at a time.
		destroyDialog();
		
		int button1Id = R.string.dialog_cancel;
		int stateId = R.drawable.dog_face_laugh;
		String prompt = "正在请求数据...";
		
		//根据dialogIndex来显示文字说明
		if(dialogIndex == DIALOG_GET_LOCATION) {
			prompt = "正在获取位置，请稍候...";
		} else if(DIALOG_LOAD_ROUTE_PLAN == dialogIndex) {
			prompt = "正在请求路线，请稍候...";
		}
		
		// 设置取消按钮点击事件
		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The button and a back-press cancel both lead to dialogBackAndCancel, so either
				// one ends the screen.
				case R.id.dialog_self_yes_spear_button1:
					// 关闭当前Dialog
					dialogBackAndCancel();
					break;
				default:
					break;
				}
			}
		};
		
		//设置对话框的取消监听
		DialogInterface.OnCancelListener dialogCancelListenre = new DialogInterface.OnCancelListener() { 
			@Override
			public void onCancel(DialogInterface dialog) {				
				dialogBackAndCancel();
			}
		};
		
		dialog = DialogUtils.showYesSelfDialog(this, prompt, clearCacheListener, dialogCancelListenre, stateId, button1Id);
	}
	
	private void dialogBackAndCancel() {
		// Both dialog kinds tear down the planner and close the screen; cancelling is never a way
		// back to the list.
		if(dialogIndex == DIALOG_GET_LOCATION) {
			DestroyBusChangeChoice();
			finish();
		} else if(DIALOG_LOAD_ROUTE_PLAN == dialogIndex) {
			DestroyBusChangeChoice();
			//关闭View
			finish(); 
		}
		destroyDialog();
	}	
	
	/**
	 * 界面销毁
	 */
    @Override
    protected void onDestroy() {
    	 //统计退出时
    	 Utility.getStatInstance().statlog(Sstat.LOGTYPE_STAT_FUNCTIONPOINT,Utility.getUidManInstance().Uidm_GetLoginuid(),
    			 Sstat.BUSCHANGE,Sstat.S_END);
    	 // Runs on every destroy, including after DestroyBusChangeChoice, so each step here must
    	 // be able to run twice.
    	 Utility.getLocationKit().lkdelmonitor(this);//取消对位置消息的监听
    	 if(mNetworkLocation!=null)
    	 {
    		 mNetworkLocation.stopNetWorkLocation();
    	 }
    	 // The null check skips a second cancel and destroy when a failure or cancel path has
    	 // already freed the planner.
    	 if(busChangeChoice!=null)
    	 {
    		 busChangeChoice.BusChangeChoiceCancel();
    		 busChangeChoice.BusChangeChoiceDestroy();
    		 busChangeChoice=null;
    	 }
    	 super.onDestroy();
     }
    
    /** 
     * 反注册友盟统计框架
     */
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session pause and resume are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}
	
	/** 
     * 注册友盟统计框架
     */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
