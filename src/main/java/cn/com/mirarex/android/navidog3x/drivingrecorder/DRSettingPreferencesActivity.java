/*
 * Settings screen for the driving recorder, built from the dr_settingpreferences XML. For each
 * list preference it reads the stored value as an index into the matching entries array, shows
 * that entry as the summary and selects that index; the video length preference shows its stored
 * text with the default appended. The activity registers itself as a SharedPreferences listener in
 * onCreate and unregisters in onDestroy. On each change it repeats the same summary update for the
 * changed key, so summaries follow values committed by the lists or by the video length dialog.
 */
package cn.com.mirarex.android.navidog3x.drivingrecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.com.mirarex.android.navidog3x.R;
import cn.com.mirarex.android.navidog3x.util.Utility;

public class DRSettingPreferencesActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Default shared preferences, kept so onDestroy unregisters from the same instance it
     * registered with.
     */
    private SharedPreferences sharedPreferences;
    private ListPreference photo_resolution_list = null,
            photo_focus_mode_list = null, video_quality_list = null,
            video_resolution_list = null, video_code_list = null,
            video_format_list = null;
    private DRVideoLengthEditTextDialogPreference video_length_editText = null;
    /**
     * Scratch holder reused in onCreate for each list's stored index string.
     */
    private String indexId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which return the preferences this XML
        // creates, looked up by key.
        addPreferencesFromResource(R.xml.dr_settingpreferences);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Registration lets summaries refresh when a list or the video length dialog commits a new
        // value while this screen is open.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        //photo
        photo_resolution_list = (ListPreference) findPreference(DRRecorderUtils.KEY_FOR_PHOTO_RESOLUTION_LIST);
        // Each list stores the selected index as a decimal string; a stored value that is not a
        // number, or is out of range for the entries array, throws here. The fallback must match
        // the one in onSharedPreferenceChanged so both paths show the same entry before anything
        // is saved.
        indexId = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_PHOTO_RESOLUTION_LIST, "0");
        photo_resolution_list.setSummary(getResources().getStringArray(R.array.entries_resolution_list_preference)[Integer.parseInt(indexId)]);
        // setValueIndex stores the entry value at that position, so the entry values array must
        // hold matching index strings for the parse above to read the value back.
        photo_resolution_list.setValueIndex(Integer.parseInt(indexId));

        photo_focus_mode_list = (ListPreference) findPreference(DRRecorderUtils.KEY_FOR_PHOTO_FOCUS_MODE);
        indexId = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_PHOTO_FOCUS_MODE, "0");
        photo_focus_mode_list.setSummary(getResources().getStringArray(R.array.entries_focus_mode_list_preference)[Integer.parseInt(indexId)]);
        photo_focus_mode_list.setValueIndex(Integer.parseInt(indexId));

        //video
        video_quality_list = (ListPreference) findPreference(DRRecorderUtils.KEY_FOR_VIDEO_QUALITY_LIST);
        indexId = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_VIDEO_QUALITY_LIST, "0");
        video_quality_list.setSummary(getResources().getStringArray(R.array.entries_video_quality_list_preference)[Integer.parseInt(indexId)]);
        video_quality_list.setValueIndex(Integer.parseInt(indexId));

        video_resolution_list = (ListPreference) findPreference(DRRecorderUtils.KEY_FOR_VIDEO_RESOLUTION_LIST);
        // Fallback indexes differ per list: video resolution and format use 1, video code uses 2,
        // and the others use 0.
        indexId = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_VIDEO_RESOLUTION_LIST, "1");
        video_resolution_list.setSummary(getResources().getStringArray(R.array.entries_video_resolution_list_preference)[Integer.parseInt(indexId)]);
        video_resolution_list.setValueIndex(Integer.parseInt(indexId));

        video_code_list = (ListPreference) findPreference(DRRecorderUtils.KEY_FOR_VIDEO_CODE_LIST);
        indexId = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_VIDEO_CODE_LIST, "2");
        video_code_list.setSummary(getResources().getStringArray(R.array.entries_video_code_list_preference)[Integer.parseInt(indexId)]);
        video_code_list.setValueIndex(Integer.parseInt(indexId));

        video_format_list = (ListPreference) findPreference(DRRecorderUtils.KEY_FOR_VIDEO_FORMAT_LIST);
        indexId = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_VIDEO_FORMAT_LIST, "1");
        video_format_list.setSummary(getResources().getStringArray(R.array.entries_video_format_list_preference)[Integer.parseInt(indexId)]);
        video_format_list.setValueIndex(Integer.parseInt(indexId));

        video_length_editText = (DRVideoLengthEditTextDialogPreference) findPreference(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH);
        // Video length is not an index, so no entries lookup happens; the stored text is trimmed
        // and shown with the default appended.
        String videoLength = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH, DRRecorderUtils.DEFAULT_VIDEO_DURATION).trim();
        video_length_editText.setSummary(videoLength + "秒" + "(默认为" + DRRecorderUtils.DEFAULT_VIDEO_DURATION + "秒，可手动调整，单位为秒)");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals(DRRecorderUtils.KEY_FOR_PHOTO_RESOLUTION_LIST)){//photo resolution list
            // Same fallback and index rule as onCreate; this local indexId shadows the field.
            String indexId = sharedPreferences.getString(key, "0");
            photo_resolution_list.setSummary(getResources().getStringArray(R.array.entries_resolution_list_preference)[Integer.parseInt(indexId)]);
            photo_resolution_list.setValueIndex(Integer.parseInt(indexId));
        }else if(key.equals(DRRecorderUtils.KEY_FOR_PHOTO_FOCUS_MODE)){//focus mode list
            String indexId = sharedPreferences.getString(key, "0");
            photo_focus_mode_list.setSummary(getResources().getStringArray(R.array.entries_focus_mode_list_preference)[Integer.parseInt(indexId)]);
            photo_focus_mode_list.setValueIndex(Integer.parseInt(indexId));
        }else if(key.equals(DRRecorderUtils.KEY_FOR_VIDEO_QUALITY_LIST)){ //video quality list
            String indexId = sharedPreferences.getString(key, "0");
            //summary shows the entry for the selected index
            video_quality_list.setSummary(getResources().getStringArray(R.array.entries_video_quality_list_preference)[Integer.parseInt(indexId)]);
            video_quality_list.setValueIndex(Integer.parseInt(indexId));
        }else if(key.equals(DRRecorderUtils.KEY_FOR_VIDEO_RESOLUTION_LIST)){//VideoResolution list
            String indexId = sharedPreferences.getString(key, "1");
            //summary shows the entry for the selected index
            video_resolution_list.setSummary(getResources().getStringArray(R.array.entries_video_resolution_list_preference)[Integer.parseInt(indexId)]);
            video_resolution_list.setValueIndex(Integer.parseInt(indexId));
        }else if(key.equals(DRRecorderUtils.KEY_FOR_VIDEO_CODE_LIST)){ //video code list
            String indexId = sharedPreferences.getString(key, "2");
            //summary shows the entry for the selected index
            video_code_list.setSummary(getResources().getStringArray(R.array.entries_video_code_list_preference)[Integer.parseInt(indexId)]);
            video_code_list.setValueIndex(Integer.parseInt(indexId));
        }else if(key.equals(DRRecorderUtils.KEY_FOR_VIDEO_FORMAT_LIST)){ //video format list
            String indexId = sharedPreferences.getString(key, "1");
            //summary shows the entry for the selected index
            video_format_list.setSummary(getResources().getStringArray(R.array.entries_video_format_list_preference)[Integer.parseInt(indexId)]);
            video_format_list.setValueIndex(Integer.parseInt(indexId));
        }else if (TextUtils.equals(key, DRRecorderUtils.KEY_FOR_VIDEO_LENGTH)) {//video length
            String lastVideoLength = sharedPreferences.getString(DRRecorderUtils.KEY_FOR_VIDEO_LENGTH, DRRecorderUtils.DEFAULT_VIDEO_DURATION).trim();
            video_length_editText.setSummary(lastVideoLength + "秒" + "(默认为" + DRRecorderUtils.DEFAULT_VIDEO_DURATION + "秒，可手动调整，单位为秒)");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no later change is delivered to the destroyed
        // activity.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {

        // Called when the user sends the activity to the background, as with Home, and not when
        // back finishes it; Utility.startService then receives this activity as its context.
        super.onUserLeaveHint();
        Utility.startService(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the event; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
