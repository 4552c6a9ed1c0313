package com.mivorio.dev709128.app799755;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts half the spacing on each side of every cell, so neighbours are a full spacing apart.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    GridSpacingDecoration(Context context, float spacingDp) {
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
