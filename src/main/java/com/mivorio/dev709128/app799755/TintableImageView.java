/*
 * ImageView that reads a tint color or color state list from its attributes and applies it as a
 * color filter. When the list depends on state, it reapplies the tint each time the drawable state
 * changes.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose color filter follows a ColorStateList from its tint attribute, reapplied on
 * drawable state changes.
 */
public class TintableImageView extends ImageView {

    private ColorStateList tintList;
    /**
     * SRC_IN keeps the drawable's alpha and replaces its color with the tint.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (context == null)
            return;

        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
        // A Resources.NotFoundException is swallowed, which leaves the view untinted.
        try {
            // A resource id goes through AppCompatResources, which resolves theme attributes
            // inside color state lists on older platforms. Otherwise, the attribute is read as an
            // inline color.
            int colorId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
            if (colorId != 0) {
                tintList = AppCompatResources.getColorStateList(context, colorId);
            } else {
                tintList = a.getColorStateList(R.styleable.TintableImageView_tint);
            }

            applyTint();
        } catch (Resources.NotFoundException e) {
            // quietly ignore exception
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful lists can change color with state, so a plain color skips the reapply.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }

    private void applyTint() {
        // Falls back to 0 when no state matches, and with SRC_IN a transparent 0 makes the
        // drawable invisible.
        if (tintList != null)
            setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
    }
}
