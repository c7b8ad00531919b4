/*
 * A round progress dialog for downloads. Progress values are accepted only while the dialog is
 * started, and pressing Back reports a cancel to the listener before closing.
 */
package top.privozo.base.glide;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import top.privozo.base.R;
import top.privozo.base.widget.RoundProgressBar;

public class ProgressDialog extends AlertDialog {
    private boolean started;
    private RoundProgressBar progressBar;
    private CancelListener cancelListener;


    public ProgressDialog(Context context) {
        super(context, R.style.DialogTheme);

    }


    /**
     * Ignored before onStart and after onStop. The bar exists only after onCreate, and progress
     * may arrive while the dialog is hidden.
     */
    public void setProgressValue(int progress) {
        if (started) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * The listener runs before the dialog closes; without a listener, Back just closes it.
     */
    @Override
    public void onBackPressed() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.round_progress_dialog);
        progressBar = findViewById(R.id.round_progress);
        // Starts at 5, so the bar shows some fill before the first progress message.
        progressBar.setProgress(5);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public interface CancelListener {
        void onCancel();
    }
}
