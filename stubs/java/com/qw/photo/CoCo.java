// Stand-in for CoCo (camera and album library, not served): pick() asks the system picker
// (ACTION_GET_CONTENT, image/*) and copies the chosen picture into fileToSaveResult (or the cache);
// take(file) asks the camera app (ACTION_IMAGE_CAPTURE, EXTRA_OUTPUT = that file) and succeeds when the
// file is non-empty afterwards. No compression is done by dispose(). See ResultFragment for tests.
package com.qw.photo;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.qw.photo.callback.CoCoAdapter;
import com.qw.photo.fragment.ResultFragment;
import com.qw.photo.pojo.DisposeResult;

import java.io.File;
import java.io.IOException;

public class CoCo {
    private final Activity mActivity;
    private File mTakeFile;
    private File mSaveFile;

    private CoCo(Activity activity) {
        mActivity = activity;
    }

    public static CoCo with(Activity activity) {
        return new CoCo(activity);
    }

    public CoCo pick() {
        mTakeFile = null;
        return this;
    }

    public CoCo take(File file) {
        mTakeFile = file;
        return this;
    }

    public CoCo then() {
        return this;
    }

    public CoCo dispose() {
        return this;
    }

    public CoCo fileToSaveResult(File file) {
        mSaveFile = file;
        return this;
    }

    public void start(final CoCoAdapter<DisposeResult> callback) {
        final Intent intent;
        if (mTakeFile != null) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, ResultFragment.uriForFile(mActivity,
                            mActivity.getPackageName() + ".fileprovider", mTakeFile))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        ResultFragment.start(mActivity, intent, new ResultFragment.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onFailed(new Exception("cancelled"));
                } else if (mTakeFile != null) {
                    // A camera result is the take() file itself and fileToSaveResult is ignored
                    // here, whereas CoCo's dispose step writes its output to that file.
                    if (mTakeFile.length() > 0) callback.onSuccess(new DisposeResult(mTakeFile));
                    else callback.onFailed(new Exception("the camera wrote no photo"));
                } else if (data == null || data.getData() == null) {
                    callback.onFailed(new Exception("no picture chosen"));
                } else {
                    try {
                        callback.onSuccess(new DisposeResult(ResultFragment.copy(mActivity, data.getData(), mSaveFile)));
                    } catch (IOException e) {
                        callback.onFailed(e);
                    }
                }
            }
        });
    }
}
