/*
 * Wraps an Android ProgressDialog in a DialogFragment that shows either a fixed download-wait
 * message or a message passed by the caller.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    String message = "正在下载(文件较大，预计10-20秒)，请稍候...";

    public ProgressDialogFragment() {
    }

    /**
     * A null message keeps the default text.
     */
    public ProgressDialogFragment(String message) {
        if (message != null) {
            this.message = message;
        }

    }

    public static ProgressDialogFragment newInstance(String message) {
        return new ProgressDialogFragment(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog needs the host activity as its context, so creating it while no activity is
        // attached throws.
        if (this.getActivity() == null) {
            throw new IllegalStateException("Activity cannot be null");
        } else {
            ProgressDialog dialog = new ProgressDialog(this.getActivity());
            dialog.setMessage(this.message);
            dialog.setCancelable(false);
            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }
}
