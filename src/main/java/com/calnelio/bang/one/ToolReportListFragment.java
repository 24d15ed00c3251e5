/*
 * Shows the user's check-report orders and a short list of daily items, and offers actions on each
 * finished report. onCreateView binds the views, fills the member texts, wires the daily list and
 * requests the first daily page. Each time P0 runs it requests page 1 of the check orders;
 * CheckOrderCallback binds them to ReportListAdapter, whose rows pick a click action from the
 * status field. A finished report opens a dialog whose six grid cells preview, download, open,
 * share or start two follow-up orders. Download, open and share all resolve the same file under
 * getFilesDir(), named by zipFileName, and z0 cancels every request sent under getRequestTag().
 */
package com.calnelio.bang.one;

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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bang.base.ReportStatusTipsActivity;
import com.calnelio.bang.college.PDFWebViewActivity;
import com.calnelio.bang.college.WebActivity;
import com.calnelio.bang.create.CreateReduceActivity;
import com.calnelio.bang.daily.DailyDetailActivity;
import com.calnelio.bang.daily.DailyListActivity;
import com.calnelio.bang.daily.DailyListFragment;
import com.calnelio.bang.home.commonorder.CreateAIGCOrderActivity;
import com.calnelio.bang.promotion.MemberActActivity;
import com.calnelio.bang.promotion.UnlockReportActActivity;
import com.calnelio.bangbang.R;

import app.activity.ActivityHost;
import app.collection.ListUtils;
import app.listener.ApiResponseListener;
import app.net.HttpRequest;
import app.text.StringUtils;
import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;
import app.util.ResponseParser;

import g1.n_2;
import g1.p_2;
import g1.u_2;

import app.net.intercept.c0_2;
import app.net.intercept.e0_2;
import app.net.intercept.g0_2;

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
 * Views are looked up once in initViews and initMoreAndList and kept in fields, because the
 * network callbacks later change their visibility without looking them up again.
 */
public class ToolReportListFragment extends BaseFragment {



    /**
     * Assigned first in onCreateView; updateMemberTexts and ReportListCallback find their child
     * views through it.
     */
    View rootView;
    LinearLayout moreLayout;
    LinearLayout endTipLayout;
    LinearLayout reportDemoLayout;
    LinearLayout reportZoneLayout;
    LinearLayout primaryMoreLayout;
    /**
     * Passed by onCreateView to loadReportList as the daily page number, starting at 1.
     */
    int currentPage = 1;
    LinearLayout mainLayout;
    LottieAnimationView tipsAnimation;
    /**
     * Replaced by each successful ReportListCallback response; the daily list's item click indexes
     * it by row position.
     */
    List<Map<String, Object>> reportList;
    DailyListFragment.DailyAdapter dailyAdapter;
    LinearLayout memberLayout;

    /**
     * When the unlockReportSwitch preference is anything but "1", every report passes. When it is
     * "1", a report passes only if isUnlockReport prints as "1". Example: switch "1" and
     * isUnlockReport 0 gives false, so the grid sends the user to openUnlockReport instead.
     */
    private boolean canUnlockReport(Map<String, Object> report) {
        if (!getStringPref("unlockReportSwitch").equals("1")) {
            // 无需解锁直接开放
            return true;
        } else {
            Object reportFlag = report.get("isUnlockReport");
            // 不存在或者不为1表示未解锁
            return reportFlag != null && reportFlag.toString().equals("1");
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread. The dialog is dismissed only when c0() is true,
     * and the toast is skipped when n() returns null, but the path is logged either way.
     */
    private void onDownloadSuccess(ProgressDialogFragment progressDialog, File file) {
        if (progressDialog.c0()) {
            progressDialog.Z1();
        }
        if (n() != null) {
            Toast.makeText(n(), "查重报告下载完成!", Toast.LENGTH_SHORT).show();
        }
        logInfo("下载任务执行完成： " + file.getAbsolutePath());
    }

    /**
     * Taken when the response's H() is false. The [1001] code in the toast tells this path apart
     * from the [1002] exception path, and T() of the response goes to the log.
     */
    private void onDownloadCacheFailed(ProgressDialogFragment progressDialog, g0_2 httpResponse) {
        if (progressDialog.c0()) {
            progressDialog.Z1();
        }
        if (n() != null) {
            Toast.makeText(n(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        }
        logInfo("文件下载失败： " + httpResponse.T());
    }

    /**
     * Taken for any exception thrown while requesting or copying; the partial file has already
     * been deleted by then.
     */
    private void onDownloadException(ProgressDialogFragment progressDialog, Exception e) {
        if (progressDialog.c0()) {
            progressDialog.Z1();
        }
        if (n() != null) {
            Toast.makeText(n(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
        }
        logInfo("文件下载失败： " + e.getMessage());
    }

    /**
     * One instance serves as both listeners of a request: a receives the parsed body and b
     * receives the failure.
     */
    public class CheckOrderCallback implements p_2.b_2<Map<String, Object>>, p_2.a_2 {
        Toast lastToast;

        @Override
        public void b(u_2 volleyError) {
            // The failure path only toasts, leaving every layout with the visibility it already
            // had.
            lastToast = Toast.makeText(n(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
            lastToast.show();
        }

        @Override
        public void a(Map<String, Object> body) {
            // The loading animation is hidden before the status is checked, so it goes away on
            // both accepted and rejected responses.
            AppUtils.toggleLoading(tipsAnimation, false, mainLayout);
            // Status is compared as a string, so a numeric 1 and the text "1" are both accepted.
            if (body.get("status") != null && "1".equals(body.get("status").toString())) {
                List<Map<String, Object>> reports = ResponseParser.parseList(body);
                // A non-empty list shows the report zone and returns early. An empty list, or any
                // status other than "1", falls through to the demo layout below.
                if (ListUtils.isNotEmpty(reports)) {
                    reportDemoLayout.setVisibility(View.GONE);
                    reportZoneLayout.setVisibility(View.VISIBLE);
                    // The list is looked up through n() and not rootView. When it is missing,
                    // nothing is bound, yet the early return still keeps the demo layout hidden.
                    ListView list = (ListView) n().findViewById(R.id.myReports);
                    if (list != null) {
                        list.setVisibility(View.VISIBLE);
                        list.setAdapter(new ReportListAdapter(n(), reports));
                        // On the "more" page all 20 requested rows are shown at once, so the more
                        // button gives way to the end tip.
                        if (isFromMore()) {
                            moreLayout.setVisibility(View.GONE);
                            endTipLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
            } else {
                // For a rejected status the data field is toasted, or the literal text "null" when
                // it is absent.
                String data;
                if (body.get("data") == null) {
                    data = "null";
                } else {
                    data = body.get("data").toString();
                }
                lastToast = Toast.makeText(n(), data, Toast.LENGTH_SHORT);
                lastToast.show();
            }

            // Fallback shared by an empty list and a rejected status.
            reportDemoLayout.setVisibility(View.VISIBLE);
            reportZoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a task that shows the progress dialog on the thread that runs it, then copies the
     * download to the file on the executor. Every outcome goes back through runOnUiThread to
     * dismiss the dialog and, while attached, toast. The executor is shut down afterwards, so each download needs a
     * new executor, as downloadReport provides.
     */
    Runnable onDownloadEnd(ExecutorService executorService, String fileUrl, File file) {
        // downloadReport posts this lambda to the UI thread, so the dialog is created and shown
        // there before any network work starts.
        return () -> {
            ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);
            progressDialog.j2(C(), "progressDialog");
            // Captured on the UI thread so the background task posts its outcome back through this
            // same activity.
            final FragmentActivity activity = n();

            executorService.execute(() -> {
                // A new client and request are built for every download.
                c0_2 client = new c0_2();
                e0_2 request = new e0_2.a_2().g(fileUrl).a();

                try (g0_2 httpResponse = client.u(request).x()) {
                    // When H() is true the body is streamed into the file. Otherwise the response
                    // goes to onDownloadCacheFailed, while the surrounding try-with-resources
                    // still closes it.
                    if (httpResponse.H()) {
                        try (InputStream inputStream = httpResponse.m().m();
                             OutputStream outputStream = new FileOutputStream(file)) {
                            // read returns -1 at the end of the stream, and each write copies only
                            // the bytes just read. Example: a 5000-byte body is written as 2048,
                            // 2048 and 904 bytes.
                            byte[] buffer = new byte[2048];
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);

                            }
                            outputStream.flush();

                            // 只有说所有数据都从输入流拷贝到本地文件了，才算完成
                            logInfo("缓存到本地： " + file.getAbsolutePath());
                        }

                        // Success is posted only after the inner try-with-resources has closed the
                        // output stream, so the file is complete when the toast appears.
                        activity.runOnUiThread(() -> onDownloadSuccess(progressDialog, file));
                    } else {
                        // 下载文件失败，则说明缓存失败，需要及时报告出来
                        activity.runOnUiThread(() -> onDownloadCacheFailed(progressDialog, httpResponse));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removing the partial file keeps file.exists() in downloadReport, openZipFile
                    // and shareReport from treating a broken download as done.
                    file.delete();
                    // 有其它未知异常，如网络错误啊，IO错误啊，也要及时报出来
                    activity.runOnUiThread(() -> onDownloadException(progressDialog, e));
                } finally {
                    // Runs on every outcome, so this single-use executor stops accepting tasks
                    // once its one download ends.
                    executorService.shutdown();
                }
            });
        };
    }

    /**
     * Plain holder that getView fills for each row; it is not stored on the row view.
     */
    public final class ReportViewHolder {
        public TextView titleView;
        public TextView checkIdView;
        public TextView authorView;
        public TextView statusView;
        public TextView createTimeView;
        public LinearLayout reportLayout;
    }

    /**
     * Adapter over the check orders from CheckOrderCallback; the item id is simply the row
     * position.
     */
    private class ReportListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        List<Map<String, Object>> reports;


        public ReportListAdapter(Context context, List<Map<String, Object>> reports) {
            this.reports = reports;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the click
            // listener set below belongs only to this row.
            View view = inflater.inflate(R.layout.tool_report_item, null);
            // 绑定每一个item的控件
            ReportViewHolder viewHolder = new ReportViewHolder();
            viewHolder.titleView = view.findViewById(R.id.title);
            viewHolder.checkIdView = view.findViewById(R.id.checkId);
            viewHolder.authorView = view.findViewById(R.id.author);
            viewHolder.statusView = view.findViewById(R.id.status);
            TextView downloadTextView = view.findViewById(R.id.downloadText);
            viewHolder.createTimeView = view.findViewById(R.id.createTime);

            viewHolder.reportLayout = view.findViewById(R.id.reportLL);
            // title, author, createTime and id are read with toString, so each row map must
            // contain all four keys.
            final String title = reports.get(position).get("title").toString();
            viewHolder.titleView.setText(title);
            viewHolder.authorView.setText(reports.get(position).get("author").toString());
            viewHolder.createTimeView.setText(reports.get(position).get("createTime").toString());
            // The raw id is shown through AppUtils.formatCheckId, while the click actions keep
            // using the raw id.
            viewHolder.checkIdView.setText(AppUtils.formatCheckId(reports.get(position).get("id").toString()));

            // A null status shows 未知状态 with no click action. Statuses 1, 2, 3, 4 and 999 each set
            // a label and a listener. Any other number leaves status null, so setText(null) is
            // called and no listener is set. Integer.valueOf throws NumberFormatException for text
            // that is not a number.
            String status = null;
            final Object statusObj = reports.get(position).get("status");
            if (statusObj == null) {
                status = "未知状态";
            } else {
                switch (Integer.valueOf(statusObj.toString())) {
                    case 1:
                        status = "进行中";
                        // An in-progress report opens a tips screen that carries
                        // AppConfig.reportStatusTips and the report title.
                        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(n(), ReportStatusTipsActivity.class);
                                intent.putExtra("tips", AppConfig.reportStatusTips);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        status = "已完成";
                        // A finished report opens the operation dialog for this row's map, passing
                        // u() as the context used by the grid actions.
                        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                // 点击按钮，进入下载和细节
                                showOperationDialog(reports.get(position), title, u());
                            }
                        });
                        break;
                    case 3:
                        status = "任务异常";
                        // Failed, deleted and expired reports (3, 4, 999) only show fixed alert
                        // dialogs, with no navigation.
                        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.showAlertDialog(context, "抱歉，您的查重订单未能执行成功，请检查标题和查重文本中是否有特殊字符，如有大量特殊字符系统可能查重失败，请重新提交查重!", "任务异常", "好的", false);
                            }
                        });
                        break;
                    case 4:
                        status = "已删除";
                        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.showAlertDialog(context, "您的查重订单已删除，无法支持相关操作!", "提示", "好的", false);
                            }
                        });
                        break;
                    case 999:
                        status = "已过期";
                        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppUtils.showAlertDialog(context, "查重报告已过期!", "提示", "好的", false);
                            }
                        });
                        break;
                }
            }
            viewHolder.statusView.setText(status);

            return view;
        }
    }

    /**
     * Each grid cell's position equals its index in iconNames, and the switch below acts on that
     * position, so reordering the labels changes which action a cell triggers.
     */
    private void setupOperationGrid(View view, Map<String, Object> stringObjectMap, String title, Context context) {
        String[] iconNames = {"预览报告(简洁)", "下载完整报告", "查看完整报告", "转发查重报告", "AIGC检测(6.88元)",
                "AI降重(坑比人工)"};
        //新建一个集合，为适配器准备数据
        List<Map<String, Object>> dataList = new ArrayList<>();
        //新建一个Map，用于存储每一个图标的键值对
        Map<String, Object> map;
        //遍历iconNames的内容，并填充到dataList中
        for (int i = 0; i < iconNames.length; i++) {
            map = new HashMap<>();
            map.put("text", iconNames[i]);
            dataList.add(map);
        }
        // 把一个map中的唯一键映射到一个textview
        String[] from = {"text"};
        // 专门在布局里定义一个专门显示一个属性的值
        int[] to = {R.id.text};
        // 把上面的map数组转换到SimpleAdapte里
        SimpleAdapter adapter = new SimpleAdapter(n(), dataList, R.layout.dialog_item, from, to);
        GridView gridView = (GridView) view.findViewById(R.id.operationGV);
        gridView.setAdapter(adapter);

        // 当前报告唯一标识
        final String fileName = zipFileName(stringObjectMap.get("id") + title);
        final File file = new File(n().getFilesDir(), fileName);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Preview has no unlock check. Result URLs containing the one host named below
                    // open in WebActivity; any other URL opens in PDFWebViewActivity with the id
                    // and pdfFileName.
                    case 0:
                        // 预览报告
                        uploadWithUser("pv_click_报告列表_预览报告");
                        final String fileUrl = stringObjectMap.get("result").toString();
                        if (fileUrl.contains("report.paperyy.com")) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra(AppConfig.webUrl, fileUrl);
                            intent.putExtra(AppConfig.pageTag, "pv_ps_报告_预览报告");
                            intent.putExtra("title", "预览报告");
                            intent.putExtra(WebActivity.extraKey, WebActivity.extraValue);
                            startActivity(intent);
                        } else {
                            // 直接在内置PDF浏览中打开
                            Intent intent = new Intent(context, PDFWebViewActivity.class);
                            intent.putExtra("fileName", pdfFileName(stringObjectMap.get("id") + title));
                            intent.putExtra("id", stringObjectMap.get("id").toString());
                            logInfo("报告列表：向intent存储id=" + stringObjectMap.get("id").toString());
                            intent.putExtra("result", fileUrl);
                            startActivity(intent);
                        }
                        break;
                    // Cells 1 to 3 are gated by canUnlockReport. Both branches break, so a blocked
                    // report goes only to openUnlockReport and does not fall into the next case.
                    case 1:
                        // 下载在线压缩包
                        uploadWithUser("pv_click_报告列表_下载报告");
                        if (canUnlockReport(stringObjectMap)) {
                            downloadReport(stringObjectMap, title);
                            break;
                        } else {
                            openUnlockReport(stringObjectMap, context);
                            break;
                        }
                    case 2:
                        // 查看完整报告
                        uploadWithUser("pv_click_报告列表_完整报告");
                        if (canUnlockReport(stringObjectMap)) {
                            openZipFile(file);
                            break;
                        } else {
                            openUnlockReport(stringObjectMap, context);
                            break;
                        }
                    case 3:
                        // 分享已经下载的报告
                        uploadWithUser("pv_click_报告列表_转发分享");
                        if (canUnlockReport(stringObjectMap)) {
                            shareReport(file);
                            break;
                        } else {
                            openUnlockReport(stringObjectMap, context);
                            break;
                        }
                    // Cells 4 and 5 are not gated; they pass only the report id to their order
                    // screens.
                    case 4:
                        uploadWithUser("pv_click_报告列表_AIGC检测");
                        Intent aigcIntent = new Intent(context, CreateAIGCOrderActivity.class);
                        aigcIntent.putExtra("id", stringObjectMap.get("id").toString());
                        logInfo("报告列表：向intent存储id=" + stringObjectMap.get("id").toString());
                        startActivity(aigcIntent);
                        break;
                    case 5:
                        uploadWithUser("pv_click_报告列表_论文降重");
                        Intent intent = new Intent(context, CreateReduceActivity.class);
                        intent.putExtra("id", stringObjectMap.get("id").toString());
                        logInfo("报告列表：向intent存储id=" + stringObjectMap.get("id").toString());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Only the report id is handed to the unlock screen.
     */
    private void openUnlockReport(Map<String, Object> stringObjectMap, Context context) {
        Intent intent = new Intent(context, UnlockReportActActivity.class);
        intent.putExtra("id", stringObjectMap.get("id").toString());
        startActivity(intent);
    }

    /**
     * The grid is wired before the dialog is created. Only the close button dismisses the dialog;
     * grid clicks start other screens and leave it open.
     */
    private void showOperationDialog(final Map<String, Object> stringObjectMap, String title,
                                     final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(n());
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        final TextView closeBtn = view.findViewById(R.id.closeLL);
        setupOperationGrid(view, stringObjectMap, title, context);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWithUser("pv_click_报告列表_关闭页面");
                //关闭对话框
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A report is fetched only when its zip file is missing under getFilesDir(), and an existing
     * file shows an "already downloaded" alert instead. Each download gets its own single-thread
     * executor because onDownloadEnd shuts that executor down when it finishes.
     */
    public void downloadReport(Map<String, Object> stringObjectMap, String title) {
        final String fileUrl = stringObjectMap.get("downloadUrl").toString();
        final String fileName = zipFileName(stringObjectMap.get("id") + title);
        logInfo("下载内容：fileUrl: " + fileUrl + "fileName is " + fileName);
        final File file = new File(n().getFilesDir(), fileName);
        if (!file.exists()) {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            n().runOnUiThread(onDownloadEnd(executorService, fileUrl, file));
        } else {
            AppUtils.showAlertDialog(n(), "查重报告已下载", "提示", "好的，我知道了", false);
        }
    }

    /**
     * Unlike zipFileName, slashes are kept here, and the id and title arrive already joined.
     */
    public String pdfFileName(String checkId) {
        final String fileName = "查重报告-论文帮-" + checkId + ".pdf";

        return fileName;

    }

    /**
     * Slashes become underscores so the name stays one file directly under getFilesDir(). Example:
     * id 12 with title "a/b" gives 查重报告-论文帮-12a_b.zip.
     */
    public String zipFileName(String checkId) {
        final String fileName = "查重报告-论文帮-" + checkId.replace("/", "_") + ".zip";

        return fileName;

    }

    /**
     * Binds the layout fields, shows the loading animation and wires the member and "more"
     * entries.
     */
    public void initViews(View view) {
        reportDemoLayout = (LinearLayout) view.findViewById(R.id.reportDemo);
        moreLayout = (LinearLayout) view.findViewById(R.id.moreLL);
        endTipLayout = (LinearLayout) view.findViewById(R.id.endTipLL);
        reportZoneLayout = (LinearLayout) view.findViewById(R.id.reportZone);
        mainLayout = view.findViewById(R.id.mainLL);
        memberLayout = view.findViewById(R.id.member_ll);
        memberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(n(), MemberActActivity.class);
                uploadWithUser("pv_click_报告_开通会员");
                startActivity(intent);
            }
        });
        // The member entry is hidden whenever AppUtils.isMemberProductEnabled returns false for
        // u().
        if (!AppUtils.isMemberProductEnabled(u())) {
            memberLayout.setVisibility(View.GONE);
        }
        // Loading相关
        tipsAnimation = view.findViewById(R.id.bang_common_tips);
        // The loading state stays until CheckOrderCallback.a hides it.
        AppUtils.toggleLoading(tipsAnimation, true, mainLayout);

        // The extra from=fromMore is what isFromMore checks in the opened ToolReportActivity, so
        // that page loads 20 orders instead of 2.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n(), ToolReportActivity.class);
                intent.putExtra("from", "fromMore");
                startActivity(intent);
            }
        });
    }

    // 加载最新日报
    public void loadReportList(int pageNo, ApiResponseListener responseListener) {
        // Page size is fixed at 7 and typeList at 6,7,8. Example: page 1 appends
        // pageNum=1&userId=<id>&pageSize=7&typeList=6,7,8 to AppConfig.reportListApiUrl.
        String url = AppConfig.reportListApiUrl + "pageNum=" + pageNo + "&userId=" + getUserId() + "&pageSize=7&typeList=6,7,8";
        // One listener handles both success and failure, and the request is tagged so z0 can
        // cancel it.
        n_2<Map<String, Object>> httpRequest = new HttpRequest(u(), responseListener, responseListener, null, url, 0);
        httpRequest.O(getRequestTag());
        RequestManager.getInstance(u()).add(httpRequest);
    }


    /**
     * Fills the daily list; only this callback replaces reportList.
     */
    public class ReportListCallback extends ApiResponseListener {
        Toast lastToast;

        @Override
        public void b(u_2 volleyError) {
            lastToast = Toast.makeText(u(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
            lastToast.show();
        }

        @Override
        public void a(Map<String, Object> body) {
            if (body.get("status") != null && "1".equals(body.get("status").toString())) {
                // The parsed list replaces reportList and is wrapped in a new DailyAdapter, so row
                // positions match reportList indices.
                reportList = ResponseParser.parseList(body);

                if (ListUtils.isNotEmpty(reportList)) {
                    primaryMoreLayout.setVisibility(View.VISIBLE);
                    final ListView listView = (ListView) rootView.findViewById(R.id.listView);
                    listView.setVisibility(View.VISIBLE);
                    dailyAdapter = new DailyListFragment.DailyAdapter(u(), reportList, R.layout.daily_list_item);
                    listView.setAdapter(dailyAdapter);
                    return;
                }

            } else {
                if (body.get("data") != null) {
                    body.get("data").toString();
                }

            }
            // Reached for an empty list or a rejected status; only the more button is hidden, and
            // the list keeps whatever visibility it had.
            primaryMoreLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Wires the "more" button to DailyListActivity and each daily row to its detail screen.
     */
    public void initMoreAndList(View view) {
        //  初次+更多按钮
        primaryMoreLayout = (LinearLayout) view.findViewById(R.id.primaryMoreBtn);
        primaryMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n(), DailyListActivity.class);
                startActivity(intent);
            }
        });

        final ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(u(), DailyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row position indexes reportList directly, and the id travels to the detail
                // screen in a Bundle.
                bundle.putString("id", reportList.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads two preference texts; an empty value leaves the layout's own text. The title is also
     * passed to AppUtils.highlightPrice after it is set.
     */
    public void updateMemberTexts() {
        // 会员相关
        final TextView memberTitle = (TextView) rootView.findViewById(R.id.memberTitle);
        String memberTitleText = getStringPref("conf_member_title_report");
        if (StringUtils.isNotEmpty(memberTitleText)) {
            memberTitle.setText(memberTitleText);
            AppUtils.highlightPrice(memberTitle, memberTitleText);
        }

        final TextView memberDescribe = (TextView) rootView.findViewById(R.id.memberDescribe);
        String memberDescribeText = getStringPref("conf_member_describe_report");
        if (StringUtils.isNotEmpty(memberDescribeText)) {
            memberDescribe.setText(memberDescribeText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before updateMemberTexts and ReportListCallback run, because both
        // find views through it.
        rootView = inflater.inflate(R.layout.tool_report, container, false);
        ((ActivityHost) n()).getTitleBar().hide();

        initViews(rootView);
        // 加载会员信息
        updateMemberTexts();
        // 初始化更多入口和日报列表
        initMoreAndList(rootView);
        // 加载日报列表
        loadReportList(currentPage, new ReportListCallback());
        return rootView;
    }

    /**
     * Page size depends on the host. Example: page 1 from the "more" page appends
     * pageNum=1&pageSize=20, and from anywhere else pageNum=1&pageSize=2.
     */
    public void loadCheckOrders(int pageNo, CheckOrderCallback callReportList) {
        // 加载查重列表
        String url = AppConfig.checkOrderApiUrl + "v4/one/checkOrder/mine?userId=" + getUserId();
        if (isFromMore()) {
            url = url + "&" + "pageNum" + "=" + pageNo + "&pageSize=20";
        } else {
            url = url + "&" + "pageNum" + "=" + pageNo + "&pageSize=2";
        }
        n_2<Map<String, Object>> httpRequest = new HttpRequest(n(), callReportList, callReportList, null, url, 0);
        httpRequest.O(getRequestTag());
        RequestManager.getInstance(n()).add(httpRequest);
    }


    /**
     * True only when the host activity is a ToolReportActivity whose getFrom() equals "fromMore";
     * every other host gives false. Each call writes its answer to the log.
     */
    public boolean isFromMore() {
        FragmentActivity activity = n();
        if (activity instanceof ToolReportActivity) {

            if (((ToolReportActivity) activity).getFrom().equals("fromMore")) {
                logInfo("isFromMore  是的 ");
                return true;
            } else {
                logInfo("isFromMore  不是的 ");
                return false;
            }

        }
        logInfo("isFromMore  不是的 ");
        return false;
    }

    @Override
    public void K0() {
        super.K0();
    }

    @Override
    public void P0() {
        // Every time P0 runs, page 1 of the check orders is requested again and a page-view event
        // is uploaded.
        super.P0();
        loadCheckOrders(1, new CheckOrderCallback());
        uploadWithUser("pv_ps_查重报告列表");
    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void z0() {
        super.z0();
        // Cancels every queued request carrying this fragment's tag, which covers both the daily
        // and the check-order loads.
        RequestManager.getInstance(n()).cancelAll(getRequestTag());
    }

    @Override
    public String getRequestTag() {

        // The tag is the class name, so every instance of this fragment shares it.
        return ToolReportListFragment.class.getName();
    }

    /**
     * Sharing needs the zip saved by downloadReport, and a missing file shows a hint to download
     * it first. The FileProvider authority is the package name plus ".provider".
     */
    private void shareReport(File file) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/*");
        if (!file.exists()) {
            AppUtils.showAlertDialog(n(), "请先下载查重报告，点击「下载报告」功能按钮", "温馨提示", "好的，我知道了", false);
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(n(), n().getApplicationContext().getPackageName() + ".provider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * The viewer gets read permission for the FileProvider URI, and a toast replaces the crash
     * when no installed app can open a zip.
     */
    public void openZipFile(File file) {
        if (!file.exists()) {
            AppUtils.showAlertDialog(n(), "请先下载查重报告，点击「下载报告」功能按钮", "温馨提示", "好的，我知道了", false);
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(n(), n().getApplicationContext().getPackageName() + ".provider", file);

        String type = "application/zip";
        logInfo("openFile  getAbsolutePath " + file.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, type);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(n(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
        }
    }
}
