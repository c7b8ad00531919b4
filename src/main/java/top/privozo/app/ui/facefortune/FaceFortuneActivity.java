/*
 * Hosts the face fortune flow as a full-screen activity whose content is a navigation host
 * (R.id.go). onCreate inflates the layout and calls initView, which pads the root view for system
 * windows and then runs displayToNotch. displayToNotch sets generic full-screen flags on every
 * device, then adds cutout handling chosen by Build.BRAND. Back and up presses are routed through
 * the navigation host, and back from the result screen relaunches this activity so the user lands
 * on a fresh index screen.
 */
package top.privozo.app.ui.facefortune;

import common.util.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import top.privozo.R;
import top.privozo.base.activity.main.BaseMainActivity;

public class FaceFortuneActivity extends BaseMainActivity {
    private int enterMode = 0;

    private void initView() {
        paddingSystemWindow(findViewById(R.id.fr), false, false);
        displayToNotch();
    }

    /**
     * Starts the activity with a plain intent and sets no extras or flags. The result fragment and
     * onBackPressed pair this call with finish() to swap the current instance for a fresh one.
     */
    public static void startFaceFortuneActivity(Context context) {
        Intent intent = new Intent(context, FaceFortuneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both parameters are unused: whatever is passed, it calls translucentSystemBar with the same
     * two fixed resource names.
     */
    public void changeStatusBar(int langerStatusBarBg, int darkStatusBarBg) {
        translucentSystemBar("statusbar_bg", "navigationbar_bg");
    }

    public void displayToNotch() {
        changeStatusBar(android.R.color.black, 9988);//改变状态栏颜色
        // setSystemUiVisibility replaces the decor view's whole flag value rather than adding to
        // it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //适配华为、荣耀、oppo机型全面屏
        if (TextUtils.equals(Build.BRAND.toLowerCase(), "huawei") || TextUtils.equals(Build.BRAND.toLowerCase(), "honor")) {
            setFullScreenWindowLayoutInDisplayCutout(getWindow());
        } else if (TextUtils.equals(Build.BRAND.toLowerCase(), "oppo")) {
            Window window = getWindow();
            // From Lollipop on, the layout extends under a transparent status bar that the app
            // draws, and LAYOUT_STABLE keeps insets steady when system bars show or hide. Older
            // versions fall back to the translucent-status window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // This replaces the value set at the top of the method, so on this branch the
                // decor view no longer carries SYSTEM_UI_FLAG_FULLSCREEN. The window-level
                // FLAG_FULLSCREEN set earlier stays.
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is delegated to the nav controller of the host view R.id.go, so it pops
        // the navigation graph rather than finishing the activity.
        return Navigation.findNavController(this, R.id.go).navigateUp();
    }

    @Override
    public void onBackPressed() {
        // Only fragments inside a NavHostFragment are inspected. On the result screen the activity
        // relaunches itself and finishes, so back returns to a new index screen instead of popping
        // the stack. On the index screen finish() is called, but the loop and
        // super.onBackPressed() still run afterwards.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof NavHostFragment) {
                List<Fragment> currentBackStack =
                        fragment
                                .getChildFragmentManager()
                                .getFragments();
                for (Fragment childFragment : currentBackStack) {
                    if (childFragment instanceof FaceFortuneResultFragment) {
                        startFaceFortuneActivity(this);
                        finish();
                        return;
                    } else if (childFragment instanceof FaceFortuneIndexFragment) {
                        //back to home
                        finish();
                    }
                }
            }
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up R.id.fr in it.
        setContentView(R.layout.a4);
        initView();
    }

    /**
     * 华为刘海屏全屏显示FLAG
     */
    public void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        // A null window makes the call a no-op.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // All vendor API access goes through reflection, so the app builds without the vendor
            // classes. Where the class is absent, ClassNotFoundException is caught, logged, and
            // the window is left unchanged.
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            // Wraps the window's current LayoutParams, and the flag on the next lines is added
            // through this wrapper object.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            // Huawei notch support flag
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (ClassNotFoundException e) {
            Logger.info("hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Logger.info("hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Logger.info("hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Logger.info("hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Logger.info("hw add notch screen flag api error");
        } catch (Exception e) {
            Logger.info("other Exception");
        }
    }
}
