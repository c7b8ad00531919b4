package top.privozo.base.widget;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/** The staggered grid of the event screens (SelfieFortuneEventActivity). */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
