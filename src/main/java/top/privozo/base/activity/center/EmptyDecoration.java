/*
 * Item decoration that gives every RecyclerView item the same fixed margins. The first item can
 * get its own left margin, and every item that starts a grid row of span columns can get leftSpan
 * as its left margin.
 */
package top.privozo.base.activity.center;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyDecoration extends RecyclerView.ItemDecoration {

    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    int firstLeft = 0;

    int span = 0;;
    int leftSpan = 0;

    public EmptyDecoration() {

    }

    public void setFirstOffset(int firstLeft) {
        this.firstLeft = firstLeft;
    }

    /**
     * Note the order: leftSpan first, then span; a span of 0 turns the row-start margin off.
     */
    public void setLeftSpan(int leftSpan, int span) {
        this.span = span;
        this.leftSpan = leftSpan;
    }

    public EmptyDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // 取出在RecyclerView当中子项的位置
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // A negative position means the view is not bound to an adapter item, so it gets no
        // margins.
        if (childAdapterPosition < 0) {
            // item position出错了
            outRect.set(0, 0, 0, 0);
        } else {
            // firstLeft applies only when greater than 0, so the default 0 means the first item
            // uses left like the rest.
            if (childAdapterPosition == 0&& firstLeft>0) {//第一个item
                outRect.set(firstLeft, top, right, bottom);
            } else {
                outRect.set(left, top, right, bottom);
            }
        }

        // Applied after the cases above, so it wins: with span 3, positions 0, 3 and 6 get
        // leftSpan as their left margin, even when firstLeft is set for position 0.
        if (span>0){
            if (childAdapterPosition % span==0){//左边第一个
                outRect.left=leftSpan;
            }
        }
    }
}
