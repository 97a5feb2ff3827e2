// Stand-in for the QR scanner's Constant (library not served): the intent extra names.
package com.yzq.zxinglibrary.common;

public final class Constant {
    public static final String CODED_CONTENT = "codedContent";
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";

    private Constant() {
    }
}
