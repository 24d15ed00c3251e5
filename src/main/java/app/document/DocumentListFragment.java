/*
 * Shows the current user's converted documents in a grid and lets each one be opened or shared.
 * onViewReady requests the list, filtered by the target format kept in the arguments when one is
 * set, and DocumentListCallback switches between the loading tips, the no-data notice and the
 * grid. A tap goes through DocumentItemClickListener and ItemMenuClickListener back to
 * openDocument or shareDocument. Word, ppt, pdf and excel results are served from a copy in the
 * app's files directory, downloaded on a one-off background thread when missing and handed to
 * other apps through a FileProvider URI; txt, html and image results are shown from their URL in
 * WebActivity.
 */
package app.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import b4.ListApiCallback;
import app.util.AppConfig;
import app.util.RequestManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import g4.JsonRequest;
import app.ui.BaseFragment;
import org.apache.commons.collections4.CollectionUtils;

public class DocumentListFragment extends BaseFragment {
    /**
     * Appended to the list request as the targetFormat parameter; when null, no filter parameter
     * is sent.
     */
    private String targetFormat;

    /**
     * Leaves targetFormat null until onCreateView reads it back from the arguments, if any were
     * set.
     */
    public DocumentListFragment() {
    }

    // Kept in the arguments too, so a fragment the system recreates lists the same format.
    public DocumentListFragment(String targetFormat) {
        this.targetFormat = targetFormat;
        Bundle args = new Bundle();
        args.putString("targetFormat", targetFormat);
        setArguments(args);
    }

    /**
     * Binds each document map to one grid cell. Every map must hold non-null targetFormat,
     * fileSize, fileName and createTime values, because toString is called on each of them.
     */
    public class DocumentAdapter extends BaseAdapter {
        private List<Map<String, Object>> documents;
        private LayoutInflater inflater;

        public DocumentAdapter(Context context, List<Map<String, Object>> documents) {
            this.documents = documents;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int i) {
            return documents.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so an id stays tied to an entry only while the list
            // is unchanged.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new cell is inflated once and its child views are cached in a ViewHolder tag. A
            // recycled cell gets its holder back from the tag, so findViewById is not repeated
            // while scrolling.
            if (view == null) {
                view = inflater.inflate(R.layout.trans_document_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = view.findViewById(R.id.documentImage);
                viewHolder.formatView = view.findViewById(R.id.format);
                viewHolder.sizeView = view.findViewById(R.id.size);
                viewHolder.titleView = view.findViewById(R.id.title);
                viewHolder.createTimeView = view.findViewById(R.id.createTime);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 设置数据
            Map<String, Object> json = documents.get(i);
            String format = json.get("targetFormat").toString();
            // The format string is compared exactly and case-sensitively, so "PDF" picks no icon.
            if (format.equals("pdf")) {
                viewHolder.imageView.setBackgroundResource(R.drawable.pdf);
            } else if (format.equals("excel")) {
                viewHolder.imageView.setBackgroundResource(R.drawable.excel);
            } else if (format.equals("word")) {
                viewHolder.imageView.setBackgroundResource(R.drawable.word);
            } else if (format.equals("ppt")) {
                viewHolder.imageView.setBackgroundResource(R.drawable.ppt);
            } else if (format.equals("txt")) {
                viewHolder.imageView.setBackgroundResource(R.drawable.txt);
            } else if (format.equals("image")) {
                viewHolder.imageView.setBackgroundResource(R.drawable.image);
            }

            viewHolder.formatView.setText(format);
            // Size and creation time are shown as the server's values turned into strings, with no
            // unit or date formatting here.
            viewHolder.sizeView.setText(json.get("fileSize").toString());
            viewHolder.titleView.setText(json.get("fileName").toString());
            viewHolder.createTimeView.setText(json.get("createTime").toString());

            return view;
        }

        /**
         * Holds the five child views of one cell, so they are looked up only when the cell is
         * inflated.
         */
        public class ViewHolder {
            ImageView imageView;
            TextView formatView;
            TextView sizeView;
            TextView titleView;
            TextView createTimeView;
        }
    }

    /**
     * Receives the list from the request built in onViewReady. A null or empty list shows the
     * no-data notice; otherwise it builds the grid and shows the scroll view. The loading tips are
     * hidden in both cases.
     */
    public class DocumentListCallback extends ListApiCallback {
        public DocumentListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> list) {
            if (CollectionUtils.isNotEmpty(list)) {
                showDocumentGrid(list);
                tipsLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    // ==== 全局字段 ===
    private View rootView;
    private ScrollView scrollView;
    private LinearLayout tipsLayout;
    private LinearLayout noDataLayout;
    private GridView documentGrid;

    // === 业务 ===
    public void showDocumentGrid(List<Map<String, Object>> list) {
        //GridView
        DocumentAdapter adapter = new DocumentAdapter(getActivity(), list);
        // Each call builds a new adapter and click listener over the same list object, so grid
        // positions and listener positions refer to the same entries. The grid is looked up in
        // rootView, so onCreateView must have run first.
        documentGrid = (GridView) rootView.findViewById(R.id.documentGV);
        documentGrid.setAdapter(adapter);
        //再处理点击的监听
        documentGrid.setOnItemClickListener(new DocumentItemClickListener(this, list));

    }

    // 根据文件名获取Mime类型
    private String getMimeType(String filename) {
        // For example, "report.pdf" gives the extension "pdf" and the type "application/pdf". An
        // unknown extension leaves null, which openFile then passes on as the intent type.
        String mimeType = null;
        String exName = MimeTypeMap.getFileExtensionFromUrl(filename);
        if (exName != null) {
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            mimeType = mtm.getMimeTypeFromExtension(exName);
        }
        return mimeType;
    }

    // 根据文件名获取本地缓存文件，文件必须位于缓存目录内，否则返回null
    private File resolveCacheFile(String fileName) {
        // The name is resolved against the files directory and accepted only if its canonical path
        // stays inside it. The separator is appended so that a sibling directory such as files2
        // fails the prefix test. For example, "../shared_prefs/a.xml" canonicalises outside the
        // directory and yields null, as does an IOException while resolving. Every caller treats
        // null as a failure.
        File baseDir = getActivity().getFilesDir();
        File file = new File(baseDir, fileName);
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            logInfo("文件路径解析失败： " + e.getMessage());
        }
        return null;
    }

    /**
     * Reached through runOnUi for an unsuccessful HTTP status. It shows the cache-failure toast
     * and logs the status message, and onDone is not run.
     */
    private void onDownloadFailed(Response response) {
        Toast.makeText(getActivity(), "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ", Toast.LENGTH_SHORT).show();
        logInfo("文件下载失败： " + response.message());
    }

    /**
     * Shows the same toast for any exception on the download thread, including a rejected file
     * name or a failed write.
     */
    private void onDownloadException(Exception e) {
        Toast.makeText(getActivity(), "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ", Toast.LENGTH_SHORT).show();
        logInfo("文件下载失败： " + e.getMessage());
    }

    // 下载指定url的文件
    private void downloadFile(String fileUrl, String fileName, Runnable onDone) {
        // 创建HTTP客户端和请求
        OkHttpClient client = new OkHttpClient();
        // This is a blocking OkHttp call. ensureFileDownloaded is its only caller and runs it on
        // its own executor thread.
        Request request = new Request.Builder().url(fileUrl).build();
        try {
            // 发送请求并获取响应
            Response response = client.newCall(request).execute();
            // The inner finally closes the response on every path: success, unsuccessful status or
            // thrown exception.
            try {
                if (response.isSuccessful()) {
                    // 获取文件内容
                    InputStream inputStream = response.body().byteStream();

                    // 将文件内容写入本地文件
                    File cacheFile = resolveCacheFile(fileName);
                    // A name that resolves outside the files directory stops the download before
                    // any file is created and ends in onDownloadException.
                    if (cacheFile == null) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    logInfo("下载路径: " + getActivity().getFilesDir());
                    OutputStream outputStream = new FileOutputStream(cacheFile);
                    try {
                        // Copies in 2048-byte chunks until read returns -1, so the whole body is
                        // never held in memory at once.
                        byte[] buffer = new byte[2048];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.flush();
                        logInfo("缓存到本地： " + cacheFile.getAbsolutePath());
                    } catch (IOException e) {
                        // A partial file would later count as downloaded.
                        cacheFile.delete();
                        throw e;
                    } finally {
                        // Runs even after a failed copy whose partial file was deleted, so the
                        // file handle is always released.
                        outputStream.close();
                    }
                    // onDone runs only after the copy has finished without error, so the open or
                    // share it triggers finds the finished file.
                    runOnUi(onDone);
                } else {
                    runOnUi(() -> onDownloadFailed(response));
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, from the network call to the file write, ends in this one toast, and
            // nothing is retried.
            runOnUi(() -> onDownloadException(e));
        }
    }

    // 预览
    private void openPreview(String target) {
        // Passes the result URL under AppConfig.KEY_URL together with a fixed label and screen
        // title.
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra(AppConfig.KEY_URL, target);
        intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_查看(预览)转换后文件");
        intent.putExtra("title", "在线预览");
        startActivity(intent);
    }

    // 根据下载地址打开文件
    final void openDocument(Map<String, Object> item) {
        // The item needs fileName and targetFormat, and also resultUrl when it is previewed or
        // downloaded. Any format outside the two groups below is ignored and gives no feedback.
        String fileName = item.get("fileName").toString();
        File cacheFile = resolveCacheFile(fileName);
        String format = item.get("targetFormat").toString();
        if (format.equals("word") || format.equals("ppt")
                || format.equals("pdf") || format.equals("excel")) {
            if (cacheFile == null) {
                Toast.makeText(getActivity(), "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ", Toast.LENGTH_SHORT).show();
                return;
            }
            // 优先本地读取，本地不存在该文件再去下载
            if (!cacheFile.exists()) {
                // Returns at once. The file opens once the background thread has written it.
                ensureFileDownloaded(item, () -> openFile(cacheFile));
                return;
            }
            // An existing copy is opened without contacting the server.
            openFile(cacheFile);
        } else if (format.equals("txt") || format.equals("html")
                || format.equals("image")) {
            openPreview(item.get("resultUrl").toString());
        }

    }

    // 分享文件
    final void shareDocument(Map<String, Object> item) {
        logInfo("shareFile " + item.toString());
        String fileName = item.get("fileName").toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/*"); // 设置分享类型为通用类型
        File cacheFile = resolveCacheFile(fileName);
        if (cacheFile == null) {
            Toast.makeText(getActivity(), "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // When the copy is missing, shareDocument runs again after the download; by then the file
        // exists, so the second call shares it. A failed download never calls back, so this cannot
        // repeat.
        if (!cacheFile.exists()) {
            ensureFileDownloaded(item, () -> shareDocument(item));
            return;
        }

        // 如果本地文件就存在直接分享本地文件即可
        Uri contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", cacheFile);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);

        // 打开分享选择器
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    // 在后台线程下载文件到本地缓存
    public void ensureFileDownloaded(Map<String, Object> item, Runnable onDone) {
        // Each call creates a single-thread executor and shuts it down right after submitting.
        // shutdown still lets the queued download finish, and then the thread ends.
        String fileUrl = item.get("resultUrl").toString();
        String fileName = item.get("fileName").toString();
        logInfo("下载内容：fileUrl: " + fileUrl + "fileName is " + fileName);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> downloadFile(fileUrl, fileName, onDone));
        executor.shutdown();
    }

    // 使用系统提供的应用打开文件
    public void openFile(File file) {
        // The read-permission flag lets the receiving app read the private file through the
        // content URI. If no installed app handles the type, startActivity throws
        // ActivityNotFoundException and a toast is shown instead.
        Uri contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = getMimeType(file.getName());
        logInfo("file name: " + file.getName() + "mimeType =" + mimeType);
        intent.setDataAndType(contentUri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
        }
    }

    // === 生命周期 ===
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading targetFormat from the arguments here keeps the filter for a fragment rebuilt
        // through the no-argument constructor. The three state views found below are used by
        // onViewReady and DocumentListCallback, so both depend on this having run.
        rootView = inflater.inflate(R.layout.trans_document_list, container, false);
        if (getArguments() != null) {
            targetFormat = getArguments().getString("targetFormat");
        }
        scrollView = rootView.findViewById(R.id.scrollView);
        tipsLayout = rootView.findViewById(R.id.tips);
        noDataLayout = rootView.findViewById(R.id.noDataTips);
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_模板_论文");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with getPageName, which includes the list request added
        // in onViewReady.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }


    @Override
    public String getPageName() {
        // The same value tags the list request in onViewReady and cancels it in onDestroy.
        return DocumentListFragment.class.getName();
    }

    @Override
    public void onViewReady() {
        // Nothing is requested and the views are left unchanged when redirectToLoginIfNeeded
        // returns false.
        if (!redirectToLoginIfNeeded(true)) {
            return;
        }
        DocumentListCallback callback = new DocumentListCallback(getContext());
        // For example, user id 42 with format "pdf" gives a URL ending in
        // "v1/trans/list?userId=42&targetFormat=pdf". Both values are appended without URL
        // encoding.
        String url = AppConfig.BASE_URL + "v1/trans/list?userId=" + getCurrentUserId();
        if (targetFormat != null) {
            url += "&targetFormat=" + targetFormat;
        }
        JsonRequest request = new JsonRequest(getActivity(), callback, callback, null, url, 0);
        request.setTag(getPageName());
        RequestManager.getInstance(getActivity()).add(request);
        // The loading tips stay visible until DocumentListCallback switches to the grid or the
        // no-data notice.
        tipsLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
    }
}
