/*
 * Shows a PDF report one page at a time as a bitmap. When the view is created it reads a download
 * URL and a cache file name from the host activity's intent, then either opens the cached file at
 * once or downloads it on a single-thread executor and hands the saved file back through runOnUi
 * to showPdf. openRenderer sets the shared descriptor, renderer and page count, and renderPage
 * keeps a single open page plus pageIndex, which the previous and next buttons step. onDestroyView
 * releases the page, the renderer and the descriptor in that order.
 */
package com.calnelio.bang.college;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import host.ActivityHost;

import com.calnelio.bang.create.CreateReduceActivity;
import com.calnelio.bangbang.R;

import app.ui.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.intercept.HttpClient;
import app.net.intercept.HttpRequest;
import app.net.intercept.HttpResponse;

/*
 * pdf报告预览页面
 * */
public class PDFWebViewFragment extends BaseFragment {


    private ImageView pdfImageView;
    private Button prevButton;
    private Button nextButton;

    private Button reduceButton;
    /**
     * pdfRenderer and fileDescriptor are set only by openRenderer; pageCount stays 0 until then,
     * so renderPage ignores every index before a file is open.
     */
    private PdfRenderer pdfRenderer;
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor fileDescriptor;
    private int pageIndex = 0;
    private int pageCount;
    View rootView;

    /**
     * Entry point once a download has finished; a cached file goes straight to openRenderer from
     * onCreateView instead.
     */
    private void showPdf(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 可以使用PdfRenderer
                openRenderer(file);
            } else {
                //不支持预览功能
                logInfo("该设备版本不支持预览功能!");
            }
        } catch (IOException e) {
            // An IOException from opening the file is reported to the user instead of being
            // rethrown inside the runnable posted to the UI thread.
            e.printStackTrace();
            Toast.makeText(getContext(), "Error loading PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used only when the server answered with a non-success status, so the logged text is the
     * response's own message.
     */
    private void showDownloadFailed(HttpResponse response) {
        Toast.makeText(getContext(), "暂无法预览，请稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logInfo("文件下载失败： " + response.getMessage());
    }

    private void showServiceError(Exception e) {
        Toast.makeText(getContext(), "服务异常，请稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logInfo("文件下载失败： " + e.getMessage());
    }

    /**
     * Runs on the executor thread and copies the response body into pdfFile in 2048-byte chunks.
     * Any exception deletes pdfFile, so a half-written file is not later found by the exists()
     * check in onCreateView and opened as a cache hit.
     */
    private void downloadFile(String pdfUrl, File pdfFile, ExecutorService executorService) {

        HttpClient client = new HttpClient();//  创建 HttpClient 实例
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(pdfUrl).build();//  使用构建者模式创建请求对象

        try {
            HttpResponse response = client.newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    // 将响应体转换为输入流
                    try (InputStream inputStream = response.body().byteStream()) {//  请求成功
                        try (OutputStream output = new FileOutputStream(pdfFile)) {
                            byte[] buffer = new byte[2048];
                            int bytesRead;
                            // read returns -1 at end of stream and may fill less than the whole
                            // buffer, so only bytesRead bytes are written each pass.
                            while ((bytesRead = inputStream.read(buffer)) != -1) {
                                output.write(buffer, 0, bytesRead);
                            }
                            output.flush();
                            logInfo("缓存到本地： " + pdfFile.getAbsolutePath());
                        }
                    }
                    // Both streams are already closed by the try-with-resources blocks here, so
                    // showPdf opens a fully written file.
                    runOnUi(() -> {
                        showPdf(pdfFile);
                    });
                    logInfo("下载任务执行完成： " + pdfFile.getAbsolutePath());
                } else {
                    runOnUi(() -> {
                        showDownloadFailed(response);
                    });
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }

        } catch (Exception e) {
            //  异常处理
            e.printStackTrace();
            // The partial or empty file is removed before the error is shown.
            pdfFile.delete();
            runOnUi(() -> {
                showServiceError(e);
            });
        } finally {
            // Each executor serves this single download, so it is shut down once the task ends,
            // whether it succeeded or failed.
            executorService.shutdown();
        }
    }

    private void submitDownload(ExecutorService executorService, String pdfUrl, File pdfFile) {
        executorService.execute(() -> {
            downloadFile(pdfUrl, pdfFile, executorService);
        });
    }

    /**
     * Stepping past either end is harmless because renderPage drops indexes outside 0 to pageCount
     * - 1.
     */
    private void showPreviousPage(View view) {
        //显示上一页
        renderPage(pageIndex - 1);
    }

    private void showNextPage(View view) {
        // 显示下一页
        renderPage(pageIndex + 1);
    }


    /**
     * The descriptor must be opened before the renderer that reads from it, and renderPage needs
     * pageCount set first.
     */
    private void openRenderer(File pdfFile) throws IOException {
        fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(fileDescriptor);
        // Get the number of pages in the PDF.
        pageCount = pdfRenderer.getPageCount();
        // Display the first page
        renderPage(0);
    }

    private void renderPage(int index) {
        if (index >= 0 && index < pageCount) {
            // PdfRenderer allows only one open page at a time, so the previous page is closed
            // before openPage.
            if (currentPage != null) {
                currentPage.close();
            }

            // Open the page at the given index
            currentPage = pdfRenderer.openPage(index);
            // pageIndex changes only after a valid index has opened, so it always names the page
            // on screen.
            pageIndex = index;

            // 设置缩放倍数
            float scaleFactor = (float) getContext().getResources().getDisplayMetrics().widthPixels
                    / currentPage.getWidth(); // 按屏幕宽度缩放

            // 创建放大后的目标 Bitmap
            Bitmap bitmap = Bitmap.createBitmap(
                    (int) (currentPage.getWidth() * scaleFactor),
                    (int) (currentPage.getHeight() * scaleFactor),
                    Bitmap.Config.ARGB_8888
            );
            // The bitmap is scaled to the screen width: with a 1080-pixel-wide screen and a 540 by
            // 720 page, scaleFactor is 2.0 and the bitmap is 1080 by 1440.
            currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfImageView.setImageBitmap(bitmap);

            // 更新按钮状态
            prevButton.setEnabled(pageIndex > 0);
            // With 3 pages, index 2 disables next; with a single page both buttons end up
            // disabled.
            nextButton.setEnabled(pageIndex < pageCount - 1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        uploadWithUser("pv_ps_报告_预览报告");
    }


    @Override
    public String getRequestTag() {
        // The fully qualified class name serves as this fragment's request tag.
        return PDFWebViewFragment.class.getName();
    }

    /**
     * A new single-thread executor is made on every call, and downloadFile shuts it down after its
     * one task.
     */
    public void loadPdf(String pdfUrl, File pdfFile) {
        // 使用单线程池以确保任务按顺序执行
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        getHostActivity().runOnUiThread(() -> {
            submitDownload(executorService, pdfUrl, pdfFile);
        });
    }


    /**
     * Returns the host activity, which the Toasts and the screen-width lookup in renderPage use as
     * their context.
     */
    @Override
    public Context getContext() {
        return getHostActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pdfview, container, false);
        ((ActivityHost) getHostActivity()).getComponents().init();
        pdfImageView = rootView.findViewById(R.id.pdfImageView);
        prevButton = rootView.findViewById(R.id.prevButton);
        nextButton = rootView.findViewById(R.id.nextButton);
        reduceButton = rootView.findViewById(R.id.reduceBtn);
        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 可以使用PdfRenderer
                String result = getHostActivity().getIntent().getStringExtra("result");
                // result is used as the download URL and fileName as the name of the file inside
                // the activity's cache directory.
                String fileName = getHostActivity().getIntent().getStringExtra("fileName");

                logInfo("step1,  result: " + result + "本地缓存的文件 fileName  " + fileName);

                // 缓存到本地
                File file = new File(getHostActivity().getCacheDir(), fileName);
                // An existing file skips the network entirely; failed downloads delete their file,
                // so it is fetched again next time.
                if (!file.exists()) {
                    loadPdf(result, file); // 使用新的单线程池下载和展示
                } else {
                    // An IOException from opening the cached file falls to the catch below and
                    // shows the error Toast.
                    openRenderer(file);
                }

            } else {
                Toast.makeText(getContext(), "没有找到支持PDF的应用", Toast.LENGTH_SHORT).show();
            }


        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error loading PDF", Toast.LENGTH_SHORT).show();
        }

        // Listeners are attached only on Lollipop and above, so on older devices the buttons do
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prevButton.setOnClickListener(this::showPreviousPage);
            nextButton.setOnClickListener(this::showNextPage);
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CreateReduceActivity.class);
                    // The id is read from the host intent when the button is clicked and passed on
                    // unchanged under the same key.
                    String routineTestId = getHostActivity().getIntent().getStringExtra("id");
                    logInfo("从intent获取id=" + routineTestId);

                    intent.putExtra("id", routineTestId);
                    launchActivity(intent);
                }
            });
        } else {
            Toast.makeText(getContext(), "没有找到支持PDF的应用", Toast.LENGTH_SHORT).show();
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closing in the order page, renderer, descriptor frees each resource before the one it
        // depends on, and nulling the fields makes a repeated call do nothing.
        super.onDestroyView();
        // Close the pages
        if (currentPage != null) {
            currentPage.close();
            currentPage = null;
        }
        // Close the PdfRenderer
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        // Close the file descriptor
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileDescriptor = null;
        }
    }
}
