/*
 * Lists the signed-in user's converted documents in a grid, optionally filtered by a target
 * format, and lets the user preview or share each entry. initData asks the server for the list and
 * shows a loading tip. ResponseListener then switches to either an empty-state tip or the
 * scrolling grid, and handleResponseData binds rows through MyAdapter and opens a preview-or-share
 * dialog on tap. Results of type word, ppt, pdf and excel are cached in the app's files directory
 * by downloadFile on a background thread, then opened or shared through a FileProvider URI. txt,
 * html and image results are shown in WebActivity straight from their result URL. Requests are
 * tagged with the class name and cancelled on destroy.
 */
package com.calnelio.bang.home.trans;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.calnelio.bang.R;
import com.calnelio.bang.base.BaseFragment;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.response.CommonListResponseListener;
import com.calnelio.bang.util.Constant;
import com.calnelio.bang.util.VolleyUtils;
import com.calnelio.bang.util.request.CustomRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 文档转换
 *
 */
public class DocumentListFragment extends BaseFragment {

    private ScrollView scrollView;
    private GridView documentGV;
    private LinearLayout tips;
    private LinearLayout noDataTips;
    private View rootView;
    private String targetFormat;


    /**
     * The system uses this constructor when it recreates the fragment; targetFormat is then read
     * back from the arguments in onCreateView.
     */
    public DocumentListFragment() {
    }

    /**
     * A null targetFormat leaves the list unfiltered. Any other value is sent to the server as a
     * filter. It is kept in the arguments too, so a fragment the system recreates keeps it.
     */
    public DocumentListFragment(String targetFormat) {
        this.targetFormat = targetFormat;
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView, or a recreated fragment loses its
        // filter.
        args.putString("targetFormat", targetFormat);
        setArguments(args);
    }

    @Override
    public String getRequestTag() {
        return DocumentListFragment.class.getName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trans_document_list, container, false);
        // Restores the filter after recreation. A bundle without the key gives null, which means
        // no filter.
        if (getArguments() != null) {
            targetFormat = getArguments().getString("targetFormat");
        }
        scrollView = rootView.findViewById(R.id.scrollView);
        tips = rootView.findViewById(R.id.tips);
        noDataTips = rootView.findViewById(R.id.noDataTips);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    @Override
    public void initData() {
        // When the login check fails, the method returns without sending a request or changing the
        // visibility of any tip view.
        if (!checkLoginStatus(true)) {
            return;
        }

        CommonListResponseListener responseListener = new ResponseListener(getContext());
        // For example, userId 42 with targetFormat "pdf" gives
        // "v1/trans/list?userId=42&targetFormat=pdf" appended to the base URL; a null format adds
        // no parameter.
        String url = Constant.URL_BASE + "v1/trans/list?userId=" + getUserId();
        if (targetFormat != null) {
            url += "&targetFormat=" + targetFormat;
        }

        //创建请求服务器数据请求体
        CustomRequest request = new CustomRequest(getActivity(), responseListener, responseListener, null, url, 0);
        VolleyUtils.getRequestQueue(getActivity()).add(request);
        // The loading tip stays visible until handleData swaps it for the grid or the empty-state
        // tip.
        tips.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        noDataTips.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests that carry this fragment's request tag.
        VolleyUtils.getRequestQueue(getActivity()).cancelAll(getRequestTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        log("pv_ps_论文模板");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class ResponseListener extends CommonListResponseListener {

        public ResponseListener(Context context) {
            super(context);
        }

        @Override
        public void handleData(List<Map<String, Object>> dataList) {
            // A null or empty list takes the else branch (CollectionUtils treats both as empty),
            // so only the empty-state tip is shown.
            if (CollectionUtils.isNotEmpty(dataList)) {
                handleResponseData(dataList);
                tips.setVisibility(View.GONE);
                noDataTips.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                noDataTips.setVisibility(View.VISIBLE);
                tips.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    public void handleResponseData(List<Map<String, Object>> dataList) {
        // A new adapter is built for each response. The grid is looked up here because
        // onCreateView does not store it.
        MyAdapter adapter = new MyAdapter(getActivity(), dataList);
        documentGV = (GridView) rootView.findViewById(R.id.documentGV);
        documentGV.setAdapter(adapter);
        documentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("选择操作");

                // The array index is what the dialog passes as which, so the order here must stay
                // in step with the switch cases below.
                String[] options = {"预览", "分享"};
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:  //预览
                                try {
                                    // position indexes the same list the adapter was built from,
                                    // so the tapped row and the previewed item match.
                                    previewFile(dataList.get(position));
                                } catch (UnsupportedEncodingException e) {
                                    // previewFile declares a checked exception that a dialog
                                    // callback cannot throw, so it is rethrown unchecked.
                                    throw new RuntimeException(e);
                                }
                                break;
                            case 1: //分享
                                shareFile(dataList.get(position));
                                break;
                        }
                    }
                });
                builder.show();
            }
        });

    }

    private void previewFile(Map<String, Object> dataItem) throws UnsupportedEncodingException {
        String fileName = dataItem.get("fileName").toString();
        File file = new File(getActivity().getFilesDir(), fileName);
        String targetFormat = dataItem.get("targetFormat").toString();
        // These four formats are opened by an external app from a local copy, which therefore has
        // to exist first.
        if (targetFormat.equals("word") || targetFormat.equals("ppt") || targetFormat.equals("pdf") || targetFormat.equals("excel")) {
            if (!file.exists()) {
                //先缓存到本地
                downloadFile(dataItem, () -> openFile(file));
                return;
            }
            // An existing local file is reused without downloading again.
            openFile(file);
        } else if (targetFormat.equals("txt") || targetFormat.equals("html") || targetFormat.equals("image")) {
            openFileByWebview(dataItem.get("resultUrl").toString());
        }
    }

    public void openFile(File file) {
        String item = getActivity().getApplicationContext().getPackageName();
        // The authority is the package name plus ".provider", and it must match a FileProvider the
        // app registers; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), item + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // For example, "report.pdf" yields extension "pdf" and the type "application/pdf". An
        // unrecognised extension gives a null type.
        String mimeType = getMimeType(file.getName());
        logLocal("file name: " + file.getName() + "mimeType =" + mimeType);
        intent.setDataAndType(uri, mimeType);
        // Without this flag the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用可以打开这个文件
            Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取WordPpt、word文件的打开方式
     */
    private String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        // getMimeTypeFromExtension returns null for extensions the platform does not know, so
        // callers may get a null type.
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    /**
     * 在网页中预览文件
     */
    private void openFileByWebview(String url) throws UnsupportedEncodingException {
        Intent intent =
                new Intent(getContext(), WebActivity.class);
        // WebActivity reads the URL under this constant key; the log tag and title extras travel
        // with it.
        intent.putExtra(Constant.WEB_CONTENT_URL, url);

        intent.putExtra(Constant.LOG_INFO, "pv_ps_查看(预览)转换后文件");
        intent.putExtra("title", "在线预览");


        startActivity(intent);
    }


    /**
     * 下载文件到本地
     */
    public void downloadFile(Map<String, Object> dataItem) {
        // This public overload only caches the file; nothing runs afterwards.
        downloadFile(dataItem, null);
    }

    /**
     * Streams resultUrl's body into fileName under the files directory on a single background
     * thread. onDone is posted to the UI thread only when the copy completes. Any non-success
     * response or exception ends in a toast instead, so callers must not rely on onDone always
     * running.
     */
    private void downloadFile(Map<String, Object> dataItem, Runnable onDone) {
        String fileUrl = dataItem.get("resultUrl").toString();
        String fileName = dataItem.get("fileName").toString();
        logLocal("下载内容：fileUrl: " + fileUrl + "fileName is " + fileName);

        // 创建一个'ExecutorService'，提供了管理终止的方法以及可为跟踪一个或多个异步任务执行状况而生成 Future 的方法
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // A new client is built for each download.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(fileUrl)
                    .build();

            // try-with-resources closes the response, and with it the body stream, on every path
            // out of the block.
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    // Names that resolve outside the files directory, such as "../x", throw an
                    // IOException here. The outer catch turns that into the failure toast.
                    File file = resolveFileInFilesDir(fileName);
                    logLocal("下载路径: " + getActivity().getFilesDir());

                    OutputStream outputStream = new FileOutputStream(file);
                    try {
                        // Copies the body in 2048-byte chunks until read returns -1 at end of
                        // stream.
                        byte[] buffer = new byte[2048];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.flush();
                        logLocal("缓存到本地： " + file.getAbsolutePath());
                    } catch (IOException e) {
                        // Removes the partial file so a later exists() check does not treat a
                        // truncated download as cached. The rethrow reaches the outer catch for
                        // the toast.
                        file.delete();
                        throw e;
                    } finally {
                        // Closes the file on success and failure alike.
                        outputStream.close();
                    }
                    if (onDone != null) {
                        // onDone starts activities, so it has to run on the UI thread rather than
                        // on the executor thread.
                        getActivity().runOnUiThread(onDone);
                    }

                } else {
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(getActivity(), "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ", Toast.LENGTH_SHORT).show();
                        logLocal("文件下载失败： " + response.message());
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().runOnUiThread(() -> {
                    Toast.makeText(getActivity(), "文件缓存失败，无法预览或分享，稍后再试或联系管理员 ", Toast.LENGTH_SHORT).show();
                    logLocal("文件下载失败： " + e.getMessage());
                });

            }
        });
        // shutdown still lets the submitted task finish, then the executor stops its thread and
        // accepts no new work.
        executor.shutdown();
    }


    /**
     * 解析应用文件目录下的文件，文件必须位于该目录内
     */
    private File resolveFileInFilesDir(String fileName) throws IOException {
        File baseDir = getActivity().getFilesDir();
        File file = new File(baseDir, fileName);
        // The trailing separator stops a sibling path with the same prefix from passing. For
        // example, with a files directory of "/d/files", the path "/d/files2/a" fails the check.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    private void shareFile(Map<String, Object> dataItem) {
        logLocal("shareFile " + dataItem.toString());
        String fileName = dataItem.get("fileName").toString();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A generic type is used for every format instead of the per-extension type that openFile
        // computes.
        shareIntent.setType("application/*");
        File file = new File(getActivity().getFilesDir(), fileName);
        if (!file.exists()) {
            //先缓存到本地
            downloadFile(dataItem, () -> shareFile(dataItem));
            return;
        }
        String item = getActivity().getApplicationContext().getPackageName();
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), item + ".provider", file));
        startActivity(Intent.createChooser(shareIntent, "分享到"));

    }


    /**
     * Binds each item map to a row view, reusing recycled rows through a ViewHolder stored as the
     * view's tag.
     */
    public class MyAdapter extends BaseAdapter {


        private Context context;
        private List<Map<String, Object>> data;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<Map<String, Object>> data) {
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.trans_document_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.documentImage);
                // The layout's original background is captured once per inflated row. Recycled
                // rows can then be reset when an unknown format follows one that set an icon.
                holder.defaultBackground = holder.imageView.getBackground();
                holder.format = (TextView) convertView.findViewById(R.id.format);
                holder.fileSize = (TextView) convertView.findViewById(R.id.size);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> item = data.get(position);


            // Chooses the icon by format. "html" has no case here, so it falls through to the
            // default background.
            String targetFormat = item.get("targetFormat").toString();
            if (targetFormat.equals("pdf")) {
                holder.imageView.setBackgroundResource(R.drawable.pdf);
            } else if (targetFormat.equals("excel")) {
                holder.imageView.setBackgroundResource(R.drawable.excel);
            } else if (targetFormat.equals("word")) {
                holder.imageView.setBackgroundResource(R.drawable.word);
            } else if (targetFormat.equals("ppt")) {
                holder.imageView.setBackgroundResource(R.drawable.ppt);
            } else if (targetFormat.equals("txt")) {
                holder.imageView.setBackgroundResource(R.drawable.txt);
            } else if (targetFormat.equals("image")) {
                holder.imageView.setBackgroundResource(R.drawable.image);
            } else {
                holder.imageView.setBackground(holder.defaultBackground);
            }

            holder.format.setText(targetFormat);
            // Every item must contain fileSize, fileName and createTime; if a key is missing,
            // toString throws a NullPointerException.
            holder.fileSize.setText(item.get("fileSize").toString());
            holder.title.setText(item.get("fileName").toString());
            holder.createTime.setText(item.get("createTime").toString());
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips findViewById when a row is recycled.
         */
        public class ViewHolder {
            ImageView imageView;
            Drawable defaultBackground;
            TextView format;
            TextView fileSize;
            TextView title;
            TextView createTime;
        }
    }

}
