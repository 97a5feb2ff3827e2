// Stand-in for AddImageView's "add" delegate (library not served): makes the view that adds an image.
package me.simple.view;

import android.view.View;
import android.view.ViewGroup;

public interface AddViewDelegate {
    View createAddView(ViewGroup parent);
}
