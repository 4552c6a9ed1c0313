/*
 * Carries a drawable decoded on the loader's worker thread over to the handler's thread and passes
 * it to the request's callback. It does nothing when the request has no callback.
 */
package com.mivorio.dev709128.app799755;

import android.graphics.drawable.BitmapDrawable;

final class DeliverResultRunnable implements Runnable {
    final AssetImageLoader.LoadWorker worker;
    final AssetImageLoader.LoadRequest request;
    final BitmapDrawable drawable;

    DeliverResultRunnable(AssetImageLoader.LoadWorker worker, AssetImageLoader.LoadRequest request, BitmapDrawable drawable) {
        this.worker = worker;
        this.request = request;
        this.drawable = drawable;
    }

    public void run() {
    	if(request.callback != null) {
    		request.callback.onLoaded(drawable);
    	}
    }
}
