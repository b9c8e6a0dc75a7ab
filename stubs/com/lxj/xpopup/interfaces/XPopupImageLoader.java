/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served here): how the image viewer loads a page's
 * image and gets its file for saving.
 */
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {

    /** Loads uri (the url or other source given to setImageUrls) of the page at position. */
    void loadImage(int position, Object uri, ImageView imageView);

    /** The image as a local file, or null; called off the main thread. */
    File getImageFile(Context context, Object uri);
}
