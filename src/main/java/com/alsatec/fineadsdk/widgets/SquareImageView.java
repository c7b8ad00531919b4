/*
 * Makes an ImageView square when only its width is fixed: the height copies the width and is
 * capped by any at-most bound, while every other combination of measure modes uses ImageView's own
 * measuring.
 */
package com.alsatec.fineadsdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

            final int newHeight;
            // With width exactly 300 and height at most 200, the result is 300 x 200; with an
            // unspecified height it is 300 x 300.
            if (heightMode == MeasureSpec.AT_MOST) {
                final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                newHeight = Math.min(widthSize, maxHeight);
            } else {
                newHeight = widthSize;
            }
            setMeasuredDimension(widthSize, newHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets CENTER_INSIDE; the other two keep ImageView's scale type.
        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
