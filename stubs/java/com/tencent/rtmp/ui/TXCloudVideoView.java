/*
 * Stand-in for the LiteAV SDK's TXCloudVideoView (camera preview surface). The camera is a device
 * that the JVM host doesn't have: the view is a plain dark frame that the pusher shows its preview
 * state in.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }
}
