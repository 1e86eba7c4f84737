/*
 * Lets the user write a short post, optionally with a picture, and send it to one of two blog
 * platforms picked by the PLATTYPE extra. On create it copies the text, uid, coordinates and photo
 * bytes from the launching intent, decodes the photo, and lays out the views for that platform.
 * Pictures from the camera or gallery come back through onActivityResult, which replaces
 * photoBitmap and its PNG bytes pPhoto together. Sharing fills an MBShareInfor, hands it to
 * MicroBlogShare with this activity as the notify callback, and shows a cancellable wait dialog
 * that the callback closes. A text watcher writes the remaining-character count into the delete
 * button, and the share click parses that text back to refuse over-long posts.
 */
package cn.com.mirarex.android.navidog3x.blogshare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog3x.FrameActivity;
import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.service.NaviDogService;
import cn.com.mirarex.android.navidog3x.util.Blog;
import cn.com.mirarex.android.navidog3x.util.DialogUtils;
import cn.com.mirarex.android.navidog3x.util.Utility;
import cn.com.mirarex.microblogshare.MBSHARENOTIFYFUN;
import cn.com.mirarex.microblogshare.MBShareInfor;
import cn.com.mirarex.microblogshare.MicroBlogShare;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BlogShareActivity extends FrameActivity implements
		MBSHARENOTIFYFUN {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a
	 * gallery pick from a camera shot.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * blogshare_delete serves as the remaining-character counter: contentTextWatcher writes the
	 * number into its text and the share click parses it back, while clicking it clears the edit
	 * box.
	 */
	private Button blogshare_share,
	blogshare_delete, blogshare_camera;
	private TextView blogshare_shareto;
	private EditText blogshare_edit;
	private ImageView blogshare_picture;
	private ImageView blogshare_qq_img, blogshare_picture_kuang;
	private TextView blogshare_qq_content;
	/**
	 * Created at the end of initView and released in onDestroy; BlogShare and blogShareCancel call
	 * it, so they rely on initView having run.
	 */
	private MicroBlogShare pMicBlogShare;

	/**
	 * 新浪微博
	 */
	public static final int SinaBlog = 1;  //对应微博分享 传入平台
	/**
	 * QQ空间
	 */
	public static final int QQBlog = 2;

	/**
	 * Image bytes attached to the share request; null means the post goes without an image.
	 */
	private byte[] pPhoto = null;
	/**
	 * Defaults to SinaBlog when the intent has no PLATTYPE extra; the value is also passed
	 * unchanged to MBShareQuest.
	 */
	private int nPlatType = SinaBlog;
	/**
	 * Copied from the intent; for Sina initView takes the length of strBlogContent, and for QQ the
	 * length of strBlogEdit, so the launcher must supply BLOGCONTENT or BLOGEDIT respectively.
	 */
	private String strBlogTile, strBlogContent;
	/**
	 * Intent extra keys the launching activity uses to pass data into this screen.
	 */
	public static final String BLOGTITLE = "blogtitle";
	public static final String BLOGCONTENT = "blogcontent";
	public static final String BLOGEDIT = "blogedit";
	public static final String PLATTYPE = "plattype";
	public static final String NAVIDOGUID = "uid";
	public static final String LON = "lon";
	public static final String LAT = "lat";
	public static final String PHOTO = "photo";
	private String pUid;
	/**
	 * Coordinates as delivered in the LON and LAT extras (0 when missing), forwarded unchanged to
	 * MBShareQuest.
	 */
	private int lon, lat;
	private String strBlogEdit = "";

	private LinearLayout blogshare_qq_content_layout;

	/**
	 * Wait dialog shown during a share; null whenever none is open, which destroyDialog maintains.
	 */
	private Dialog dialog = null;
	private RelativeLayout blogshare_qq_img_layout;
	private LinearLayout blogshare_image_preview_layout;
	private ImageButton blogshare_preview_delete;
	private ImageView blogshare_img_big;
	/**
	 * Decoded picture shown in the thumbnail and the preview; recycled and nulled whenever it is
	 * replaced or discarded.
	 */
	private Bitmap photoBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views, and the intent data must be read
		// first because initView branches on nPlatType and photoBitmap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogshare_layout);

		getDataFromOtherActivity();
		initView();
		
		//分享前就销毁
		Blog.SetBlogDataNULL();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where initView never reached the MicroBlogShare
		// constructor.
		if (pMicBlogShare != null) {
			pMicBlogShare.MBShareDestroy();
			pMicBlogShare = null;
		}
	}

	/**
	 * Drawables are detached before the bitmap is recycled so no view keeps drawing a recycled
	 * bitmap; used before finishing on Back and after a successful share.
	 */
	private void destroyApp() {
		blogshare_picture.setBackgroundDrawable(null);
		blogshare_qq_img.setBackgroundDrawable(null);

		pPhoto = null;

		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
			System.gc();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 为统计模块传入activity对象
		// NaviDogService is stopped while this screen is in front; onUserLeaveHint starts it again
		// when the user chooses to leave.
		getApplicationContext().stopService(
				new Intent(this, NaviDogService.class));

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Utility.startService(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open image preview and consumes the key; otherwise it frees the
		// picture, finishes, and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (blogshare_image_preview_layout.getVisibility() == View.VISIBLE) {
				blogshare_image_preview_layout.setVisibility(View.INVISIBLE);
				return true;
			}

			destroyApp();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		blogshare_shareto = (TextView) findViewById(R.id.blogshare_shareto);

		blogshare_share = (Button) findViewById(R.id.blogshare_share);
		blogshare_share.setOnClickListener(mylistener);

		blogshare_edit = (EditText) findViewById(R.id.blogshare_edit);
		// Registered before initView's setText calls, so the initial text already sets the
		// counter.
		blogshare_edit.addTextChangedListener(contentTextWatcher);
		blogshare_picture = (ImageView) findViewById(R.id.blogshare_picture);

		blogshare_picture.setOnClickListener(mylistener);

		blogshare_delete = (Button) findViewById(R.id.blogshare_delete);
		blogshare_delete.setOnClickListener(mylistener);

		blogshare_camera = (Button) findViewById(R.id.blogshare_camera);
		blogshare_camera.setOnClickListener(mylistener);

		blogshare_picture_kuang = (ImageView) findViewById(R.id.blogshare_picture_kuang);

		blogshare_qq_content_layout = (LinearLayout) findViewById(R.id.blogshare_qq_content_layout);

		blogshare_qq_img = (ImageView) findViewById(R.id.blogshare_qq_img);

		blogshare_qq_img_layout = (RelativeLayout) findViewById(R.id.blogshare_qq_img_layout);

		blogshare_qq_content = (TextView) findViewById(R.id.blogshare_qq_content);

		// QQ: the edit box holds the user's own comment from BLOGEDIT with the cursor at its end,
		// the shared content is shown as fixed text, the camera and Sina thumbnail are hidden, and
		// the QQ image block appears only if a bitmap was decoded.
		if (nPlatType == QQBlog) {
			blogshare_shareto.setText("分享到QQ空间");

			blogshare_edit.setText(strBlogEdit);
			blogshare_edit.setSelection(strBlogEdit.length());

			blogshare_qq_content.setText(strBlogContent);

			// 禁用拍照功能
			blogshare_camera.setVisibility(View.GONE);
			blogshare_picture.setVisibility(View.GONE);
			blogshare_picture_kuang.setVisibility(View.GONE);

			if (photoBitmap == null) {
				blogshare_qq_img_layout.setVisibility(View.GONE);
			} else {
				BitmapDrawable bmpp2 = new BitmapDrawable(photoBitmap);
				blogshare_qq_img.setBackgroundDrawable(bmpp2);
			}
		} else if (nPlatType == SinaBlog) {

			// Sina: the edit box holds the content itself, the QQ content block is hidden, and the
			// thumbnail is hidden when there is no picture.
			blogshare_edit.setText(strBlogContent);
			blogshare_edit.setSelection(strBlogContent.length());

			blogshare_qq_content_layout.setVisibility(View.GONE);
			if (photoBitmap == null) {
				blogshare_picture.setVisibility(View.GONE);
				blogshare_picture_kuang.setVisibility(View.GONE);
			} else {
				BitmapDrawable bmpp1 = new BitmapDrawable(photoBitmap);
				blogshare_picture.setBackgroundDrawable(bmpp1);
			}

		}

		initImagePreviewLayout();

		pMicBlogShare = new MicroBlogShare(Utility.getVerManInstance()
				.VmgetProver());

	}

	private final void getDataFromOtherActivity() {
		Intent intent = getIntent();
		nPlatType = intent.getIntExtra(PLATTYPE, SinaBlog);
		strBlogTile = intent.getStringExtra(BLOGTITLE);
		strBlogContent = intent.getStringExtra(BLOGCONTENT);
		strBlogEdit = intent.getStringExtra(BLOGEDIT);

		pUid = intent.getStringExtra(NAVIDOGUID);
		lon = intent.getIntExtra(LON, 0);
		lat = intent.getIntExtra(LAT, 0);

		// If decoding fails, photoBitmap stays null while pPhoto keeps the bytes, so BlogShare
		// still attaches them.
		pPhoto = intent.getByteArrayExtra(PHOTO);

		if (pPhoto != null) {
			photoBitmap = BitmapFactory.decodeByteArray(pPhoto, 0,
					pPhoto.length, getbitmapOption());
		}
	}

	private View.OnClickListener mylistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.blogshare_share:

				// The counter is the limit minus the text length, so a negative value means too
				// long; for example, 150 characters on Sina gives "-10", shows the toast and skips
				// BlogShare.
				int len = Integer.valueOf(blogshare_delete.getText().toString());
				if(len<0){
					showToast("字数超过了限制，不能分享！");
					break;
				}
				
				BlogShare();
				break;
			case R.id.blogshare_delete:
				blogshare_edit.setText("");
				break;

			case R.id.blogshare_picture:

				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(blogshare_picture.getWindowToken(),
						0);
				blogshare_image_preview_layout.setVisibility(View.VISIBLE);
				BitmapDrawable bmpp1 = new BitmapDrawable(photoBitmap);
				blogshare_img_big.setBackgroundDrawable(bmpp1);

				break;

			case R.id.blogshare_camera:
				doPickPhotoAction();
				break;

			case R.id.blogshare_preview_delete:

				// Removes the picture entirely: hides the preview and thumbnail and drops both the
				// bytes and the bitmap, so the next share carries no image.
				blogshare_image_preview_layout.setVisibility(View.INVISIBLE);

				blogshare_picture_kuang.setVisibility(View.GONE);
				blogshare_picture.setBackgroundDrawable(null);
				blogshare_picture.setVisibility(View.GONE);
				blogshare_img_big.setBackgroundDrawable(null);
				pPhoto = null;

				if (photoBitmap != null && !photoBitmap.isRecycled()) {
					photoBitmap.recycle();
					photoBitmap = null;
					System.gc();
				}

				break;
			}
		}

	};

	private void doPickPhotoAction() {

		// The themed context gives the chooser dialog and its list items the light theme.
		final Context dialogContext = new ContextThemeWrapper(
				BlogShareActivity.this, android.R.style.Theme_Light);

		String cancel = "返回";
		
		String[] choices = new String[2];
		choices[0] = getString(R.string.blogshare_camera); // 拍照
		choices[1] = getString(R.string.blogshare_selectpicture); // 从相册中选择

		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);

		builder.setTitle("拍照");
		// No item is preselected (-1); a choice dismisses the dialog at once, then 0 opens the
		// camera only if external storage is mounted and 1 opens the gallery.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						switch (which) {
						case 0:
							// 调用系统拍照，先判断sd卡是否可用
							if(Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED)){
									startSystemCarmera();
							}else {
									showToast("没有SD卡");
							}
							
								
							break;

						case 1:
							// 从相册中选择
							doPickPhotoFromGallery();
							break;

						default:
							break;

						}

					}

				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有找到图片");
		}
	}

	public static Intent getPhotoPickIntent() {
		// Asks the picker for a square crop of 200x200 returned as a bitmap in the "data" extra;
		// if a picker returns only a Uri, onActivityResult falls back to getPic.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		return intent;
	}

	private void startSystemCarmera() {

		Intent intent;
		try {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// FLAG_ACTIVITY_NO_USER_ACTION suppresses this activity's onUserLeaveHint, so opening
			// the camera does not restart the service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (Exception e) {
			// Any exception while launching, including no camera app, ends in this toast.
			showToast("您已在系统设置中禁用了拍照功能，请开启！");
		}

	}

	/**
	 * 显示提示
	 * 
	 * @param _text
	 */
	private final void showToast(String _text) {

		Toast.makeText(BlogShareActivity.this,  _text, Toast.LENGTH_LONG)
				.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the current picture untouched.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: {
			// 从相册中选择
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				photoBitmap.recycle();
				photoBitmap = null;
				System.gc();
			}

			if (data != null && data.getExtras() != null) {
				photoBitmap = (Bitmap) data.getExtras().get("data");
			}
			if (photoBitmap == null) {
				photoBitmap = getPic(data);
			}
			if (photoBitmap == null) {
				showNoPicture();
				break;
			}

			blogshare_picture.setVisibility(View.VISIBLE);
			blogshare_picture_kuang.setVisibility(View.VISIBLE);

			if (pPhoto != null) {
				pPhoto = null;
			}
			// Re-encoding keeps pPhoto matching the bitmap that is shown.
			pPhoto = Bitmap2Bytes(photoBitmap);
			BitmapDrawable bmpp2 = new BitmapDrawable(photoBitmap);
			blogshare_picture.setBackgroundDrawable(bmpp2);

			break;
		}
		case CAMERA_WITH_DATA: {

			// Same steps as the gallery case: the "data" extra first, then the Uri through getPic.
			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				photoBitmap.recycle();
				photoBitmap = null;
				System.gc();
			}

			if (data != null && data.getExtras() != null) {
				photoBitmap = (Bitmap) data.getExtras().get("data");
			}
			if (photoBitmap == null) {
				photoBitmap = getPic(data);
			}
			if (photoBitmap == null) {
				showNoPicture();
				break;
			}
			blogshare_picture.setVisibility(View.VISIBLE);
			blogshare_picture_kuang.setVisibility(View.VISIBLE);

			if (pPhoto != null) {
				pPhoto = null;
			}
			pPhoto = Bitmap2Bytes(photoBitmap);
			BitmapDrawable bmpp1 = new BitmapDrawable(photoBitmap);
			blogshare_picture.setBackgroundDrawable(bmpp1);

			break;
		}

		}
	}

	/** Neither the result nor its Uri gave a picture: says so and shows none. */
	private void showNoPicture() {
		showToast("没有找到图片");
		blogshare_picture.setBackgroundDrawable(null);
		blogshare_picture.setVisibility(View.GONE);
		blogshare_picture_kuang.setVisibility(View.GONE);
		pPhoto = null;
	}

	public Bitmap getPic(Intent data) {
		// Without a Uri there is nothing to read, so null is returned.
		if (data == null || data.getData() == null) {
			return null;
		}
		String urlfile = data.getData().toString();// 获取图片的Uri
		ContentResolver resolver = getContentResolver();
		Bitmap t_bitmap = null;
		try {
			byte[] mContent = readStream(resolver.openInputStream(Uri
					.parse(urlfile)));

			t_bitmap = BitmapFactory.decodeByteArray(mContent, 0,
					mContent.length);

			// Scales to exactly 300x300 whatever the aspect: a 600x400 image gets factors 0.5 and
			// 0.75 and is stretched to a square.
			int newWidth = 300;
			int newHeight = 300;
			int width = t_bitmap.getWidth();
			int height = t_bitmap.getHeight();

			// 计算缩放因子
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			// 新建立矩阵
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 设置图片大小
			Bitmap newbm = Bitmap.createBitmap(t_bitmap, 0, 0, width, height,
					matrix, true);
			t_bitmap = newbm;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t_bitmap;
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1; both streams are closed
		// only when the loop ends normally.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private void BlogShare() {
		// The callback is registered again before every request.
		pMicBlogShare.MBShareNotify(this);

		MBShareInfor MBInfo = new MBShareInfor();

		// QQ sends the title and description from the intent plus the user's text as pEdite; Sina
		// sends the edit text as the title and rejects an empty post before any dialog appears.
		if (nPlatType == QQBlog) {
			MBInfo.pTitle = strBlogTile;
			MBInfo.pTextDes = strBlogContent;
			MBInfo.pEdite = blogshare_edit.getText().toString();
		} else {
			MBInfo.pTitle = blogshare_edit.getText().toString();
			if (MBInfo.pTitle.length() == 0) {
				showToast("微博内容不能为空");
				return;
			}
		}

		if (pPhoto != null) {
			MBInfo.dwImageLen = pPhoto.length;
			MBInfo.pImage = pPhoto;
		}

		// The dialog is shown before the request so the callback's destroyDialog has something to
		// close; if MBShareQuest returns false, the request is cancelled and the dialog closed at
		// once.
		showDialog();

		if (!pMicBlogShare.MBShareQuest(nPlatType, MBInfo, pUid, lon, lat)) {
			blogShareCancel();
			destroyDialog();
			showToast("网络繁忙，请稍候再试！");
		}

	}

	@Override
	public void MBSHARENOTIFYFUNCallBack(boolean bIsSuccess) {
		// The dialog closes on either outcome; success frees the picture and finishes, failure
		// keeps the screen so the user can try again.
		destroyDialog();

		if (bIsSuccess) {
			showToast("恭喜您，分享成功！");
			destroyApp();
			finish();
		} else {
			showToast("分享失败，可能是由于网络超时或重复发送导致！");
		}
	}

	/**
	 * Can be called repeatedly; the cancel paths, the failed request and the callback all use it.
	 */
	private final void destroyDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showDialog() {
		// Closing any earlier dialog first means the single dialog field always refers to the one
		// on screen.
		destroyDialog();
		int nIconId = R.drawable.dog_face_laugh;
		int buttonId = R.string.dialog_cancel;
		String _text = "正在分享请稍候......";
		// Cancelling the dialog and pressing its button both cancel the request and close the
		// dialog.
		DialogInterface.OnCancelListener oneCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				blogShareCancel();
				destroyDialog();
			}
		};
		View.OnClickListener clearCacheListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int buttonNumber = view.getId();
				switch (buttonNumber) {
				case R.id.dialog_self_yes_spear_button1:

					blogShareCancel();
					destroyDialog();

					break;
				}
			}
		};
		dialog = DialogUtils.showYesSelfDialog(BlogShareActivity.this, _text,
				clearCacheListener, oneCancelListener, nIconId, buttonId);
	}

	private void blogShareCancel() {
		pMicBlogShare.MBShareCancle();
	}

	public BitmapFactory.Options getbitmapOption() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Gives the decoder a 6 KB temporary buffer.
		options.inTempStorage = new byte[6 * 1024];
		return options;
	}

	private void initImagePreviewLayout() {
		blogshare_image_preview_layout = (LinearLayout) findViewById(R.id.blogshare_image_preview_layout);
		blogshare_preview_delete = (ImageButton) findViewById(R.id.blogshare_preview_delete);
		blogshare_preview_delete.setOnClickListener(mylistener);
		blogshare_img_big = (ImageView) findViewById(R.id.blogshare_img_big);
	}

	private TextWatcher contentTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (nPlatType == BlogShareActivity.SinaBlog) {

				// Sina allows 140 characters and QQ 40; at 45 characters on QQ the counter shows
				// -5 in the over-limit color and the share click refuses, while 35 characters
				// shows 5 in the normal color.
				int contentlen = 140 - blogshare_edit.getText().toString().length();

					if(contentlen < 0){
						blogshare_delete.setTextColor(getResources()
								.getColor(R.color.blogshare_count_long_color));
					}else{
						blogshare_delete.setTextColor(getResources()
								.getColor(R.color.blogshare_count_color));
					}

				blogshare_delete.setText(String.valueOf(contentlen));

			} else if (nPlatType == BlogShareActivity.QQBlog) {

				int contentlen = 40 - blogshare_edit.getText().toString().length();

				if(contentlen < 0){
					blogshare_delete.setTextColor(getResources()
							.getColor(R.color.blogshare_count_long_color));
				}else{
					blogshare_delete.setTextColor(getResources()
							.getColor(R.color.blogshare_count_color));
				}
				blogshare_delete.setText(String.valueOf(contentlen));

			}
		}

	};

}
