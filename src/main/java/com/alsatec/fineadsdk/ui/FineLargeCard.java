/*
 * A wider variant of the icon slot with its own layout and ad type, sizing the image to the screen
 * width minus 32dp while keeping the configured aspect ratio.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.AdHelper;
import com.alsatec.fineadsdk.R;

public class FineLargeCard extends FineIcon {

    public FineLargeCard(Context context) {
        super(context);
    }

    public FineLargeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineLargeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Missing sizes default to 300x166, which also keeps the divisor nonzero. Example: a 1080px
     * screen at density 3 gives width 1080 - 96 = 984 and height 984 * 166 / 300 = 544 after
     * integer truncation.
     */
    @Override
    public void setUpLayout(int cosWidth, int cosHeight) {

        if (cosWidth == 0)
            cosWidth = 300;
        if (cosHeight == 0)
            cosHeight = 166;

        int screenWidth = AdHelper.getScreenWidth(getContext());
        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        layoutParams.width = screenWidth - AdHelper.dpToPx(getContext(), 32.0F);
        layoutParams.height = layoutParams.width * cosHeight / cosWidth;
        this.imageView.setLayoutParams(layoutParams);
        AdHelper.logError("LLL setUpLayout, width:" + layoutParams.width + ", height:" + layoutParams.height
                + ", screenWidth:" + screenWidth);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fine_large_card_layout;
    }

    @Override
    public int getCosType() {
        return 1005;
    }
}
