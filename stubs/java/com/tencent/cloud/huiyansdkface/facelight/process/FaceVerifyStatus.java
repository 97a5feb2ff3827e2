// Stand-in for the face SDK's FaceVerifyStatus (licence-bound verification service, not available).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
