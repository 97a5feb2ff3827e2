// Stand-in helper for the camera/album/file-picker stand-ins (CoCo, EasyPhotos, FilePicker; not served):
// a headless fragment that starts a system intent (ACTION_GET_CONTENT, ACTION_IMAGE_CAPTURE) for a result.
// Under Robolectric a test answers it with shadowOf(activity).receiveResult(
//     shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data).
package com.qw.photo.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResultFragment extends Fragment {
    public interface Callback {
        void onResult(int resultCode, @Nullable Intent data);
    }

    private Intent mIntent;
    private Callback mCallback;

    public static void start(Activity activity, Intent intent, Callback callback) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            callback.onResult(Activity.RESULT_CANCELED, null);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.mIntent = intent;
        fragment.mCallback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "ResultFragment").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallback == null) { // recreated by the system: nothing to answer to
            finish(Activity.RESULT_CANCELED, null);
            return;
        }
        try {
            startActivityForResult(mIntent, 1);
        } catch (ActivityNotFoundException e) {
            finish(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        finish(resultCode, data);
    }

    private void finish(int resultCode, Intent data) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Callback callback = mCallback;
        mCallback = null;
        if (callback != null) callback.onResult(resultCode, data);
    }

    /** A Uri the camera app can write the file through (the FileProvider authority, else a file Uri). */
    public static Uri uriForFile(Context context, String authority, File file) {
        try {
            return FileProvider.getUriForFile(context, authority, file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    /** Copies the picked content into target (or a new file in the cache dir keeping its extension). */
    public static File copy(Context context, Uri uri, @Nullable File target) throws IOException {
        if (target == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(uri.getLastPathSegment()));
            if (ext == null || ext.isEmpty()) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            }
            target = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return target;
    }
}
