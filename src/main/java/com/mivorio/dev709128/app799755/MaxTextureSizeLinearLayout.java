/*
 * LinearLayout that, on its first draw, records the canvas's largest allowed bitmap width and
 * height in TextureLimits, but only on API 14+ with hardware acceleration. Afterwards it turns off
 * its own drawing.
 */
package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so this is needed for the measuring draw to happen
        // at all.
        setWillNotDraw(false);
    }


    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }
        // After this, the view's own onDraw is no longer called, so the limits are read only once.
        setWillNotDraw(true);
    }
}
