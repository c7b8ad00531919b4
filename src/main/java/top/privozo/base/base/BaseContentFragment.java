/*
 * Base fragment that inflates its layout once and reuses the same root view whenever the view is
 * recreated. It calls onFragmentVisibleChange as setUserVisibleHint reports the fragment shown or
 * hidden. A visible hint that arrives before the view exists is remembered in isFragmentVisible
 * and delivered from onCreateView.
 */
package top.privozo.base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BaseContentFragment extends BaseFragment {

    protected ViewGroup rootLayout; // 根View

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 缓存根View，避免反复加载布局和初始化
        if(rootLayout == null) {
            rootLayout = (ViewGroup) inflater.inflate(getLayoutResourceId(), container, false);
            initView();
            // isFirst is set to false here and in onDestroy; only setIsFirst can set it to true,
            // which suppresses the visible callbacks below.
            isFirst = false;
        }
        if(isFragmentVisible && !isFirst){
            onFragmentVisibleChange(true);
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFirst = false;
    }

    protected abstract int getLayoutResourceId();

    protected abstract void initView();

    protected void onFragmentVisibleChange(boolean isVisible){

    }

    private boolean isFragmentVisible;
    public boolean isFirst = false;
    public void setIsFirst(boolean isFirst){
        this.isFirst = isFirst;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            isFragmentVisible = true;
        }

        // setUserVisibleHint can run before onCreateView; this check holds back the callback until
        // the view exists.
        if(rootLayout == null) {
            return;
        }

        // 可见，并且没有加载过
        if(isVisibleToUser && !isFirst) {
            onFragmentVisibleChange(true);
            return;
        }

        // 由可见——>不可见 已经加载过
        if(!isVisibleToUser && isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }
}
