/*
 * Lets the user pick one document, checks it and uploads it for format conversion. The host
 * activity supplies the source and target formats. Those formats set the title, the picker's MIME
 * filter and two form fields. Tapping the upload icon runs a storage-permission check (below API
 * 33 only) and then opens the system document picker; the picked URI is copied into the cache
 * directory. Pressing submit copies the file again, checks its size and extension, and posts a
 * multipart form with OkHttp. The submit button stays disabled while the request is pending, and
 * the server's JSON reply is shown in a dialog on the UI thread.
 */
package com.calnelio.bang.home.trans;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnelio.bangbang.R;

import app.host.ActivityHost;
import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.util.AppConfig;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFileTransFragment extends BaseFragment {
    /**
     * Built once, when the class loads, from AppConfig.apiBaseUrl.
     */
    private static final String createUrl = AppConfig.apiBaseUrl + "v1/trans/create?";
    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * Set by onFilePicked and cleared by the delete link. onSubmitClick uses its null state to
     * choose between uploading and asking the user to pick a document.
     */
    private Uri selectedUri;
    TextView deleteText;
    TextView tipsText;
    TextView uploadFileIcon;
    TextView fileNameText;
    View tipsBeforeSelectView;
    Button createCheckButton;
    String selectedFilePath;
    View rootView;

    @Override
    public String getRequestTag() {
        return CreateFileTransFragment.class.getName();
    }

    /**
     * The parameters match DialogInterface.OnClickListener, so this can be passed as a method
     * reference to the settings dialog. It opens this app's system details page, where permissions
     * can be changed.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showUnsupportedToast() {
        Toast.makeText(getActivity(), "Unsupported file type", Toast.LENGTH_SHORT).show();
    }

    private void openFilePicker() {
        launchFilePicker();
    }

    private void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");

        String pdfType = "application/pdf";
        String docxType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        String msWordType = "application/msword";
        String xlsType = "application/vnd.ms-excel";
        String xlsxType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        String pptType = "application/vnd.ms-powerpoint";
        String pptxType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        String txtType = "text/plain";
        String jpegType = "image/jpeg";
        String pngType = "image/png";
        String[] paperHandlerMimeTypes = new String[]{};
        String sourceFormat = getSourceFormat();

        // Each source format maps to one or two MIME types; for example, word allows both the
        // legacy .doc type and the .docx type.
        if ("pdf".equals(sourceFormat)) {
            paperHandlerMimeTypes = new String[]{pdfType};
        } else if ("word".equals(sourceFormat)) {
            paperHandlerMimeTypes = new String[]{msWordType, docxType};
        } else if ("excel".equals(sourceFormat)) {
            paperHandlerMimeTypes = new String[]{xlsType, xlsxType};
        } else if ("ppt".equals(sourceFormat)) {
            paperHandlerMimeTypes = new String[]{pptType, pptxType};
        } else if ("txt".equals(sourceFormat)) {
            paperHandlerMimeTypes = new String[]{txtType};
        } else if ("image".equals(sourceFormat)) {
            paperHandlerMimeTypes = new String[]{jpegType, pngType};
        }
        logInfo("testfrom Type is " + sourceFormat + " mine " + paperHandlerMimeTypes.toString());
        intent.putExtra(Intent.EXTRA_MIME_TYPES, paperHandlerMimeTypes);
        // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, which
        // copyUriToCache relies on when it reads the content.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerLauncher.launch(intent);
    }

    private void showPermissionRequestDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("权限申请").setMessage("为了给您提供优质的服务，PDF转换狮将向您申请存储权限来上传转换文档并识别保存结果，请授权。").setPositiveButton("申请权限", this::requestStoragePermission).setNegativeButton("取消", null).show();
    }

    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(getActivity()).setTitle("需要存储权限").setMessage("您已拒绝存储权限且选择了不再询问，您可以在设置中手动启用权限。").setPositiveButton("前往设置", this::openAppSettings).setNegativeButton("取消", null).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before the setup calls, since each of them looks up its views
        // through it.
        rootView = inflater.inflate(R.layout.trans_file_order, container, false);
        setupDescription();
        bindTipViews();
        bindFileViews();
        return rootView;
    }

    private void uploadFile(Uri uri) throws IOException, PackageManager.NameNotFoundException {
        // The button is disabled first and re-enabled on each early exit below, so a rejected file
        // lets the user try again.
        setSubmitEnabled(createCheckButton, false);
        // The document is copied to the cache again here, overwriting the copy onFilePicked made
        // under the same name. A null path means that copy failed.
        String filePath = copyUriToCache(uri);
        if (filePath == null) {
            setSubmitEnabled(createCheckButton, true);
            throw new IOException("Could not copy the selected document");
        }
        File file = new File(filePath);
        // 10 * 1024 * 1024 is 10,485,760 bytes; a file of exactly that size passes because the
        // test is strictly greater than.
        if (file.length() > 10 * 1024 * 1024) {
            tipsText.setText("文件大小超过10M要求，请重新选择!");
            tipsText.setVisibility(View.VISIBLE);
            setSubmitEnabled(createCheckButton, true);
            return;
        }
        String fileName = file.getName();
        String mimeType = "application/pdf";
        // The MIME type comes from the cached file name's extension, matched case-sensitively, so
        // a name ending in .PDF reaches the unsupported branch. The initial value is either
        // overwritten or the method returns.
        if (fileName.endsWith(".pdf")) {
            mimeType = "application/pdf";
        } else if (fileName.endsWith(".doc")) {
            mimeType = "application/msword";
        } else if (fileName.endsWith(".docx")) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (fileName.endsWith(".xls")) {
            mimeType = "application/vnd.ms-excel";
        } else if (fileName.endsWith(".xlsx")) {
            mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (fileName.endsWith(".ppt")) {
            mimeType = "application/vnd.ms-powerpoint";
        } else if (fileName.endsWith(".pptx")) {
            mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (fileName.endsWith(".txt")) {
            mimeType = "text/plain";
        } else if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg")) {
            mimeType = "image/jpeg";
        } else if (fileName.endsWith(".png")) {
            mimeType = "image/png";
        } else {
            getActivity().runOnUiThread(this::showUnsupportedToast);
            setSubmitEnabled(createCheckButton, true);
            return;
        }
        // The app's own version name is sent as a form field. This getPackageInfo call is what can
        // throw NameNotFoundException to the caller.
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        String versionName = packInfo.versionName;
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(mimeType));
        // The form carries the source and target formats from the host activity, a fixed app name,
        // the version name, the user id and the file under the part name file.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("sourceFormat", getSourceFormat()).addFormDataPart("targetFormat", getTargetFormat()).addFormDataPart("appName", "bangbang").addFormDataPart("versionName", versionName).addFormDataPart("userId", getUserId()).addFormDataPart("file", file.getName(), fileBody).build();
        Request request = new Request.Builder().url(createUrl).post(requestBody).build();
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance("正在提交文档，请稍等..");
        progressDialog.show(getChildFragmentManager(), "progressDialog");
        // enqueue returns at once and runs the callback on an OkHttp worker thread. That is why
        // each UI update below is posted with runOnUiThread and skipped when the fragment has no
        // activity.
        client.newCall(request).enqueue(new Callback() {
            private void onFailureUi(ProgressDialogFragment pd) {
                if (pd != null && pd.isAdded()) {
                    pd.dismiss();
                }
                AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", Boolean.FALSE);
                setSubmitEnabled(createCheckButton, true);
            }

            // Unlike the error paths, success does not re-enable the submit button, so it keeps
            // its waiting text after a successful submission.
            private void showSuccess(String data) {
                AppUtils.showAlertDialog(getActivity(), data, "已提交", "好的，我知道了", Boolean.TRUE);
            }

            private void showError(String data) {
                AppUtils.showAlertDialog(getActivity(), data, "提交失败", "好的", Boolean.TRUE);
                setSubmitEnabled(createCheckButton, true);
            }

            private void showException() {
                AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", Boolean.FALSE);
                setSubmitEnabled(createCheckButton, true);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> onFailureUi(progressDialog));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply must be JSON with a string data field, shown to the user, and an
                // integer status where 1 means accepted, e.g. {"status":1,"data":"..."}. A missing
                // field or a non-JSON body goes to the JSONException branch.
                String body = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String data = jsonObject.getString("data");
                    int status = jsonObject.getInt("status");
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismiss();
                    }
                    Activity activity = getActivity();
                    if (status == 1) {
                        if (activity == null) return;
                        activity.runOnUiThread(() -> showSuccess(data));
                    } else {
                        if (activity == null) return;
                        activity.runOnUiThread(() -> showError(data));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isAdded()) {
                        progressDialog.dismiss();
                    }
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> showException());
                    }
                }
            }
        });
    }

    private void checkStoragePermission() {
        // From API 33 (TIRAMISU) onward the check is skipped and the picker opens directly. Below
        // it, a missing WRITE_EXTERNAL_STORAGE grant first shows the explanatory dialog, whose
        // positive button requests the permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermissionRequestDialog();
        } else {
            openFilePicker();  // 权限已经被授予
        }
    }

    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) {
                        result = cursor.getString(idx);
                    }
                }
            }
        }
        return result == null ? uri.getLastPathSegment() : result;
    }

    private String getSourceFormat() {
        // The cast requires the host to be a CreateFileTransActivity; any other host fails here
        // with ClassCastException.
        CreateFileTransActivity createFileTransActivity = (CreateFileTransActivity) getActivity();
        String sb = createFileTransActivity.getSourceFormat();
        return sb;
    }

    private String copyUriToCache(Uri uri) {
        String result = null;
        try {
            String filename = getFileName(uri); // 获取文件名
            File cacheDir = getActivity().getCacheDir();
            // new File(filename).getName() keeps only the last name component. The canonical-path
            // test then rejects any name that would still resolve outside the cache directory,
            // such as ".."; that name resolves to the cache directory's parent.
            File targetFile = new File(cacheDir, new File(filename).getName());
            if (!targetFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + filename);
            }
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream. Any
                // IOException, including the rejected-name one, is caught and turns into a null
                // return.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
            result = targetFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getTargetFormat() {
        CreateFileTransActivity createFileTransActivity = (CreateFileTransActivity) getActivity();
        String sb = createFileTransActivity.getTargetFormat();
        return sb;
    }

    private void onUploadIconClick(View v) {
        checkStoragePermission();
    }

    /**
     * An IOException from uploadFile is reported with a toast, while NameNotFoundException is
     * rethrown unchecked.
     */
    private void onSubmitClick(View v) {
        if (selectedUri != null) {
            try {
                uploadFile(selectedUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            tipsText.setText("请选择文档");
            tipsText.setVisibility(View.VISIBLE);
        }
    }

    private void onFilePicked(ActivityResult result) {
        // A cancelled picker or missing result data leaves the previous selection and views
        // unchanged.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            selectedUri = result.getData().getData();
            tipsBeforeSelectView.setVisibility(View.GONE);
            uploadFileIcon.setBackgroundResource(R.drawable.file2);
            selectedFilePath = copyUriToCache(selectedUri);
            // The label shows the absolute cache path of the copied file rather than the
            // provider's display name.
            fileNameText.setText("已选择文档：" + selectedFilePath);
            tipsText.setText("");
            deleteText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 100 is the value onRequestPermissionsResult checks to recognise the answer to
     * this request.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        // 请求权限
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is handled. The first grant result decides the outcome, since this
        // request names a single permission.
        if (requestCode == 100) {
            // 检查权限是否被授予
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，调用打开文件选择器的方法
                openFilePicker();
            } else {
                // 权限未授予，检查用户是否勾选了“不再询问”
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!shouldShowRequestPermissionRationale) {
                    // 用户勾选了“不再询问”，提示用户前往设置中启用权限
                    showPermissionDeniedDialog();
                } else {
                    // 用户只是拒绝了权限，仅提供一个提示信息
                    Toast.makeText(getActivity(), "存储权限被拒绝，无法执行操作", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setupDescription() {
        LinearLayout describeLayout = (LinearLayout) rootView.findViewById(R.id.describeLL);
        TextView describeTitleView = (TextView) rootView.findViewById(R.id.describeTitle);
        TextView describeView = (TextView) rootView.findViewById(R.id.describe);
        String sourceFormat = getSourceFormat();
        String targetFormat = getTargetFormat();
        Locale locale = Locale.ROOT;
        // Both formats are upper-cased with Locale.ROOT, so for example pdf and word give PDF转WORD
        // whatever the device language. The same text is used as the heading and, when the host is
        // an ActivityHost with a title bar, as that bar's title.
        String description = sourceFormat.toUpperCase(locale) + "转" + targetFormat.toUpperCase(locale);
        describeTitleView.setText(description);
        if (getActivity() instanceof ActivityHost) {
            ActivityHost activityHost = (ActivityHost) getActivity();
            if (activityHost.getTitleBar() != null) {
                activityHost.getTitleBar().setTitle(description);
            }
        }
    }

    public void bindFileViews() {
        fileNameText = (TextView) rootView.findViewById(R.id.fileName);
        tipsBeforeSelectView = (View) rootView.findViewById(R.id.tips_before_select);
        createCheckButton = (Button) rootView.findViewById(R.id.createCheck);
        uploadFileIcon = (TextView) rootView.findViewById(R.id.uploadFileIcon);
        uploadFileIcon.setOnClickListener(this::onUploadIconClick);
        createCheckButton.setOnClickListener(this::onSubmitClick);
        // The launcher is registered while the view is created, before launchFilePicker can use
        // it. Picker results arrive in onFilePicked.
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePicked);
    }

    public void bindTipViews() {
        tipsText = (TextView) rootView.findViewById(R.id.tipsTV);
        deleteText = (TextView) rootView.findViewById(R.id.delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the state shown before a selection. Clearing the URI makes submit ask
                // for a document again, while the cached copy on disk is left in place.
                selectedUri = null;
                tipsBeforeSelectView.setVisibility(View.VISIBLE);
                uploadFileIcon.setBackgroundResource(R.drawable.file1);
                fileNameText.setText("");
                fileNameText.setVisibility(View.VISIBLE);
                tipsText.setText("");
                deleteText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    public void setSubmitEnabled(Button button, boolean z) {
        String str;
        // Only the enabled branch sets the background to the theme color. Disabling changes the
        // text and enabled state but leaves the color as it was.
        if (z) {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.color_theme));
            str = "开始转换";
        } else {
            button.setEnabled(false);
            str = "请稍等，转换中...";
        }
        button.setText(str);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, with a fixed tag string, through uploadWithUser from the base
        // fragment.
        uploadWithUser("pv_ps_新建页_转换");
    }
}
