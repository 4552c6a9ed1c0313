package com.mivorio.dev709128.app799755;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view has been rebound to another path meanwhile.
 */
final class ImageLoadTask implements AssetImageLoader.LoadCallback {

    private final ImageView view;
    private final String path;

    ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable bitmap) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(bitmap);
            view.setTag(null);
        }
    }
}
