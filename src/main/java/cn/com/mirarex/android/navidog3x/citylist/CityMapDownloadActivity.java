/*
 * Lets the user browse a tree of city lists or search it by keyword, and start downloading a
 * city's map package. The root nodes are loaded once, and the list shows whatever is copied into
 * mCurShowList. Opening a group node pushes its row index, scroll position and title (and, when
 * searching, its CityList) onto parallel stacks, and the back key pops them. Tapping a leaf asks
 * the shared CityDownLoadCommon for its stored state, then starts a download with this activity
 * registered as the callback. Download events come back through Get_CityMapData, which updates the
 * progress dialog, shows error or low-space dialogs and redraws the list icons.
 */
package cn.com.mirarex.android.navidog3x.citylist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.citylistsearch.CLSearch;
import cn.com.mirarex.citylistsearch.CityList;
import cn.com.mirarex.citylistsearch.CityNode;
import cn.com.mirarex.citymap.CityMapNotifyFn;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Download events come back through the two Get_CityMapData overloads; the three-argument one
 * drives the progress dialog and the one-argument one only redraws the list.
 */
public class CityMapDownloadActivity extends FrameActivity implements CityMapNotifyFn , CityDownLoadCommon.CityDownLoadCommonInterface
{
    //地图下载进度最大值
    private final static int MAX_PROGRESS = 100;
    
    /**
     * Built once by initRootList and kept for the activity's life; in browse mode the back key
     * rebuilds the current level from it using the indices in mHistory.
     */
    private ArrayList<CityNode> mRootList = null;
    /**
     * The adapter's backing list; it is always refilled in place (clear, then add), so
     * notifyDataSetChanged must follow each refill.
     */
    private ArrayList<CityNode> mCurShowList = null;
    
    // 记录下载的城市节点
    private CityNode currentCityNode = null;
    private ListView mListView;
    private TextView mTitleView;
    //地图下载progressDialog
    private ProgressDialog mDownloadMapProgressDialog;
    private Dialog commonDialog = null;
    /**
     * Selects the text, icon and buttons that showCommonDialog builds, and what the button
     * handlers do; it is set before every showCommonDialog call.
     */
    private int dialogIndex = 0;
    private EditText mSearchText;
    
    /**
     * True while search results, or levels opened from them, are shown; it decides whether back
     * uses mSearchHistory or rebuilds the path from mRootList.
     */
    private boolean mIsSearchMode;
    private CityMapAdapter mCityMapAdapter;
    
    /**
     * Row index tapped at each opened level; for example, opening row 3 at the root and then row 5
     * gives [3, 5].
     */
    private ArrayList<Integer> mHistory;
    /**
     * First visible row at the moment each level was opened, restored by setSelection when that
     * level is popped.
     */
    private ArrayList<Integer> mPosition;
    private ArrayList<String>  mTitle;
    /**
     * In search mode, holds the search result at index 0 and then one CityList for each opened
     * level, so it has one more entry than mHistory.
     */
    private ArrayList<CityList> mSearchHistory;
    /**
     * The last non-empty search text, put back into the edit box when back returns to the search
     * result level.
     */
    private String mKeyword;
    
    /**
     * Set by startLoad and used in the download message and the success toast.
     */
    private String mCurDownloadCityName;
    private final static int DIALOT_EXIT = 2;
    
     // 网络异常
    private final static int DIALOG_NET_ERROR = 3;
    // 存储空间不足
    private final static int DIALOG_SPACE_INFO = 4;
    

    /**
     * Caches the three child views of a row so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView mCityName;
        TextView mCityMapSize;
        ImageView mFlagImg;
    }
    
    /**
     * Compared with the value returned by isExitCityMap to pick a leaf's icon and the action taken
     * on a tap.
     */
    private final int MAP_EXIST_STATE_NO=0;//不存在
    private final int MAP_EXIST_STATE_ALL=1;//全部存在 
    private final int MAP_EXIST_STATE_HALF=2;//部分存在
    
    /**
     * Builds rows from mCurShowList: group nodes show a collapse icon, leaves show their
     * download-state icon, and both show the package size when it is at least 1 MB.
     */
    public class CityMapAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        
        public CityMapAdapter()
        {
            this.mInflater = LayoutInflater.from(CityMapDownloadActivity.this);
        }

        //返回元素的个数
        @Override
        public int getCount()
        {
            return (mCurShowList!=null)?mCurShowList.size():0;
        }

        //返回指定position的数据项
        @Override
        public Object getItem(int position)
        {
            return (mCurShowList!=null && position<mCurShowList.size())?mCurShowList.get(position):null;
        }

        //返回指定位置的ID
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if(null == convertView)
            {
                // Inflated only when the list has no recycled view to reuse; the holder is stored
                // in the tag for later reuse.
                convertView = mInflater.inflate(R.layout.city_list_items, null);  
                viewHolder = new ViewHolder();
                viewHolder.mCityName =  (TextView) convertView.findViewById(R.id.listItemText);
                viewHolder.mCityMapSize = (TextView) convertView.findViewById(R.id.citymap_listitem_mapsize);
                viewHolder.mFlagImg = (ImageView)convertView.findViewById(R.id.listArrowImage);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            CityNode temp = (CityNode)getItem(position);
            viewHolder.mCityName.setText(temp.pName);
            // Group nodes carry a pCityList of children instead of a map of their own.
            if(temp.bList)
            {
                // Integer division gives whole megabytes: 1,572,864 bytes (1.5 MB) shows "(1MB)",
                // and 900,000 bytes gives 0, so the label is hidden.
                int mapSize=temp.dwCityMapSize/(1024*1024);
                if(mapSize>0)
                {
                    viewHolder.mCityMapSize.setVisibility(View.VISIBLE);
                    viewHolder.mCityMapSize.setText("("+mapSize+"MB)");
                }
                else
                {
                    viewHolder.mCityMapSize.setVisibility(View.GONE);
                }
                
                viewHolder.mFlagImg.setBackgroundResource(R.drawable.citymapdown_collopse_normal);
            }
            else 
            {
                // The icon is chosen from the stored state each time the row is bound, so a
                // notifyDataSetChanged after a download refreshes it.
                int t_downLoadState=CityDownLoadCommon.getInstance(CityMapDownloadActivity.this).isExitCityMap(temp.nID);
                 switch (t_downLoadState)
               {
                   case MAP_EXIST_STATE_NO:
                       viewHolder.mFlagImg.setBackgroundResource(R.drawable.citymapdown_nodownload_normal);
                    break;
                   case MAP_EXIST_STATE_ALL:
                       viewHolder.mFlagImg.setBackgroundResource(R.drawable.citymapdown_downloaded_normal);
                    break;
                   case MAP_EXIST_STATE_HALF:
                       viewHolder.mFlagImg.setBackgroundResource(R.drawable.citymapdown_halfdownload_normal);
                    break;
               }     
                Log.e("mapdev", "mapSize:"+temp.dwCityMapSize);
                int mapSize=temp.dwCityMapSize/(1024*1024);//地图包大小，单位MB
                //由mapSize设置显示值
                //当大小为"0"时不显示
                if(mapSize<=0)
                {
                    mapSize=0;
                }
                if(mapSize>0)
                {
                    viewHolder.mCityMapSize.setVisibility(View.VISIBLE);
                    viewHolder.mCityMapSize.setText("("+mapSize+"MB)");
                }
                else
                {
                    viewHolder.mCityMapSize.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        
    }
    
    /**
     * With no usable external storage it only shows a toast; otherwise it records the name,
     * registers this activity as the callback and starts the download. The not-downloaded and
     * partly-downloaded cases reach the same startDownLoad call with 0 as its last argument.
     */
    private void startLoad(CityNode node,boolean isHalf)
    {
            // A size of zero or less is taken to mean the external card is missing.
            if(Utility.getSDSize()<=0)
            {
                Toast.makeText(CityMapDownloadActivity.this, "请检查外卡是否存在", Toast.LENGTH_LONG).show();
            }
            else
            {
                mCurDownloadCityName = node.pName;
                // The flag and the callback are set before startDownLoad, so events raised by the
                // download are delivered to this activity.
                CityDownLoadCommon.getInstance(CityMapDownloadActivity.this).setIsNavidog(false);
                CityDownLoadCommon.getInstance(CityMapDownloadActivity.this).setCityDownCallBack(this);
                CityDownLoadCommon.getInstance(CityMapDownloadActivity.this).startDownLoad(CityMapDownloadActivity.this, node,0);
            }
    }
    
    //对EditText进行监听
    private TextWatcher mTextWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            mStart = start;
            mCount = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
        }

        // Empty text returns to browse mode at the root. Any other text runs a new search on the
        // whole text and resets every stack. The result becomes level 0 of mSearchHistory.
        @Override
        public void afterTextChanged(Editable s)
        {
            // 如果不需要刷新,则不做任何处理
            if(!mIsNeedRefresh)
            {
                mIsNeedRefresh = true;
                return;
            }
            
            //如果没输入做初始化
            if(s.toString().length() == 0)
            {
                mIsSearchMode = false;
                initShowList();
                mTitle.clear();
                mHistory.clear();
                mPosition.clear();
                mSearchHistory.clear();
                mTitleView.setText(R.string.city_list);
            }
            else//如果输入不为空，去查询，初始化列表
            {
                mKeyword = s.toString();
                mIsSearchMode = true;
                mTitle.clear();
                mHistory.clear();
                mPosition.clear();
                mCurShowList.clear();
                mSearchHistory.clear();
                // A search object is created for each query and destroyed after it. A null result
                // leaves the list empty, but the title still shows the keyword.
                CLSearch search = new CLSearch();
                CityList temp = search.CListSearch(mKeyword);
                
                if(null != temp)
                {
                    mSearchHistory.add(temp);
                    loadShowList(temp);
                }
                search.CLDestory();
                mTitleView.setText("“"+mKeyword+"”的搜索结果");
            }

            // Both branches end by refreshing the list and scrolling to its top.
            mCityMapAdapter.notifyDataSetChanged();
            mListView.setSelection(0);
        }
        
        private int mStart;
        private int mCount;
        //是否需要刷新
        private boolean mIsNeedRefresh = true;
    };

    /**
     * A group node opens a new level; a leaf is downloaded, resumed or reported as already
     * downloaded, depending on its stored state.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener
        = new AdapterView.OnItemClickListener()
    {
        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            // Ignores taps that fall outside the current list.
            if(null == mCurShowList || (position >= mCurShowList.size()) )
                return;
            
            CityNode node = (CityNode) mCityMapAdapter.getItem(position);
            
            if(node.bList)
            {
                //设置标题
                mTitleView.setText(node.pName);
                
                if(mIsSearchMode)
                {
                    //如果有输入，则把显示给清空
                    if(mSearchText.getText().toString().length() != 0)
                    {
                        // The watcher is detached while the box is cleared; otherwise
                        // afterTextChanged would see empty text and jump back to the root, losing
                        // the search stacks. mKeyword still holds the text.
                        mSearchText.removeTextChangedListener(mTextWatcher);
                        mSearchText.setText(null);
                        mSearchText.addTextChangedListener(mTextWatcher);
                    }
                    
                    //装载数据
                    loadShowList(node.pCityList);
                    
                    //储存历史数据
                    mSearchHistory.add(node.pCityList);
                    mTitle.add(node.pName);
                    mHistory.add(new Integer(position));
                    // Read before setSelection(0) below scrolls the list, so back can restore
                    // where the user was.
                    mPosition.add(new Integer(mListView.getFirstVisiblePosition()));
                    
                    mCityMapAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                }
                else
                {
                    // Browse mode stores no CityList; back rebuilds the level from the indices in
                    // mHistory instead.
                    loadShowList(node.pCityList);
                    mTitle.add(node.pName);
                    mHistory.add(new Integer(position));
                    mPosition.add(new Integer(mListView.getFirstVisiblePosition()));
                    mCityMapAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                }
            }
            else
            {
                // Leaves are handled by their stored state; any value other than the three known
                // states does nothing.
                int t_downLoadState=CityDownLoadCommon.getInstance(CityMapDownloadActivity.this).isExitCityMap(node.nID);
                 switch (t_downLoadState)
                 {
                    case MAP_EXIST_STATE_NO:
                        //还没下载，开始下载该城市
                        startLoad(node, false);
                     break;
                    case MAP_EXIST_STATE_ALL:
                        //提示已下载
                        Toast.makeText(CityMapDownloadActivity.this, "地图已下载", Toast.LENGTH_LONG).show();
                     break;
                    case MAP_EXIST_STATE_HALF:
                        //已下载部分地图数据，继续下载
                        startLoad(node, true);
                     break;
                    default:
                     break;
                 }  
            }
        }
    };
    
    /**
     * The stacks and mCurShowList are created before initShowList fills the list and before the
     * adapter reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_content);
        
        mListView = (ListView)findViewById(android.R.id.list);
        mTitleView = (TextView)findViewById(R.id.titleText);
        mTitleView.setText(R.string.city_list);
        mSearchText = (EditText)findViewById(R.id.searchEditText);
        mSearchText.addTextChangedListener(mTextWatcher);
        
        mIsSearchMode = false;
        mHistory = new ArrayList<Integer>();
        mPosition = new ArrayList<Integer>();
        mTitle = new ArrayList<String>();
        mSearchHistory = new ArrayList<CityList>();
        mCurShowList = new ArrayList<CityNode>();
        
      //初始化根节点列表
        initRootList();
        
      //初始化数据显示
        initShowList();
        
        mCityMapAdapter=new CityMapAdapter();
        
        mListView.setAdapter(mCityMapAdapter);
        
        mListView.setOnItemClickListener(mOnItemClickListener);
    }
    private void release()
    {
    }

    //做内存的释放
    @Override
    protected void onDestroy()
    {
        //清空历史记录栈
        mHistory.clear();
        mPosition.clear();
        mTitle.clear();
        mSearchHistory.clear();
        mCurShowList.clear();
        
        CityDownLoadCommon.getInstance(CityMapDownloadActivity.this).setCityDownCallBack(null);
        super.onDestroy();
    }
    
    /**
     * Back pops one opened level if there is one. At the search result level it clears the search
     * and returns to the root. Only at the root in browse mode does it fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(mHistory.size() > 0)
            {
                if(mIsSearchMode)
                {
                    // Example: a result plus two opened levels gives mHistory size 2 and
                    // mSearchHistory size 3; popping leaves 1 and 2, and mSearchHistory[1] is
                    // shown.
                    mHistory.remove(mHistory.size()-1);
                    mTitle.remove(mTitle.size()-1);
                    mSearchHistory.remove(mSearchHistory.size()-1);
                    int position = mPosition.remove(mPosition.size()-1);
                    CityList temp = mSearchHistory.get(mSearchHistory.size()-1);
                    
                    loadShowList(temp);
                    
                    mCityMapAdapter.notifyDataSetChanged();
                    mListView.setSelection(position);
                    if(mHistory.size() == 0)
                    {
                        // Back at the search result level puts the keyword back into the box
                        // without triggering a new search, with the cursor at its end.
                        mSearchText.removeTextChangedListener(mTextWatcher);
                        mSearchText.setText(mKeyword);
                        mSearchText.setSelection(mKeyword.length());
                        mSearchText.addTextChangedListener(mTextWatcher);
                        mTitleView.setText("“"+mKeyword+"”的搜索结果");
                    }
                    else
                    {
                        mTitleView.setText(mTitle.get(mTitle.size()-1));
                    }
                }
                else
                {
                    mHistory.remove(mHistory.size()-1);
                    mTitle.remove(mTitle.size()-1);
                    int position = mPosition.remove(mPosition.size()-1);

                    
                    // An empty history means the root list is shown again.
                    if(mHistory.size() == 0)//rootlist
                    {
                        initShowList();
                        mTitleView.setText(R.string.city_list);
                    }
                    else
                    {
                        // The path is rebuilt from the indices: the first one selects from
                        // mRootList, and each later one selects from the previous level's pNode
                        // array; [3, 5] gives mRootList[3].pCityList.pNode[5].pCityList.
                        CityList temp = mRootList.get(mHistory.get(0)).pCityList;
                        for(int i=1 ; i<mHistory.size() ; i++)
                        {
                            temp = temp.pNode[mHistory.get(i)].pCityList;
                        }
                        
                        loadShowList(temp);
                        mTitleView.setText(mTitle.get(mTitle.size()-1));
                    }

                    mCityMapAdapter.notifyDataSetChanged();
                    mListView.setSelection(position);
                }

                // Returning true consumes the key so the activity stays open.
                return true;
            }
            else
            {
                // At search-result level with nothing opened, back clears the search instead of
                // leaving the screen.
                if(mIsSearchMode)
                {
                    mSearchText.removeTextChangedListener(mTextWatcher);
                    mSearchText.setText(null);
                    mSearchText.addTextChangedListener(mTextWatcher);
                    
                    initShowList();
                    
                    mIsSearchMode = false;
                    
                    mTitleView.setText(R.string.city_list);
                    mCityMapAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);

                    return true;
                }
                else
                {
                    release();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Runs only while mRootList is null: it copies each root node from a temporary search object
     * and then destroys that object.
     */
    private void initRootList()
    {
        if(null == mRootList)
        {
            mRootList = new ArrayList<CityNode>();
            CLSearch search = new CLSearch();
            int cnt = search.CLGetCount();
            
            for(int i=0 ; i<cnt ; i++)
            {
                mRootList.add(search.CLGetAt(i));
            }
            search.CLDestory();
        }
    }

    //加载根结点
    private void initShowList()
    {
        mCurShowList.clear();
        for(int i=0 ; i < mRootList.size() ; i++)
        {
            mCurShowList.add(mRootList.get(i));
        }
    }

    /**
     * Copies the first nNodeNumber entries of pNode; a null list leaves the display empty.
     */
    private void loadShowList(CityList cityList)
    {
        mCurShowList.clear();
        if(null != cityList)
        {
            for(int i=0 ; i<cityList.nNodeNumber ; i++)
            {
                mCurShowList.add(cityList.pNode[i]);
            }
        }
    }
    
    //判断是否为英文字符
    private boolean checkInput(CharSequence s)
    {
        // Matches only a non-empty string made entirely of ASCII letters.
        String regex = "^[a-zA-Z]+$";
        
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(s);
        return m.matches();
    }
    
    /**
     * 添加对回调函数的监听
     */
    @Override
    public void Get_CityMapData(int event, int dwCityCode, int dwTransData)
    {
        // Event 1 carries the package size, 2 the progress, 6 success, and 4 or 7 failure.
        switch (event)
        {
        case 1:
        //获取城市地图包的大小。
            if(Utility.getSDSize()<dwTransData){
                dialogIndex=DIALOG_SPACE_INFO;
                showCommonDialog();
            }else if(mDownloadMapProgressDialog !=null){
                float size=(float)(dwTransData/(1024.0f*1024.0f));
                mDownloadMapProgressDialog.setMessage("下载"+mCurDownloadCityName+"地图大小为：" + Math.round(size*10)/10f +"M");
            }
            break;
        case 2:
        //下载进度
            if(mDownloadMapProgressDialog !=null){
                mDownloadMapProgressDialog.setProgress(dwTransData);
            }
            break;
        case 6:
        //下载完成
            dismissDownLoadDialog();
            Toast.makeText(CityMapDownloadActivity.this, "下载"+mCurDownloadCityName+"地图成功", Toast.LENGTH_LONG).show();
            ReDrawListView();
            break;
        case 4:
        case 7:
        //下载出错
            mapDownLoadError();
            break;
        }
    }

    
    /**
     * 地图下载失败时，dismiss dialog
     */
    private void mapDownLoadError()
    {
        // The progress dialog is removed before the error dialog is built, so the two are never
        // shown together.
        dismissDownLoadDialog();
        dialogIndex=DIALOG_NET_ERROR;
        showCommonDialog();
    }
    /**
     * 销毁对话框
     */
    private final void destroyCommonDialog(){
        // Cleared to null so that only one common dialog exists at a time and a repeated call does
        // nothing.
        if(commonDialog !=null){
            commonDialog.dismiss();
            commonDialog=null;
        }
    }
    
    /**
     * 显示带确定和取消或者确定的dialog
     */
    private void showCommonDialog()
    {
        // Any previous dialog is removed first. The exit case builds a two-button dialog; every
        // other value builds a one-button dialog with a cancel listener. An unmatched index keeps
        // the default prompt and OK and Cancel buttons.
        destroyCommonDialog();
        int stateId=R.drawable.dog_face_laugh;
        int button1Id=R.string.dialog_ok;
        int button2Id=R.string.dialog_cancel;
        String promptStr=getResources().getString(R.string.login_prompt);
        switch (dialogIndex)
        {
        case DIALOT_EXIT:
        	promptStr="是否要删除已下载数据？";
        	stateId=R.drawable.dog_face_surprise;
            button1Id=R.string.dialog_current_delete;
            button2Id=R.string.dialog_later_download;
            break;
        case DIALOG_NET_ERROR:
        	promptStr="网络错误";
        	stateId=R.drawable.dog_face_surprise;
            button1Id=R.string.dialog_cancel;
            break;
        case DIALOG_SPACE_INFO:
        	promptStr="磁盘空间不足，请释放空间后，重新下载！";
        	stateId=R.drawable.dog_face_cry;
            button1Id=R.string.dialog_back;
            break;
        default:
        }
        
        // The handlers read dialogIndex when clicked, not when built, so they follow whatever
        // value it holds at click time.
        View.OnClickListener oneClickListener = new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if(v.getId()==R.id.dialog_self_yes_spear_button1)
                {
                        switch (dialogIndex)
                        {
                        case DIALOG_NET_ERROR:
                            // For the error and low-space cases, the button also closes any
                            // progress dialog still present and redraws the list.
                            if(mDownloadMapProgressDialog!=null)
                            {
                                mDownloadMapProgressDialog.dismiss();
                                ReDrawListView();
                            }
                            break;
                        case DIALOG_SPACE_INFO:
                            if(mDownloadMapProgressDialog!=null)
                            {
                                mDownloadMapProgressDialog.dismiss();
                                ReDrawListView();
                            }
                            break;
                        }
                    destroyCommonDialog();
                }
            }
        };
        // Dismissing with back behaves the same as the error buttons, through
        // commonDialogBackAndCancel.
        DialogInterface.OnCancelListener onCancelListenre = new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog)
            {
                commonDialogBackAndCancel();
            }
        };
         
        View.OnClickListener twoClickListener = new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The first button redraws the list for the exit case and then closes the dialog.
                // The second button goes through commonDialogBackAndCancel, which for the exit
                // case only closes the dialog, and then redraws the list.
                if(v.getId()==R.id.dialog_self_yesandno_button1)
                {
                    if(dialogIndex==DIALOT_EXIT){
                        ReDrawListView();
                    }
                    destroyCommonDialog();
                }
                else if(v.getId()==R.id.dialog_self_yesandno_button2)
                {
                    commonDialogBackAndCancel();
                    ReDrawListView();
                }
            }
        };
        
        if(dialogIndex==DIALOT_EXIT){
            commonDialog = DialogUtils.showYesOrNoSelfDialog(this, promptStr, twoClickListener, null, stateId, button1Id, button2Id);
        }else{
            commonDialog = DialogUtils.showYesSelfDialog(this, promptStr, oneClickListener, onCancelListenre, stateId, button1Id);
        }
    }
    
    /**
     * 对话框的点击返回与取消做同样的操作
     */
    private void commonDialogBackAndCancel(){
        // For network-error and low-space dialogs it also removes the progress dialog; in every
        // case it then removes this dialog.
        switch (dialogIndex)
        {
        case DIALOG_NET_ERROR:
            dismissDownLoadDialog();
            break;
        case DIALOG_SPACE_INFO:
            dismissDownLoadDialog();
            break;
        }
        destroyCommonDialog();
    }
    
    /** 重绘ListView **/
    private void ReDrawListView()
    {
        // Rebinding the rows makes each leaf query isExitCityMap again, which refreshes its icon.
        mCityMapAdapter.notifyDataSetChanged();
    }
    /**
     * 显示地图下载的progress dialog
     */
    private void showDownLoadDialog()
    {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        // Cancelling with back and pressing its button both open the exit dialog.
        if(mDownloadMapProgressDialog==null||!mDownloadMapProgressDialog.isShowing()){
            mDownloadMapProgressDialog = new ProgressDialog(this);
            mDownloadMapProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
    
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    dialogIndex=DIALOT_EXIT;
                    showCommonDialog();
                }
            });
            mDownloadMapProgressDialog.setIcon(R.drawable.alert_dialog_icon);
            mDownloadMapProgressDialog.setTitle("请稍等...");
            mDownloadMapProgressDialog.setMessage("下载"+mCurDownloadCityName+"地图");
            // 设置ProgressDialog 的进度条风格
            mDownloadMapProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //设置当前下载进度为0
            mDownloadMapProgressDialog.setProgress(0);
            // 设置ProgressDialog 的最大进度值
            mDownloadMapProgressDialog.setMax(MAX_PROGRESS);
            // 设置ProgressDialog取消按钮
            mDownloadMapProgressDialog.setButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialogIndex=DIALOT_EXIT;
                    showCommonDialog();
                }
            });
            // 显示对话框
            mDownloadMapProgressDialog.show();
        }
    }
    
    private void dismissDownLoadDialog(){
        if(mDownloadMapProgressDialog != null){
            // The progress is reset and the field is set to null, so later size or progress events
            // skip the null-checked updates.
            mDownloadMapProgressDialog.setProgress(0);
            mDownloadMapProgressDialog.dismiss();
            mDownloadMapProgressDialog=null;
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // The service is stopped while this screen is in the foreground. onUserLeaveHint starts it
        // again through Utility when the user leaves by their own action, such as the home key.
        getApplicationContext().stopService(new Intent(CityMapDownloadActivity.this, NaviDogService.class));
    }
    
    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        Utility.startService(CityMapDownloadActivity.this);
    }

    @Override
    public void Get_CityMapData(int event)
    {
        // Events 0 through 6 only redraw the list so the icons follow the stored state; other
        // values are ignored.
        switch (event)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                ReDrawListView();
                break;
        } 
        
    }

}
