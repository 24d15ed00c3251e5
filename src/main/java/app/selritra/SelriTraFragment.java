/*
 * Lets the user pick a PNG or JPEG screenshot and upload it as a multipart form to a
 * review-creation endpoint. onCreateView inflates the layout and binds the views, and
 * bindUploadViews registers the document picker. Tapping the upload area opens the picker, and
 * onFilePicked copies the chosen document into the cache directory and stores its Uri. The submit
 * button calls uploadFile, which copies the document again, checks its size and type, and posts it
 * asynchronously. The button stays disabled while a request runs and after a successful reply; it
 * is re-enabled when a check fails or the server reports an error.
 */
package app.selritra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import com.calnelio.bangbang.R;

import app.ui.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConfig;
import app.util.AppUtils;

public class SelriTraFragment extends BaseFragment {

  @Override
  public String getPageName() {
    return SelriTraFragment.class.getName();
  }

  /**
   * Returns getReviewType, so a subclass that overrides getReviewType changes the benefitType form
   * field sent by uploadFile.
   */
  public String getBenefitType() {
    return getReviewType();
  }

  /**
   * onCreateView inflates whatever this returns, so that layout must contain every view id looked
   * up in bindTipViews and bindUploadViews.
   */
  public int getLayoutResId() {
    return getLayoutId();
  }

  /**
   * The benefit type sent with the screenshot; a subclass overrides it ("1" free check, "2" free paper).
   */
  public String getReviewType() {
    return "1";
  }

  /**
   * The layout of the form; a subclass overrides it.
   */
  public int getLayoutId() {
    return R.layout.create_selritra_fragment;
  }

  /**
   * Changes the background colour along with the enabled state, so a disabled button also looks
   * disabled.
   */
  public void setSubmitEnabled(Button submitBtn, boolean enable) {
     if (enable) {
       submitBtn.setEnabled(true);
       submitBtn.setBackgroundColor(getResources().getColor(R.color.color_theme));
     } else {
       submitBtn.setEnabled(false);
       submitBtn.setBackgroundColor(getResources().getColor(R.color.button_forbidden));
     }
  }

  /**
   * Returns the absolute path of the cached copy, or null if naming, the path check or copying
   * throws IOException. An existing cache file with the same name is overwritten, because
   * FileOutputStream truncates it.
   */
  private String copyToCache(Uri uri) {
    try {
      // getName keeps only the last path component, so a display name such as "a/b.png" becomes
      // "b.png".
      String fileName = new File(getFileName(uri)).getName();

      File cacheDir = getActivity().getCacheDir();
      File file = new File(cacheDir, fileName);
      // Canonicalising rejects names such as ".." whose resolved parent is not the cache directory
      // itself; the IOException is caught below and turns into a null result.
      if (!cacheDir.getCanonicalPath().equals(file.getCanonicalFile().getParent())) {
        throw new IOException("Invalid file name: " + fileName);
      }

      try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
           FileOutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at the end of the stream, which ends the loop; each chunk of up to 1024
        // bytes is written as soon as it is read.
        while ((read = in.read(buffer)) > 0) {
          out.write(buffer, 0, read);
        }
      }

      return file.getAbsolutePath();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Every form field goes in the multipart body, so nothing follows the trailing "?".
   */
  private static final String CREATE_URL = AppConfig.BASE_URL + "v1/goodreviews/create?";

  LinearLayout tipsLayout;
  LinearLayout uploadFileLayout;
  TextView tipsTextView;
  TextView fileNameTextView;
  TextView uploadIconView;
  Button submitButton;
  /**
   * Set only after a successful copy in onFilePicked; onSubmitClick treats null as nothing chosen
   * yet.
   */
  private Uri selectedUri;
  /**
   * Path of the copy made when the file is picked, shown to the user; uploadFile makes its own
   * copy from selectedUri.
   */
  String filePath;
  View rootView;

  private ActivityResultLauncher<Intent> filePickerLauncher;


  /**
   * For content Uris, reads the provider's DISPLAY_NAME column. If the scheme differs, the cursor
   * is empty or the column is missing, it falls back to the Uri's last path segment. The cursor is
   * closed in finally even if reading throws.
   */
  private String getFileName(Uri uri) {
    String fileName = null;

    if (uri.getScheme().equals("content")) {
      Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
          if (index >= 0) fileName = cursor.getString(index);
        }
      } finally {
        if (cursor != null) cursor.close();
      }
    }

    if (fileName == null) {
      fileName = uri.getLastPathSegment();
    }

    return fileName;
  }

  private void onUploadAreaClick(View view) {
    openFilePicker();
  }

  private void openFilePicker() {
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.setType("image/*");
    String[] mimeTypes = {"image/png", "image/jpeg"};
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    filePickerLauncher.launch(intent);
  }

  /**
   * With nothing selected, it shows a prompt in tipsTextView and does not upload. A copy
   * IOException becomes a toast, while a missing package entry for this app is rethrown unchecked.
   */
  private void onSubmitClick(View view) {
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
      tipsTextView.setText("请选择文档");
      tipsTextView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Ignores cancelled picks and results without data. The Uri is stored only when the copy
   * succeeds, so a failed copy keeps the previous selection.
   */
  private void onFilePicked(ActivityResult result) {
    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
      Intent data = result.getData();
      Uri uri = data.getData();
      String copiedPath = copyToCache(uri);
      if (copiedPath == null) {
        Toast.makeText(getActivity(), "File copy failed", Toast.LENGTH_SHORT).show();
        return;
      }
      selectedUri = uri;
      tipsLayout.setVisibility(View.VISIBLE);
      uploadIconView.setBackgroundResource(R.drawable.selected);
      filePath = copiedPath;
      // Shows the cached absolute path.
      fileNameTextView.setText(filePath);
      tipsTextView.setText("");
    }
  }

  /**
   * Runs on the main thread up to enqueue; the response callback runs on an OkHttp thread and
   * passes all UI work to runOnUi.
   */
  private void uploadFile(Uri uri) throws IOException, PackageManager.NameNotFoundException {
    this.setSubmitEnabled(submitButton, false);
    // Copies again from the Uri, so the size and type checks apply to the exact bytes being sent.
    String cachedPath = copyToCache(uri);
    if (cachedPath == null) {
      this.setSubmitEnabled(submitButton, true);
      throw new IOException("File copy failed");
    }
    File file = new File(cachedPath);
    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of exactly that size passes,
    // because the test is strictly greater.
    if (file.length() > 10 * 1024 * 1024) {
      tipsTextView.setText("文件大小超过10M要求，请重新选择!");
      tipsTextView.setVisibility(View.VISIBLE);
      this.setSubmitEnabled(submitButton, true);
      return;
    }
    String fileName = file.getName().toLowerCase(Locale.ROOT);
    String contentType;
    // The type comes from the cached file name, whatever its case, so "photo.PNG" is a png.
    if (fileName.endsWith(".png")) {
      contentType = "image/png";
    } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")) {
      contentType = "image/jpeg";
    } else {
      // Any other extension, for example "scan.gif", shows a toast and returns with the button
      // enabled again, and nothing is sent.
      getActivity().runOnUiThread(()-> showUnsupportedToast());
      this.setSubmitEnabled(submitButton, true);
      return;
    }

    PackageManager packageManager = getActivity().getPackageManager();
    PackageInfo packageInfo = null;
    // Sent as the versionName field; NameNotFoundException propagates to onSubmitClick while the
    // button is still disabled.
    packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
    String version = packageInfo.versionName;


    OkHttpClient client = new OkHttpClient();

    // 构建 multipart 请求体
    RequestBody fileBody = RequestBody.create(file, MediaType.parse(contentType));
    // The file part uses the cached file name and the content type chosen above.
    MultipartBody requestBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("appName", "bangbang")
            .addFormDataPart("versionName", version)
            .addFormDataPart("userId", this.getCurrentUserId())
            .addFormDataPart("benefitType", this.getBenefitType())
            .addFormDataPart("file", file.getName(), fileBody)
            .build();

    // 构建请求
    Request request = new Request.Builder()
            .url(CREATE_URL)
            .post(requestBody)
            .build();

    // 发送请求并处理响应
    client.newCall(request).enqueue(new Callback() {

      // Transport failures, such as no connection or a timeout, show a generic service error and
      // re-enable submit.
      @Override
      public void onFailure(Call call, IOException e) {
        runOnUi(() -> showNetworkError());
      }

      private void showNetworkError() {
        AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
        setSubmitEnabled(submitButton, true);
      }

      // Expects a JSON object with a string "data" and an int "status": status 1 means success,
      // and any other value shows data as the error. A missing key or a non-JSON body throws
      // JSONException and goes to showParseError.
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String responseStr = response.body().string();
        JSONObject responseJson = null;
        try {
          responseJson = new JSONObject(responseStr);
          String responseData = responseJson.getString("data");
          int status = responseJson.getInt("status");
          if (status == 1) {
            // 成功
            runOnUi(() -> showUploadSuccess(responseData));
          } else {
            // 错误提示
            runOnUi(() -> showUploadError(responseData));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          runOnUi(() -> showParseError());
        }
      }

      private void showParseError() {
        AppUtils.showAlertDialog(getActivity(), "服务异常，请稍后重试！", "提交失败", "好的", false);
        setSubmitEnabled(submitButton, true);
      }

      private void showUploadError(String responseData) {
        AppUtils.showAlertDialog(getActivity(), responseData, "提交失败", "好的", false);
        setSubmitEnabled(submitButton, true);
      }

      // Unlike the error handlers, this leaves the submit button disabled.
      private void showUploadSuccess(String responseData) {
        AppUtils.showAlertDialog(getActivity(), responseData, "上传成功!", "好的，静心等待", true);
      }
    });
  }

  /**
   * Shown when the cached file name ends in none of .png, .jpg or .jpeg.
   */
  private void showUnsupportedToast() {
    Toast.makeText(getActivity(), "Unsupported file type", Toast.LENGTH_SHORT).show();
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
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Both bind methods read from rootView, so it must be assigned before they run.
    this.rootView = inflater.inflate(this.getLayoutResId(), container, false);

    this.bindTipViews();

    this.bindUploadViews();

    return rootView;
  }

  public void bindUploadViews() {
    fileNameTextView = rootView.findViewById(R.id.fileName);
    uploadFileLayout = rootView.findViewById(R.id.uploadFileLL);
    submitButton = rootView.findViewById(R.id.submitBtn);
    uploadIconView = rootView.findViewById(R.id.uploadFileIcon);

    uploadFileLayout.setOnClickListener(this::onUploadAreaClick);
    submitButton.setOnClickListener(this::onSubmitClick);

    // Registration happens in onCreateView, before the fragment is started, as the Activity Result
    // API requires.
    filePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onFilePicked
    );
  }

  /**
   * tipsTextView carries the prompts from onSubmitClick and uploadFile, and tipsLayout is shown
   * once a file has been picked.
   */
  public void bindTipViews() {
    tipsTextView = rootView.findViewById(R.id.tipsTV);
    tipsLayout = rootView.findViewById(R.id.tips_after_select);
  }
}
