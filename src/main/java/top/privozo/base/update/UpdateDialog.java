/*
 * Update prompt dialog. When no local APK path is given, the positive button opens the app's store
 * page, and when a path is given it starts installing that APK and opens a web page if that fails.
 * Any click on the positive or close button dismisses the dialog. The negative button is hidden,
 * so only the positive and close buttons can be seen.
 */
package top.privozo.base.update;

import common.util.log.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import top.privozo.base.R;
import top.privozo.base.utils.IntentUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView contentText;
    private TextView detailText;
    private View closeView;
    private ImageView iconView;
    private String apkPath;

    /**
     * initViews must run before bindContent, which writes into the views it looks up; bindContent
     * uses the apkPath parameter, so the field being set afterwards does not matter.
     */
    public UpdateDialog(Context context, String content, String apkPath) {
        super(context, R.style.DialogTheme);
        initViews();
        bindContent(content, apkPath);
        this.apkPath = apkPath;
    }

    private void bindContent(String content, String apkPath) {

        String title = getContext().getString(R.string.setting_update_new_version);
        contentText.setText(title);
        // The label depends on the path: empty or null gives the OK text, otherwise the
        // new-version text.
        if (TextUtils.isEmpty(apkPath)) {
            positiveButton.setText(R.string.setting_update_btn_ok);
        } else {
            positiveButton.setText(R.string.setting_update_new_version);
        }
        negativeButton.setText(R.string.setting_update_btn_cancel);
        iconView.setImageResource(R.drawable.sf__ic_upgrade);

        // Detail text is shown only for non-empty content; null or "" hides it and frees its
        // space.
        if (content != null && !content.equals("")) {
            detailText.setText(content);
            detailText.setVisibility(View.VISIBLE);
        } else {
            detailText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_setting_base);

        positiveButton = this.findViewById(R.id.dialog_btn_positive);
        negativeButton = this.findViewById(R.id.dialog_btn_negtive);
        contentText = this.findViewById(R.id.dialog_content);
        detailText = this.findViewById(R.id.dialog_detail);
        closeView = this.findViewById(R.id.dialog_btn_close);
        iconView = findViewById(R.id.dialog_title_icon);

        // One theme text color is applied to the negative button and both text views; the positive
        // button keeps its layout styling.
        int mainColor = getContext().getResources().getColor(R.color.base_text_day);
        negativeButton.setBackgroundResource(R.drawable.dialog_btn_gray_bg);
        negativeButton.setTextColor(mainColor);
        contentText.setTextColor(mainColor);
        detailText.setTextColor(mainColor);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // It still has a click listener, but while hidden it cannot be tapped.
        negativeButton.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the positive button triggers an update; the close button reaches dismiss directly.
        if (v.getId() == R.id.dialog_btn_positive) {
            if (TextUtils.isEmpty(apkPath)) {
                openMarket();
            } else {
                doLocalUpdate(apkPath);
            }
        }
        dismiss();
    }

    private void openMarket() {
        String pkgName = getContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkgName));
            // Pins the intent to the store app package; if that app is absent, startActivity
            // throws and the catch opens the web store page instead.
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the launch work even when the dialog's context is not an Activity;
            // EXCLUDE_FROM_RECENTS keeps the opened screen out of the recents list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
        } catch (Exception e) {
            //no google market,open web
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName + "&hl=en"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
        }
    }

    private void doLocalUpdate(String apkPath) {
        // installApk reports success as a boolean; when it returns false, a fixed web page is
        // opened in its place.
        boolean success = IntentUtils.installApk(getContext(), apkPath);
        if (success) {
            Logger.debug("doLocalUpdate successful! ");
        } else {
            Logger.debug("doLocalUpdate fail!");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-portal.example/gp/sf/HomeInvite"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
        }
    }
}
