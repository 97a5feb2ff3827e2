package com.brinevik.exam;

/**
 * A data binding holder class.
 */
public class BR {
    /**
     * The only binding id; InnerBrLookup maps 0 back to the name "_all".
     */
    public static final int _all = 0;
}
