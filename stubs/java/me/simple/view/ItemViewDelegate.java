// Stand-in for AddImageView's item delegate (library not served): makes and binds the view of one image.
package me.simple.view;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewDelegate {
    View createItemView(ViewGroup parent);

    /** Binds item (the image path or URL) at position; use addImageView.removeItem(position) to delete it. */
    void bindItemView(AddImageView addImageView, View itemView, String item, int position);
}
