// Stand-in for the QR scanner's ZxingConfig (library not served): the scanner options the app sets.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    public boolean showAlbum = true;
}
