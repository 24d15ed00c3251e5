/*
 * Lets a user pick a Word document and submit it as a paid order, with the order type, title,
 * texts and layout supplied by the host BaseOrderActivity. Tapping the upload area checks storage
 * permission, then opens the system document picker; the picked Uri is kept in selectedFileUri
 * until the delete view clears it. Submitting copies the document into the cache directory, checks
 * its size and posts it as a multipart form with app version, user id and, for PPT orders, the
 * chosen education level. Status 1 opens the returned pay URL and finishes the host; read and
 * server failures show an alert and re-enable the submit button.
 */
package com.calnelio.bang.home.commonorder;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import http.Call;
import http.Callback;
import app.net.intercept.HttpClient;
import app.net.intercept.HttpRequest;
import http.HttpResponse;
import http.MediaType;
import http.MultipartBody;
import http.RequestBody;
import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;
import app.util.AppConfig;
import app.util.AppUtils;

import com.calnelio.bang.college.WebActivity;
import com.calnelio.bangbang.R;

import base.BaseOrderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that creates an order by uploading a document.
 */
public class CreateCommonOrderFragment extends BaseFragment {
  /**
   * Built once from AppConfig.SERVER_URL; uploadFile posts to it as is and sends every parameter
   * in the multipart body rather than in the query.
   */
  private static final String orderCreateUrl = AppConfig.SERVER_URL + "v1/common/order/create?";

  /**
   * Null means no document is chosen; onFilePicked sets it, the delete view clears it, and
   * onSubmitClick checks it before any upload.
   */
  private Uri selectedFileUri;

  /** launcher 类属性 **/
  private ActivityResultLauncher<Intent> filePickerLauncher;

  /**
   * These view references are filled by bindDeleteButton and bindViews from rootView, so they are
   * valid only after onCreateView has run.
   */
  LinearLayout uploadFileLayout;
  TextView fileNameView;
  TextView deleteView;
  TextView tipsBeforeSelectView;
  TextView tipsView;
  Button submitButton;

  RadioGroup educationRadioGroup;
  View rootView;

  /**
   * Cache path of the last picked document, used only for display; uploadFile copies the Uri again
   * into a local variable of the same name.
   */
  String filePath;
  TextView uploadFileIconView;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout comes from the host activity, so each host can give this fragment its own layout.
    rootView = inflater.inflate(getLayoutId(), container, false);
    educationRadioGroup = rootView.findViewById(R.id.radioGroup_education);

    bindHeader();

    bindDeleteButton();

    // bindViews also registers the file picker launcher; AndroidX requires that registration
    // before the fragment is started, which running it from onCreateView satisfies.
    bindViews();

    return rootView;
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
  public void onResume() {
    super.onResume();
    // The page-view name follows the host's order type; for example, type "1" yields the AIGC name
    // (see getPageViewName).
    trackPageView(getPageViewName(getOrderType()));
  }

  @Override
  public String getFragmentName() {
    return CreateCommonOrderFragment.class.getName();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 100 is the request code passed by requestStoragePermission; results for other codes are
    // ignored here.
    if (requestCode == 100) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        onStoragePermissionGranted();
      } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
          getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionDeniedDialog();
      } else {
        Toast.makeText(getActivity(), "存储权限被拒绝，无法执行操作", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Maps the order type string to a tracking name: 1 AIGC, 2 correction, 3 PPT, 4 formatting,
   * anything else the error name. A non-numeric string makes Integer.valueOf throw
   * NumberFormatException.
   */
  public String getPageViewName(String orderType) {
    int type = Integer.valueOf(orderType);
    switch (type) {
      case 1:
        return "pv_ps_新建AIGC检测";
      case 2:
        return "pv_ps_新建论文纠错";
      case 3:
        return "pv_ps_新建PPT制作";
      case 4:
        return "pv_ps_新建格式排版";
      default:
        return "pv_ps_新建常规订单(出错)";
    }
  }

  /**
   * Reads from rootView, so it must run after the inflate in onCreateView.
   */
  public void bindHeader() {
    LinearLayout describeLayout = rootView.findViewById(R.id.describeLL);
    TextView title = rootView.findViewById(R.id.title);
    TextView describeView = rootView.findViewById(R.id.describe);

    title.setText(getOrderTitle());
    describeView.setText(getOrderDescription());
  }

  public void bindViews() {
    fileNameView = rootView.findViewById(R.id.fileName);
    tipsBeforeSelectView = rootView.findViewById(R.id.tips_before_select);
    submitButton = rootView.findViewById(R.id.submit);

    uploadFileLayout = rootView.findViewById(R.id.uploadFileLL);
    uploadFileIconView = rootView.findViewById(R.id.uploadFileIcon);
    // A null tips text keeps whatever hint text the layout defines.
    if (getTipsText() != null) {
      tipsBeforeSelectView.setText(getTipsText());
    }

    uploadFileLayout.setOnClickListener(v -> onUploadClick(v));

    // setButtonState later replaces this label with its own enabled or disabled text.
    setButtonLabel(getOrderType());
    submitButton.setOnClickListener(v -> onSubmitClick(v));

    filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
      onFilePicked(result);
    });
  }

  /**
   * The picker is reached only through the permission check, which passes straight through where
   * no permission is needed.
   */
  private void onUploadClick(View v) {
    checkStoragePermission();
  }

  /**
   * Type 4 sets the same text as the initial value. Unknown types leave the layout's text
   * untouched, because the default branch returns without calling setText.
   */
  public void setButtonLabel(String orderType) {
    int type = Integer.valueOf(orderType);

    String buttonText = "上传文档";
    switch (type) {
      case 1:
        buttonText = "立即检测";
        submitButton.setText(buttonText);
        return;
      case 2:
        buttonText = "开始纠错";
        submitButton.setText(buttonText);
        return;
      case 3:
        buttonText = "立即制作";
        submitButton.setText(buttonText);
        return;
      case 4:
        buttonText = "上传文档";
        submitButton.setText(buttonText);
        return;
      default:
        return;
    }
  }

  /**
   * The disabled state blocks further taps while an upload is in flight. Only the enabled branch
   * sets the theme background colour; the disabled branch keeps the current colour.
   */
  public void setButtonState(Button button, boolean enabled) {
    String text;
    if (enabled) {
      button.setEnabled(true);
      button.setBackgroundColor(getResources().getColor(R.color.color_theme));
      text = "开始转换";
    } else {
      button.setEnabled(false);
      text = "请稍等，转换中...";
    }
    button.setText(text);
  }

  private void onSubmitClick(View v) {
    // Stops when redirectToLoginIfNeeded reports false, so nothing is uploaded for that tap.
    if (!redirectToLoginIfNeeded(false)) {
      return;
    }

    if (null != selectedFileUri) {
      // PPT orders need an education level. With nothing checked, getCheckedRadioButtonId returns
      // -1, findViewById(-1) returns null, and the alert aborts the submit.
      if (this.isPptOrder()) {
        int selectedRadioButtonId = educationRadioGroup.getCheckedRadioButtonId();
        RadioButton selectedRadioButton = rootView.findViewById(selectedRadioButtonId);
        if (null == selectedRadioButton) {
          AppUtils.showAlertDialog(
              getActivity(),
              "订单提交失败，请您选择学历!",
              "提示",
              "好的",
              false);
          return;
        }
      }
      // An IOException only produces a toast. A NameNotFoundException for the app's own package is
      // rethrown unchecked and so escapes the click handler.
      try {
        uploadFile(selectedFileUri);
      } catch (IOException e) {
        e.printStackTrace();
        Toast.makeText(getActivity(), "Upload failed", Toast.LENGTH_SHORT).show();
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        throw new RuntimeException(e);
      }

    } else {
      AppUtils.showAlertDialog(
          getActivity(),
          "请您选择要上传的论文文档，否则我们无法为您提供该服务",
          "提示",
          "好的",
          false);
    }
  }

  /**
   * Only RESULT_OK with data counts, so a cancelled picker keeps any earlier selection. The
   * document is copied to cache here only to show its path; uploadFile copies it again on submit.
   */
  private void onFilePicked(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
      selectedFileUri = result.getData().getData();
      tipsBeforeSelectView.setVisibility(View.GONE);
      uploadFileIconView.setBackgroundResource(R.drawable.file2);

      filePath = copyToCache(selectedFileUri);
      fileNameView.setText("已选择文档：" + filePath);
      // Clears leftover tip text and shows the delete view so the choice can be undone.
      tipsView.setText("");
      deleteView.setVisibility(View.VISIBLE);
    }
  }


  /**
   * The dialog arguments are unused and only match the button listener signature; request code 100
   * ties the answer to onRequestPermissionsResult.
   */
  private void requestStoragePermission(DialogInterface dialog, int which) {
    requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            100);
  }

  /**
   * Opens this app's system details screen, where the user can turn the permission on by hand.
   */
  private void openAppSettings(DialogInterface dialog, int which) {
    Intent intent = new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", getActivity().getPackageName(), null)
    );
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }


  /** 权限检查 **/
  private void checkStoragePermission() {
    // Storage permission is requested only below Android 10 (Q) and only when not already granted;
    // in every other case the picker opens directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      showPermissionRationale();
    } else {
      onStoragePermissionGranted();
    }
  }

  /**
   * Explains the request first; only the positive button calls requestPermissions, and cancel just
   * closes the dialog.
   */
  private void showPermissionRationale() {
    new AlertDialog.Builder(getActivity())
        .setTitle("权限申请")
        .setMessage("为了给您提供优质的服务，" + getString(R.string.app_name) + "(本应用)将向您申请存储权限来上传转换文档并识别保存结果，请授权。")
        .setPositiveButton("申请权限",  (dialog, which) -> requestStoragePermission(dialog, which))
        .setNegativeButton("取消", null)
        .show();
  }

  /**
   * Shown when the permission was denied and no rationale can be shown; its positive button leads
   * to the app settings.
   */
  private void showPermissionDeniedDialog() {
    new AlertDialog.Builder(getActivity())
        .setTitle("需要存储权限")
        .setMessage("您已拒绝存储权限且选择了不再询问，您可以在设置中手动启用权限。")
        .setPositiveButton("前往设置", (dialog, which) ->  openAppSettings(dialog, which) )
        .setNegativeButton("取消", null)
        .show();
  }

  private void onStoragePermissionGranted() {
    launchDocumentPicker();
  }

  public void bindDeleteButton() {

    /** 删除已经选择的文档 **/
    tipsView = rootView.findViewById(R.id.tipsTV);
    // Deleting only resets state and views; the cached copy written by copyToCache stays on disk.
    deleteView = rootView.findViewById(R.id.delete);
    deleteView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // With the Uri cleared, the next submit shows the "choose a document" alert instead of
            // uploading.
            selectedFileUri = null;

            tipsBeforeSelectView.setVisibility(View.VISIBLE);
            uploadFileIconView.setBackgroundResource(R.drawable.file1);
            fileNameView.setText("");
            fileNameView.setVisibility(View.VISIBLE);
            tipsView.setText("");
            deleteView.setVisibility(View.GONE);
          }
        });
  }

  private void launchDocumentPicker() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.setType("*/*");
    String[] mimeTypes = {
        "application/msword", // .doc
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" // .docx
    };
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    // The result comes back through the launcher to onFilePicked.
    filePickerLauncher.launch(intent);
  }

  private int getLayoutId() {
    // These accessors cast the host activity, so the fragment must be attached to a
    // BaseOrderActivity; any other host throws ClassCastException.
    return ((BaseOrderActivity) getActivity()).getLayoutId();
  }

  private String getOrderTitle() {
    return ((BaseOrderActivity) getActivity()).getOrderTitle();
  }

  private String getTipsText() {
    return ((BaseOrderActivity) getActivity()).getTipsText();
  }

  private String getOrderDescription() {
    return ((BaseOrderActivity) getActivity()).getOrderDescription();
  }

  private String getOrderType() {
    return ((BaseOrderActivity) getActivity()).getOrderType();
  }

  /**
   * 上传文件。
   */
  private void uploadFile(Uri fileUri) throws IOException, PackageManager.NameNotFoundException {
    // Disabled first so a second tap cannot start another upload; both early returns below
    // re-enable it.
    setButtonState(submitButton, false);

    // This local shadows the filePath field, and the copy is made fresh from the Uri.
    String filePath = copyToCache(fileUri);
    if (filePath == null) {
      AppUtils.showAlertDialog(
          getActivity(),
          "文档读取失败，请重新选择!",
          "提示",
          "好的",
          false);

      setButtonState(submitButton, true);
      return;
    }
    File file = new File(filePath);

    long fileSize = file.length();
    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes: a file of exactly that size passes, and
    // one byte more is rejected.
    if (fileSize > 10 * 1024 * 1024) {
      AppUtils.showAlertDialog(
          getActivity(),
          "文件大小超过10M要求，请重新选择!",
          "提示",
          "好的",
          false);

      setButtonState(submitButton, true);
      return;
    }

    String mimeType = null;
    // The type is chosen from the extension of the cached name; for example, thesis.docx gets the
    // OOXML word-processing type.
    if (file.getName().endsWith(".doc")) {
      mimeType = "application/msword";
    } else if (file.getName().endsWith(".docx")) {
      mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    }

    // The app's own versionName is looked up to send as a form field.
    PackageInfo packageInfo =
        getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
    String versionName = packageInfo.versionName;

    // 设置期望学历
    String education = null;
    // The radio group is read only for PPT orders; for other orders, education is sent as an empty
    // string.
    if (this.isPptOrder()) {
      int selectedRadioButtonId = educationRadioGroup.getCheckedRadioButtonId();
      RadioButton selectedRadioButton = rootView.findViewById(selectedRadioButtonId);

      if (selectedRadioButton != null) {
        education = selectedRadioButton.getText().toString();
      }
    }

    HttpClient client = new HttpClient();

    RequestBody requestFile = RequestBody.create(file, MediaType.parse(mimeType));
    MultipartBody requestBody =
        new MultipartBody.Builder()
            .type(MultipartBody.FORM)
            .addFormDataPart("orderType", this.getOrderType())
            .addFormDataPart("appName", "bangbang")
            .addFormDataPart("versionName", versionName)
            .addFormDataPart("userId", getUserId())
            .addFormDataPart("education", education == null ? "" : education)
            .addFormDataPart("file1", file.getName(), requestFile)
            .build();

    HttpRequest request = new HttpRequest.Builder().url(orderCreateUrl).post(requestBody).build();

    // The progress dialog is dismissed, if still added, in the failure, response and JSON-error
    // paths.
    ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance("正在提交文档，请稍等...");
    progressDialog.show(getFragmentManager(), "progressDialog");

    // enqueue runs the request asynchronously; the callbacks post UI work through runOnUiThread
    // and stop if the fragment no longer has an activity.
    client.newCall(request).enqueue(
        new Callback() {

          @Override
          public void onFailure(Call call, IOException e) {
            Activity activity = CreateCommonOrderFragment.this.getActivity();
            if (null != activity) {
              activity
                  .runOnUiThread(
                      () -> {
                        if (progressDialog != null && progressDialog.isAdded()) {
                          progressDialog.dismiss();
                        }
                        AppUtils.showAlertDialog(
                            getActivity(),
                            "服务异常，请稍后重试！",
                            "提交失败",
                            "好的",
                            false);

                        setButtonState(submitButton, true);
                      });
            }
          }

          @Override
          public void onResponse(Call call, HttpResponse response) throws IOException {
            // The body is read fully into a string before parsing.
            String responseBody = response.body().string();

            try {
              JSONObject jsonObject = new JSONObject(responseBody);
              // Status 1 means success, with data.payUrl as the payment page; any other status
              // treats data as a message string to show.
              int status = jsonObject.getInt("status");

              if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
              }

              Activity activity = CreateCommonOrderFragment.this.getActivity();
              if (status == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                String payUrl = data.getString("payUrl");
                if (null == activity) {
                  return;
                }

                activity.runOnUiThread(
                    () -> {
                      Intent intent = new Intent(getActivity(), WebActivity.class);
                      intent.putExtra(AppConfig.EXTRA_URL, payUrl);
                      intent.putExtra(
                          AppConfig.EXTRA_PV_PAGE, "pv_ps_订单支付页(wv)");
                      intent.putExtra("title", "请核对并支付");
                      intent.putExtra(WebActivity.EXTRA_TYPE, WebActivity.TYPE_PAY);

                      startActivity(intent);
                      // Finishing the host removes the order screen, so leaving the payment page
                      // does not return here.
                      getActivity().finish();
                    });
              } else {
                // error handling
                // 提交失败操作
                String message = jsonObject.getString("data");
                if (null == activity) {
                  return;
                }
                activity.runOnUiThread(
                    () -> {
                      AppUtils.showAlertDialog(
                          getActivity(),
                          message,
                          "提交失败",
                          "好的",
                          true);
                      setButtonState(submitButton, true);
                    });
              }
            } catch (JSONException e) {
              e.printStackTrace();
              if (progressDialog != null && progressDialog.isAdded()) {
                progressDialog.dismiss();
              }

              // 错误处理
              // 提交失败操作
              Activity activity = CreateCommonOrderFragment.this.getActivity();
              if (null == activity) {
                return;
              }
              activity
                  .runOnUiThread(
                      () -> {
                        AppUtils.showAlertDialog(
                            getActivity(),
                            "服务异常，请稍后重试！",
                            "提交失败",
                            "好的",
                            false);

                        setButtonState(submitButton, true);
                      });
            }
          }
        });
  }

  /**
   * Copies the content behind the Uri into the cache directory under its display name and returns
   * the absolute path, or null on IOException. A later copy with the same name overwrites the
   * earlier one.
   */
  private String copyToCache(Uri uri) {
    try (InputStream inputStream =
          getActivity().getContentResolver().openInputStream(uri)) {

      String fileName = getDisplayName(uri);
      // keep only the last path part so the copy stays inside the cache directory
      if (fileName != null) {
        fileName = new File(fileName).getName();
      }
      // For example, a display name of docs/thesis.docx is written to thesis.docx directly inside
      // the cache directory.
      File cacheFile = new File(getActivity().getCacheDir(), fileName);
      try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
        byte[] buffer = new byte[1024];
        int bytesRead;
        // read returns -1 at end of stream, which ends the loop; the fixed 1 KB buffer keeps
        // memory use constant for large documents.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
          outputStream.write(buffer, 0, bytesRead);
        }
      }

      return cacheFile.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * For content Uris, the provider's DISPLAY_NAME column is used. For other schemes, or when that
   * column is absent or null, the last path segment is returned.
   */
  private String getDisplayName(Uri uri) {
    String displayName = null;
    if (uri.getScheme().equals("content")) {
      Cursor cursor =
          getActivity().getContentResolver().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          int numb = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
          if (numb >= 0) {
            displayName = cursor.getString(numb);
          }
        }
      } finally {
        // The cursor is closed in finally, so it is released even if reading the column throws.
        if (cursor != null) cursor.close();
      }
    }
    return displayName != null ? displayName : uri.getLastPathSegment();
  }

  private boolean isPptOrder() {
    // A PPT order is detected by the host activity's class, not by the order type string.
    if (getActivity() instanceof CreatePPTOrderActivity) {
      return true;
    }

    return false;
  }
}
