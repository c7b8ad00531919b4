/*
 * A FineIcon variant whose layout size falls back to 100 when the width or height given is 0, and
 * whose getCosType returns 1002.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.AdHelper;

public class FineFloatButton extends FineIcon {

    public FineFloatButton(Context context) {
        super(context);
    }

    public FineFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FineFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUpLayout(int width, int height) {
        // Example: setUpLayout(0, 48) passes 100 by 48 to FineIcon; the log then shows the image
        // view's resulting layout params.
        super.setUpLayout(width == 0 ? 100 : width, height == 0 ? 100 : height);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        AdHelper.logError("Float setUpLayout, width:" + lp.width + ", height:" + lp.height);
    }

    @Override
    public int getCosType() {
        return 1002;
    }
}
