/*
 * Fetches a paper's download link from the server and then caches the file in the app's private
 * files directory while a progress dialog is shown. requestDownloadUrl sends userId, paperId and
 * type to the downloadUrl endpoint, and DownloadUrlCallback reads the reply. A usable link leads
 * to onDownloadUrlReady, which posts startDownload to the UI thread. startDownload shows the
 * dialog and runs downloadFile on a single-thread executor made for that one download.
 * downloadFile hands the outcome back to the UI thread, where one of three handlers closes the
 * dialog and shows a toast.
 */
package com.calnelio.bang.paper;

import a4.DialogHelper;
import a4.FileNameHelper;
import a4.NetworkHelper;

import android.widget.Toast;

import com.calnelio.bang.base.BaseActivity;
import com.calnelio.bang.base.ProgressDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.RequestError;

import v4.HttpClient;
import v4.HttpRequest;
import v4.HttpResponse;

import z3.MapResponseHandler;

public abstract class PaperDownloadBaseActivity extends BaseActivity {
    // 下载文件并保存到本地
    private void downloadFile(String fileUrl, File targetFile, ProgressDialogFragment progressDialog, ExecutorService executorService) {
        HttpClient client = new HttpClient();
        HttpRequest request = new HttpRequest.Builder().url(fileUrl).build();
        try (HttpResponse response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                try (InputStream inputStream = response.body().byteStream()) {
                    try (OutputStream outputStream = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[2048];
                        int bytesRead;

                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.flush();
                        log("参考文献：缓存到本地： "+ targetFile.getAbsolutePath());
                    }
                }
                // Posted only after both streams have closed, so the file is complete when the
                // success handler runs.
                runOnUiThread(() -> onDownloadSuccess(progressDialog, targetFile));
            } else {
                runOnUiThread(() -> onDownloadResponseFailed(progressDialog, response));
            }
        } catch (Exception e) {
            e.printStackTrace();

            runOnUiThread(() -> onDownloadException(progressDialog, e));
        } finally {
            // The executor exists for this one task, so shutting it down in finally releases its
            // thread on success, on a failed response and on an exception alike.
            executorService.shutdown();
        }
    }

    private void onDownloadSuccess(ProgressDialogFragment progressDialog, File targetFile){
        // The dialog may no longer be attached by the time this posted callback runs, so it is
        // dismissed only while isAdded is true.
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getContext(), "参考文献下载完成!", Toast.LENGTH_SHORT).show();
        log("参考文献：下载任务执行完成： "+ targetFile.getAbsolutePath());
    }

    private void onDownloadResponseFailed(ProgressDialogFragment progressDialog, HttpResponse response){
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getContext(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        log("参考文献：文件下载失败： "+ response.message());
    }

    private void onDownloadException(ProgressDialogFragment progressDialog, Exception e){
        if (progressDialog.isAdded()) {
            progressDialog.dismiss();
        }
        Toast.makeText(getContext(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        log("参考文献：文件下载失败： "+ e.getMessage());
    }

    /**
     * Must run on the UI thread because it shows a dialog fragment. The dialog is passed along so
     * the handler that finally runs can dismiss it.
     */
    private void startDownload(ExecutorService executorService, String fileUrl,File targetFile) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);
        progressDialog.show(getSupportFragmentManager(), "progressDialog");

        executorService.execute(() -> downloadFile(
                fileUrl,
                targetFile,
                progressDialog,
                executorService
        ));
    }

    public class DownloadUrlCallback extends MapResponseHandler {
        String paperId;
        Toast toast;
        public DownloadUrlCallback(String paperId) {
            super();
            this.paperId = paperId;
        }

        /**
         * call when network occur error
         *
         * @param error 错误信息
         */
        @Override
        public void onError(RequestError error) {
            log("获取下载链接：网络请求失败");
            toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            toast.show();

        }

        /**
         * call when network success
         *
         * @param data 处理后数据
         */
        @Override
        public void onSuccess(Map<String, Object> data) {
            if(data.get("status")==null){
                toast = Toast.makeText(getContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }else{
                Map<String, Object> dataMap = (Map<String, Object>) data.get("data");
                if("1".equals(data.get("status").toString())){
                    String fileUrl = (String)dataMap.get("downloadUrl");
                    String title = (String)dataMap.get("title");
                    if(p5.StringHelper.isNotEmpty(fileUrl) &&p5.StringHelper.isNotEmpty(title)){
                        onDownloadUrlReady(paperId,fileUrl,title);
                        return;
                    }
                }else if("0".equals(data.get("status").toString())){
                    // String.valueOf turns a null "data" into the text "null" rather than
                    // throwing.
                    String msg = String.valueOf(data.get("data"));
                    DialogHelper.showDialog(getContext(), msg, "无法下载", "好的", false);
                    return;
                }
                DialogHelper.showDialog(getContext(), "下载失败，请稍后再试！", "下载失败", "稍后再试", false);
                return;
            }
        }
    }

    public void onDownloadUrlReady(String paperId,String downloadUrl,String title){
        // The file lives under getFilesDir(), so its name depends only on paperId and title. Two
        // requests for the same paper write to the same file.
        String fileName = FileNameHelper.buildFileName(paperId,title);

        // 输出调试信息
        log("参考文献：下载内容：" + "fileUrl: " + downloadUrl + "fileName is "+fileName);
        File targetFile = new File(getFilesDir(),fileName);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // The URL callback may not arrive on the main thread, so the dialog is shown through
        // runOnUiThread.
        runOnUiThread(() -> startDownload(executorService, downloadUrl, targetFile));
    }

    public void requestDownloadUrl(int urlType,String paperId){
        DownloadUrlCallback downloadCallback = new DownloadUrlCallback(paperId);
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("userId",getUserId());
        requestParam.put("paperId",paperId);
        // urlType is sent as its decimal string, so 2 becomes "2".
        requestParam.put("type",String.valueOf(urlType));
        NetworkHelper.request("v2/paper/downloadUrl",requestParam, downloadCallback, getRequestTag(), getContext());
    }
}
