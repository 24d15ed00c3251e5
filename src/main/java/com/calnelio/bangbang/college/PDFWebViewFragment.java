/*
 * Shows a PDF one page at a time as a screen-wide bitmap. When the view is made, it reads the
 * "result" URL and "fileName" extras from the host activity's intent and maps the name to a file
 * in the cache directory. It opens that file if it already exists; otherwise it downloads it on a
 * one-off background thread and opens it on the UI thread afterwards. openRenderer sets the
 * descriptor, renderer and page count that showPage and the previous/next buttons share, and
 * onDestroy closes them.
 */
package com.calnelio.bangbang.college;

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

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.create.CreateReduceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.BaseFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PDFWebViewFragment extends BaseFragment {

    private ImageView pageView;
    private Button prevButton, nextButton, reduceButton;

    private PdfRenderer pdfRenderer;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer.Page currentPage;
    /**
     * Only showPage changes this, and only after its range check passes.
     */
    private int pageIndex = 0;

    /**
     * Stays 0 until a renderer opens, so showPage rejects every index and the buttons do nothing
     * while a download runs.
     */
    private int pageCount;
    View rootView;

    @Override
    public String getPageName() {
        return PDFWebViewFragment.class.getName();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pdf, container, false);
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        // The cast assumes the host is an AppCompatActivity.
        activity.getSupportActionBar().hide();

        pageView = rootView.findViewById(R.id.pdfImageView);
        prevButton = rootView.findViewById(R.id.pdf_previous_page);
        nextButton = rootView.findViewById(R.id.pdf_next_page);
        reduceButton = rootView.findViewById(R.id.pdf_reduce);


        try {
            // PdfRenderer exists only from API 21, so older devices get just a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String result = getActivity().getIntent().getStringExtra("result");
                String fileName= getActivity().getIntent().getStringExtra("fileName");

                logInfo("step1,  result: "+ result + "本地缓存的文件 fileName  " + fileName);

                // A name that leads outside the cache directory throws here and ends in the "Error
                // loading PDF" toast below.
                File file = resolveCacheFile(getActivity().getCacheDir(), fileName);
                // Only the file's presence is checked, so a file already in the cache is reused as
                // is.
                if (!file.exists()) {
                    // 加载PDF报告
                    loadPdf(result, file);
                } else {

                    openRenderer(file);
                }

            } else {
                Toast.makeText(getContext(), "没有找到支持PDF的应用", Toast.LENGTH_SHORT).show();

            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error loading PDF", Toast.LENGTH_SHORT).show();

        }



        // On devices below API 21 no listeners are set, so the buttons do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prevButton.setOnClickListener(this::onPrevClicked);
            nextButton.setOnClickListener(this::onNextClicked);
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =  new Intent(getContext(), CreateReduceActivity.class);
                    // The id is read when the button is clicked and passed on under the same key.
                    String id = getActivity().getIntent().getStringExtra("id");
                    logInfo("从intent获取id="+id);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            });
        } else {

            Toast.makeText(getContext(), "没有找到支持PDF的应用", Toast.LENGTH_SHORT).show();
        }


        return rootView;


    }



    /**
     * Canonical paths resolve "..", so "../x.pdf" points at the cache directory's parent, fails
     * the prefix test and throws. The added separator keeps a sibling directory such as "cache2"
     * from matching the prefix "cache".
     */
    private File resolveCacheFile(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * The descriptor and renderer stay open until onDestroy closes them.
     */
    private void openRenderer(File file) throws IOException {
        // The file is opened read-only, so it can only be read here.
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfRenderer = new PdfRenderer(fileDescriptor);
        pageCount = pdfRenderer.getPageCount();
        // A newly opened document always starts at its first page.
        showPage(0);
    }

    private void showPage(int index) {
        // Out-of-range requests are ignored, so previous on page 0 or next on the last page is a
        // no-op.
        if (index < 0 || index >= pageCount) return;
        // PdfRenderer lets only one page be open at a time, so the old page must close before
        // openPage.
        if (currentPage != null) {
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(index);
        pageIndex = index;

        // The page is drawn as wide as the screen.
        float scale = (float) getResources().getDisplayMetrics().widthPixels / currentPage.getWidth();
        // For a 612-wide, 792-high page on a 1080-pixel-wide screen, scale is about 1.765, giving
        // a 1080 by 1397 bitmap once the cast truncates.
        Bitmap bitmap = Bitmap.createBitmap((int) (currentPage.getWidth() * scale), (int) (currentPage.getHeight() * scale), Bitmap.Config.ARGB_8888);
        // With no clip and no transform, the whole page is drawn over the whole bitmap.
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        pageView.setImageBitmap(bitmap);

        // With a single page, both buttons end up disabled.
        prevButton.setEnabled(pageIndex > 0);
        nextButton.setEnabled(pageIndex < pageCount - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page closes before the renderer, because PdfRenderer will not close while a page is
        // still open.
        if (currentPage != null) {
            currentPage.close();
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onPrevClicked(View view) {
        showPage(pageIndex - 1);
    }

    private void onNextClicked(View view) {
        showPage(pageIndex + 1);
    }




    /**
     * 加载 PDF 文件
     */
    public void loadPdf(String url, File cacheFile) {
        // Each call gets its own single-thread executor, which downloadFile shuts down when it
        // finishes.
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Only the submission is posted to the UI thread; the download itself runs on the
        // executor's thread.
        getActivity().runOnUiThread(() -> submitDownload(executor, url, cacheFile));
    }

    private void submitDownload(ExecutorService executor, String url, File cacheFile) {
        executor.execute(() -> downloadFile(url, cacheFile, executor));
    }

    /**
     * Runs off the UI thread, so every UI step is posted back with runOnUi, which drops it once
     * the fragment has left its activity.
     */
    private void downloadFile(String url, File cacheFile, ExecutorService executor) {
        final OkHttpClient client = new OkHttpClient();
        final Request req = new Request.Builder().url(url).build();
        // The response closes when the block ends, whatever the outcome; only 2xx codes count as
        // successful.
        try (Response r = client.newCall(req).execute()) {
            if (r.isSuccessful()) {
                // 获取输入流
                try (InputStream inputStream = r.body().byteStream();
                     OutputStream outputStream = new FileOutputStream(cacheFile)) {
                    // The body is copied 2048 bytes at a time until read returns -1.
                    final byte[] buf = new byte[2048];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                }
                logInfo("缓存到本地： " + cacheFile.getAbsolutePath());
                // The streams are already closed here, so the renderer opens a complete file.
                runOnUi(() -> showPreview(cacheFile));
                logInfo("下载任务执行完成： " + cacheFile.getAbsolutePath());
            } else {
                // No file is created on this path, so the next visit tries the download again.
                runOnUi(() -> showDownloadError(r));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file would later be opened as the cached copy.
            cacheFile.delete();
            runOnUi(() -> showServiceError(e));
        } finally {
            // The executor shuts down after its one task, so its thread can end.
            executor.shutdown();
        }
    }

    /**
     * 服务异常提示
     */
    private void showServiceError(Exception e) {
        Toast.makeText(getContext(), "服务异常，请稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logInfo("文件下载失败： " + e.getMessage());
    }

    /**
     * 请求失败提示
     */
    private void showDownloadError(Response r) {
        Toast.makeText(getContext(), "暂无法预览，请稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        logInfo("文件下载失败： " + r.message());
    }

    /**
     * 显示报告预览
     */
    private void showPreview(File cacheFile) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Opening the renderer also shows page 0.
                openRenderer(cacheFile);
            } else {
                logInfo( "该设备版本不支持预览功能!");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error loading PDF", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not just the first.
        trackPageView("pv_ps_报告_预览报告");
    }

}
