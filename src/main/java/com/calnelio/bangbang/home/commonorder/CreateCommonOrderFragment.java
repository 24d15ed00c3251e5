/*
 * Lets a user pick one Word document and submit it as a paid order, then moves on to payment.
 * onCreateView inflates the host's layout and wires up the header, clear button, picker and button
 * labels. A pick copies the document into the cache directory and stores its Uri in selectedUri. A
 * submit checks login and, for the PPT host, a chosen education level, then calls uploadDocument.
 * uploadDocument copies the document again, checks its size and posts a multipart form with
 * OkHttp, whose callbacks return to the UI thread to dismiss the progress dialog and either open
 * payment or show an error.
 */
package com.calnelio.bangbang.home.commonorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import androidx.core.app.ActivityCompat;

import com.calnelio.bangbang.R;
import com.calnelio.bangbang.webview.WebActivity;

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

import base.BaseOrderActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * Shared create-order screen for several order types. The layout, order type code and texts all
 * come from the host, which must be an BaseOrderActivity because the getters below cast to it.
 */
public class CreateCommonOrderFragment extends BaseFragment {
    /**
     * Inflated once in onCreateView. Every findViewById in this class searches within it,
     * including the radio button lookups made at submit time.
     */
    View rootView;
    Button submitButton;
    TextView selectedFileText;
    LinearLayout uploadArea;
    TextView uploadPromptText;
    TextView clearFileButton;
    /**
     * Set only after a pick whose copy to the cache succeeded, and cleared by the clear button.
     * onSubmitClick treats null as no document chosen.
     */
    private Uri selectedUri;
    /**
     * Cache path of the last picked copy, shown to the user. uploadDocument does not read it and
     * makes its own copy from the Uri.
     */
    String selectedFilePath;
    /**
     * The endpoint is chosen per upload: uploadDocument uses createOrderUrl when
     * AppUtils.isMemberProductEnabled is true, otherwise createUrl.
     */
    private static final String createOrderUrl = AppConfig.BASE_URL + "v1/common/order/createOrder?";
    private static final String createUrl = AppConfig.BASE_URL + "v1/common/order/create?";



    TextView uploadBox;
    RadioGroup educationGroup;
    TextView tvHint;
    /**
     * Registered from initViews during onCreateView, which is before the fragment is started, as
     * the Activity Result API requires. It must exist before launchDocumentPicker runs.
     */
    private ActivityResultLauncher<Intent> documentPickerLauncher;

    Button recordsButton;

    /**
     * The PPT variant is detected by host class. Only that variant requires an education choice
     * and sends one.
     */
    private boolean isPptOrder() {
        return getActivity() instanceof CreatePPTOrderActivity;
    }

    private void onUploadAreaClick(View v) {
        requestDocumentPick();
    }

    private void onSubmitClick(View v) {
        // When redirectToLoginIfNeeded returns false, the submit stops here.
        if(!redirectToLoginIfNeeded(false))
            return;
        if (selectedUri != null) {
            if (isPptOrder()) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so findViewById
                // returns null and the alert below is shown.
                int selectedId = educationGroup.getCheckedRadioButtonId();
                RadioButton selectedButton = rootView.findViewById(selectedId);

                // 判断是否选择了学历
                if (selectedButton == null) {
                    AppUtils.showAlertDialog(getActivity(), "订单提交失败，请您选择学历!",
                            "提示", "好的", false);
                    return;
                }
            }
            try {
                // A failed copy to the cache surfaces here as an IOException. Size and server
                // errors are reported inside uploadDocument.
                uploadDocument(selectedUri);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A NameNotFoundException for the app's own package is rethrown unchecked instead
                // of being shown to the user.
                throw new RuntimeException(e);
            }
        } else {
            AppUtils.showAlertDialog(getActivity(),
                    "请您选择要上传的论文文档，否则我们无法为您提供该服务",
                    "提示", "好的", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from the host. The hosts in this package supply either
        // order_create_template or order_create_template_ppt.
        rootView = inflater.inflate(getLayoutId(), container, false);

        educationGroup = rootView.findViewById(R.id.education_group);

        // Order matters. initClearButton and initViews must find their views before
        // updateButtonLabels or a pick touches them, and bindRecordsButton must run before
        // updateButtonLabels sets the records label.
        bindHeader();
        initClearButton();
        initViews();
        bindRecordsButton();
        updateButtonLabels(getOrderTypeCode());

        return rootView;
    }




    /**
     * Enabling restores the blue background and the label 开始转换, which replaces any label set by
     * updateButtonLabels. Disabling shows the waiting label and leaves the background unchanged.
     */
    public void setButtonEnabled(Button button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.qianlan));
            // 更新按钮文字
            button.setText("开始转换");
        } else {
            button.setEnabled(false);
            button.setText("请稍等，转换中...");
        }
    }

    // 初始化 recordsButton
    private void bindRecordsButton() {
        recordsButton = rootView.findViewById(R.id.records_button);
        recordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderRecords();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, a grant opens the picker. A denial where the system shows no
        // rationale is the don't-ask-again case and gets the settings dialog; any other denial
        // gets a toast.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestDocumentPick();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showStoragePermissionDialog();
                } else {
                    Toast.makeText(getActivity(), "存储权限被拒绝，无法执行操作", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the type-specific page name. The host activities also log their own names in their
        // onResume.
        trackPageView(getPageName(getOrderTypeCode()));
    }

    @Override
    public String getPageName() {
        return CreateCommonOrderFragment.class.getName();
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric code, and codes outside 1 to
     * 4 fall through to the error name. For example, "3" returns pv_ps_新建PPT制作.
     */
    public String getPageName(String orderType) {
        int orderTypeCode = Integer.valueOf(orderType);
        switch (orderTypeCode){
            case 1:
                return "pv_ps_新建AIGC检测";
            case 2:
                return "pv_ps_新建论文纠错";
            case 3:
                return "pv_ps_新建PPT制作";
            case 4:
                return "pv_ps_新建格式排版";
        }

        return "pv_ps_新建常规订单(出错)";
    }

    /**
     * The header title shows the host's subtitle text, and the header subtitle shows its intro
     * text.
     */
    public void bindHeader() {
        LinearLayout headerContainer = rootView.findViewById(R.id.header_container);
        TextView title = rootView.findViewById(R.id.header_title);
        TextView subtitle = rootView.findViewById(R.id.header_subtitle);
        title.setText(getSubtitleText());
        subtitle.setText(getIntroText());
    }

    // 初始化控件
    public void initViews() {


        // 初始化文件选择UI
        selectedFileText = rootView.findViewById(R.id.selectedFileText);

        uploadPromptText = rootView.findViewById(R.id.uploadPromptText);
        submitButton = rootView.findViewById(R.id.submitButton);
        uploadArea = rootView.findViewById(R.id.uploadArea);
        uploadBox = rootView.findViewById(R.id.uploadBox);
        // 初始化文本内容
        String extraText = getExtraText();
        // A null extra text keeps the layout's own prompt. All three hosts in this package return
        // null.
        if(null!=extraText)
            uploadPromptText.setText(getExtraText());

        // 设置上传区域点击事件
        uploadArea.setOnClickListener(this::onUploadAreaClick);

        submitButton.setOnClickListener(this::onSubmitClick);

        // 选择附件
        documentPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onDocumentPicked(result)
        );
    }

    /**
     * Only a successful result that carries data is handled, so a cancelled picker keeps the
     * previous choice. The copy runs first, and on failure nothing is updated, so selectedUri is
     * not set for a document that could not be read.
     */
    private void onDocumentPicked(ActivityResult result) {

        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri pickedUri = result.getData().getData();
            String pickedPath = copyToCache(pickedUri);
            if (pickedPath == null) {
                Toast.makeText(getActivity(), "文档读取失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedUri = pickedUri;
            uploadPromptText.setVisibility(View.GONE);
            uploadBox.setBackgroundResource(R.drawable.upload_box_background_026ac3);
            selectedFilePath = pickedPath;
            selectedFileText.setText("已选择文档：" + selectedFilePath);
            // Clears the hint and shows the clear button, which reverses what the clear button's
            // handler does.
            tvHint.setText("");
            clearFileButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens this app's system details screen, where the user can grant the denied permission by
     * hand.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Single entry point for both the upload area click and a granted permission result.
     */
    private void requestDocumentPick() {
        launchDocumentPicker();
    }

    private void launchDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        });
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        documentPickerLauncher.launch(intent);
    }
    /**
     * Runs on the UI thread up to enqueue, so the copy and the size check block it. The network
     * call and JSON parsing then run on an OkHttp worker thread. copyToCache writes to the same
     * cache name the pick used, overwriting that copy.
     */
    private void uploadDocument(Uri docUri) throws PackageManager.NameNotFoundException, IOException {
        // 在上传文档时设置按钮为禁用状态
        setButtonEnabled(submitButton, false);
        String filePath = copyToCache(docUri);
        if (filePath == null) {
            setButtonEnabled(submitButton, true);
            throw new IOException("Copy to cache failed");
        }
        File file = new File(filePath);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A file of exactly that size passes,
        // and one byte more is refused.
        long fileSizeInBytes = file.length();
        // 文档大小不超过 10MB
        if (fileSizeInBytes > 10 * 1024 * 1024) {
            AppUtils.showAlertDialog(getActivity(),"文件大小超过10M要求，请重新选择!",
                    "提示", "好的", false);
            // 如果上传失败，恢复按钮的可用状态
            setButtonEnabled(submitButton, true);
            return;
        }

        String fileName = file.getName();
        String mimeType = null;
        // The extension is compared case-insensitively. Any other extension leaves mimeType
        // null, and the file part is then sent without a content type.
        String lowerFileName = fileName.toLowerCase(Locale.ROOT);
        // Checking ".doc" first is harmless, because "x.docx" does not end with ".doc".
        if (lowerFileName.endsWith(".doc")) {
            mimeType = "application/msword";
        } else if (lowerFileName.endsWith(".docx")) {
            mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }

        PackageManager packageManager = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        // Reading the app's own package supplies versionName for the form, and it is the source of
        // the checked NameNotFoundException this method declares.
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        String versionName = packageInfo.versionName;

        String educationText = null;
        if (isPptOrder()) {
            int selectedId = educationGroup.getCheckedRadioButtonId();
            RadioButton selectedButton = rootView.findViewById(selectedId);
            if (selectedButton != null) {
                educationText = selectedButton.getText().toString();
            }
        }

        OkHttpClient client = new OkHttpClient();
        // A File request body is read when the request is written, so the cache copy must still
        // exist at that point.
        RequestBody fileBody = RequestBody.create(file, mimeType == null ? null : MediaType.parse(mimeType));
        // education is sent as an empty string for non-PPT orders or when nothing is checked.
        // file1 carries the cached copy under its display name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("orderType", getOrderTypeCode())
                .addFormDataPart("appName", "bangbang")
                .addFormDataPart("versionName", versionName)
                .addFormDataPart("userId",getCurrentUserId())
                .addFormDataPart("education", educationText ==null?"":educationText) // 添加学历信息
                .addFormDataPart("file1", file.getName(), fileBody)
                .build();

        String baseUrl = AppUtils.isMemberProductEnabled(getContext()) ? createOrderUrl : createUrl;
        Request request = new Request.Builder()
                .url(baseUrl)
                .post(requestBody)
                .build();

        // Shown before enqueue and dismissed in the callbacks below through
        // hideProgressDialogIfShowing, once they are back on the UI thread.
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance("正在提交文档，请稍等...");

        // Show the progress dialog
        progressDialogFragment.show(getParentFragmentManager(), "progressDialog");

        // OkHttp runs these callbacks on a background thread, so each UI change is posted back to
        // the UI thread. getActivity is checked for null because the fragment may have been
        // detached by then.
        client.newCall(request).enqueue(new Callback() {
            private void hideProgressDialogIfShowing(ProgressDialogFragment dialog) {
                // isAdded prevents dismissing a dialog that is not currently attached.
                if (dialog != null && dialog.isAdded()) {
                    dialog.dismiss();
                }
            }

            private void navigateToPay(String orderId, String payUrl) {
                Intent intent;
                // In member-product mode the native pay screen opens with the order id; otherwise
                // payUrl loads in WebActivity. The same flag chose the upload endpoint.
                if (AppUtils.isMemberProductEnabled(getContext())) {
                    intent = new Intent(getActivity(), CommonOrderPayActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra(AppConfig.KEY_URL, payUrl);
                    intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_订单支付页(wv)");
                    intent.putExtra("title", "订单支付页");
                    intent.putExtra(WebActivity.overviewModeKey, WebActivity.overviewModeOn);
                    startActivity(intent);
                }

                // Finishing the host removes the create screen from the back stack once an order
                // exists.
                getActivity().finish();
            }

            private void showServerError() {
                AppUtils.showAlertDialog(getActivity(),
                        "服务异常，请稍后重试！",
                        "提交失败", "好的", false);
                // 重新设置为可点击状态
                setButtonEnabled(submitButton, true);
            }

            // The server's data field is used as the message text.
            private void showError(String message) {
                AppUtils.showAlertDialog(getActivity(),message,
                        "提交失败", "好的", true);
                // 重新设置为可点击状态
                setButtonEnabled(submitButton, true);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        hideProgressDialogIfShowing(progressDialogFragment);
                        showServerError();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it. It runs whatever the HTTP status,
                // so the reply is judged only by its JSON status field.
                String responseBody = response.body().string();
                try {
                    JSONObject jsonResponse = new JSONObject(responseBody);
                    // Status 1 means data is an object holding payUrl and orderId. Any other
                    // status reads data as a message string.
                    int status = jsonResponse.getInt("status");

                    Activity activity = getActivity();
                    if (status == 1) {
                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        String payUrl = dataObject.getString("payUrl");
                        String orderId = dataObject.getString("orderId");
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                hideProgressDialogIfShowing(progressDialogFragment);
                                navigateToPay(orderId, payUrl);
                            });
                        }
                    } else {
                        String data = jsonResponse.getString("data");
                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                hideProgressDialogIfShowing(progressDialogFragment);
                                showError(data);
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUi(() -> {
                        hideProgressDialogIfShowing(progressDialogFragment);
                        showServerError();
                    });
                }
            }
        });
    }





    /**
     * Copies the Uri's content into the app cache directory under its display name and returns the
     * absolute path, or null on IOException. A later copy with the same name overwrites the
     * earlier one.
     */
    private String copyToCache(Uri uri) {
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(uri)) {
            String fileName = getFileName(uri);
            // 只保留文件名部分，避免路径穿越到缓存目录之外
            File file = new File(getActivity().getCacheDir(), new File(fileName).getName());
            try (FileOutputStream outputStream = new FileOutputStream(file)) {

                // Reads in 1 KB chunks. read returns -1 at the end of the stream, and the > 0 test
                // stops on that.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For content Uris it prefers the provider's DISPLAY_NAME, such as "thesis.docx". It falls
     * back to the last path segment when the query gives no row or no such column.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no such column.
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }


    /**
     * Reached after a denial the system will no longer prompt for. The positive button opens the
     * app's settings.
     */
    private void showStoragePermissionDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("需要存储权限")
                .setMessage("您已拒绝存储权限且选择了不再询问，您可以在设置中手动启用权限。")
                .setPositiveButton("前往设置", this::openAppSettings)
                .setNegativeButton("取消", null)
                .show();
    }

    // 获取布局ID的方法
    private int getLayoutId() {
        // Throws ClassCastException if the host is not an BaseOrderActivity. The same applies to
        // the four getters below.
        return ((BaseOrderActivity)getActivity()).getLayoutId();
    }

    // 获取订单类型代码的方法
    private String getOrderTypeCode() {
        // Sent as the orderType form field and passed to OrderRecordsActivity. getPageName and
        // updateButtonLabels parse it as an integer.
        return ((BaseOrderActivity)getActivity()).getOrderTypeCode();
    }

    // 获取额外文本的方法
    private String getExtraText() {
        return ((BaseOrderActivity)getActivity()).getExtraText();
    }

    // 获取介绍文本的方法
    private String getIntroText() {
        return ((BaseOrderActivity)getActivity()).getIntroText();
    }

    // 获取副标题文本的方法
    private String getSubtitleText() {
        return ((BaseOrderActivity)getActivity()).getSubtitleText();
    }


    /**
     * Must run before any pick, because onDocumentPicked writes to the tvHint and clearFileButton
     * views found here.
     */
    public void initClearButton() {
        tvHint=rootView.findViewById(R.id.tvHint);
        clearFileButton = rootView.findViewById(R.id.clearFileButton);
        // 初始化清除按钮
        clearFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除文件选择
                selectedUri=null;
                uploadPromptText.setVisibility(View.VISIBLE);
                uploadBox.setBackgroundResource(R.drawable.upload_box_background);
                selectedFileText.setText("");
                selectedFileText.setVisibility(View.VISIBLE);
                tvHint.setText("");
                clearFileButton.setVisibility(View.GONE);//重置
            }
        });
    }

    private void openOrderRecords() {
        // Only orderType is passed. OrderRecordsActivity's optional title extra is left unset, so
        // its default title stays.
        Intent intent = new Intent(getContext(), OrderRecordsActivity.class);
        intent.putExtra("orderType", getOrderTypeCode()); // 传递当前的订单类型
        startActivity(intent);
    }

    // 在创建完成后调用该方法来更新按钮文字
    public void updateButtonLabels(String orderType) {
        // Parses the code the same way as getPageName, and an unknown code leaves the layout's
        // default labels. The submit label set here is replaced by 开始转换 once setButtonEnabled
        // runs.
        int orderTypeCode = Integer.valueOf(orderType);
        switch (orderTypeCode){
            case 1:
                submitButton.setText("立即检测");
                recordsButton.setText("我的提交记录");
                break;
            case 2:
                submitButton.setText("开始纠错");
                recordsButton.setText("论文纠错记录");
                break;
            case 3:
                submitButton.setText("立即制作");
                recordsButton.setText("PPT制作记录");
                break;
            case 4:

                submitButton.setText("上传文档");
                recordsButton.setText("格式排版记录");
                break;
        }
    }

}
