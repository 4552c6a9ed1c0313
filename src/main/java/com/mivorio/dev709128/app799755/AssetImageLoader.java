package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads images from the application's assets on a background thread
 * and keeps the loaded bitmaps in a memory cache.
 */
public class AssetImageLoader {
    /**
	 * Application tag string
	 */
	private static final String TAG = "com.mivorio.dev709128.app799755.aa";
	
    /**
     * Package-visible so DeliverCachedRunnable can read it at delivery time.
     */
    final BitmapCache cache;
    
    /**
     * Bound to the thread that creates the loader; callbacks run there.
     */
    private final Handler handler = new Handler();
    private final ArrayList<LoadRequest> queue;
    private final LoadWorker worker = new LoadWorker();

    /**
     * Weak so the loader does not keep the Context alive; once it is collected, pending requests
     * are dropped without a callback.
     */
    private WeakReference<Context> contextRef = null;
    
    private Thread thread;
    private boolean running = false;

    private AssetImageLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        queue = new ArrayList<LoadRequest>();

        contextRef = new WeakReference<Context>(context);
    }
    
    public static AssetImageLoader create(Context context) {
        return new AssetImageLoader(new MemoryCache(), context);
    }

    /**
     * Returns the cached drawable at once when present; otherwise queues the request, returns null
     * and reports through the callback later. Failed loads never call back.
     */
    public BitmapDrawable load(String url, LoadCallback callback) {
        // A contained key can still yield null when its soft reference was cleared; the image is
        // then loaded again.
        if (cache.contains(url)) {
            Bitmap bitmap = cache.get(url);
            if (bitmap != null) {                
                return new BitmapDrawable(bitmap);
            }
        }

        LoadRequest request = new LoadRequest(url, callback);
        // The worker clears running under the same lock when it finds the queue empty, so a
        // request is never left to a worker that is ending.
        synchronized (queue) {
            queue.add(request);
            if (running) {
                // thread is already running
                return null;
            }
            running = true;
        }
        
        // A Thread cannot be started twice, so each run gets a new one.
        thread = new Thread(worker);
        
        thread.start();

        return null;
    }
    
    public interface LoadCallback {
        public void onLoaded(BitmapDrawable bitmap);
    }
    
    final class LoadRequest {
        final String url;
        final LoadCallback callback;

        public LoadRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    final class LoadWorker implements Runnable {
        // gives the posted runnables access to the loader's cache
        final AssetImageLoader loader = AssetImageLoader.this;
    	
        public void run() {
            synchronized(this) {
                // Runs until the queue is empty, then the thread ends; the next load starts it
                // again.
                while (true) {
                    LoadRequest request;
                    synchronized (queue) {
                        if (queue.isEmpty()) {
                            running = false;
                            break;
                        }
                        request = queue.remove(0);
                    }

                    // check if url has been cached: get it from cache
                    if(cache.contains(request.url) && cache.get(request.url) != null) {
                        handler.post(new DeliverCachedRunnable(this, request));
                        continue;
                    }
                    
                    Context context = null;
                    if(contextRef != null) {
                    	context = contextRef.get();
                    }

                    if(context != null) {
                    	// read image using AssetManager
						try {
							InputStream is = context.getResources().getAssets().open(request.url);
							try {
	                            // The size limit is taken from MaxBitmapSize only while no limits
	                            // exist, and only when positive.
	                            if (!TextureLimits.hasLimits()) {
	                                int maxBitmapSize = MaxBitmapSize.get();
	                                if (maxBitmapSize > 0)  {
	                                    TextureLimits.maxWidth = maxBitmapSize;
	                                    TextureLimits.maxHeight = maxBitmapSize;
	                                }
	                            } 
	                            	                        	
	                        	Bitmap loadedBitmap = TextureLimits.decodeBitmap(is, 
	                                    TextureLimits.getMaxWidth(), TextureLimits.getMaxHeight());
	                            
	                            if(loadedBitmap != null) {
	                        		// Cached before posting so later requests for the same asset
	                        		// skip decoding.
	                        		cache.put(request.url, loadedBitmap);
	                        		BitmapDrawable loadedDrawable = new BitmapDrawable(context.getResources(), loadedBitmap);
	                            	handler.post(new DeliverResultRunnable(this, request, loadedDrawable));
	                            }
							} finally {
								is.close();
							}
						} catch (IOException e) {
							// asset missing or unreadable: skip this request
						}
                    }
                }
            }
        }

    }
    
    protected interface BitmapCache {
        public void put(String key, Bitmap value);
        public Bitmap get(String key);
        public boolean contains(String key);
    }

    /**
     * Soft references let the system reclaim bitmaps under memory pressure. Synchronized, as the
     * worker thread puts while the UI thread reads.
     */
    protected static final class MemoryCache implements BitmapCache {
        private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

        public MemoryCache() {
        }

        public synchronized void put(String key, Bitmap value) {
            bitmaps.put(key, new SoftReference<Bitmap>(value));
        }

        /**
         * Call only after contains returns true; the result is null once the bitmap was reclaimed.
         */
        public synchronized Bitmap get(String key) {
            return bitmaps.get(key).get();
        }

        public synchronized boolean contains(String key) {
            return bitmaps.containsKey(key);
        }
    }
}
