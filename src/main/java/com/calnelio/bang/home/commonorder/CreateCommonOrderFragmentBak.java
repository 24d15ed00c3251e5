/*
 * Lets a user pick a Word document and submits it as an order. It sends the file, the order type,
 * the app version name, the user id and an optional education level as a multipart form to the
 * order-create endpoint, then opens the payment web page when the server accepts it. The host
 * activity must be a BaseCreateCommonOrderActivity, which supplies the layout, title, description,
 * tips and order type. State flows through selectedUri: the picker result sets it, the delete
 * button clears it, and submit refuses to run while it is null. Tapping the upload icon leads
 * through the storage-permission check to the document picker. A failed permission request leads
 * either back to a toast or on to the system settings page.
 */
package com.calnelio.bang.home.commonorder;

import a4.ApiConstants;
import a4.DialogHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnelio.bang.base.BaseFragment;
import com.calnelio.bang.base.ProgressDialogFragment;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import v4.Call;
import v4.Callback;
import v4.MediaType;
import v4.MultipartBody;
import v4.OkHttpClient;
import v4.Request;
import v4.RequestBody;
import v4.Response;

/**
 * Every activity lookup casts getActivity() to BaseCreateCommonOrderActivity, so hosting this
 * fragment in any other activity fails with a ClassCastException as soon as the view is created.
 */
public class CreateCommonOrderFragmentBak extends BaseFragment {
    View rootView;
    /**
     * The document chosen in the picker; null means nothing is selected.
     */
    private Uri selectedUri;
    /**
     * Absolute path of the cache copy made when the document is picked; it is only shown in the
     * file-name label, because uploadFile makes its own copy.
     */
    String filePath;
    Button submitButton;
    private ActivityResultLauncher<Intent> filePickerLauncher;
    /**
     * The trailing "?" has no parameters appended; every order field travels in the multipart body
     * instead.
     */
    private static final String createOrderUrl = ApiConstants.BASE_URL + "v1/common/order/create?";
    RadioGroup educationGroup;
    TextView fileNameText;
    TextView tipsBeforeSelect;
    TextView uploadFileIcon;
    TextView tipsText;
    TextView deleteView;
    /**
     * Fills the header title and description from the host activity each time the view is created.
     */
    public void setupDescription() {
        LinearLayout describeLL = (LinearLayout) rootView.findViewById(R.id.describeLL);
        String title = getTitleText();
        String des = getDescription();
        TextView titleTV = (TextView)rootView.findViewById(R.id.title);
        TextView desTV = (TextView)rootView.findViewById(R.id.describe);
        titleTV.setText(title);
        desTV.setText(des);
    }

    private String getDescription() {
        return ((BaseCreateCommonOrderActivity)getActivity()).getDescription();
    }
    private String getTitleText() {
        return ((BaseCreateCommonOrderActivity)getActivity()).getTitleText();
    }

    public void initViews() {
        fileNameText = (TextView)rootView.findViewById(R.id.fileName);
        tipsBeforeSelect = (TextView)rootView.findViewById(R.id.tips_before_select);
        submitButton = ((Button)rootView.findViewById(R.id.submit));
        uploadFileIcon = (TextView)rootView.findViewById(R.id.uploadFileIcon);
        // When the activity supplies no tips text, the hint from the layout is kept.
        if (getTipsText() != null) {
            tipsBeforeSelect.setText(getTipsText());
        }
        
        uploadFileIcon.setOnClickListener(v -> onUploadIconClick(v));
        // Sets the submit label for the order type; a later call to updateButtonState(.., true)
        // replaces it with a fixed label.
        updateSubmitText(getOrderType());
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // Runs from onCreateView, so the launcher is registered before the fragment is started,
        // which registerForActivityResult requires; launchDocumentPicker depends on this field
        // being set.
        filePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> onFilePicked(result));
    }

    /**
     * Education is only collected for PPT orders, detected by the concrete type of the host
     * activity.
     */
    private boolean isPptOrder() {
        if (getActivity() instanceof CreatePPTOrderActivity) {
            return true;
        }
        return false;
    }

    private void onSubmitClick(View v) {
        // Submission stops quietly here when checkLogin(false) reports that no user is logged in.
        if (!checkLogin(false)) {
            return;
        }

        if (selectedUri == null) {
            DialogHelper.showDialog(getActivity(), "请您选择要上传的论文文档，否则我们无法为您提供该服务", "提示", "好的", false);
            return;
        }
        // 判断是否学历选择了
        if (isPptOrder()) {
            // With no radio button checked, getCheckedRadioButtonId returns -1 and
            // findViewById(-1) returns null, which triggers the "choose education" dialog.
            int selectedId = educationGroup.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            if (radioButton == null) {
                DialogHelper.showDialog(getActivity(), "订单提交失败，请您选择学历!",
                        "提示", "好的", false);
                return;
            }
        }

        try {
            if (false) {
                throw (IOException) null;
            }
            // PackageManager.NameNotFoundException can only come from the getPackageInfo lookup of
            // this app's own package inside uploadFile; it is rethrown unchecked.
            uploadFile(selectedUri);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private void onFilePicked(ActivityResult result) {
        // A cancelled picker or a result without data leaves the previous selection and UI
        // untouched.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            selectedUri = result.getData().getData();
            tipsBeforeSelect.setVisibility(View.GONE);
            uploadFileIcon.setBackgroundResource(R.drawable.file2);
            // Copying at pick time gives a readable file name for the label; if the copy fails,
            // the label shows "null".
            filePath = copyUriToCache(selectedUri);
            fileNameText.setText("已选择文档：" + filePath);
            tipsText.setText("");
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 100 is the one onRequestPermissionsResult matches to decide whether to open the
     * picker.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100 // 自定义请求码
        );
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // Opens this app's system details page, where the user can grant a permission that was
        // permanently denied.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showPermissionRationaleDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("权限申请")
                .setMessage("为了给您提供优质的服务，PDF转换狮将向您申请存储权限来上传转换文档并识别保存结果，请授权。")
                .setPositiveButton("申请权限", (dialog, which) -> requestStoragePermission(dialog, which))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * From API 33 (TIRAMISU) upward the storage permission is not checked at all and the picker
     * opens directly; below that, the rationale dialog appears only while the permission is not
     * granted.
     */
    private void ensureStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionRationaleDialog();
        } else {
            startFilePicker();
        }
    }

    private void startFilePicker() {
        launchDocumentPicker();
    }

    private void onUploadIconClick(View view) {
        ensureStoragePermission();
    }

    private void launchDocumentPicker() {
        Intent intent;
        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");

        String[] mimeTypes = {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        };
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerLauncher.launch(intent);
    }

    /**
     * Disables the button, then copies the uri into the cache. It rejects copies that fail or
     * exceed 10 MiB, builds the multipart form and enqueues the call. Every early return
     * re-enables the button, and every async outcome does the same, except success, which leaves
     * the screen.
     */
    private void uploadFile(Uri uri) throws PackageManager.NameNotFoundException {
        updateButtonState(submitButton, false);
        // The file is copied again here, so the upload sends a fresh snapshot of the picked
        // document.
        String path = copyUriToCache(uri);
        if (path == null) {
            Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
            updateButtonState(submitButton, true);
            return;
        }
        File file = new File(path);
        long fileSize = file.length();
        // 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size is accepted, and one
        // byte more is rejected.
        long maxSize = 10 * 1024 * 1024 ; // 10M = 10 * 1024 * 1024 bytes
        if (fileSize > maxSize) {
            DialogHelper.showDialog(getActivity(), "文件大小超过10M要求，请重新选择!",
                    "提示", "好的", false);
            updateButtonState(submitButton, true);
            return;
        }

        String fileName = file.getName();
        // The media type comes only from the extension; any other name leaves it null, and the
        // part is sent without a content type.
        String mimeType = null;
        if (fileName.endsWith(".doc")) {
            mimeType = "application/msword";
        } else if (fileName.endsWith(".docx")) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        String versionName = getActivity().getPackageManager()
                .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        // Stays null for non-PPT orders, or for PPT orders with nothing checked, and is then sent
        // as an empty string.
        String education = null;
        if (isPptOrder()) {
            int selectedId = educationGroup.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);

            if (radioButton != null) {
                // The user has selected a value, retrieve data
                education = radioButton.getText().toString();
            }
        }

        // A new client is built for each upload; nothing is shared between submissions.
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(file, mimeType == null ? null : MediaType.parse(mimeType));
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("orderType", getOrderType())
                .addFormDataPart("appName", "bangbang")
                .addFormDataPart("versionName", versionName)
                .addFormDataPart("userId", getUserId())
                .addFormDataPart("education", education == null? "" : education)
                .addFormDataPart("file1", file.getName(), fileBody)
                .build();

        Request request = new Request.Builder()
                .url(createOrderUrl)
                .post(requestBody)
                .build();
        // The progress dialog is dismissed on every failure path; on success it is dismissed
        // before navigating away.
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance("正在提交文档，请稍等...");
        progressDialog.show(getFragmentManager(), "progressDialog");

        // Callbacks run off the main thread, so UI work is posted to the main thread.
        // getActivity() is null once the fragment is detached, and that result is then dropped.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity context = getActivity();
                if (context != null) {
                    context.runOnUiThread(() -> showSubmitFailure(progressDialog));
                }
            }
            private void showSubmitFailure(ProgressDialogFragment progressDialog) {
                if (progressDialog != null) {
                    // isVisible is checked first, so a dialog the user has already dismissed is
                    // not dismissed a second time.
                    if (progressDialog.isVisible()) {
                        progressDialog.dismiss();
                    }
                }
                DialogHelper.showDialog(getActivity(), "服务异常，请稍后重试！",
                        "提交失败", "好的", false);
                updateButtonState(submitButton, true);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // The body is read fully on the callback thread before the JSON is parsed.
                String jsonStr = response.body().string();
                try {
                    // The response must hold a string "data" and an int "status"; a missing key or
                    // a non-JSON body throws JSONException and ends in the generic service-error
                    // dialog.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String data = jsonObject.getString("data");
                    int status = jsonObject.getInt("status");
                    if (progressDialog != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (progressDialog.isVisible()) {
                                progressDialog.dismiss();
                            }
                        });
                    }
                    Activity context = getActivity();
                    // Status 1 means the order was created; any other value shows the server's
                    // "data" text as the error message. For example, status 0 with data "x" shows
                    // a dialog reading "x".
                    if (status == 1) {
                        if (context != null) {
                            context.runOnUiThread(() -> navigateToPayment());
                        }
                    } else {
                        if (context != null) {
                            context.runOnUiThread(() -> showErrorAndReset(data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (progressDialog.isVisible()) {
                                progressDialog.dismiss();
                            }
                        });
                    }
                    Activity context = getActivity();
                    if (context != null) {
                        context.runOnUiThread(() -> showServiceError());
                    }
                }
            }
            private void navigateToPayment() {
                // Opens the payment page for this order type in WebActivity in pay mode, then
                // finishes the host activity so that Back does not return to the submit form.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra(ApiConstants.EXTRA_URL, getPayPageUrl(getOrderType()));
                intent.putExtra(ApiConstants.EXTRA_PAGE_NAME, "pv_ps_订单支付页(wv)");
                intent.putExtra("title", "订单支付页");
                intent.putExtra(WebActivity.EXTRA_MODE, WebActivity.MODE_PAY);
                startActivity(intent);
                getActivity().finish();
            }
            private void showErrorAndReset(String message) {
                // Unlike the other dialogs in this class, this one passes true as the last
                // argument to DialogHelper.showDialog.
                DialogHelper.showDialog(getActivity(), message, "提交失败", "好的", true);
                updateButtonState(submitButton, true);
            }
            private void showServiceError() {
                DialogHelper.showDialog(getActivity(), "服务异常，请稍后重试！",
                        "提交失败", "好的", false);
                updateButtonState(submitButton, true);
            }

        });

    }

    /**
     * Returns the absolute path of the copy, or null if any IOException occurs, and overwrites an
     * existing cache file of the same name. The name is reduced to its last component, so
     * "../a.doc" becomes "a.doc". The canonical parent must then equal the cache directory, or the
     * copy is refused.
     */
    private String copyUriToCache(Uri uri) {
        String filePath = null;
        try {
            String fileName = new File(getFileName(uri)).getName();
            File cacheDir = getActivity().getCacheDir();
            File tempFile = new File(cacheDir, fileName);
            File parentDir = tempFile.getCanonicalFile().getParentFile();
            if (parentDir == null || !parentDir.equals(cacheDir.getCanonicalFile())) {
                throw new IOException("Invalid file name: " + fileName);
            }
            try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, which ends the loop; the buffer holds 1024
                // bytes per pass.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            filePath = tempFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @SuppressLint("Range")
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (columnIndex >= 0) {
                        result = cursor.getString(columnIndex);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    @Override
    public String getFragmentName() {
        return CreateCommonOrderFragmentBak.class.getName();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        educationGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup_education);
        setupDescription();
        onCreateViewHelperSetup();
        initViews();
        return rootView;
    }

    private int getLayoutId() {
        return ((BaseCreateCommonOrderActivity)getActivity()).getLayoutId();
    }

    /**
     * The delete button resets selectedUri and restores the empty-selection UI. filePath and the
     * cached copy are left as they are, and the next pick overwrites them.
     */
    public void onCreateViewHelperSetup() {
        tipsText = (TextView) rootView.findViewById(R.id.tipsTV);
        deleteView = (TextView) rootView.findViewById(R.id.delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUri = null;
                tipsBeforeSelect.setVisibility(View.VISIBLE);
                uploadFileIcon.setBackgroundResource(R.drawable.file1);
                fileNameText.setText("");
                fileNameText.setVisibility(View.VISIBLE);
                tipsText.setText("");
                deleteView.setVisibility(View.GONE);

            }
        });
    }

    private String getOrderType() {
        // The order type is a numeric string; updateSubmitText parses it, and it is sent as the
        // "orderType" form field.
        return ((BaseCreateCommonOrderActivity)getActivity()).getOrderType();
    }

    private String getTipsText() {
        return ((BaseCreateCommonOrderActivity)getActivity()).getTipsText();
    }

    /**
     * Disabling keeps the current background color and shows a waiting label. Enabling restores
     * the theme color and a fixed label, whatever order type updateSubmitText set earlier.
     */
    public void updateButtonState(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.color_theme));
            button.setText("开始转换");
        } else {
            button.setEnabled(false);
            button.setText("请稍等，转换中...");
        }
    }

    public void updateSubmitText(String orderType) {
        // The order type must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Values 1 to 4 get their own labels; any other number keeps the
        // layout's text.
        switch (Integer.valueOf(orderType)) {
            case 1:
                submitButton.setText("立即检测");
                return;
            case 2:
                submitButton.setText("开始纠错");
                return;
            case 3:
                submitButton.setText("立即制作");
                return;
            case 4:
                submitButton.setText("立即排版");
                return;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as happens when the request is interrupted, is treated as a
        // denial.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFilePicker();
            } else {
                // After a denial, a false rationale flag means the system will no longer show the
                // prompt, so the user is sent toward settings; otherwise only a short toast
                // appears.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDeniedDialog();
                } else {
                    Toast.makeText(getActivity(), "存储权限被拒绝，无法执行操作", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Offers a shortcut to the app details page, through openAppSettings, where the permission can
     * be enabled by hand.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("需要存储权限")
                .setMessage("您已拒绝存储权限且选择了不再询问，您可以在设置中手动启用权限。")
                .setPositiveButton("前往设置", (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton("取消", null)
                .show();
    }
}
