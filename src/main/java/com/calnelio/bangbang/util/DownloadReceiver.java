/*
 * Reacts to the download-complete broadcast by comparing the finished download's id with the id
 * stored as text under "downloadId" in the "bang" preferences. On a match it shows a short toast
 * with the saved "downloadFileName".
 */
package com.calnelio.bangbang.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
            String downloadFileName = sharedPreferences.getString("downloadFileName", "");
            String downloadIdStr = sharedPreferences.getString("downloadId", "");
            //获取下载完成的文件id
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The stored id is text, so the broadcast's long id is turned into a string before
            // comparing. While no id has been saved, the empty default never equals a number, so
            // no toast appears.
            if (downloadIdStr.equals(String.valueOf(downloadId))) {
                Toast.makeText(context, "已下载！请查看通知栏或打开文件管理器查看\n文件名:" + downloadFileName, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
