/*
 * The same hasGapBelow test drives both getItemOffsets, which reserves mHeight pixels under every
 * row except the adapter's last, and onDraw, which paints that reserved band across the padded
 * width, so the spacing and the paint line up.
 */
package com.android.zjctools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of a fixed height between rows, filled with a colour (0: spacing only). */
public class ZItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;

    private ZItemDecoration(int color, int height) {
        mPaint.setColor(color);
        mHeight = height;
    }

    public static RecyclerView.ItemDecoration createVertical(Context context, int color, int heightPx) {
        return new ZItemDecoration(color, heightPx);
    }

    private boolean hasGapBelow(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // A view whose adapter position is gone, such as one animating out after removal, gets no
        // gap.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, hasGapBelow(view, parent, state) ? mHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A colour int of 0 is fully transparent, so drawing is skipped.
        if (mPaint.getColor() == 0) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasGapBelow(child, parent, state)) {
                // Adding the translation keeps the band attached to its row while the row moves
                // during item animations.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            }
        }
    }
}
