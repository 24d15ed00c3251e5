package base;

/**
 * Called when the user presses the button of a dialog shown by AppUtils.showAlertDialog.
 */
public interface DialogConfirmListener {

    void onConfirm();
}
