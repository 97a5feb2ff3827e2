// Stand-in for the face SDK's WbFaceError (licence-bound verification service, not available).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * Has no error domain, which the SDK's WbFaceError also reports.
 */
public class WbFaceError {
    private final String mCode;
    private final String mDesc;
    private final String mReason;

    public WbFaceError(String code, String desc, String reason) {
        mCode = code;
        mDesc = desc;
        mReason = reason;
    }

    public String getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "WbFaceError{" + mCode + ", " + mDesc + ", " + mReason + "}";
    }
}
