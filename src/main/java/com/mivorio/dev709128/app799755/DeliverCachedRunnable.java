/*
 * Posted by the image loader's worker for a URL already in its cache. On the handler's thread it
 * reads the bitmap from the cache again and, if a callback was given, hands it over wrapped in a
 * BitmapDrawable.
 */
package com.mivorio.dev709128.app799755;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DeliverCachedRunnable implements Runnable {
    final AssetImageLoader.LoadWorker worker;
    final AssetImageLoader.LoadRequest request;

    DeliverCachedRunnable(AssetImageLoader.LoadWorker worker, AssetImageLoader.LoadRequest request) {
        this.worker = worker;
        this.request = request;
    }

    public void run() {
        
        if(request.callback != null) {
        	Bitmap bitmap = worker.loader.cache.get(request.url);
            
            // A soft reference may have been cleared since the worker checked it, so a null bitmap
            // ends the run silently.
            if(bitmap != null) {
                request.callback.onLoaded(new BitmapDrawable(bitmap));
            }
        }
    }
}
