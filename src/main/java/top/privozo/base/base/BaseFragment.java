/*
 * Base fragment with a network check, a no-network toast and a padding helper, plus hooks for
 * subclasses to override (resetView is empty and showLoginIn only logs).
 */
package top.privozo.base.base;

import common.util.log.Logger;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import top.privozo.base.R;
import top.privozo.base.utils.DensityUtils;
import top.privozo.base.utils.IntentUtils;

public class BaseFragment extends Fragment {

    public boolean isNetWorkEnable() {
        return IntentUtils.isNetworkAvailable(getContext());
    }

    public void showNetWorkUnable() {
        Toast.makeText(getContext(), R.string.network_unable, Toast.LENGTH_SHORT).show();
    }

    public void resetView() {

    }

    /**
     * 填充StatusBar或者NavigationBar高度
     */
    protected void paddingSystemWindow(View view, boolean paddingTop, boolean paddingBottom) {
        // Inside a BaseActivity the padding logic is delegated to it. Otherwise the same rule is
        // applied here: on API 19 and later, status and navigation bar heights are applied as
        // padding, overwriting all four sides.
        if(getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).paddingSystemWindow(view, paddingTop, paddingBottom);
        } else if(Build.VERSION.SDK_INT >= 19) {
            int top = paddingTop ? DensityUtils.getStatusBarHeight() : 0;
            int bottom = paddingBottom ? DensityUtils.getNavigationBarHeight() : 0;
            view.setPadding(0, top, 0, bottom);
        }
    }

    public void showLoginIn(boolean thirdLogin) {
        Logger.info("showLoginIn, thirdLogin" + thirdLogin);
    }
}
