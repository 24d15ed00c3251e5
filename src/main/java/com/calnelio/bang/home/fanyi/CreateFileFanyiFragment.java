/*
 * Lets the user pick a PDF or Word document and submit it for translation between the two
 * languages shown on screen. onCreateView inflates the layout and wires the tips, file and
 * language views. Picking a file goes through filePickerLauncher to onFilePicked, which stores the
 * Uri and copies it into the cache. Submitting runs isFormValid, then uploadFile, which copies the
 * file again, checks its size and type, and posts a multipart form to createUrl. The OkHttp
 * callbacks run off the main thread and switch back to it to dismiss the progress dialog and show
 * the result. The submit button is disabled during the upload and re-enabled on every failure
 * path, but it stays disabled after a successful submission.
 */
package com.calnelio.bang.home.fanyi;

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
import androidx.annotation.NonNull;

import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;
import app.util.AppConfig;
import app.util.AppUtils;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFileFanyiFragment extends BaseFragment {
    /**
     * The picked document; null means nothing is chosen, which onSubmitClick reports as a tip, and
     * the delete action sets it back to null.
     */
    private Uri selectedUri;
    View rootView;
    private ActivityResultLauncher<Intent> filePickerLauncher;
    LinearLayout uploadFileLayout;
    TextView uploadFileIcon, tipsText, fileNameText, deleteText;
    Button createButton, statementButton;
    TextView fromText, toText, exchangeText;
    /**
     * Set only in onFilePicked and used only for display; uploadFile keeps its own copy path in a
     * local variable of the same name.
     */
    String filePath;
    View tipsBeforeSelect;

    public CreateFileFanyiFragment() {
    }


    /**
     * No query parameters are appended after the trailing "?"; every field travels in the
     * multipart body instead.
     */
    private static final String createUrl = AppConfig.BASE_URL + "v1/fanyi/create?";
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recorded on each resume, so returning from the file picker or the statement page counts
        // as another view.
        trackPageView("pv_ps_新建页_文档翻译");
    }

    /**
     * Checks that both the source and the target language are set; shows a tip otherwise.
     */
    private boolean isFormValid() {
        // Only emptiness is checked, so identical source and target languages still pass.
        String fromTxt = fromText.getText().toString();
        String toTxt = toText.getText().toString();
        if (StringUtils.isEmpty(fromTxt) || StringUtils.isEmpty(toTxt)) {
            tipsText.setText("必填字段为空，请重新选择!");
            tipsText.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }
    @Override
    public String getPageName() {
        return CreateFileFanyiFragment.class.getName();
    }
    /**
     * Uses the provider's DISPLAY_NAME for content Uris; for other schemes, or when that column is
     * missing, it falls back to the last path segment.
     */
    private String getFileName(Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (displayNameIndex >= 0) {
                        result = cursor.getString(displayNameIndex);
                    }
                }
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
            String name = getFileName(uri);
            // 创建缓存文件
            File cacheDir = getActivity().getCacheDir();
            // Taking getName() drops any directory parts of the display name, so "a/b/report.pdf"
            // is written as report.pdf directly in the cache directory.
            File outputFile = new File(cacheDir, new File(name).getName());
            // Rejects names that resolve outside the cache directory, e.g. ".." canonicalises to
            // its parent. The appended separator stops a sibling directory that shares the prefix,
            // such as "cache2", from passing.
            if (!outputFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
            // 获取Uri对应的输入流
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(outputFile)) {

                // 读取Uri内容并写入缓存文件
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KiB chunks until read returns -1; a file with the same name already
                // in the cache is overwritten.
                while ((read = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                }
            }

            // 获取缓存文件的路径
            filePath = outputFile.getAbsolutePath();
        } catch (IOException e) {
            // Any I/O failure leaves filePath null, and callers treat null as "could not read the
            // document".
            e.printStackTrace();
        }

        return filePath;
    }

    private void onUploadLayoutClick(View view) {
         openFilePicker();
    }

    private void onSubmitClick(View view) {
        // Languages are checked before the document, so if both are missing only the language tip
        // is shown.
        if (isFormValid()) {
            if (selectedUri != null) {
                try {
                    uploadFile(selectedUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Handle upload failure
                    Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // Thrown when looking up this app's own package info for versionName; it is
                    // rethrown unchecked rather than shown to the user.
                    throw new RuntimeException(e);
                }
            } else {
                tipsText.setText("请选择文档");
                tipsText.setVisibility(View.VISIBLE);
            }
        }
    }
    private void onFilePicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                selectedUri = data.getData();
                selectedUri = data.getData();
                // Update UI and show the selected file's path to the user
                tipsBeforeSelect.setVisibility(View.GONE);
                uploadFileIcon.setBackgroundResource(R.drawable.file2);
                // Runs in the result callback on the main thread; the label shows the full cache
                // path, not just the file name.
                filePath = copyUriToCache(selectedUri);
                fileNameText.setText("已选择文档：" + filePath);
                // Clears the tip text but leaves its visibility unchanged.
                tipsText.setText("");
                deleteText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showUnsupportedFileType() {
        Toast.makeText(getActivity(), "Unsupported file type", Toast.LENGTH_SHORT).show();
    }
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerLauncher.launch(intent); // Launch the file picker
    }


    /**
     * Runs on the main thread. The steps go in this order: disable the button, copy, check the
     * size, check the type, build the request, show the dialog, then enqueue. Each early return
     * re-enables the button before any dialog exists.
     */
    private void uploadFile(Uri fileUri) throws IOException, PackageManager.NameNotFoundException {
        // Disable the submit button during upload
        setButtonState(createButton, false);
        // This is a fresh copy, so the size and name checks apply to the file's current contents
        // rather than to the copy made when it was picked.
        String filePath = copyUriToCache(fileUri);
        if (filePath == null) {
            tipsText.setText("文档读取失败，请重新选择!");
            tipsText.setVisibility(View.VISIBLE);
            setButtonState(createButton, true);
            return;
        }
        File file = new File(filePath);
        // 10485760 = 10 × 1024 × 1024 bytes, so a file of exactly 10 MiB is accepted and one byte
        // more is rejected.
        if (file.length() > 10485760L) {
            tipsText.setText("文件大小超过10M要求，请重新选择!");
            tipsText.setVisibility(View.VISIBLE);
            // Re-enable the submit button
            setButtonState(createButton, true);
            return;
        }
        String mediaTypeStr;
        // For example, "Report.DOCX" becomes "report.docx" and matches the third branch, while a
        // name with no extension such as "scan" falls through to the provider type, e.g.
        // application/pdf.
        String fileName = file.getName().toLowerCase(Locale.ROOT);
        String uriType = getActivity().getContentResolver().getType(fileUri);
        // The type comes from the extension, matched case-insensitively, or else from the
        // provider's type. The three types must match the ones offered in openFilePicker.
        if (fileName.endsWith(".pdf")) {
            mediaTypeStr = "application/pdf";
        } else if (fileName.endsWith(".doc")) {
            mediaTypeStr = "application/msword";
        } else if (fileName.endsWith(".docx")) {
            mediaTypeStr = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if ("application/pdf".equals(uriType) || "application/msword".equals(uriType)
                || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(uriType)) {
            mediaTypeStr = uriType;
        } else {
            // Error handling for unsupported file types
            setButtonState(createButton, true);
            // uploadFile is already on the main thread, so this posts the toast to run straight
            // away.
            getActivity().runOnUiThread(this::showUnsupportedFileType);
            return;
        }
        String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        // Build the file upload request
        OkHttpClient client = new OkHttpClient();
        // The body streams from the cache copy, which must still exist when OkHttp sends the
        // request in the background.
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(mediaTypeStr));
        // The file part goes last and uses the cache copy's name, which has already had any
        // directory parts removed.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("source", fromText.getText().toString()) // Add the desired source language
                .addFormDataPart("target", toText.getText().toString()) // Add the desired target language
                .addFormDataPart("appName", "bangbang") // Add the app's name
                .addFormDataPart("versionName", versionName) // Add the app's version
                .addFormDataPart("userId", this.getCurrentUserId()) // Add the user's ID
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(createUrl)
                .post(requestBody)
                .build();

        // Shown only after every local check has passed, so no early return can leave it open.
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance("正在提交文档，请稍等..");
        progressDialog.show(getChildFragmentManager(),"progressDialog");
        // Execute the request
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                runOnUi(() -> {
                    // The fragment may have been detached while the request was pending, and its
                    // views and activity must not be touched then.
                    if (!isAdded()) {
                        return;
                    }
                    if (progressDialog.isAdded()) {
                        progressDialog.dismiss();
                    }
                    String errorMessage = "服务异常，请稍后重试！";
                    AppUtils.showAlertDialog(getActivity(),errorMessage,"提交失败","好的", false );
                    // Re-enable the submit button after the failure
                    setButtonState(createButton, true);
                } );
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is not inspected: any body is parsed as JSON, and a
                // non-JSON error page ends up in the JSONException branch.
                String responseBody = response.body().string();
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    // "data" is read before "status", so a reply such as {"status":0} with no
                    // "data" key is reported as a generic service error.
                    String data = responseJson.getString("data");
                    // Status 1 means the submission was accepted. On that path the button is left
                    // disabled and keeps showing "正在上传...".
                    if (responseJson.getInt("status") == 1)
                        getActivity().runOnUiThread(() -> {
                            if (progressDialog.isAdded()) {
                                progressDialog.dismiss();
                            }
                            AppUtils.showAlertDialog(getActivity(),data,"已提交", "好的，我知道了", true );
                        });
                    else
                        getActivity().runOnUiThread(() -> {
                            if (progressDialog.isAdded()) {
                                progressDialog.dismiss();
                            }
                            AppUtils.showAlertDialog(getActivity(),data,"提交失败", "好的", false );
                            // Re-enable the submit button after the rejected submission
                            setButtonState(createButton, true);
                        });
                } catch (JSONException e) {
                    e.printStackTrace();

                    // Handle JSON parsing error
                    getActivity().runOnUiThread(() -> {
                        if (progressDialog.isAdded()) {
                            progressDialog.dismiss();
                        }
                        String errorMessage = "服务异常，请稍后重试！"; // Default error message
                        AppUtils.showAlertDialog(getActivity(), errorMessage, "提交失败", "好的", false);
                        // Enable the submit button after parsing error occurred
                        setButtonState(createButton, true);
                    });
                }
            }
        });

    }

    public void initFileViews() {
        // Initialize views
        fileNameText = rootView.findViewById(R.id.fileName);
        tipsBeforeSelect = rootView.findViewById(R.id.tips_before_select);
        LinearLayout tipsAfterSelect = rootView.findViewById(R.id.tips_after_select);
        uploadFileLayout = rootView.findViewById(R.id.uploadFileLL);
        createButton = rootView.findViewById(R.id.createCheck);
        uploadFileIcon = rootView.findViewById(R.id.uploadFileIcon);
        uploadFileLayout.setOnClickListener(this::onUploadLayoutClick);
        createButton.setOnClickListener(this::onSubmitClick);
        // Register the file picker launcher
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onFilePicked
        );
    }
    public void initFromToViews() {
        fromText = rootView.findViewById(R.id.from);
        toText = rootView.findViewById(R.id.to);
        exchangeText = rootView.findViewById(R.id.exchange);

        // Swaps the two labels as they are, including empty ones, so a blank side moves across as
        // well.
        exchangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempFrom = fromText.getText().toString();
                String tempTo = toText.getText().toString();

                // 交换 "from" 和 "to" 文本内容
                fromText.setText(tempTo);
                toText.setText(tempFrom);
            }
        });

    }
    public void initTipsViews() {
        tipsText = rootView.findViewById(R.id.tipsTV);
        statementButton = rootView.findViewById(R.id.statement);
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                String uri = getConfig("conf_one_more_click_url","http://www.host.example/one/more.html");
                intent.putExtra(AppConfig.KEY_URL, uri);
                startActivity(intent);
            }
        });
        // Resets the screen to the no-selection state. The cached copy stays on disk and the
        // filePath field keeps its old value.
        deleteText = rootView.findViewById(R.id.delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUri = null;
                tipsBeforeSelect.setVisibility(View.VISIBLE);
                uploadFileIcon.setBackgroundResource(R.drawable.add);
                fileNameText.setText("");
                fileNameText.setVisibility(View.VISIBLE);
                tipsText.setText("");
                deleteText.setVisibility(View.GONE);

            }
        });

    }
    /**
     * Keeps the enabled flag, colour and label in step: enabled shows the theme colour and "开始翻译",
     * disabled shows the forbidden colour and "正在上传...".
     */
    public void setButtonState(Button button, boolean isEnabled) {
        String buttonText;
        if (isEnabled) {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.color_theme));
            buttonText = "开始翻译";
        } else {
            button.setEnabled(false);
            button.setBackgroundColor(getResources().getColor(R.color.button_forbidden));
            buttonText = "正在上传...";
        }
        button.setText(buttonText);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fanyi_create_file_order, container, false);

        // Set click listeners
        initTipsViews();
        // initTipsViews runs first, but its delete listener reads tipsBeforeSelect and
        // uploadFileIcon, which are assigned here; this works only because they are read at click
        // time.
        initFileViews();
        initFromToViews();

        return rootView;
    }


}
