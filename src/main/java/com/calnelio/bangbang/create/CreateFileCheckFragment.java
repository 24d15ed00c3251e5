/*
 * Lets the user attach a Word document with a title and author and upload it as a check order in a
 * multipart POST. onCreateView inflates the layout and wires the views. Tapping the upload area
 * opens the system document picker, whose result lands in onFileSelected and is kept in
 * selectedUri. Tapping submit checks login and the two text fields; uploadFile then copies the
 * document into the cache directory, checks its size and suffix, and posts it with OkHttp. The
 * asynchronous reply either opens a success screen or shows a failure dialog, and setSubmitState
 * toggles the button around the whole request.
 */
package com.calnelio.bangbang.create;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import app.ui.BaseFragment;
import app.util.AppConfig;
import app.util.AppUtils;

import com.calnelio.bangbang.base.CheckSuccessActivity;
import com.calnelio.bangbang.goodview.CreateGoodReviewsActivity;
import com.calnelio.bangbang.R;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFileCheckFragment extends BaseFragment {

    private static final String UPLOAD_URL = AppConfig.BASE_URL + "v4/one/checkOrder/file/create?";

    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Set only by onFileSelected. While it is null, onSubmitClick refuses to upload and asks the
     * user to pick a document.
     */
    private Uri selectedUri;

    // UI Components
    TextView tipsView;
    TextView paperTitleView;
    TextView paperOwnerView;
    TextView fileNameView;
    TextView uploadFileIconView;
    Button statementButton;
    Button submitButton;
    View rootView;
    View tipsBeforeSelectView;
    LinearLayout tipsAfterSelectView ;
    LinearLayout uploadFileLayout;

    TextView[] inputViews;
    String[] validationMessages = {
            "请输入或粘贴您的论文题目!",
            "请输入或粘贴您的作者的名字!",
            "请输入或粘贴您的查重内容!",
    };
    /**
     * Absolute path of the cached copy made at selection time, shown in fileNameView. uploadFile
     * makes its own copy from the Uri rather than reading this field.
     */
    String filePath;

    /**
     * Only title and author are checked here, because initTipsViews fills inputViews with just
     * those two views.
     */
    private boolean checkInputs() {
        for (int i = 0; i < inputViews.length; i++) {
            if (inputViews[i].getText() == null || StringUtils.isEmpty(inputViews[i].getText().toString())) {
                tipsView.setText(validationMessages[i]);
                tipsView.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * For content Uris, reads the DISPLAY_NAME column from the first row of a ContentResolver
     * query. It falls back to the Uri's last path segment when the scheme is not content, the
     * cursor is empty or null, or the column is absent.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {                    // 保护性判断
                        result = cursor.getString(nameIndex);
                    }
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    private String copyUriToCache(Uri uri) {
        String filePath = null;
        try {
            // 1. 打开输入流：通过 ContentResolver 从 Uri 读取内容
            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
            // 获取文件名
            String fileName = getFileName(uri);
            // 2. 创建输出文件：在应用专用缓存目录下，新建同名的文件（只取文件名，不含路径）
            File cacheDir = getActivity().getCacheDir();
            // FileOutputStream truncates an existing file, so picking a document with the same
            // name as an earlier one replaces the earlier cached copy.
            File outputFile = new File(cacheDir, new File(fileName).getName());

            // 3. 打开输出流：向输出文件写入数据
            FileOutputStream outputStream = new FileOutputStream(outputFile);

            // 4. 缓冲区：设置一个 1KB 的字节数组作为缓冲，以提升读写效率
            byte[] buffer = new byte[1024];
            int length;

            // 5. 循环读写：逐块从输入流读取到 buffer，直到文件流结束 (read() 返回 -1)
            while ((length = inputStream.read(buffer)) > 0) {
                // 将当前读到的 length 字节写入输出流
                outputStream.write(buffer, 0, length);
            }

            // 6. 释放资源：关闭输出流和输入流
            outputStream.close();
            inputStream.close();

            // Reached only when every read and write succeeded. If any step throws, the method
            // returns null, which uploadFile treats as a copy failure.
            filePath = outputFile.getAbsolutePath();

        } catch (IOException e) {
            // 捕获读写过程中可能发生的 I/O 异常
            e.printStackTrace();
        }
        return filePath;
    }

    private void onSelectFileClick(View v) {
        openFilePicker();
    }

    /**
     * Runs three gates in order: login, then non-empty title and author, then a selected document.
     * Each failing gate stops the submit before any file work starts.
     */
    private void onSubmitClick(View v) {
        if(!redirectToLoginIfNeeded(false)){
            return;
        }
        if (checkInputs()) {
            if (selectedUri != null) {
                try {
                    uploadFile(selectedUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A missing package entry for the app itself is turned into an unchecked
                    // exception instead of a toast.
                    throw new RuntimeException(e);
                }
            } else {
                tipsView.setText("请选择文档");
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onFileSelected(ActivityResult result) {
        // A cancelled picker or an empty result is ignored, leaving any earlier selection in
        // place. A valid pick swaps the before/after hint views and copies the file into the cache
        // straight away.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            selectedUri = uri;
            tipsBeforeSelectView.setVisibility(View.GONE);
            tipsAfterSelectView.setVisibility(View.VISIBLE);
            uploadFileIconView.setBackgroundResource(R.drawable.file2);
            filePath = copyUriToCache(selectedUri);
            fileNameView.setText(filePath);
            tipsView.setText("");
        }
    }

    private void showUnsupportedType() {
        Toast.makeText(getActivity(), "Unsupported file type", Toast.LENGTH_SHORT).show();
    }

    private void openFilePicker() {
        // The picker offers only the .doc and .docx MIME types. CATEGORY_OPENABLE limits results
        // to documents whose Uri can be opened as a stream, which copyUriToCache relies on.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/msword", // .doc
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" // .docx
        });
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerLauncher.launch(intent);
    }

    private void uploadFile(Uri uri) throws IOException, PackageManager.NameNotFoundException {
        // Disables the button first. Each early exit below and each failure reply puts it back
        // with setSubmitState(true), while a successful reply leaves the screen instead.
        setSubmitState(submitButton, false);
        String filePath = copyUriToCache(uri);
        if (filePath == null) {
            setSubmitState(submitButton, true);
            throw new IOException("File copy failed");
        }
        File file = new File(filePath);

        // 限制文件大小，例如10MB
        long MAX_FILE_SIZE = 10 * 1024 * 1024; // 10MB
        // A file of exactly 10485760 bytes passes; one byte more is rejected here, before any
        // network call.
        if (file.length() > MAX_FILE_SIZE) {
            tipsView.setText("文件大小超过10M要求，请重新选择!");
            tipsView.setVisibility(View.VISIBLE);
            setSubmitState(submitButton, true);
            return;
        }

        // 根据文件后缀名设置MediaType
        String fileName = file.getName().toLowerCase(Locale.ROOT);
        String mediaTypeStr;
        // The suffix check ignores case, so "Thesis.DOCX" is sent as a docx.
        if (fileName.endsWith(".pdf")) {
            mediaTypeStr = "application/pdf";
        } else if (fileName.endsWith(".doc")) {
            mediaTypeStr = "application/msword";
        } else if (fileName.endsWith(".docx")) {
            mediaTypeStr = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else {
            // 不支持的类型，显示提示
            setSubmitState(submitButton, true);
            getActivity().runOnUiThread(() -> {
                showUnsupportedType();
            });
            return;
        }

        // The app's own version name is read from the package manager and sent as a form field
        // with each upload.
        String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        OkHttpClient client = new OkHttpClient();
        // The form carries title, author, a fixed app name, the version name, the current user id
        // and the file part. The file part uses the cached file's name and the MediaType chosen
        // above.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", paperTitleView.getText().toString())
                .addFormDataPart("author", paperOwnerView.getText().toString())
                .addFormDataPart("appName", "bangbang")
                .addFormDataPart("versionName", versionName)
                .addFormDataPart("userId", getCurrentUserId())
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse(mediaTypeStr)))
                .build();

        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .post(requestBody)
                .build();

        // OkHttp runs enqueued calls off the main thread and calls these methods on its worker
        // thread, so every dialog and button change goes through runOnUi.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUi(() -> {
                    showUploadError();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    // Both "data" and "status" are required. If either key is missing or has the
                    // wrong type, getString or getInt throws JSONException and the service-error
                    // dialog is shown whatever the status.
                    JSONObject jsonObject = new JSONObject(body);
                    String message = jsonObject.getString("data");
                    int status = jsonObject.getInt("status");

                    if (status == 1) {
                        runOnUi(() -> {
                            showUploadSuccess();
                        });
                    } else {
                        runOnUi(() -> {
                            showServerMessage(message);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUi(() -> {
                        showServiceError();
                    });
                }
            }

            private void showUploadError() {
                AppUtils.showAlertDialog(
                        getActivity(),
                        "服务异常，请稍后重试！",
                        "提交失败",
                        "好的",
                        false
                );
                setSubmitState(submitButton, true);
            }

            // Opens the success screen with the configured tips text and finishes the host
            // activity, so the button is not restored on this path.
            private void showUploadSuccess() {
                Intent intent = new Intent(getActivity(), CheckSuccessActivity.class);
                intent.putExtra("tips", AppConfig.CHECK_SUCCESS_TIPS);
                startActivity(intent);
                getActivity().finish();
            }

            private void showServerMessage(String message) {
                AppUtils.showAlertDialog(
                        getActivity(),
                        message,
                        "提交失败",
                        "好的",
                        false
                );
                setSubmitState(submitButton, true);
            }

            private void showServiceError() {
                AppUtils.showAlertDialog(
                        getActivity(),
                        "服务异常，请稍后重试！",
                        "提交失败",
                        "好的",
                        false
                );
                setSubmitState(submitButton, true);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_新建页_文档查重");
    }

    @Override
    public String getPageName() {
        return CreateFileCheckFragment.class.getName();
    }

    public void initUploadViews() {
        fileNameView = rootView.findViewById(R.id.fileName);
        tipsBeforeSelectView = rootView.findViewById(R.id.tips_before_select);
        tipsAfterSelectView = rootView.findViewById(R.id.tips_after_select);
        uploadFileLayout = rootView.findViewById(R.id.uploadFileLL);
        submitButton = rootView.findViewById(R.id.createCheck);
        uploadFileIconView = rootView.findViewById(R.id.uploadFileIcon);
        uploadFileLayout.setOnClickListener(this::onSelectFileClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        // Registering the result launcher here, during view creation, meets the activity-result
        // library's rule that launchers be registered before the fragment is started.
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onFileSelected);
    }

    public void initTipsViews() {

        tipsView = rootView.findViewById(R.id.tipsTV);
        statementButton = rootView.findViewById(R.id.statement);
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 声明单击事件处理
                Intent intent = new Intent(requireContext(), CreateGoodReviewsActivity.class);
                intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_好评新建_兑换查重");
                startActivity(intent);
            }
        });

        paperTitleView = rootView.findViewById(R.id.paperTitle);
        paperOwnerView = rootView.findViewById(R.id.paperOwner);
        inputViews = new TextView[2];
        inputViews[0] = paperTitleView;
        inputViews[1] = paperOwnerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before the two init methods, since both look up their views
        // through it.
        rootView = inflater.inflate(R.layout.tool_file_order, container, false);
        initTipsViews();
        initUploadViews();
        return rootView;
    }

    /**
     * With toOrigin true, the button becomes enabled, theme-coloured and reads "上传文档". With false,
     * it is disabled, uses the button_forbidden colour and shows the uploading text.
     */
    public void setSubmitState(Button submitButton, boolean toOrigin) {
        String btnText;
        if (toOrigin) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_theme));
            btnText = "上传文档";
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.button_forbidden));
            btnText = "正在上传...";
        }
        submitButton.setText(btnText);
    }
}
