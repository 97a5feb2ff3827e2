// Stand-in for the QR scanner's CaptureActivity (a camera device; library not served). It cannot scan:
// it finishes at once with RESULT_OK and the codedContent extra when the starting intent already carries
// a codedContent (Constant.CODED_CONTENT) extra, otherwise with RESULT_CANCELED and a toast.
// Under Robolectric a test answers the caller's request with shadowOf(activity).receiveResult(...).
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.yzq.zxinglibrary.common.Constant;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra(Constant.CODED_CONTENT);
        if (content != null) {
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, content));
        } else {
            Toast.makeText(this, "此设备无法扫码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
