// Stand-in for EasyPhotos' AlbumBuilder (library not served). Album: the system picker
// (ACTION_GET_CONTENT, image/*), the chosen picture copied into the cache (one picture; setCount is kept
// for the call only). Camera: the camera app (ACTION_IMAGE_CAPTURE) writing a cache file through the
// FileProvider authority. The result is onResult([photo]) or onCancel(). See ResultFragment for tests.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.qw.photo.fragment.ResultFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumBuilder {
    private final FragmentActivity mActivity;
    private final boolean mCamera;
    private String mAuthority;

    public AlbumBuilder(FragmentActivity activity, boolean camera) {
        mActivity = activity;
        mCamera = camera;
        mAuthority = activity.getPackageName() + ".fileprovider";
    }

    public AlbumBuilder setCount(int count) {
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        mAuthority = authority;
        return this;
    }

    public void start(final SelectCallback callback) {
        final File photo = new File(mActivity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = mCamera
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, ResultFragment.uriForFile(mActivity, mAuthority, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        ResultFragment.start(mActivity, intent, new ResultFragment.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                File file = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (mCamera) {
                        file = photo.length() > 0 ? photo : null;
                    } else if (data != null && data.getData() != null) {
                        try {
                            file = ResultFragment.copy(mActivity, data.getData(), null);
                        } catch (IOException e) {
                            file = null;
                        }
                    }
                }
                if (file == null) {
                    callback.onCancel();
                    return;
                }
                ArrayList<Photo> photos = new ArrayList<>();
                photos.add(new Photo(file.getAbsolutePath()));
                // isOriginal is always false in this stub, while EasyPhotos uses it to report
                // whether the user chose the original-image option.
                callback.onResult(photos, false);
            }
        });
    }
}
