/*
 * Shows the current user's orders of one type in a grid and lets the user pay for, download, open
 * or share each order's result file. onViewReady sends the list request and shows a loading tip;
 * OrderListCallback then either fills the grid through showOrderList or shows the empty tip.
 * Tapping an order dispatches on its status. A completed order opens an action dialog whose three
 * cells download the file into app-private storage on a worker thread, open it, or share it.
 * Download, open and share all derive the same local file name from buildFileName, so a file's
 * presence on disk stands for "already downloaded".
 */
package com.calnelio.bangbang.home.commonorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import com.calnelio.bangbang.webview.WebActivity;
import com.calnelio.bangbang.R;

import crypto.HashUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import base.BaseOrderActivity;
import b4.ListApiCallback;
import g4.JsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 订单记录列表页
 */
public class OrderRecordsFragment extends BaseFragment {
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Receives the parsed order list and toggles three layouts: the loading tip, the empty tip and
     * the scrolling list. Exactly one of them ends up visible.
     */
    public class OrderListCallback extends ListApiCallback {

        public OrderListCallback(Context context) {
            super(context);
        }

        @Override
        public void onListLoaded(List<Map<String, Object>> root) {
            // CollectionUtils.isNotEmpty is false for both null and an empty list, so either case
            // falls to the empty-state branch.
            if (CollectionUtils.isNotEmpty(root)) {
                showOrderList(root);

                tipsLayout.setVisibility(View.GONE);
                noDataTipsLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                noDataTipsLayout.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        }
    }

    private LinearLayout tipsLayout;
    private LinearLayout noDataTipsLayout;
    private GridView documentGridView;
    private View contentView;
    private ScrollView scrollView;

    @Override
    public void onResume() {
        super.onResume();

        trackPageView("pv_ps_普通订单记录页");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * 获取网络请求标识
     *
     * @return 网络请求标识
     */
    @Override
    public String getPageName() {
        // onDestroy passes this same name to cancelAll, so the two must stay the same string.
        return OrderRecordsFragment.class.getName();
    }

    /**
     * 请求订单列表
     */
    @Override
    public void onViewReady() {
        // When the user is not logged in, no request is sent and the layouts keep the state they
        // had after inflation.
        if (!redirectToLoginIfNeeded(true)) {
            return;
        }

        OrderListCallback callback = new OrderListCallback(getContext());
        // Only the first page of ten orders is requested. The order type comes from the host
        // activity via getOrderType, for example "0" when the host is neither of the two known
        // activity classes.
        String url = AppConfig.BASE_URL + "v1/common/order/list?userId=" + getCurrentUserId() + "&pageSize=10&orderType=" + getOrderType();
        JsonRequest request = new JsonRequest(getActivity(), callback, callback, null, url, 0);
        RequestManager.getInstance(getActivity()).add(request);

        // The loading tip stays up until OrderListCallback swaps it for the list or the empty tip.
        tipsLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        noDataTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Downloads an order's result file unless a file with its derived name already exists in app
     * storage. In that case only an "already downloaded" notice is shown.
     */
    public void downloadReport(Map<String, Object> order) {
        String fileUrl = order.get("resultUrl").toString();
        String fileName = buildFileName(order);
        logInfo("下载内容：fileUrl: " + fileUrl + "fileName is " + fileName);
        // 以文件名创建保存路径
        final File destFile = new File(getActivity().getFilesDir(), fileName);
        if (destFile.exists()) {
            AppUtils.showAlertDialog(getActivity(), "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！", "已下载", "好的", Boolean.FALSE);
        } else {
            // A fresh single-thread executor is created per download, and downloadFile shuts it
            // down when its one task ends, so no thread outlives the download.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            // The progress dialog has to be shown from the main thread, so startDownload is posted
            // there before the network work is queued.
            getActivity().runOnUiThread(() -> startDownload(executorService, fileUrl, destFile));
        }
    }

    private void startDownload(ExecutorService executorService, String fileUrl, File destFile) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);
        progressDialog.show(getParentFragmentManager(), "progressDialog");
        // The dialog is shown before the task is queued, so the worker's later dismiss calls have
        // a dialog to close.
        executorService.execute(() -> downloadFile(fileUrl, destFile, progressDialog, executorService));
    }

    /**
     * Runs on the executor thread, because OkHttp's execute blocks until the response arrives.
     * Results go back to the UI through runOnUi, and each callback checks isAdded so a fragment
     * detached during the download is not touched.
     */
    private void downloadFile(String fileUrl, File destFile, ProgressDialogFragment progressDialog, ExecutorService executorService) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // The output file is opened only for a successful response, so an HTTP error
                // leaves no file behind and a later tap can still download.
                try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(destFile)) {
                    // Copies the body in 2048-byte chunks until read returns -1 at the end of the
                    // stream.
                    byte[] buffer = new byte[2048];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                }
                runOnUi(() -> { if (isAdded()) showDownloadCompleteDialog(progressDialog); });
            } else {
                runOnUi(() -> { if (isAdded()) showDownloadFailedToast(progressDialog); });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 删除中断留下的残缺文件，避免之后被当作已下载
            destFile.delete();
            runOnUi(() -> { if (isAdded()) showDownloadExceptionToast(progressDialog); });
        } finally {
            // Runs on every path, including failures and exceptions, so the one-shot executor
            // thread is always released.
            executorService.shutdown();
        }
    }

    private void showDownloadCompleteDialog(ProgressDialogFragment progressDialog) {
        // Dismiss is called only while the progress dialog is still added, since it may already be
        // gone by the time the worker reports back.
        if (progressDialog.isAdded()) progressDialog.dismiss();
        AppUtils.showAlertDialog(getActivity(), "可通过「转发到微信」将结果文档发送到您个人微信，保存和查看更方便！", "文件下载完成", "好的", Boolean.FALSE);
    }

    /**
     * [1001] marks a non-success HTTP response, and [1002] below marks an exception during the
     * request or the copy.
     */
    private void showDownloadFailedToast(ProgressDialogFragment progressDialog) {
        if (progressDialog.isAdded()) progressDialog.dismiss();
        Toast.makeText(getActivity(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
    }

    private void showDownloadExceptionToast(ProgressDialogFragment progressDialog) {
        if (progressDialog.isAdded()) progressDialog.dismiss();
        Toast.makeText(getActivity(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens a downloaded file in another app through the FileProvider authority formed from the
     * package name plus ".provider". If the file is absent, the user is told to download first,
     * with wording from getTipText.
     */
    public void openReportFile(File file) {
        if (!file.exists()) {
            AppUtils.showAlertDialog(getActivity(), this.getTipText(), "温馨提示", "好的", Boolean.FALSE);
            return;
        }

        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        logInfo("openFile  getAbsolutePath " + file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is always offered as a zip archive, whatever the order type.
        intent.setDataAndType(uri, "application/zip");
        // Without this grant, the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when id or resultUrl is missing; bindOperationGrid treats null as an order that
     * cannot be operated on.
     */
    public String buildFileName(Map<String, Object> order) {
        if (order.get("id") == null || order.get("resultUrl") == null) {
            return null;
        }

        // With orderType "3" and id "57", the name starts "BANG-3-57" and is followed by the
        // digest. A new resultUrl for the same order therefore gives a new name and is not
        // mistaken for the old download.
        String id = order.get("id").toString();
        String resultUrl = order.get("resultUrl").toString();

        // 本地文件名：订单类型、订单号加结果地址的摘要
        return "BANG-" + order.get("orderType").toString() + "-" + id +
                HashUtils.hash(resultUrl);
    }
    /**
     * Reads the order type from the host activity, through different getters for the two known
     * host classes, and falls back to "0" for any other host. With "0", the tip text and the
     * action labels use their default wording.
     */
    public String getOrderType() {
        Activity act = getActivity();
        String ot = "0";
        if(act instanceof BaseOrderActivity){
            ot = ((BaseOrderActivity)getActivity()).getOrderTypeCode();
        }else if(act instanceof OrderRecordsActivity){
            ot = ((OrderRecordsActivity)getActivity()).getOrderType();
        }
        return ot;
    }

    /**
     * Builds a fresh adapter on each call and binds it to the grid inside contentView, so
     * onCreateView must already have run.
     */
    public void showOrderList(List<Map<String, Object>> orders) {
        class OrderRecordAdapter extends BaseAdapter {
            private List<Map<String, Object>> items;
            private LayoutInflater inflater;

            public OrderRecordAdapter(Context context, List<Map<String, Object>> items) {
                this.items = items;
                this.inflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // View recycling: the findViewById lookups run only when a row is first inflated,
                // and reused rows take the holder stored in the view's tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.common_order_item, parent, false);
                    holder = new ViewHolder();
                    holder.typeView = convertView.findViewById(R.id.orderTypeValue);
                    holder.statusView = convertView.findViewById(R.id.orderStatus);
                    holder.titleView = convertView.findViewById(R.id.title);
                    holder.priceView = convertView.findViewById(R.id.orderPrice);
                    holder.timeView = convertView.findViewById(R.id.createTime);
                    holder.orderIdView = convertView.findViewById(R.id.orderId);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Map<String, Object> order = items.get(position);

                // Each key here is read with toString, so every order map is expected to carry
                // fileName, createTime, orderPrice, id, orderTypeValue and orderStatusValue.
                holder.titleView.setText(order.get("fileName").toString());
                holder.timeView.setText(order.get("createTime").toString());
                holder.priceView.setText(order.get("orderPrice").toString());
                holder.orderIdView.setText(order.get("id").toString());

                String orderTypeValue = order.get("orderTypeValue").toString();
                String orderStatusValue = order.get("orderStatusValue").toString();

                holder.statusView.setText(orderStatusValue);
                holder.typeView .setText(orderTypeValue);

                return convertView;
            }

            class ViewHolder {
                TextView titleView;
                TextView timeView;
                TextView priceView;
                TextView statusView;
                TextView orderIdView;
                TextView typeView;
            }
        }

        OrderRecordAdapter adapter = new OrderRecordAdapter(getActivity(), orders);
        documentGridView = contentView.findViewById(R.id.documentGV);
        documentGridView.setAdapter(adapter);
        documentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // orders is the same list given to the adapter, so position indexes the tapped
                // order directly.
                Map<String, Object> order = orders.get(position);

                String payUrl = order.get("payUrl").toString();
                String orderStatus = order.get("orderStatus").toString();
                // Status "1" opens the payment page and "3" opens the action dialog, while "2",
                // "4" and "5" only show notices. Any other value does nothing.
                if(StringUtils.isNotEmpty(orderStatus)){
                    if (orderStatus.equals("1")) {
                        openPayPage(payUrl);
                    } else if (orderStatus.equals("2")) { //正在处理中
                        AppUtils.showAlertDialog(getActivity(), "正在处理中，请耐心等待(毕业旺季订单较多，可能延时)!", "正在处理", "好的", Boolean.FALSE);
                    } else if (orderStatus.equals("3")) { //已完成
                        showOrderActionDialog(order);
                    } else if (orderStatus.equals("4")) { //异常
                        AppUtils.showAlertDialog(getActivity(), "您的订单处理异常，请联系客服人工处理!", "检测异常", "好的", Boolean.FALSE);
                    } else if (orderStatus.equals("5")) { //过期
                        AppUtils.showAlertDialog(getActivity(), "报告文档已过期(保留14天)!", "过期提醒", "好的", Boolean.FALSE);
                    }
                }
            }
        });
    }
    /**
     * Chooses the download-first hint by order type. Types "2" and "4" share one text, and "1"
     * repeats the default used for every other type.
     */
    public String getTipText() {
        String orderType =  getOrderType();
        String res = "请先下载报告，点击「下载报告」按钮";
        if("1".equals(orderType)){
            res = "请先下载报告，点击「下载报告」按钮";
        }else if("2".equals(orderType)){
            res = "请先下载结果文档，点击「下载结果文档」按钮";
        }else if("3".equals(orderType)){
            res = "请先下载PPT，点击「下载PPT」按钮";
        }else  if("4".equals(orderType)){
            res = "请先下载结果文档，点击「下载结果文档」按钮";
        }

        return res;
    }
    /**
     * bindOperationGrid runs before the dialog is built, so an order without a usable file name
     * gets a notice instead of an action dialog.
     */
    private void showOrderActionDialog(Map<String, Object> order) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        TextView closeView = dialogView.findViewById(R.id.closeLL);
        boolean flag = bindOperationGrid(dialogView, order);
        if(!flag){
            AppUtils.showAlertDialog(getActivity(), "本条记录暂无法操作，如需帮助请联系客服支持~", "温馨提示", "好的", Boolean.FALSE);
            return;
        }
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        closeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackPageView("pv_click_常规订单操作列表_关闭页面");
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Opens the order's payment URL in the in-app WebActivity, passing a page-view name and a
     * title for that screen and turning on its overview mode.
     */
    private void openPayPage(String payUrl) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(AppConfig.KEY_URL, payUrl);
        intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_订单支付页(wv)");
        intent.putExtra("title", "订单支付页");
        intent.putExtra(WebActivity.overviewModeKey, WebActivity.overviewModeOn);
        startActivity(intent);
    }

    /**
     * Only the labels change with order type. Every set lists download, view and share in that
     * order, because the click handler dispatches by positions 0, 1 and 2. Returns false, with the
     * grid adapter already set, when buildFileName gives null.
     */
    private boolean bindOperationGrid(View dialogView, Map<String, Object> order) {
        String[] operations = {"下载报告", "查看详情", "转发报告"};
        String orderType =  getOrderType();
        if("1".equals(orderType)){
            operations = new String[]{"下载报告", "查看报告", "转发报告到微信"};
        }else if("2".equals(orderType)){
            operations = new String[]{"下载结果文档", "查看详情", "转发到微信"};
        }else if("3".equals(orderType)){
            operations = new String[]{"下载PPT", "查看PPT", "转发PPT到微信"};
        }else  if("4".equals(orderType)){
            operations = new String[]{"下载结果文档", "查看详情", "转发到微信"};
        }

        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < operations.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("text", operations[i]);
            data.add(item);
        }

        String[] from = new String[]{"text"};
        int[] to = new int[]{R.id.text};
        // SimpleAdapter copies each map's "text" value into the R.id.text view of one dialog_item
        // cell.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.dialog_item, from, to);

        GridView operationGV = dialogView.findViewById(R.id.operationGV);
        operationGV.setAdapter(adapter);

        String fileName = buildFileName(order);
        if(fileName==null){
            return false;
        }
        // The file is resolved once here with the same name downloadReport uses, so view and share
        // find what a download wrote.
        File destFile = new File(getActivity().getFilesDir(), fileName);

        operationGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        trackPageView("pv_click_常规订单_下载报告");
                        downloadReport(order);
                        break;
                    case 1:
                        trackPageView("pv_click_常规订单_查看详情");
                        openReportFile(destFile);
                        break;
                    case 2:
                        trackPageView("pv_click_常规订单_转发报告");
                        shareFile(destFile);
                        break;
                    default:
                        break;
                }
            }
        });

        return true;
    }

    /**
     * Shares the downloaded file through the system chooser with a generic application MIME type.
     * A missing file gets the same download-first hint as openReportFile.
     */
    private void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/*");

        if (!file.exists()) {
            AppUtils.showAlertDialog(getActivity(), this.getTipText(), "温馨提示", "好的", Boolean.FALSE);
            return;
        }

        Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 创建或获取Fragment视图
     *
     * @param inflater           布局填充获取器
     * @param container          容器
     * @param savedInstanceState 状态
     * @return Fragment的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is kept because showOrderList later looks up the grid inside it.
        contentView = inflater.inflate(R.layout.trans_document_list, container, false);
        scrollView = contentView.findViewById(R.id.scrollView);
        tipsLayout    = contentView.findViewById(R.id.tips);
        noDataTipsLayout    = contentView.findViewById(R.id.noDataTips);
        return contentView;
    }

    /**
     * 取消本页发出的网络请求
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any requests RequestManager holds under getPageName(), the same name returned
        // for this page above.
        RequestManager.getInstance(getActivity()).cancelAll(getPageName());
    }
}
