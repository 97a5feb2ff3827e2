// Stand-in for AndroidFilePicker's FilePickerManager (library not served): from(activity).maxSelectable(n)
// .forResult(code) asks the system picker (ACTION_GET_CONTENT, any type), copies the chosen files into the
// cache, keeps their paths for obtainData() and hands the result to the activity's onActivityResult(code, ...)
// as the library does. See com.qw.photo.fragment.ResultFragment for answering it in tests.
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerManager {
    static final List<String> DATA = new ArrayList<>();

    private FilePickerManager() {
    }

    public static FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity);
    }

    /** Paths of the files chosen last. */
    public static List<String> obtainData() {
        return new ArrayList<>(DATA);
    }
}
