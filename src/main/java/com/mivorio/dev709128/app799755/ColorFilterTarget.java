/*
 * Glide image-view target that tints each loaded drawable with a ColorMatrix filter. It keeps the
 * last loaded drawable so it can be started, stopped or refiltered later. Glide's onResourceReady
 * goes to showGif, which may wrap a still, nearly square image in a SquaringDrawable, applies the
 * filter, passes the drawable to the parent class and starts it looping. Placeholder and error
 * drawables reach setDrawable and get the same filter. onStart and onStop follow the target's
 * lifecycle to run or pause the stored drawable.
 */
package com.mivorio.dev709128.app799755;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

/*
 * A target that applies a color filter built from a given ColorMatrix to the loaded drawable.
 * The loaded drawable is kept, so a new matrix can be applied to it without reloading.
 */
public class ColorFilterTarget extends ImageViewTarget {

	/**
	 * -1 is GlideDrawable's loop-forever value, so animations repeat without end.
	 */
	private int loopCount = -1;
	
	private ColorMatrix colorMatrix;
	public ColorFilterTarget(ImageView view, ColorMatrix colorMatrix) {
		super(view);
		this.colorMatrix = colorMatrix;
	}
	
	private GlideDrawable gifDrawable;

	@Override
	protected final void setResource(Object resource) {
		showDrawable((GlideDrawable) resource);
	}
	
	public void showGif(GlideDrawable resource,
        GlideAnimation<? super GlideDrawable> transition) {
		
		if(!resource.isAnimated()) {
			float viewAspectRatio = (float) ((ImageView) view).getWidth() / ((ImageView) view).getHeight();
			float resourceAspectRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
			// Both ratios must be within 0.05 of 1. A 100x104 view gives about 0.962 and passes,
			// while 100x110 gives about 0.909 and fails. An unmeasured 0x0 view gives NaN, so the
			// test fails and nothing is wrapped.
			if(Math.abs(viewAspectRatio - 1) <= 0.05f && Math.abs(resourceAspectRatio - 1) <= 0.05f) {
				// view and drawable are both nearly square: wrap the drawable to the view's width
				resource = new SquaringDrawable(resource, ((ImageView) view).getWidth());
			}
		}
		
		if(resource != null) {
	        if (colorMatrix != null) {
	        	ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
				// mutate comes before setColorFilter so the filter does not spread to other
				// drawables that share the same constant state.
				resource.mutate();
				resource.setColorFilter(filter);
	        }
		}
		
		// The parent class calls setResource when no animation takes the drawable, which puts it
		// into the view through showDrawable.
		super.onResourceReady(resource, transition);
		// Stored so that onStart, onStop and setColorMatrix can reach it later.
		gifDrawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    private void showDrawable(GlideDrawable resource) {
        ((ImageView) view).setImageDrawable(resource);
    }

    @Override 
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
    	 showGif((GlideDrawable) resource, glideAnimation);
    }
    
    @Override 
    public void onLoadStarted(Drawable placeholder) {
    	super.onLoadStarted(placeholder);
    }
    
    @Override 
    public  void onLoadFailed(Exception e, Drawable errorDrawable) {
    	super.onLoadFailed(e, errorDrawable);
    }
    
    @Override 
    public final void onLoadCleared(Drawable placeholder) {
    	super.onLoadCleared(placeholder);
    }
    
	@Override
	public final void onStart() {
		if(gifDrawable != null) gifDrawable.start();
	}
	
	@Override
	public final void onStop() {
		if(gifDrawable != null) gifDrawable.stop();
	}
	
	public void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		// Before anything has loaded, the matrix is only stored and takes effect on the next load.
		// A null matrix leaves the current filter in place.
		if(gifDrawable != null) {
			if(colorMatrix != null) {
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
				gifDrawable.mutate();
				gifDrawable.setColorFilter(filter);
				gifDrawable.setLoopCount(loopCount);
				showDrawable(gifDrawable);
			}
		}
	}
	
	@Override
	public final void setDrawable(Drawable drawable) {
		 if (colorMatrix != null) {
	        	ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
				drawable.mutate();
				drawable.setColorFilter(filter);
	        }
		((ImageView) view).setImageDrawable(drawable);
	}
	
}
