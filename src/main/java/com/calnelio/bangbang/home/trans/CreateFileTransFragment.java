/*
 * Lets the user pick one source document and submit it for conversion. The source and target
 * formats are read through casts of the host to CreateFileTransActivity, so that activity must
 * host this fragment. The formats set the title, narrow the picker's MIME types and are sent with
 * the upload. Picking goes through a storage-permission check below Android 13 and then the system
 * document picker; the chosen Uri is kept in selectedUri and copied into the cache directory.
 * Submitting copies the Uri again, checks its size and extension, and posts a multipart form with
 * OkHttp, re-enabling the submit button after a refused check, a failed request or a refused
 * reply.
 */
package com.calnelio.bangbang.home.trans;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnelio.bangbang.R;

import app.util.AppConfig;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
    选择源文档并上传提交转换的界面。
 */
public class CreateFileTransFragment extends BaseFragment {

    /**
     * The URL ends with "?" but no query parameters are appended to it; every field travels in the
     * multipart body.
     */
    private static final String createTransUrl = AppConfig.BASE_URL + "v1/trans/create?";
    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Set by onFilePicked and cleared by the clear action. While it is null, onUploadClick shows
     * the "please choose" tip instead of uploading.
     */
    private Uri selectedUri;
    TextView selectedFileText;
    View emptyHint;
    Button submitButton;
    TextView pickButton;
    TextView tipText;
    TextView clearText;
    View rootView;

    /**
     * 当Fragment启动时，分配响应的填充界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        // rootView must be assigned first, because setupTitle and both init methods find their
        // views through it. The clear listener set in initResultViews uses views that are found
        // only later, in initPickViews. This works because that listener runs on a click, after
        // both methods have finished.
        rootView = inflater.inflate(R.layout.fragment_create_file_trans, container, false);
        setupTitle();
        initResultViews();
        initPickViews();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_新建页_转换");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code passed in requestStoragePermission, so only that request is
        // handled here. An empty grantResults array, which a cancelled request can produce, is
        // treated as a denial.
        if (requestCode == 100) {
            // After a denial, a false rationale result is taken as the "don't ask again" case and
            // leads to the settings dialog. Otherwise only a toast is shown, and the user can try
            // again with the pick button.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户授予了权限
                launchFilePicker();
            } else {
                // 用户拒绝了权限
                // 判断是否选择了"不再询问"
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 用户拒绝了权限并选择了不再询问，引导用户到系统设置中手动开启权限
                    showPermissionSettingsDialog();
                } else {
                    // 其他情况，用户拒绝了权限但没有选择不再询问
                    Toast.makeText(getActivity(), "存储权限被拒绝，无法执行操作", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getPageName() {
        return CreateFileTransFragment.class.getName();
    }


    public void setupTitle() {
        LinearLayout pickFileSpan = (LinearLayout) rootView.findViewById(R.id.pick_file_span);
        TextView transTypeTitle = (TextView) rootView.findViewById(R.id.trans_type_title);
        TextView createTransTitle = (TextView) rootView.findViewById(R.id.create_trans_title);
        // Both Intent extras of the host must be non-null here, because toUpperCase is called on
        // them. For from "pdf" and to "word" the title becomes "PDF转WORD". It is shown in the
        // layout and, when there is a support action bar, as the activity title.
        String from = ((CreateFileTransActivity) getActivity()).getFromType().toUpperCase(Locale.ROOT);
        String to = ((CreateFileTransActivity) getActivity()).getToType().toUpperCase(Locale.ROOT);
        String title = from + "转" + to;
        transTypeTitle.setText(title);

        // 设置activity的title
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setTitle(title);
            }
        }
    }

    /*
     * 提示文字与清除已选文档
     */
    public void initResultViews() {
        tipText = (TextView) rootView.findViewById(2131297262);
        clearText = (TextView) rootView.findViewById(2131296566);

        //清除已选择的文档，恢复初始状态
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the screen to its state before a pick: the Uri is dropped so the next
                // submit asks for a document again, the empty hint comes back and the clear link
                // hides itself. The cache copy made on the pick is not deleted.
                selectedUri = null;
                emptyHint.setVisibility(View.VISIBLE);
                pickButton.setBackgroundResource(2131230884);
                selectedFileText.setText("");
                selectedFileText.setVisibility(View.VISIBLE);
                tipText.setText("");
                clearText.setVisibility(View.GONE);
            }
        });
    }

    /*
     * 文档选择界面
     *
     */
    public void initPickViews() {

        selectedFileText = (TextView) rootView.findViewById(R.id.selected_file_text);
        emptyHint = rootView.findViewById(R.id.pick_document_empty_announce);
        submitButton = (Button) rootView.findViewById(R.id.button_start_trans); // 初始化提交按钮
        pickButton = (TextView) rootView.findViewById(R.id.pick_document_button);  // 初始化选择文档按钮

        //选择文件按键
        pickButton.setOnClickListener(view -> onPickClick(view));

        //转换文件按键
        submitButton.setOnClickListener(view -> onUploadClick(view));
        // Registration happens in onCreateView, before the fragment is started, as the
        // activity-result API requires. openDocumentPicker later launches this launcher.
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onFilePicked(result));
    }

    private void onPickClick(View view) {
        // 当点击文档选择视图时，调用方法来处理文档选择请求
        checkStoragePermissionAndPick();
    }

    /**
     * A NameNotFoundException from the version lookup in uploadFile is rethrown as a
     * RuntimeException.
     */
    private void onUploadClick(View view) {
        // 检查是否已选择文档
        if (selectedUri != null) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                // 调用上传文件的方法，传入选择文档的Uri
                uploadFile(selectedUri);
            } catch (IOException e) {
                // 处理IO异常，打印堆栈信息
                e.printStackTrace();
                // 显示上传失败的Toast提示
                Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                // 处理包名未找到异常，打印堆栈信息
                e.printStackTrace();
                // 抛出运行时异常，中断程序执行
                throw new RuntimeException(e);
            }
        } else {
            // 如果未选择文档，显示提示信息
            tipText.setText("请选择文档");
            // 显示提示文本视图
            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The copy, the size check and the type check all run on the main thread before any network
     * work. Each early return re-enables the submit button that the first line disables. The
     * request itself runs through enqueue, so its result arrives in the callback below.
     */
    private void uploadFile(Uri uri) throws PackageManager.NameNotFoundException {
        // 禁用提交按钮，防止用户重复点击
        setSubmitEnabled(submitButton, false);

        // 将选择的文件Uri复制到缓存目录，并获取缓存文件的路径
        String cachePath = copyUriToCache(uri);
        // A null path means the copy failed with an IOException. The size limit checked next is 10
        // * 1024 * 1024 = 10,485,760 bytes: a file of exactly that length passes, and one byte
        // more is refused.
        if (cachePath == null) {
            Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
            setSubmitEnabled(submitButton, true);
            return;
        }

        // 创建文件对象
        File file = new File(cachePath);

        // 检查文件大小是否超过10MB
        if (file.length() > 10 * 1024 * 1024) {
            // 文件大小超过10M，显示提示信息并恢复提交按钮状态
            tipText.setText("文件大小超过10M要求，请重新选择!");
            tipText.setVisibility(View.VISIBLE);
            setSubmitEnabled(submitButton, true);
            return;
        }

        // 根据文件扩展名设置媒体类型
        String mediaType = "";
        // The extension is matched whatever its case, so a name like "A.PDF" is a pdf.
        String fileName = file.getName().toLowerCase(Locale.ROOT);
        // The chain tests the lowercased name, and ".doc" and ".docx" are different endings. So
        // "Report.DOCX" reaches the docx branch and gets the OpenXML word type, and "photo.JPG"
        // maps to image/jpeg. Any other ending, or a name with no extension, falls to the
        // unsupported branch.
        if (fileName.endsWith(".pdf")) {
            mediaType = "application/pdf";
        } else if (fileName.endsWith(".doc")) {
            mediaType = "application/msword";
        } else if (fileName.endsWith(".docx")) {
            mediaType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (fileName.endsWith(".xls")) {
            mediaType = "application/vnd.ms-excel";
        } else if (fileName.endsWith(".xlsx")) {
            mediaType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (fileName.endsWith(".ppt")) {
            mediaType = "application/vnd.ms-powerpoint";
        } else if (fileName.endsWith(".pptx")) {
            mediaType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (fileName.endsWith(".txt")) {
            mediaType = "text/plain";
        } else if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg")) {
            mediaType = "image/jpeg";
        } else if (fileName.endsWith(".png")) {
            mediaType = "image/png";
        } else {
            // 文件类型不支持，显示提示信息并恢复提交按钮状态
            getActivity().runOnUiThread(() -> showUnsupportedToast());
            setSubmitEnabled(submitButton, true);
            return;
        }

        // 获取应用版本名
        String versionName = getActivity().getPackageManager()
                .getPackageInfo(getActivity().getPackageName(), 0)
                .versionName;

        // 创建HTTP客户端
        OkHttpClient client = new OkHttpClient();

        // 构建请求体
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(mediaType));
        // The form carries five text fields plus the file part. sourceFormat and targetFormat are
        // the raw Intent extras, not uppercased as in the title, and the file part is named after
        // the cache file.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("sourceFormat", getSourceFormat())
                .addFormDataPart("targetFormat", getTargetFormat())
                .addFormDataPart("appName", "bangbang")
                .addFormDataPart("versionName", versionName)
                .addFormDataPart("userId", getCurrentUserId())
                .addFormDataPart("file", file.getName(), fileBody)
                .build();

        // 构建HTTP请求
        Request request = new Request.Builder()
                .url(createTransUrl)
                .post(requestBody)
                .build();

        // 显示进度对话框
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance("正在提交文档，请稍等..");
        // The dialog is shown before enqueue and dismissed in the callback paths below, each of
        // which first checks isAdded.
        progressDialog.show(getParentFragmentManager(), "progressDialog");

        // 执行HTTP请求，并异步处理响应
        client.newCall(request).enqueue(new Callback() {
            // OkHttp runs callbacks off the main thread, and the fragment may be detached by then.
            // So getActivity() is null-checked and UI work is posted.
            @Override
            public void onFailure(Call call, IOException e) {
                // 在UI线程显示提交失败信息，并恢复提交按钮状态
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showSubmitFailure(progressDialog));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 处理响应数据
                String courseInfo = response.body().string();
                try {
                    // The reply must be a JSON object with a string "data" and an int "status". A
                    // missing key or a body that is not JSON raises JSONException and leads to the
                    // generic error dialog.
                    JSONObject mainObj = new JSONObject(courseInfo);
                    String msg = mainObj.getString("data");
                    int status = mainObj.getInt("status");
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismiss();
                    }
                    Activity activity = getActivity();
                    // Status 1 counts as accepted, and the server's data text is shown as the
                    // message. Any other status shows the same text as the reason for refusal. If
                    // the fragment has been detached, nothing is shown.
                    if (status == 1) {
                        // 在UI线程显示提交成功信息
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> showSubmitSuccess(msg));
                    } else {
                        // 在UI线程显示提交被拒绝信息，并恢复提交按钮状态
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> showSubmitRejected(msg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismiss();
                    }
                    // 在UI线程显示提交错误信息，并恢复提交按钮状态
                    runOnUi(() -> showSubmitError());
                }
            }

            private void showSubmitFailure(ProgressDialogFragment progressDialog) {
                if (progressDialog != null && progressDialog.isAdded()) {
                    progressDialog.dismiss();
                }
                AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
                setSubmitEnabled(submitButton, true);
            }

            // Unlike the other outcomes, this one makes no setSubmitEnabled call, so after an
            // accepted submission the button stays disabled with its waiting text.
            private void showSubmitSuccess(String msg) {
                AppUtils.showAlertDialog(getActivity(), msg, "已提交", "好的，我知道了", true);
            }

            private void showSubmitRejected(String msg) {
                AppUtils.showAlertDialog(getActivity(), msg, "提交失败", "好的", true);
                setSubmitEnabled(submitButton, true);
            }

            private void showSubmitError() {
                AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
                setSubmitEnabled(submitButton, true);
            }
        });
    }

    private void showUnsupportedToast() {
        Toast.makeText(getActivity(), "Unsupported file type", Toast.LENGTH_SHORT).show();
    }

    private String getTargetFormat() {
        String targetFormat = ((CreateFileTransActivity) getActivity()).getToType();
        return targetFormat;
    }

    /**
     * Streams the picked content, 1024 bytes at a time, into a cache file named after the
     * document's display name. A name such as "dir/a.pdf" becomes "a.pdf", and a cache file of the
     * same name is overwritten. Returns null when opening, reading or writing fails.
     */
    private String copyUriToCache(Uri uri) {
        // 通过ContentResolver打开输入流，结束时自动关闭
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri)) {
            // 获取文件名
            String fileName = getFileName(uri);
            // 在缓存目录下创建文件，只取文件名部分，避免写到缓存目录之外
            File file = new File(getActivity().getCacheDir(), new File(fileName).getName());
            // 打开文件输出流，结束时自动关闭
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // 定义缓冲区大小
                byte[] buffer = new byte[1024];
                int length;
                // 将输入流的数据写入到输出流中
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
            // 返回文件的绝对路径
            return file.getAbsolutePath();
        } catch (IOException e) {
            // 打印异常信息
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A cancelled picker, or a result without data, leaves the previous selection and views
     * unchanged. On success the Uri is stored for onUploadClick, and the path displayed is that of
     * the cache copy made here.
     */
    private void onFilePicked(ActivityResult result) {
        // 检查操作结果是否为成功，并且Intent数据不为空
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            // 获取选中的文件URI
            selectedUri = result.getData().getData();

            // 隐藏空提示视图
            emptyHint.setVisibility(View.GONE);

            // 更换选择按钮的背景
            pickButton.setBackgroundResource(R.drawable.write_button);

            // 复制URI内容到缓存目录并获取文件路径
            String filePath = copyUriToCache(selectedUri);
            this.filePath = filePath;

            // 显示已选择的文件路径
            selectedFileText.setText("已选择文档：" + filePath);

            // 清空提示文本
            tipText.setText("");

            // 显示清除文本
            clearText.setVisibility(View.VISIBLE);
        }
    }

    String filePath;

    /**
     * Disabling changes the label to the waiting text and blocks repeat taps. Enabling restores
     * the label and sets the background to colorPrimary; disabling leaves the background
     * unchanged.
     */
    public void setSubmitEnabled(Button submitButton, boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            submitButton.setText("开始转换");
        } else {
            submitButton.setEnabled(false);
            submitButton.setText("请稍等，转换中...");
        }
    }

    /**
     * Returns the host's raw from extra, in its original case.
     */
    private String getSourceFormat() {
        String sourceFormat = ((CreateFileTransActivity) getActivity()).getFromType();
        return sourceFormat;
    }

    private void launchFilePicker() {
        // 启动文档选择器
        openDocumentPicker();
    }

    private void openDocumentPicker() {
        // 打开文档选择器
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*"); // 设置可选文档类型为任意类型

        // 定义MIME类型数组
        String[] mimeTypes = {};
        // 获取转换的源文件格式
        String type = getSourceFormat();
        if ("pdf".equals(type)) {
            // 如果源文件格式为pdf，则设置MIME类型为pdf
            String pdfMime = "application/pdf";
            mimeTypes = new String[]{pdfMime};
        } else if ("word".equals(type)) {
            // 如果源文件格式为word，则设置MIME类型为doc和docx
            String docMime = "application/msword";
            String docxMime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            mimeTypes = new String[]{docMime, docxMime};
        } else if ("excel".equals(type)) {
            // 如果源文件格式为excel，则设置MIME类型为xls和xlsx
            String xlsMime = "application/vnd.ms-excel";
            String xlsxMime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            mimeTypes = new String[]{xlsMime, xlsxMime};
        } else if ("ppt".equals(type)) {
            // 如果源文件格式为ppt，则设置MIME类型为ppt和pptx
            String pptMime = "application/vnd.ms-powerpoint";
            String pptxMime = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            mimeTypes = new String[]{pptMime, pptxMime};
        } else if ("txt".equals(type)) {
            // 如果源文件格式为txt，则设置MIME类型为纯文本文件
            String txtMime = "text/plain";
            mimeTypes = new String[]{txtMime};
        } else if ("image".equals(type)) {
            // 如果源文件格式为image，则设置MIME类型为jpeg和png
            String jpegMime = "image/jpeg";
            String jpgMime = "image/png";
            mimeTypes = new String[]{jpegMime, jpgMime};
        }
        logInfo("testfrom Type is " + type + " mine " + mimeTypes.toString());
        // 设置允许选择的文档MIME类型
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // 添加文档分类为打开，表示只能选择可以直接打开的文档
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // 启动文件选择器
        filePickerLauncher.launch(intent);
    }

    /**
     * On Android 13 and later no storage permission is checked, and the picker opens directly.
     */
    private void checkStoragePermissionAndPick() {
        // Below Android 13, if the permission is missing, the explanation dialog is shown every
        // time, before any system request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 授权未获取/之前用户已经拒绝过。
            showStoragePermissionDialog();
        } else {
            launchFilePicker();
        }
    }

    /**
     * The system request is made only from the positive button, so its result reaches
     * onRequestPermissionsResult with code 100.
     */
    private void showStoragePermissionDialog() {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("权限申请")
                .setMessage("为了给您提供优质的服务，PDF转换狮将向您申请存储权限来上传转换文档并识别保存结果，请授权。")
                .setPositiveButton("申请权限", (dialog, which) -> {
                    // 用户点击确定后，请求存储权限
                    requestStoragePermission(dialog, which);
                })
                .setNegativeButton("取消", null) // 用户点击取消，不执行任何操作
                .show();
    }

    private void requestStoragePermission(DialogInterface dialog, int which) {
        // 请求存储权限
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    private void showPermissionSettingsDialog() {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("需要存储权限")
                .setMessage("您已拒绝存储权限且选择了不再询问，您可以在设置中手动启用权限。")
                .setPositiveButton("前往设置", (dialog, which) -> {
                    // 用户点击确定后，打开应用的设置页面
                    openAppSettings(dialog, which);
                })
                .setNegativeButton("取消", null) // 用户点击取消，不执行任何操作
                .show();
    }

    /**
     * Opens this app's page in system settings, using a package Uri built from the app's own
     * package name.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        // 打开应用的设置页面
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The display name from the content provider is preferred. For other schemes, or when the
     * query finds no row or no display-name column, the last path segment of the Uri is used
     * instead.
     */
    private String getFileName(Uri uri) {
        // 初始化文件名为空
        String fileName = null;

        // 如果Uri的scheme是"content"
        if (uri.getScheme().equals("content")) {
            // 使用ContentResolver查询Uri对应的元数据
            try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                // 如果查询到了数据
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取显示名称列的索引
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // 如果找到了显示名称列
                    if (columnIndex >= 0) {
                        // 获取文件名
                        fileName = cursor.getString(columnIndex);
                    }
                }
            }
        }

        // 如果从元数据中无法获取文件名，则使用Uri的最后一段路径作为文件名
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }

        // 返回文件名
        return fileName;
    }
}
