// Stand-in for the youth Banner library (com.youth.banner, not served by any registry): makes and fills
// the view of one banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, ImageView imageView);

    ImageView createImageView(Context context);
}
