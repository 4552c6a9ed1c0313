/*
 * LinearLayout that is shown pinned to the bottom of a RelativeLayout parent and hidden,
 * optionally with a slide. Showing makes it visible at once and slides it up from its own height.
 * Hiding slides it down while fading and sets GONE only when the slide ends, or sets GONE at once
 * when the panel is off screen or animation is off. The visible field records the last requested
 * state.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {

	private int duration = 300;
	private boolean visible = false;

	private Animation fadeAnimation = null;
	
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The animation duration is in milliseconds, defaulting to 300.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		duration = a.getInt(R.styleable.SlidingPanel_duration, 300);
		a.recycle();
		
		// Loaded once and reused for each animated hide.
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}
	
    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationEnd(Animation animation) {
	        // Setting GONE here, rather than when hiding starts, keeps the panel drawn until the
	        // slide-out finishes.
	        setVisibility(View.GONE);
		}
	};

	public void setPanelVisible(boolean visible, boolean animate) {
		// Compares against the last requested state, not the view's current visibility.
		if(visible == this.visible) return;

        Rect rect = new Rect();
        // False when no part of the panel is on screen, which decides below whether hiding is
        // animated.
        boolean visibleNow = getLocalVisibleRect(rect);
        
        Animation slideAnimation = null;
        // true makes every animation in the set share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
		this.visible = visible;

		if(this.visible) {
			// Replaces the layout params, so the bottom rule applies only when the parent is a
			// RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    setLayoutParams(params);
		    
	        setVisibility(View.VISIBLE);

			// Starts one panel height below its place, for example 200 px lower for a 200 px
			// panel. A panel never measured has height 0 and does not move.
			if(animate)
				slideAnimation = new TranslateAnimation(0, 0, getHeight(), 0);
		} 
		else
		{
	        if(animate && visibleNow)
			{
	        	slideAnimation = new TranslateAnimation(0, 0, 0, getHeight());
	        	slideAnimation.setAnimationListener(hideListener);
	        	
	        	// The fade is added only when hiding.
	        	animationSet.addAnimation(fadeAnimation);
			} 
	        else
	        {
	        	// not visible at all or animation disabled - just set it as GONE
	        	setVisibility(View.GONE);
			}
		}
		
        if(animate && slideAnimation != null) {
        	// create animation
        	animationSet.addAnimation(slideAnimation);
        	// Set on the whole set, so the slide and the fade share the same duration.
        	animationSet.setDuration(duration);
        	animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
        	
        	// start animation
        	startAnimation(animationSet);
        }
	}
	
    /**
     * Parcels one int after the base view state, and reads it back in the same order it is
     * written.
     */
    static class SavedState extends BaseSavedState {
        int value;

        private SavedState(Parcel in) {
            super(in);
            value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(value);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        	
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
