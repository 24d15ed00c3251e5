/*
 * Downloads a reference paper in two stages. requestDownloadUrl asks the server for a download
 * link and title, and the callback passes a non-empty pair to handleDownloadUrl. That method
 * streams the file into the app's internal files directory on a single-thread executor created per
 * download. A progress dialog is shown on the UI thread first, and each outcome (success, HTTP
 * failure, exception) is posted back to the UI thread to dismiss it, show a toast and log.
 */
package app.reference;

import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.ui.BaseActivity;
import app.ui.ProgressDialogFragment;

import app.util.AppUtils;
import app.util.DownloadFileNames;
import app.util.ResponseParser;

import com.android.volley.VolleyError;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import b4.ApiCallback;

public abstract class PaperDownloadActivity extends BaseActivity {

    public void handleDownloadUrl(String paper_id, String downloadUrl, String paper_title) {
        String fileName = DownloadFileNames.build(paper_id, paper_title);
        logInfo("参考文献：下载内容：" + "fileUrl: " + downloadUrl + "fileName is " + fileName);

        // The name is built from paper id and title, so downloading the same paper again writes
        // over the same file.
        File file = new File(getFilesDir(), fileName);
        // A fresh executor per download; it is shut down in downloadToFile's finally, so it serves
        // exactly one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The dialog is shown from the UI thread, and the download is then queued from there onto
        // the executor.
        runOnUiThread(() -> startDownloadTask(executor, downloadUrl, file));
    }

    private void startDownloadTask(ExecutorService executor, String downloadUrl, File file) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        executor.execute(() -> downloadToFile(downloadUrl, file, progressDialog, executor));
    }

    private void downloadToFile(String downloadUrl, File file, ProgressDialogFragment progressDialog, ExecutorService executor) {
        OkHttpClient client = new OkHttpClient();
        Request httpRequest = new Request.Builder().url(downloadUrl).build();

        // Runs synchronously on the executor thread. A non-2xx status goes to the failure branch,
        // while network or I/O errors land in the catch.
        try (Response response = client.newCall(httpRequest).execute()) {
            if (response.isSuccessful()) {
                try (InputStream inputStream = response.body().byteStream(); OutputStream outputStream = new FileOutputStream(file)) {
                    // Copies in 2048-byte chunks until read returns -1; for example, a 5000-byte
                    // body is written as 2048, 2048 and 904 bytes.
                    byte[] buffer = new byte[2048];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                    logInfo("参考文献：缓存到本地： " + file.getAbsolutePath());
                }
                // Reached only when the whole body was copied without throwing; a write error
                // skips this and goes to the catch.
                runOnUiThread(() -> onDownloadSucceeded(progressDialog, file));
            } else {
                runOnUiThread(() -> onDownloadFailed(progressDialog, response));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            runOnUiThread(() -> onDownloadError(progressDialog, exception));
        } finally {
            // Runs on every path, letting the executor's thread end after this single task.
            executor.shutdown();
        }
    }

    private void onDownloadError(ProgressDialogFragment progressDialog, Exception exception) {
        // Dismissing only while the dialog is still added avoids acting on one that has already
        // been removed.
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        // The exception path shows code 1002, distinguishing it from the HTTP failure path's 1001.
        Toast.makeText(getContext(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logInfo("参考文献：文件下载失败： " + exception.getMessage());
    }

    private void onDownloadFailed(ProgressDialogFragment progressDialog, Response httpResponse) {
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getContext(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logInfo("参考文献：文件下载失败： " + httpResponse.message());
    }

    private void onDownloadSucceeded(ProgressDialogFragment progressDialog, File file) {
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getContext(), "参考文献下载完成!", Toast.LENGTH_SHORT).show();
        logInfo("参考文献：下载任务执行完成： " + file.getAbsolutePath());
    }

    /**
     * Sends user id, paper id and type as string parameters. The reply is handled asynchronously
     * by DownloadUrlCallback, which keeps the paper id for naming the file.
     */
    public void requestDownloadUrl(int type, String paper_id) {
        DownloadUrlCallback downloadUrlCallback = new DownloadUrlCallback(paper_id);
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("userId", getCurrentUserId());
        requestParam.put("paperId", paper_id);
        requestParam.put("type", String.valueOf(type));
        ResponseParser.request("v2/paper/downloadUrl", requestParam, downloadUrlCallback, getPageName(), getContext());
    }

    public class DownloadUrlCallback extends ApiCallback {
        Toast toast;
        String paper_id;

        public DownloadUrlCallback(String paper_id) {
            this.paper_id = paper_id;
        }

        @Override
        public void onErrorResponse(VolleyError requestError) {
            logInfo("获取下载链接：网络请求失败");
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // A reply without a status is treated like a network failure.
            if (response.get("status") == null) {
                toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Map<String, Object> dataObject = ResponseParser.parseMap(response);
                // Status 1 starts a download only when both url and title are non-empty. Otherwise
                // it falls through to the generic failure alert below, as does any status other
                // than 0 or 1.
                if ("1".equals(response.get("status").toString())) {
                    String downloadUrl = (String) dataObject.get("downloadUrl");
                    String paper_title = (String) dataObject.get("title");
                    if (StringUtils.isNotEmpty(downloadUrl) && StringUtils.isNotEmpty(paper_title)) {
                        handleDownloadUrl(paper_id, downloadUrl, paper_title);
                        return;
                    }
                } else if ("0".equals(response.get("status").toString())) {
                    // For status 0, the data field holds a server message that is shown as-is in
                    // the alert.
                    String message = response.get("data").toString();
                    AppUtils.showAlertDialog(getContext(), message, "无法下载", "好的", false);
                    return;
                }
                AppUtils.showAlertDialog(getContext(), "下载失败，请稍后再试！", "下载失败", "稍后再试", false);
            }
        }
    }
}
