// Stand-in for the youth Banner library (com.youth.banner, not served by any registry): an image loader
// whose pages are plain ImageViews; subclasses load the image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
