/*
 * Holds a blocking progress dialog in a DialogFragment, showing a message that callers can
 * override.
 */
package com.calnelio.bang.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * 加载对话框
 */
public class ProgressDialogFragment extends DialogFragment {

    //显示的信息
    String mMessage = "正在下载报告(文件较大，预计10-20秒)，请稍候...";

    public ProgressDialogFragment() {
    }

    /**
     * A null message keeps the default download text.
     */
    public ProgressDialogFragment(String message) {
       if(message!=null){
           this.mMessage =message;
       }
    }

    //创建对话框
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog needs a host activity, so it fails fast if the fragment is not attached.
        if (getActivity() == null)
            throw new IllegalStateException("Activity cannot be null");
        //创建一个进度条对话框
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(mMessage);   //设置显示的信息
        progressDialog.setCancelable(false);   //不可通过返回键取消
        progressDialog.setCanceledOnTouchOutside(false); //点击外部区域不取消
        return progressDialog;
    }
    //创建对话框实例
    public static ProgressDialogFragment newInstance(String message ) {
        ProgressDialogFragment frag = new ProgressDialogFragment(message);
        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
