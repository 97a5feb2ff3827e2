// Stand-in for the face SDK's WbFaceVerifyResult (licence-bound verification service, not available).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean mSuccess;
    private final WbFaceError mError;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        mSuccess = success;
        mError = error;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
