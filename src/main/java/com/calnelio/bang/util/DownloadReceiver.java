/*
 * Shows a short toast with the saved file name when the system reports a finished download, but
 * only if its id matches the id stored under "downloadId" in the "bang" preferences, so downloads
 * started by other apps stay silent.
 */
package com.calnelio.bang.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class DownloadReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			SharedPreferences preferences = context.getSharedPreferences(
					"bang", 0x4);
			String downloadFileName = preferences.getString(
					"downloadFileName", "");
			
			String downloadId = preferences.getString(
					"downloadId", "");
			// 只提示本应用发起的下载
			String _downloadId = String.valueOf(intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1));
			if (downloadId.equals(_downloadId)) {
				Toast.makeText(
						context,
						"已下载！请查看通知栏或打开文件管理器查看\n文件名:"
								+ downloadFileName, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
