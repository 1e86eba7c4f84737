/*
 * Shows the files of one driving-recorder folder (pictures or videos, chosen by
 * DRFileManagerActivity.folderFileType) as a grid in portrait and as a DRPhotoGalleryFlow in
 * landscape, both fed by one DRPhotoAdapter that is kept across orientation changes. Each
 * orientation change calls setPortraitConfig or setLandscapeConfig. These inflate a new layout,
 * rewire listeners, rebuild the bars through initTwoBar, and start a load only when the file
 * manager reports files but the adapter is still empty. A tap opens a browser or player, or
 * toggles selection in the portrait-only edit mode, where selectedList and the adapter's
 * per-position flags must be kept in step. A long press opens a per-file menu to view, delete,
 * share or show details, and a deletion removes the file, the adapter entry and the database
 * record together.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.drivingrecorder.DRPhotoAdapter.ViewHolder;
import cn.com.mirarex.android.navidog3x.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the bar views and as the item listener for both the grid and the
 * gallery; long presses go to the separate itemLongClickListener field, so edit mode can detach
 * them on their own.
 */
public class DRPhotoGalleryAndGridViewActivity extends Activity implements
		OnItemClickListener, OnClickListener {

	/**
	 * Set only by setPortraitConfig; the landscape gallery lives in a local variable, so the
	 * edit-mode code that touches this grid assumes the portrait layout is showing.
	 */
	private GridView photoGridView;
	private LinearLayout topBar;
	private LinearLayout bottomBar;
	private LinearLayout topLeftLayout;
	private TextView topLeftText;
	private TextView topMiddleText;
	private TextView topRightText;
	private Button enterModelBtn;
	private Button bottomLeftBtn;
	private Button bottomMiddleBtn;
	private Button bottomRightBtn;
	/**
	 * Created once and reused across orientation changes, so the loaded file list and the
	 * selection flags outlive each setContentView call.
	 */
	private DRPhotoAdapter photoAdapter;
	/**
	 * True while checkboxes are shown in the portrait grid; every layout rebuild sets it back to
	 * false, so a rotation always leaves edit mode.
	 */
	private boolean isEnterEditModel = false;
	/**
	 * Files currently ticked in edit mode, mirrored by the adapter's per-position flags; both are
	 * cleared together when edit mode ends or a bulk delete finishes.
	 */
	private List<DRFileInfo> selectedList = new ArrayList<DRFileInfo>();
	private List<Integer> intList = new ArrayList<Integer>();

	private Context mContext;
	private SharedPreferences settingPreferences;
	/**
	 * Static, so every instance shares them; they hold the configured capture resolution parsed in
	 * getValuesFromSettings and stay 0 until the first onResume.
	 */
	private static int photoWidth = 0;
	private static int photoHeight = 0;
	private static int videoWidth = 0;
	private static int videoHeight = 0;

	private DRFileLoadTask fileLoadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		settingPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Picks the layout for the current orientation; onConfigurationChanged repeats this choice
		// later without recreating the activity.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			setPortraitConfig();
		} else {
			setLandscapeConfig();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the whole screen for the new orientation; an orientation that is neither
		// portrait nor landscape leaves the current layout in place.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitConfig();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandscapeConfig();
		}
		super.onConfigurationChanged(newConfig);

	}

	private void setPortraitConfig() {

		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Scales against a 480-pixel reference taken from the screen width and stores the result
		// in the shared DRRecorderUtils.pixel_ratio_value; a 720-pixel-wide screen gives 1.5.
		int screenWidth = outMetrics.widthPixels;
		DRRecorderUtils.pixel_ratio_value = screenWidth / 480.0f;

		// setContentView replaces every view, so each view field below has to be looked up again
		// after it.
		setContentView(R.layout.dr_photo_portrait_gridview);
		photoGridView = (GridView) findViewById(R.id.photo_gridview);
		photoGridView.setOnItemClickListener(this);
		photoGridView.setOnItemLongClickListener(itemLongClickListener);

		if (isEnterEditModel) {
			isEnterEditModel = false;
		}
		// With an existing adapter, clears every selection flag and the selected list and hides
		// the checkboxes, so the grid matches the freshly inflated bar, which starts outside edit
		// mode.
		if (photoAdapter != null && selectedList.size() >= 0) {
			for (int i = 0; i < photoAdapter.isSelectedHashMap.size(); i++) {
				if (photoAdapter.isSelectedHashMap.get(i)) {
					photoAdapter.setIsSelectedById(i, false);
				}
			}
			selectedList.clear();
			photoAdapter.isShowCheckBox = false;
			photoAdapter.notifyDataSetChanged();
		}
		initTwoBar(true);
		if (photoAdapter == null) {
			photoAdapter = new DRPhotoAdapter(this, true);
		} else {
			photoAdapter.isPortrait = true;
		}

		// Starts a load only if the file manager counted files and the adapter holds none yet, so
		// rotating with a filled adapter does not load the folder twice.
		if (DRFileManagerActivity.fileCount > 0
				&& photoAdapter.getCount() == 0) {
			loadFilesByPath(DRRecorderUtils.SDCARDPATH_TEMPFOLDER);
		}
		// DRFileLoadTask was handed this same adapter to fill, so attaching it after the load
		// starts still shows the loaded files.
		photoGridView.setAdapter(photoAdapter);
	}

	private void setLandscapeConfig() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) DRPhotoGalleryAndGridViewActivity.this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		// Uses the height so the ratio comes from the same physical screen edge as the portrait
		// width; a 720-pixel-high landscape screen also gives 1.5.
		int screenHeight = outMetrics.heightPixels;
		DRRecorderUtils.pixel_ratio_value = screenHeight / 480.0f;

		setContentView(R.layout.dr_photo_landscape_gallery);
		DRPhotoGalleryFlow photoGallery = (DRPhotoGalleryFlow) findViewById(R.id.photo_gallery);
		photoGallery.setOnItemClickListener(this);
		photoGallery.setOnItemLongClickListener(itemLongClickListener);

		// Landscape has no edit bar, so edit mode is switched off here; the selection flags stay
		// as they are until the portrait layout clears them.
		isEnterEditModel = false;
		initTwoBar(false);

		if (photoAdapter == null) {
			photoAdapter = new DRPhotoAdapter(this, false);
		} else {
			photoAdapter.isPortrait = false;
		}
		if (DRFileManagerActivity.fileCount > 0
				&& photoAdapter.getCount() == 0) {
			loadFilesByPath(DRRecorderUtils.SDCARDPATH_TEMPFOLDER);
		}
		photoGallery.setAdapter(photoAdapter);
	}

	/**
	 * Looks up and styles the top bar that both layouts have, and wires the bottom edit bar only
	 * in portrait. The right title follows folderFileType: 0 for pictures, 1 for videos, and any
	 * other value keeps the layout's own text.
	 */
	private void initTwoBar(boolean isPortrait) {
		topBar = (LinearLayout) findViewById(R.id.photo_top_bar);
		topBar.setBackgroundResource(R.drawable.dr_navigation_bg_green);
		topLeftLayout = (LinearLayout) topBar.findViewById(R.id.left_layout);
		topLeftLayout.setBackgroundResource(R.drawable.dr_navigation_bg_grey);
		topLeftText = (TextView) findViewById(R.id.left_title);
		topLeftText.setOnClickListener(this);
		topMiddleText = (TextView) findViewById(R.id.middle_title);
		topMiddleText.setVisibility(View.VISIBLE);
		topMiddleText.setText(R.string.filemanager_name);
		topMiddleText.setBackgroundResource(R.drawable.dr_navigation_tab_grey);
		topMiddleText.setOnClickListener(this);
		topRightText = (TextView) findViewById(R.id.right_title);
		if (DRFileManagerActivity.folderFileType == 0) {
			topRightText.setText(R.string.image_name);
		} else if (DRFileManagerActivity.folderFileType == 1) {
			topRightText.setText(R.string.persist_video_name);
		}

		// The edit bar only exists in the portrait grid layout
		if (isPortrait) {
			bottomBar = (LinearLayout) findViewById(R.id.photo_bottom_bar);
			// With no files counted, the bar is made invisible rather than gone, so it still takes
			// its space in the layout.
			if (DRFileManagerActivity.fileCount == 0) {
				bottomBar.setVisibility(View.INVISIBLE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
			}
			enterModelBtn = (Button) bottomBar
					.findViewById(R.id.model_enter_choose_btn);
			enterModelBtn.setOnClickListener(this);
			bottomLeftBtn = (Button) bottomBar
					.findViewById(R.id.model_all_choose_btn);
			bottomLeftBtn.setOnClickListener(this);
			bottomMiddleBtn = (Button) bottomBar
					.findViewById(R.id.model_delete_choose_btn);
			// The delete button starts greyed out because nothing is selected; the edit actions
			// turn it white and clickable once something is chosen.
			bottomMiddleBtn.setTextColor(getResources().getColor(
					R.color.edit_model_color));
			bottomMiddleBtn.setClickable(false);
			bottomMiddleBtn.setOnClickListener(this);
			bottomRightBtn = (Button) bottomBar
					.findViewById(R.id.model_exit_edit_btn);
			bottomRightBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Read before the switch; the select-all and exit branches loop over positions 0 to
		// curCount-1.
		int curCount = photoAdapter.getCount();
		switch (v.getId()) {
		// Finishes this screen and also the file manager behind it through its static instance
		// reference, which is then cleared so it is not finished twice.
		case R.id.left_title:
			finish();
			if (DRFileManagerActivity.fileManagerInstance != null) {
				DRFileManagerActivity.fileManagerInstance.finish();
				DRFileManagerActivity.fileManagerInstance = null;
			}
			break;

		// Returns to the previous screen only.
		case R.id.middle_title:
			finish();
			break;

		case R.id.model_enter_choose_btn:
			// Edit mode swaps the single enter button for the select-all, delete and exit buttons,
			// shows the checkboxes, and detaches the long-press menu so a long press cannot open
			// file options while selecting.
			isEnterEditModel = true;
			enterModelBtn.setVisibility(View.GONE);
			bottomLeftBtn.setVisibility(View.VISIBLE);
			bottomMiddleBtn.setVisibility(View.VISIBLE);
			bottomRightBtn.setVisibility(View.VISIBLE);

			photoAdapter.isShowCheckBox = true;
			photoAdapter.notifyDataSetChanged();
			photoGridView.setOnItemLongClickListener(null);
			break;

		case R.id.model_all_choose_btn:

			// The button's own label holds the toggle state: 全选 (select all) or 取消选择 (cancel
			// selection). onItemClick, the bulk delete and exit show 全选 only when selectedList is
			// empty, so adding every item here creates no duplicates. The delete label then shows
			// the count, for example 删除(12) for twelve files.
			if (bottomLeftBtn.getText().equals("全选")) {
				bottomLeftBtn.setText("取消选择");
				for (int i = 0; i < curCount; i++) {
					photoAdapter.setIsSelectedById(i, true);
					selectedList.add(photoAdapter.getItem(i));
				}
				photoAdapter.notifyDataSetChanged();
				bottomMiddleBtn.setText("删除(" + selectedList.size() + ")");
				bottomMiddleBtn.setTextColor(Color.WHITE);
				bottomMiddleBtn.setClickable(true);
			} else if (bottomLeftBtn.getText().equals("取消选择")) {
				bottomLeftBtn.setText("全选");
				for (int i = 0; i < curCount; i++) {
					// Only positions flagged as selected are unticked and removed from
					// selectedList.
					if (photoAdapter.isSelectedHashMap.get(i)) {
						photoAdapter.setIsSelectedById(i, false);
						selectedList.remove(photoAdapter.getItem(i));
					}
				}
				photoAdapter.notifyDataSetChanged();
				bottomMiddleBtn.setText("删除(" + selectedList.size() + ")");
				bottomMiddleBtn.setTextColor(getResources().getColor(
						R.color.edit_model_color));
				bottomMiddleBtn.setClickable(false);
			}

			break;

		case R.id.model_delete_choose_btn:
			// Asks for confirmation before deleting everything in selectedList; the message counts
			// pictures or videos according to folderFileType.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Each selected file is removed from storage, from the adapter's list
							// and from the recorder database by its name, so neither the grid nor
							// the database keeps referring to it.
							for (int i = 0; i < selectedList.size(); i++) {
								DRFileInfo info = selectedList.get(i);
								info.deleteLocalFile(info.getPhotoPath());
								photoAdapter.fileList.remove(info);
								DRDrivingRecorderDatabase.getInstance(mContext)
										.deleteByVideoRecordDate(
												info.getPhotoName());
							}
							selectedList.clear();
							// Positions shift once items leave the list, so every flag is cleared,
							// not just those of the deleted files.
							for (int i = 0; i < photoAdapter.isSelectedHashMap
									.size(); i++) {
								photoAdapter.setIsSelectedById(i, false);
							}
							photoAdapter.notifyDataSetChanged();
							bottomLeftBtn.setText("全选");
							bottomMiddleBtn
									.setTextColor(getResources().getColor(
											R.color.edit_model_color));
							bottomMiddleBtn.setText("删除(0)");
							bottomMiddleBtn.setClickable(false);

							// When the folder is emptied, the whole edit bar is hidden.
							if (photoAdapter.fileList.size() == 0) {
								bottomBar.setVisibility(View.GONE);
							}
							// Raised after every confirmed deletion, both here and in
							// deleteCurFile.
							DRRecorderUtils.isReGetFolderInfo = true;
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setIcon(R.drawable.dr_icon_delete);
			if (DRFileManagerActivity.folderFileType == 0) {
				builder.setMessage("删除" + selectedList.size() + "张图片？");
			} else if (DRFileManagerActivity.folderFileType == 1) {
				builder.setMessage("删除" + selectedList.size() + "段视频？");
			}
			builder.show();
			break;

		case R.id.model_exit_edit_btn:
			// Leaving edit mode restores the enter button, clears every flag and selectedList,
			// resets both button labels and reattaches the long-press menu that was removed on
			// entry.
			enterModelBtn.setVisibility(View.VISIBLE);
			bottomLeftBtn.setVisibility(View.GONE);
			bottomMiddleBtn.setVisibility(View.GONE);
			bottomRightBtn.setVisibility(View.GONE);
			isEnterEditModel = false;
			photoAdapter.isShowCheckBox = false;
			for (int i = 0; i < curCount; i++) {
				photoAdapter.setIsSelectedById(i, false);
			}
			selectedList.clear();
			photoAdapter.notifyDataSetChanged();

			bottomLeftBtn.setText("全选");
			bottomMiddleBtn.setTextColor(getResources().getColor(
					R.color.edit_model_color));
			bottomMiddleBtn.setText("删除(0)");
			bottomMiddleBtn.setClickable(false);
			photoGridView.setOnItemLongClickListener(itemLongClickListener);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the parent's own adapter, so the same handler serves both the
		// portrait grid and the landscape gallery.
		DRFileInfo curFile = (DRFileInfo) parent.getAdapter()
				.getItem(position);
		if (isEnterEditModel) {
			// In edit mode the tapped row's checkbox, found through the adapter's ViewHolder tag,
			// is flipped, and its new state is written back to the adapter by position so that
			// redrawn rows stay consistent.
			ViewHolder holder = (ViewHolder) view.getTag();

			holder.checkbox.toggle();

			photoAdapter.setIsSelectedById(position, holder.checkbox.isChecked());
			intList.add(position);
			// The contains checks mean that repeated taps on the same file never add it twice and
			// never try to remove a file that is absent.
			if (holder.checkbox.isChecked()) {
				if (!selectedList.contains(curFile)) {
					selectedList.add(curFile);
				}
			} else {
				if (selectedList.contains(curFile)) {
					selectedList.remove(curFile);
				}
			}

			// The bottom labels follow the selection size: an empty selection shows 全选 and a
			// disabled 删除(0); otherwise the labels show 取消选择 and a white, clickable 删除(n), for
			// example 删除(3) after three ticks.
			if (selectedList.size() == 0) {
				bottomLeftBtn.setText("全选");
				bottomMiddleBtn.setTextColor(getResources().getColor(
						R.color.edit_model_color));
				bottomMiddleBtn.setText("删除(0)");
				bottomMiddleBtn.setClickable(false);
			} else {
				bottomLeftBtn.setText("取消选择");
				bottomMiddleBtn.setTextColor(Color.WHITE);
				bottomMiddleBtn.setText("删除(" + selectedList.size() + ")");
				bottomMiddleBtn.setClickable(true);
			}

		} else {
			// Outside edit mode, file type 0 shows a toast with the path and opens the picture
			// browser, while type 1 opens the video player. The file travels as the CurFile extra,
			// so DRFileInfo must be Serializable or Parcelable. Any other type does nothing.
			if (curFile.getFileType() == 0) {
				Toast.makeText(this, curFile.getPhotoPath(), Toast.LENGTH_SHORT)
						.show();
				Intent photoBrowseIntent = new Intent();
				photoBrowseIntent.setClass(this,
						DRPhotoBrowserActivity.class);
				photoBrowseIntent.putExtra("CurFile", curFile);
				startActivity(photoBrowseIntent);
			} else if (curFile.getFileType() == 1) {
				Intent videoPlayerIntent = new Intent(this,
						DRVideoPlayerActivity.class);
				videoPlayerIntent.putExtra("CurFile", curFile);
				startActivity(videoPlayerIntent);
			}
		}

	}

	/**
	 * Opens a per-file options dialog. Edit mode detaches it from the grid and exit reattaches it;
	 * in landscape it stays attached.
	 */
	private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final DRFileInfo dialogFile = (DRFileInfo) parent.getAdapter()
					.getItem(position);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					DRPhotoGalleryAndGridViewActivity.this);
			// Turns the file name into a readable time: underscores become spaces, the hour and
			// minute marks become colons, and the seconds mark is dropped, so x_10时05分30秒 becomes
			// x 10:05:30.
			final String fileTime = dialogFile.getPhotoName().replace("_", " ")
					.replace("时", ":").replace("分", ":").replace("秒", "");
			// The title follows the file's own type, while the menu below follows the folder's
			// type.
			if (dialogFile.getFileType() == 0) {
				dialogBuilder.setTitle("图片选项");
			} else if (dialogFile.getFileType() == 1) {
				dialogBuilder.setTitle("视频选项");
			}
			// The details layout is inflated once per long press and filled in only if the details
			// entry is picked.
			final View layout = LayoutInflater.from(
					DRPhotoGalleryAndGridViewActivity.this).inflate(
					R.layout.dr_popup_details, null);
			final TextView nameTextView = (TextView) layout
					.findViewById(R.id.file_name);
			final TextView formatTextView = (TextView) layout
					.findViewById(R.id.file_format);
			final TextView sizeTextView = (TextView) layout
					.findViewById(R.id.file_size);
			final TextView resolutionTextView = (TextView) layout
					.findViewById(R.id.file_resolution);

			if (DRFileManagerActivity.folderFileType == 0) {
				// Picture menu entries by index: 0 view, 1 delete, 2 share, 3 details.
				dialogBuilder.setItems(R.array.photo_menu,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Toast.makeText(
											DRPhotoGalleryAndGridViewActivity.this,
											dialogFile.getPhotoPath(),
											Toast.LENGTH_SHORT).show();
									Intent photoBrowseIntent = new Intent();
									photoBrowseIntent
											.setClass(
													DRPhotoGalleryAndGridViewActivity.this,
													DRPhotoBrowserActivity.class);
									photoBrowseIntent.putExtra("CurFile",
											dialogFile);
									startActivity(photoBrowseIntent);
									break;

								case 1:
									deleteCurFile(fileTime, dialogFile);
									break;

								case 2:
									Intent intent = new Intent(
											android.content.Intent.ACTION_SEND);
									File file = new File(
											dialogFile.getPhotoPath());
									Uri uri = Uri.fromFile(file);
									intent.putExtra(Intent.EXTRA_STREAM, uri);
									intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
									intent.putExtra(Intent.EXTRA_TEXT,
											"图片名称："
													+ dialogFile.getPhotoName()
													+ "，终于可以分享导航犬行车记录仪图片了!!!");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setType("image/*");
									startActivity(Intent.createChooser(intent,
											getTitle()));
									break;

								case 3:
									nameTextView.setText("图片名称：" + fileTime);
									formatTextView.setText("图片格式：jpg");
									sizeTextView.setText("图片大小："
											+ dialogFile.getPhotoSize());
									// The resolution comes from the static settings values, so it
									// shows the configured capture size, not the size of the
									// stored image.
									resolutionTextView.setText("分辨率："
											+ photoWidth + "X" + photoHeight);
									// A focusable popup, centred on the root container of
									// whichever layout the adapter's isPortrait flag says is
									// showing; the two layouts use different container ids.
									PopupWindow popupWindow = new PopupWindow(
											layout, LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT, true);
									popupWindow
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.dr_popup));
									popupWindow
											.setAnimationStyle(R.style.PopupAnimation);
									if (photoAdapter.isPortrait) {
										popupWindow.showAtLocation(
												(View) findViewById(R.id.relayout_gridview),
												Gravity.CENTER, 0, 0);
									} else {
										popupWindow.showAtLocation(
												(View) findViewById(R.id.lilayout_gallery),
												Gravity.CENTER, 0, 0);
									}
									popupWindow.update();
									break;

								default:
									break;
								}
							}
						});
			} else if (DRFileManagerActivity.folderFileType == 1) {
				// Video menu entries by index: 0 play, 1 delete, 2 details; there is no share
				// entry.
				dialogBuilder.setItems(R.array.video_menu,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent videoPlayerIntent = new Intent(
											DRPhotoGalleryAndGridViewActivity.this,
											DRVideoPlayerActivity.class);
									videoPlayerIntent.putExtra("CurFile",
											dialogFile);
									startActivity(videoPlayerIntent);
									break;

								case 1:
									deleteCurFile(fileTime, dialogFile);
									break;

								case 2:
									nameTextView.setText("视频名称：" + fileTime);
									formatTextView.setText("视频格式：mp4");
									sizeTextView.setText("视频大小："
											+ dialogFile.getPhotoSize());
									resolutionTextView.setText("分辨率："
											+ videoWidth + "X" + videoHeight);
									PopupWindow popupWindow = new PopupWindow(
											layout, LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT, true);
									popupWindow
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.dr_popup));
									popupWindow
											.setAnimationStyle(R.style.PopupAnimation);

									if (photoAdapter.isPortrait) {
										popupWindow.showAtLocation(
												(View) findViewById(R.id.relayout_gridview),
												Gravity.CENTER, 0, 0);
									} else {
										popupWindow.showAtLocation(
												(View) findViewById(R.id.lilayout_gallery),
												Gravity.CENTER, 0, 0);
									}
									popupWindow.update();
									break;

								default:
									break;
								}
							}
						});
			}
			dialogBuilder.show();
			// Returning true consumes the long press, so the item click handler does not also run.
			return true;
		}
	};

	/**
	 * Confirms and then deletes a single file, with the formatted time as the dialog title. Like
	 * the bulk delete, it removes the file from storage, the adapter and the database, but it
	 * leaves the selection state alone and does not hide the bottom bar when the list becomes
	 * empty.
	 */
	private void deleteCurFile(final String fileTime, final DRFileInfo dialogFile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DRPhotoGalleryAndGridViewActivity.this);
		builder.setTitle(fileTime);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogFile.deleteLocalFile(dialogFile.getPhotoPath());
						photoAdapter.fileList.remove(dialogFile);
						DRDrivingRecorderDatabase.getInstance(mContext)
								.deleteByVideoRecordDate(
										dialogFile.getPhotoName());
						photoAdapter.notifyDataSetChanged();
						DRRecorderUtils.isReGetFolderInfo = true;
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setIcon(R.drawable.dr_icon_delete);
		if (dialogFile.getFileType() == 0) {
			builder.setMessage("确定删除这张图片？");
		} else if (dialogFile.getFileType() == 1) {
			builder.setMessage("确定删除这段视频？");
		}
		builder.show();
	}

	/**
	 * Loads only when external storage is mounted; otherwise the adapter stays empty, and a later
	 * layout rebuild tries again while the file manager still counts files.
	 */
	private void loadFilesByPath(String path) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// A new DRFileLoadTask is created on each call and fills the shared adapter.
			fileLoadTask = new DRFileLoadTask(this, photoAdapter);
			fileLoadTask.execute(path);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings are read again on every resume, so a resolution changed elsewhere shows up in
		// the next details popup.
		getValuesFromSettings();
	}

	/**
	 * Both preferences store an array index as a string, defaulting to 0 for photos and 1 for
	 * videos, and the matching resource entry is parsed into a width and a height.
	 */
	private void getValuesFromSettings() {
		int photo_resolution_index = Integer.parseInt(settingPreferences
				.getString("photo_resolution_list_preference", "0"));
		String photoResolutionStr = getResources().getStringArray(
				R.array.entries_resolution_list_preference)[photo_resolution_index];

		// Entries look like "<width>X<height> (...)"
		int strIndex = photoResolutionStr.indexOf("(");
		// Everything before the first parenthesis is trimmed and split on X, so an entry 640X480
		// (...) gives width 640 and height 480.
		String[] photoResolutionArray = photoResolutionStr.substring(0,
				strIndex).trim().split("X");
		photoWidth = Integer.parseInt(photoResolutionArray[0]);
		photoHeight = Integer.parseInt(photoResolutionArray[1]);

		int video_resolution_index = Integer.parseInt(settingPreferences
				.getString("video_resolution_list_preferences", "1"));
		String videoResolutionStr = getResources().getStringArray(
				R.array.entries_video_resolution_list_preference)[video_resolution_index];
		// Parsed the same way as the photo entry.
		int index = videoResolutionStr.indexOf("(");
		String[] videoResolutionArray = videoResolutionStr.substring(0, index)
				.trim().split("X");
		videoWidth = Integer.parseInt(videoResolutionArray[0]);
		videoHeight = Integer.parseInt(videoResolutionArray[1]);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user sends the activity to the background by their own action, such as
		// pressing Home, and then starts the app's service through Utility.
		super.onUserLeaveHint();
		Utility.startService(this);
	}	
}
