/* Stand-in for the LiteAV SDK's event constants, with the SDK's values. */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final String EVT_DESCRIPTION = "EVT_MSG";
    /** 推流成功 */
    public static final int PUSH_EVT_PUSH_BEGIN = 1002;
    /** 网络断连且重连无效，推流结束 */
    public static final int PUSH_ERR_NET_DISCONNECT = -1307;
}
