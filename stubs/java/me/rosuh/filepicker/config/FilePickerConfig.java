// Stand-in for AndroidFilePicker's FilePickerConfig (library not served); see FilePickerManager.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.qw.photo.fragment.ResultFragment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The picked URIs are the clip items, or else the single data URI. At most maxSelectable of them
 * are copied to files. Any copy failure leaves no paths, and an empty result is reported to
 * onActivityResult as RESULT_CANCELED.
 */
public class FilePickerConfig {
    private final Activity mActivity;
    private int mMax = Integer.MAX_VALUE;

    FilePickerConfig(Activity activity) {
        mActivity = activity;
    }

    public FilePickerConfig maxSelectable(int max) {
        mMax = max;
        return this;
    }

    public void forResult(final int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMax > 1);
        ResultFragment.start(mActivity, intent, new ResultFragment.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data == null ? null : data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                if (uris.isEmpty() && data != null && data.getData() != null) uris.add(data.getData());
                FilePickerManager.DATA.clear();
                try {
                    for (int i = 0; resultCode == Activity.RESULT_OK && i < uris.size() && i < mMax; i++) {
                        FilePickerManager.DATA.add(ResultFragment.copy(mActivity, uris.get(i), null).getAbsolutePath());
                    }
                } catch (IOException e) {
                    FilePickerManager.DATA.clear();
                }
                int code = FilePickerManager.DATA.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                try { // the library's picker answers the activity's own request code
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(mActivity, requestCode, code, new Intent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
