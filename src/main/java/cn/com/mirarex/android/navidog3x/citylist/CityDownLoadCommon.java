/*
 * Drives one city-map download at a time through a PCityMap engine and shows its progress and
 * outcome in dialogs. startDownLoad records the target, opens a horizontal progress dialog and
 * asks the engine to start; the engine then reports back through Get_CityMapData with size,
 * progress, error and completion events. dialogIndex is shared state that picks which follow-up
 * dialog showCommonDialog builds and how its buttons and cancel behave. Final outcomes are passed
 * to the registered CityDownLoadCommonInterface as its state constants.
 */
package cn.com.mirarex.android.navidog3x.citylist;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.citylistsearch.CityNode;
import cn.com.mirarex.citymap.CityMapNotifyFn;
import cn.com.mirarex.citymap.PCityMap;

/**
 * 描述：公用下载类
 * */ 
public class CityDownLoadCommon implements CityMapNotifyFn {

	private CityDownLoadCommonInterface cityDownInterface;
	/**
	 * Callback for outcomes of a download; Get_CityMapData receives one of the
	 * CITY_DOWNLOAD_STATE_ values below.
	 */
	public interface CityDownLoadCommonInterface {
		int CITY_DOWNLOAD_STATE_DELETE = 0;
		int CITY_DOWNLOAD_STATE_NEXT_DOWNLOAD = 1;
		int CITY_DOWNLOAD_STATE_DOWNLOAD_FINISH = 2;
		int CITY_DOWNLOAD_STATE_NETERROR = 3;
		int CITY_DOWNLOAD_STATE_NOSPACE = 4;
		int CITY_DOWNLOAD_STATE_INSTALL_SUCCESS = 5;
		int CITY_DOWNLOAD_STATE_INSTALL_FAILED = 6;
		void Get_CityMapData(int index);
	}
	
	
	
	private CityNode currentNode = null;
	private PCityMap mCityMap;
	private static final int MAX_PROGRESS = 100;
	private ProgressDialog mDownloadMapProgressDialog;
	/**
	 * One of DIALOT_EXIT, DIALOG_NET_ERROR or DIALOG_SPACE_INFO; it must be set before
	 * showCommonDialog, and the listeners read it again when clicked.
	 */
	private int dialogIndex = 0;
	private Dialog commonDialog = null;
	private static final int DIALOT_EXIT = 2;
	private static final int DIALOG_NET_ERROR = 3;
	private static final int DIALOG_SPACE_INFO = 4;
	int cityCode;
	private Context context;
	/**
	 * The first context passed to getInstance is kept until startDownLoad replaces it.
	 */
	private static CityDownLoadCommon cityDownLoadInstance = null;
	
	boolean isNavidog = true; // true:下载当前城市 ；false :下载离线
	/**
	 * Reset on each start and set by the first progress event, so cancelling before any data
	 * arrives skips the delete prompt.
	 */
	boolean netDataIsReceive = false;
	
	public CityDownLoadCommon(Context _context) {
		this.context = _context;
		createCityMap();
	}
	
	public static CityDownLoadCommon getInstance(Context _context){
		if(cityDownLoadInstance == null){
			cityDownLoadInstance = new CityDownLoadCommon(_context);
		}
		return cityDownLoadInstance;
	}
	
	/**
	 * 描述：判断下载的是离线还是当前城市
	 * */ 
	public void setIsNavidog(boolean _isNavidog){
		this.isNavidog = _isNavidog;
	}
	
	/**
	 * 描述：设置回调地址
	 * @param _interface   回调
	 * */ 
	public void setCityDownCallBack(CityDownLoadCommonInterface _interface){
		cityDownInterface = _interface;
	}
	
	/**
	 * 描述：判断地图是否存在
	 * @param _cityCode  城市code
	 * @return 检查结果
	 * */ 
	public int isExitCityMap(int _cityCode){
		// Uses mCityMap directly, so it needs the engine to exist: after destroyCityMap it stays
		// null until createCityMap runs again, as startDownLoad does.
		return mCityMap.CityMapManageCheckMapRsByCode(_cityCode, true);
	}
	
	public void destroyCityMap(){
		if (mCityMap != null) {
			mCityMap.CityMapDestory();
			// Clearing the field lets a later startDownLoad build and register a fresh engine.
			mCityMap = null;
		}
	}
	
	private void createCityMap(){
		if (mCityMap == null) {
			mCityMap = new PCityMap(FrameActivity.getQmap(), PCityMap.CACHESIZE_1024);
			// Registers this object as the notify target, which is how events reach
			// Get_CityMapData.
			mCityMap.CityMapDownload_Notify(this, this);
		}
	}
	
	/**
	 * _node may be null only while isNavidog is true; otherwise its nID is the download code and
	 * its pName appears in the messages.
	 */
	public void startDownLoad(Context _context,CityNode _node,int _cityCode) {
		createCityMap();
		this.context = _context;
		this.currentNode = _node;
		this.cityCode = _cityCode;
		
		// The dialog is shown before the engine starts, so the size and progress events find it
		// non-null.
		showDownLoadDialog();
		netDataIsReceive = false;
		if(isNavidog){
			// The same engine call with mode 0 starts here; cancelDownLoad reuses it with 1 and
			// deleteMap with 4 and true.
			mCityMap.CityMapDownloadStartByCode(cityCode, 0, false);
		}else{
			mCityMap.CityMapDownloadStartByCode(currentNode.nID, 0, false);
		}
	}

	private void showDownLoadDialog(){
		// Dismissing any earlier dialog keeps only one progress dialog alive.
		dismissDownLoadDialog();
		mDownloadMapProgressDialog = new ProgressDialog(context);
		mDownloadMapProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						downLoadCancel();
					}
				});
		mDownloadMapProgressDialog.setIcon(R.drawable.alert_dialog_icon);
		mDownloadMapProgressDialog.setTitle("请稍等...");
		if(isNavidog){
			mDownloadMapProgressDialog.setMessage("下载当前城市地图");
		}else{
			mDownloadMapProgressDialog.setMessage("下载"+currentNode.pName+"地图");
		}
		mDownloadMapProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadMapProgressDialog.setProgress(0);
		mDownloadMapProgressDialog.setMax(MAX_PROGRESS);
		mDownloadMapProgressDialog.setButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						downLoadCancel();
				} });
		mDownloadMapProgressDialog.show();
	}
	
	private void downLoadCancel(){
		// Only when some data has arrived does cancelling also offer to delete the partial
		// download, via the DIALOT_EXIT dialog.
		if (netDataIsReceive) {
			cancelDownLoad();
			dialogIndex = DIALOT_EXIT;
			showCommonDialog();
		} else {
			cancelDownLoad();
		}
	}
	
	private void dismissDownLoadDialog() {
		if (mDownloadMapProgressDialog != null) {
			mDownloadMapProgressDialog.setProgress(0);
			mDownloadMapProgressDialog.dismiss();
			// With the field null, later size and progress events are ignored because they check
			// it first.
			mDownloadMapProgressDialog = null;
		}
	}

	private void cancelDownLoad() {
		if (mCityMap != null) {
			if(isNavidog){
				mCityMap.CityMapDownloadStartByCode(cityCode, 1, false);
			}else{
				mCityMap.CityMapDownloadStartByCode(currentNode.nID, 1, false);
			}
		}
		dismissDownLoadDialog();
	}
	
	private void deleteMap() {
		if (mCityMap != null) {
			if(isNavidog){
				mCityMap.CityMapDownloadStartByCode(cityCode, 4, true);
			}else{
				mCityMap.CityMapDownloadStartByCode(currentNode.nID, 4, true);
			}
		}
		dismissDownLoadDialog();
	}
	
	/**
	 * Engine callback: type picks the event and dwLen carries its number, total size for 1 and
	 * progress for 2; wValue is not read.
	 */
	public void Get_CityMapData(int type, int wValue, int dwLen) {
		switch (type) {
		case 1: // 文件总大小
			// Not enough space cancels the download, which also closes the progress dialog, then
			// shows the space dialog.
			if (Utility.getSDSize() < dwLen) { /* 磁盘空间不够 */
				cancelDownLoad();
				dialogIndex = DIALOG_SPACE_INFO;
				showCommonDialog();
			} else if (mDownloadMapProgressDialog != null) {
				// Bytes to megabytes, rounded to one decimal: 3670016 / 1048576 = 3.5, times 10
				// rounds to 35, shown as 3.5M.
				float mapSize = dwLen / (1024 * 1024f);
				if(isNavidog){
					mDownloadMapProgressDialog.setMessage("下载当前城市地图大小为："
							+ Math.round(mapSize * 10) / 10f + "M");
				}else{
					mDownloadMapProgressDialog.setMessage("下载"+currentNode.pName+"地图大小为："
							+ Math.round(mapSize * 10) / 10f + "M");
				}
			}
			break;
		case 2: // 下载进度
			if (mDownloadMapProgressDialog != null) {
				netDataIsReceive = true;
				// dwLen is written straight into a dialog whose maximum is MAX_PROGRESS, so it is
				// treated as a percentage.
				mDownloadMapProgressDialog.setProgress(dwLen);
			}
			break;
		// Types 4 and 7 both end in the network error dialog.
		case 4:
			mapDownLoadError();
			break;
		case 6: // 下载完成
			dismissDownLoadDialog();
			if(isNavidog){
				Toast.makeText(context, "下载当前城市地图成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(context, "下载"+currentNode.pName+"地图成功", Toast.LENGTH_LONG).show();
			}
			if(cityDownInterface != null){
				cityDownInterface.Get_CityMapData(CityDownLoadCommonInterface.CITY_DOWNLOAD_STATE_DOWNLOAD_FINISH);
			}
			break;
		case 7:
			mapDownLoadError();
			break;
		default:
			break;
		}
	}
	
	private void mapDownLoadError(){
		dismissDownLoadDialog();
		dialogIndex = DIALOG_NET_ERROR;
		showCommonDialog();
	}
	
    /**
     * 描述：展示公用的dialog
     */
    private void showCommonDialog() {
		// Any earlier common dialog is closed first so the commonDialog field holds only the
		// newest one.
		destroyCommonDialog();
		int stateId = R.drawable.dog_face_laugh;
        int button1Id = R.string.dialog_ok;
        int button2Id = R.string.dialog_cancel;
        String promptStr = context.getResources().getString(R.string.login_prompt);// dialog的内容
        switch (dialogIndex) {
        case DIALOT_EXIT:
            promptStr = "是否要删除已下载数据？";
            stateId = R.drawable.dog_face_surprise;
            button1Id = R.string.dialog_current_delete;
            button2Id = R.string.dialog_later_download;
            break;
        case DIALOG_NET_ERROR:
            promptStr = "网络错误";
            stateId = R.drawable.dog_face_surprise;
            button1Id = R.string.dialog_cancel;
            break;
        case DIALOG_SPACE_INFO:
            promptStr = "磁盘空间不足，请释放空间后，重新下载！";
            stateId = R.drawable.dog_face_cry;
            button1Id = R.string.dialog_back;
            break;
        default:
            break;
        }
        // 确定
        View.OnClickListener oneClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 点击事件
                if (v.getId() == R.id.dialog_self_yes_spear_button1) {
                	// Both branches close the progress dialog and report the matching failure
                	// state; DIALOT_EXIT never uses this listener.
                	switch (dialogIndex) {
					case DIALOG_NET_ERROR:	
						dismissDownLoadDialog();
						if(cityDownInterface != null){
							cityDownInterface.Get_CityMapData(CityDownLoadCommonInterface.CITY_DOWNLOAD_STATE_NETERROR);
						}
						break;
					case DIALOG_SPACE_INFO:	
						dismissDownLoadDialog();
						if(cityDownInterface != null){
							cityDownInterface.Get_CityMapData(CityDownLoadCommonInterface.CITY_DOWNLOAD_STATE_NOSPACE);
						}
						break;
					default:
						break;
					}
                	destroyCommonDialog();
                }
            }
        };
        // 点击返回键和外部取消
        DialogInterface.OnCancelListener onCancelListenre = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
               commonDialogBackAndCancel();
            }
        };
        // 多选一时候的事件
        View.OnClickListener twoClickListener = new View.OnClickListener() {

            public void onClick(View v) {
                if (v.getId() == R.id.dialog_self_yesandno_button1) {
                	// Deleting first sends a cancel, then the delete request, then reports
                	// CITY_DOWNLOAD_STATE_DELETE.
                	if (dialogIndex == DIALOT_EXIT) {
                        cancelDownLoad();
                        deleteMap();	
                        if(cityDownInterface != null){
							cityDownInterface.Get_CityMapData(CityDownLoadCommonInterface.CITY_DOWNLOAD_STATE_DELETE);
						}
                    }
                	destroyCommonDialog();
                } else  if (v.getId() == R.id.dialog_self_yesandno_button2) {
                	// For DIALOT_EXIT this path cancels the download but keeps the downloaded
                	// data, then reports CITY_DOWNLOAD_STATE_NEXT_DOWNLOAD.
                	commonDialogBackAndCancel();
                    if(cityDownInterface != null){
						cityDownInterface.Get_CityMapData(CityDownLoadCommonInterface.CITY_DOWNLOAD_STATE_NEXT_DOWNLOAD);
					}
                }
            }
        };

        // The delete prompt gets two buttons and a null cancel listener, while the error dialogs
        // get one button plus the cancel listener; both casts require context to be an Activity.
        if (dialogIndex == DIALOT_EXIT) {
            commonDialog = DialogUtils.showYesOrNoSelfDialog((Activity)context, promptStr, twoClickListener, null,
                    stateId, button1Id, button2Id);
        } else {
            commonDialog = DialogUtils.showYesSelfDialog((Activity)context, promptStr, oneClickListener, onCancelListenre,
                    stateId, button1Id);
        }
        
	}
    
    /**
     * Shared by the back key, a touch outside and the second button: it cancels the download or
     * closes the progress dialog depending on dialogIndex, then closes the common dialog.
     */
    private void commonDialogBackAndCancel() {
        switch (dialogIndex) {
        case DIALOT_EXIT:
            cancelDownLoad();
            break;
        case DIALOG_NET_ERROR:
        	dismissDownLoadDialog();
            break;
        case DIALOG_SPACE_INFO:
        	dismissDownLoadDialog();
            break;
        default:
            break;
        }
        destroyCommonDialog();
    }
	
	/**
     * 描述:销毁dailog
     */
    private final void destroyCommonDialog() {
        // The null check makes repeated calls harmless.
        if (commonDialog != null) {
        	commonDialog.dismiss();
        	commonDialog = null;
        }
    }
}
