// Stand-in for CoCo's DisposeResult (library not served): the file holding the photo.
package com.qw.photo.pojo;

import java.io.File;

public class DisposeResult {
    private final File mSavedFile;

    public DisposeResult(File savedFile) {
        mSavedFile = savedFile;
    }

    public File getSavedFile() {
        return mSavedFile;
    }
}
