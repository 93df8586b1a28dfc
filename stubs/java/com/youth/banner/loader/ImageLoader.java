// Stands in for Banner 1.x's ImageLoader (com.youth.banner), which is not served here: the app's
// subclass puts the image at `path` into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
