/*
 * Dialog preference that edits the recorded video length. When the dialog opens, it reads the
 * stored length into an EditText. When it closes with OK, it checks the entered text against
 * VIDEO_DURATION_MINLIMIT and either saves the text or shows an alert; on cancel, it writes back
 * the length read at open. The settings activity listens for these writes to refresh its summary.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import cn.com.mirarex.android.navidog3x.R;

public class DRVideoLengthEditTextDialogPreference extends DialogPreference {
    private SharedPreferences sp;
    private EditText videoLengthText;
    /**
     * Length read in onBindDialogView, written back on cancel.
     */
    private int lastLengthSize = 0;
    /**
     * Constructor context, used to build the alert dialog.
     */
    private Context mContext = null;

    public DRVideoLengthEditTextDialogPreference(Context context,
                                                 AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout must contain an EditText with id setting_public_editText, which
        // onBindDialogView looks up.
        setDialogLayoutResource(R.layout.dr_userpreference_public_edittext_dialog);

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        sp = getSharedPreferences();
        videoLengthText = (EditText) view
                .findViewById(R.id.setting_public_editText);
        // The stored text is parsed without trimming, so it must be a plain integer; values saved
        // by onDialogClosed are already trimmed.
        lastLengthSize = Integer.parseInt(sp.getString(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH, DRRecorderUtils.DEFAULT_VIDEO_DURATION));
        videoLengthText.setText(String.valueOf(lastLengthSize));

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            // Text that does not parse as an int, and values below VIDEO_DURATION_MINLIMIT (10),
            // show an alert and are not saved, so the previous length stays in place.
            int enteredLength;
            try {
                enteredLength = Integer.parseInt(videoLengthText.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Integer.MIN_VALUE is below any limit, which sends unparsable text to the alert
                // branch; for example, "abc" and "5" are rejected, while " 120 " is saved as
                // "120".
                enteredLength = Integer.MIN_VALUE;
            }
            if (enteredLength < DRRecorderUtils.VIDEO_DURATION_MINLIMIT) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("设置错误")
                        .setMessage("视频文件长度必须设置为不小于" + DRRecorderUtils.VIDEO_DURATION_MINLIMIT + "秒!")
                        .setPositiveButton("返回", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            } else {
                // Saves the trimmed text rather than the parsed int, so "0120" is stored as typed;
                // commit writes synchronously.
                sp.edit()
                        .putString(
                                DRRecorderUtils.KEY_FOR_VIDEO_LENGTH,
                                videoLengthText.getText().toString().trim())
                        .commit();
            }
        } else {
            // Cancel rewrites the value read when the dialog opened, leaving the stored length
            // unchanged.
            sp.edit().putString(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH, String.valueOf(lastLengthSize)).commit();
        }
    }
}
