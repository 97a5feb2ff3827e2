/*
 * Stand-in for the LiteAV SDK's TXLivePusher. The real pusher drives the camera and streams to an
 * RTMP server through native code, a device this host doesn't have. This one keeps the pusher's
 * state: a push to an rtmp:// address begins at once and reports PUSH_EVT_PUSH_BEGIN, a snapshot
 * is a frame of the preview view, and stopping ends the push.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXCloudVideoView preview;
    private boolean pushing;

    public TXLivePusher(Context context) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
    }

    /** 0 when the push starts, -5 for an address that isn't rtmp. */
    public int startPusher(String url) {
        if (url == null || !url.startsWith("rtmp://")) {
            return -5;
        }
        pushing = true;
        handler.post(() -> {
            if (pushing && listener != null) {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_DESCRIPTION, "推流成功");
                listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, param);
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** The frame is taken from the preview; nothing comes back without a push. */
    public void snapshot(ITXSnapshotListener snapshotListener) {
        if (!pushing || preview == null) {
            return;
        }
        int width = Math.max(preview.getWidth(), 320);
        int height = Math.max(preview.getHeight(), 240);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        handler.post(() -> snapshotListener.onSnapshot(bitmap));
    }
}
