// Stand-in for EasyPhotos' ImageEngine (library not served): the image loader an album screen would use.
// The stand-in shows no album, so nothing calls these; they are defaults so an engine may override any.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface ImageEngine {
    default void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
    }

    default void loadGifAsBitmap(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
    }

    default void loadGif(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
    }

    default Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception {
        return null;
    }
}
