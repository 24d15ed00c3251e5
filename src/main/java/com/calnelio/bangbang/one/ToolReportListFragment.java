/*
 * Shows the current user's check reports and a short daily list on one page. onCreateView inflates
 * the layout, wires the buttons and requests the daily list, while onResume requests the report
 * list, whose callback fills a ListView with ReportAdapter rows. Each row's status code decides
 * which buttons show and what a tap does, and completed rows open bottom dialogs whose grids route
 * to preview, download, view, share, order or service screens. Downloads run once on a one-thread
 * executor and write a zip into the app's files directory under a name built from report id plus
 * title, and viewing and sharing later look up that same name. The from-more flag, read from the
 * host ToolReportActivity, switches the page size and hides the more link.
 */
package com.calnelio.bangbang.one;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.calnelio.bangbang.R;
import com.calnelio.bangbang.base.ReportStatusTipsActivity;
import com.calnelio.bangbang.college.PDFWebViewActivity;
import com.calnelio.bangbang.create.CreateAIGCReduceActivity;
import com.calnelio.bangbang.create.CreateMachineReduceActivity;
import com.calnelio.bangbang.create.CreateReduceActivity;
import com.calnelio.bangbang.daily.DailyDetailActivity;
import com.calnelio.bangbang.daily.DailyListActivity;
import com.calnelio.bangbang.daily.DailyListFragment;
import com.calnelio.bangbang.home.commonorder.CreateAIGCOrderActivity;
import com.calnelio.bangbang.promotion.MemberActActivity;
import com.calnelio.bangbang.promotion.UnlockReportActActivity;
import com.calnelio.bangbang.promotion.UnlockReportActActivityWXPay;
import com.calnelio.bangbang.webview.WebActivity;

import b4.ApiCallback;

import app.util.ResponseParser;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.RequestManager;

import g4.JsonRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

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

import app.ui.BaseFragment;
import app.ui.ProgressDialogFragment;

import org.apache.commons.collections4.CollectionUtils;

import org.apache.commons.lang.StringUtils;

import okhttp3.OkHttpClient;

public class ToolReportListFragment extends BaseFragment {

	/**
	 * Passed only to loadDailyList from onCreateView; nothing in this class changes it, so the
	 * daily list always loads page 1.
	 */
	int pageNum = 1; // 当前页码，初始值为1

	LinearLayout memberLayout;
	LinearLayout reportListLayout;
	LinearLayout loadingContainer;
	LottieAnimationView loadingView;
	LinearLayout sampleLayout;
	LinearLayout moreLayout;
	LinearLayout fromMoreHint;
	/**
	 * Daily items set by DailyListCallback; the daily ListView click handler indexes this list by
	 * row position, so it must be the same list the adapter shows.
	 */
	List<Map<String,Object>> reportList;
	LinearLayout dailyLayout;
	View rootView;
	DailyListFragment.DailyAdapter dailyAdapter;

	// 视图持有者
	public final class ReportViewHolder {
		public TextView titleView;
		public TextView statusView;
		public TextView timeView;
		public TextView reduceButton;
		public TextView actionButton;
		public TextView downloadButton;
		public TextView speedButton;
		public TextView idView;
		public LinearLayout itemContainer;
	}

	/**
	 * Binds the report maps from the report-list response; each map is read for title, id,
	 * createTime and status here, and for result, downloadUrl and isUnlockReport in the dialogs.
	 */
	private class ReportAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final Context context;
		List<Map<String, Object>> reports;

		public ReportAdapter(Context context, List<Map<String, Object>> reports) {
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
			// A fresh row is inflated on every call, so visibility, colours and listeners set
			// below always start from the layout defaults.
			View item = inflater.inflate(R.layout.tablet_report_list, null);

			ReportViewHolder holder = new ReportViewHolder();

			holder.titleView = item.findViewById(R.id.item_text);
			holder.idView = item.findViewById(R.id.item_report_id);
			holder.statusView = item.findViewById(R.id.item_text_status);
			holder.reduceButton = item.findViewById(R.id.item_tv_create_reduce);
			holder.actionButton = item.findViewById(R.id.tv_preview);
			holder.downloadButton = item.findViewById(R.id.tv_download);
			holder.speedButton = item.findViewById(R.id.tv_speed);
			holder.timeView = item.findViewById(R.id.item_text_time);
			holder.itemContainer = item.findViewById(R.id.item_id);

			// Each report map must carry title, id and createTime, since toString is called on
			// them directly.
			String title = this.reports.get(position).get("title").toString();
			String id = this.reports.get(position).get("id").toString();

			holder.titleView.setText(title);//任务标题
			holder.timeView.setText(this.reports.get(position).get("createTime").toString());//任务时间
			holder.idView.setText(AppUtils.formatUserId(id));//任务id


			Object status = this.reports.get(position).get("status");

			// Non-members never see the reduce button; showCompletedState makes it visible again,
			// which is why the completed case repeats this check.
			if (!AppUtils.isMember(getActivity())) {
				holder.reduceButton.setVisibility(View.GONE); // 设备降重 需要设置为会员
			}

			String statusText;

			if(status != null){
				// The status is parsed from its string form, so a non-numeric value throws
				// NumberFormatException. Codes 1, 2, 3, 4 and 999 are handled; any other number
				// leaves the status text empty, while a missing status shows the unknown label.
				switch (Integer.valueOf(status.toString())) {
					case 1: //进行中
						statusText = "进行中";
						// In progress: reduce and download are greyed and hidden, speed-up is
						// shown, and both the row and the action button open the same tips screen
						// with the report title.
						showProgressState(holder);

						//点击item 弹出 文档排队弹框
						holder.itemContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), ReportStatusTipsActivity.class);
								intent.putExtra("tips", AppConfig.REPORT_TIPS);
								intent.putExtra("title", title);
								startActivity(intent);
							}
						});

						//查看公告
						holder.actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), ReportStatusTipsActivity.class);
								intent.putExtra("tips", AppConfig.REPORT_TIPS);
								intent.putExtra("title", title);
								startActivity(intent);
							}
						});

						//动态加速
						holder.speedButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the speed-up screen without passing any report data.
								Intent intent = new Intent(getActivity(), ReportSpeedActivity.class);
								startActivity(intent);
							}
						});

						break;
					case 2: //已完成
						statusText = "已完成";
						//状态文字颜色
						holder.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent_day_night));
						showCompletedState(holder);
						if (!AppUtils.isMember(getActivity())) {
							holder.reduceButton.setVisibility(View.GONE);
						}

						holder.reduceButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Reduce starts the machine reduce screen for this report's id;
								// for non-members the button is hidden just above.
								Intent intent = new Intent(context, CreateMachineReduceActivity.class);
								//传递id
								intent.putExtra("id", id);
								startActivity(intent);
							}
						});

						holder.actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The action button opens the preview dialog and the download
								// button opens the reduce dialog, both for this row's map.
								showPreviewDialog(reports.get(position), title, getContext());
							}
						});

						holder.downloadButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showReduceDialog(reports.get(position), title, getContext());
							}
						});

						break;
					case 3: //任务异常
						statusText = "任务异常";
						// Error, deleted and expired rows grey out reduce, action and download but
						// leave them visible; only the row tap responds, with an explanatory
						// alert.
						disableActions(holder);

						holder.itemContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.showAlertDialog(context, "抱歉，您的查重订单未能执行成功，请检查标题和查重文本中是否有特殊字符，如有大量特殊字符系统可能查重失败，请重新提交查重!","任务异常", "好的", false);
							}
						});

						break;
					case 4: //已删除
						statusText = "已删除";
						disableActions(holder);

						holder.itemContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.showAlertDialog(context, "您的查重订单已删除，无法支持相关操作!", "提示", "好的", false);
							}
						});

						break;
					case 999: //已过期
						statusText = "已过期";
						disableActions(holder);

						holder.itemContainer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AppUtils.showAlertDialog(context, "查重报告已过期!","提示", "好的", false);
							}
						});

						break;
					default: //其他状态不显示文字
						statusText = null;
				}
			}else{
				statusText = "未知状态";
			}


			// A null text, from an unhandled status code, leaves the status view blank.
			holder.statusView.setText(statusText);

			return item;
		}
	}

	/**
	 * 显示进行中状态的按钮
	 */
	private void showProgressState(ReportViewHolder holder) {
		// Buttons are disabled as well as hidden, so they stay inert if something later makes them
		// visible.
		disableButton(holder.reduceButton);
		disableButton(holder.downloadButton);
		holder.reduceButton.setVisibility(View.GONE);
		holder.downloadButton.setVisibility(View.GONE);
		holder.speedButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示已完成状态的按钮
	 */
	private void showCompletedState(ReportViewHolder holder) {
		// No membership check here; callers hide the reduce button afterwards for non-members.
		holder.reduceButton.setVisibility(View.VISIBLE);
		holder.downloadButton.setVisibility(View.VISIBLE);
		holder.speedButton.setVisibility(View.GONE);
	}

	/**
	 * 禁用所有操作按钮
	 */
	private void disableActions(ReportViewHolder holder) {
		disableButton(holder.reduceButton);
		disableButton(holder.actionButton);
		disableButton(holder.downloadButton);
	}

	/**
	 * 设置按钮为禁用状态
	 */
	private void disableButton(TextView button) {
		// Reads the colour through getContext, so this must run while the fragment is attached.
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.bg_database_grey_selected); // 禁用状态的背景
		button.setTextColor(ContextCompat.getColor(getContext(), R.color.rgb_87_94_94));
	}

	/**
	 * Left empty; all view setup happens in onCreateView.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
	}

	/**
	 * True only when the host is ToolReportActivity and its from value equals "fromMore", the
	 * extra the more link in initViews sets; it drives page size, hint visibility and tracking.
	 */
	public boolean isFromMore() {
		FragmentActivity activity = getActivity();
		if (activity instanceof ToolReportActivity && ((ToolReportActivity) activity).getFrom().equals("fromMore")) {
			logInfo("isFromMore  是的 ");
			return true;
		}
		logInfo("isFromMore  不是的 ");
		return false;
	}

	/**
	 * 显示弹框
	 */
	private void showReduceDialog(Map<String, Object> report, String fileName, Context context) {
		// Bottom sheet for a completed report: a members-only reduce button plus the grid from
		// setupReduceGrid. The dialog is created before the cancel listener is attached so that
		// listener can capture it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.bottom_drawer_layout, null);
		TextView btnCancel = dialogView.findViewById(R.id.btn_cancel_bottom);
		TextView reduceButton = dialogView.findViewById(R.id.btn_reduce);
		if (!AppUtils.isMember(getActivity())) {
			reduceButton.setVisibility(View.GONE); // 设备降重 需要设置为会员
		}

		setupReduceGrid(dialogView, report, fileName, context);// 设置降重网格

		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Launching the reduce screen does not dismiss the dialog.
				Intent intent = new Intent(context, CreateMachineReduceActivity.class);
				//传递id
				intent.putExtra("id", report.get("id").toString());
				startActivity(intent);
			}
		});

		// 设置取消按钮点击事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); // 关闭弹窗
			}
		});

		dialog.show();
	}

	/**
	 * Preview sheet: the grid from setupPreviewGrid plus a member button that opens the membership
	 * screen; cancel dismisses the dialog captured after create.
	 */
	private void showPreviewDialog(Map<String, Object> report, String fileName, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.drawer_layout, null);

		TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
		TextView btnMember = (TextView) dialogView.findViewById(R.id.btn_member);


		setupPreviewGrid(dialogView, report, fileName, context); // 设置预览网格

		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();

		btnMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MemberActActivity.class);
				startActivity(intent);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss(); // 关闭弹窗
			}
		});

		dialog.show();
	}

	private void setupPreviewGrid(View v, Map<String, Object> report, String fileName, Context context) {
		// Label order matters because onItemClick switches on position: 0 preview, 1 download, 2
		// view, 3 share, 4 AIGC order, 5 service, 6 manual reduce, 7 smart reduce. The non-member
		// list drops the last two, so positions 6 and 7 never occur for them.
		String[] iconNameStrings = { "预览报告(免费)", "下载完整报告", "查看完整报告", "转发报告到微信", "AIGC检测(8.98元)", "人工客服专员", "专业降重(人工)", "智能降重(低至10%)" };

		//如果不是会员
		if(!AppUtils.isMember(this.getActivity())){
			iconNameStrings = new String[]{ "预览报告(免费)", "下载完整报告", "查看完整报告", "转发报告到微信", "AIGC检测(8.98元)", "人工客服专员"};
		}

		List<Map<String, Object>> data = new ArrayList<>();

		for (int i = 0; i < iconNameStrings.length; i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("text", iconNameStrings[i]);
			data.add(item);
		}

		String[] from = {"text"};
		int[] to = {R.id.item_tv_name};

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.tablet_grid_item, from, to);
		GridView gridView = (GridView) v.findViewById(R.id.grid_view);
		gridView.setAdapter(adapter);
		// Same name rule as downloadReport, so view and share find the downloaded file. For id 123
		// and title "A/B" the separator becomes "_", giving "查重报告-论文帮-123A_B.zip" in
		// getFilesDir().
		String zipName = buildZipName(report.get("id") + fileName);
		File zipName2 = new File(getActivity().getFilesDir(), zipName);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				Intent intent1;

				switch (position) {
					case 0://预览报告
						String previewUrl = report.get("result").toString();
						// A result URL containing this host opens in WebActivity in overview mode,
						// reaching the shared startActivity at the bottom; any other URL opens
						// PDFWebViewActivity with the PDF name, id and URL and returns early.
						if(previewUrl.contains("report.paperyy.com") ){
							 intent1 = new Intent(context, WebActivity.class);

							intent1.putExtra(AppConfig.KEY_URL, previewUrl);
							intent1.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_报告_预览报告");
							intent1.putExtra("title", "预览报告");
							intent1.putExtra(WebActivity.overviewModeKey, WebActivity.overviewModeOn);

						}else{
							 intent1 = new Intent(context, PDFWebViewActivity.class);//预览报告 id 和 reportName
							intent1.putExtra("fileName", buildPdfName(report.get("id") + fileName));//文件名
							intent1.putExtra("id", report.get("id").toString());
							intent1.putExtra("result", previewUrl);
							startActivity(intent1);
							return;
						}

						break;
					case 1://下载完整报告
						// Download, view and share are all gated by isUnlocked; a locked report
						// goes to the unlock screen instead.
						if(!isUnlocked(report)){//未解锁报告
							openUnlockActivity(report, context);
							return;
						}

						downloadReport(report,fileName);
						return;
					case 2://查看完整报告
						if(!isUnlocked(report)){//未解锁报告
							openUnlockActivity(report, context);
							return;
						}

						// Viewing only opens an existing zip; openZipFile asks the user to
						// download first if it is absent.
						openZipFile(zipName2);

						return;
					case 3:

						if(!isUnlocked(report)){//未解锁报告
							openUnlockActivity(report, context);
							return;
						}

						shareFile(zipName2);
						return;
					case 4://AIGC检测
						 intent = new Intent(context, CreateAIGCOrderActivity.class);
						intent.putExtra("id", report.get("id").toString());
						startActivity(intent);
						return;
					case 5:
						 // Apart from the web preview branch, this is the only case that falls
						 // through to the shared startActivity below; every other case starts its
						 // own screen or returns.
						 intent1 = new Intent(context, ServiceActivity.class);
						break;
					case 6:
						 intent = new Intent(context, CreateReduceActivity.class);//人工降重
						intent.putExtra("id", report.get("id").toString());
						startActivity(intent);
						return;
					case 7:
						 intent = new Intent(context, CreateMachineReduceActivity.class);//降重
						intent.putExtra("id", report.get("id").toString());
						startActivity(intent);
						return;
					default:
						return;
				}

				startActivity(intent1);
			}
		});
	}

	/**
	 * When the config unlockReportSwitch is anything but "1", every report counts as unlocked.
	 * Otherwise the report's isUnlockReport must read "1", and a missing value counts as locked;
	 * for example switch "1" with isUnlockReport 0 returns false.
	 */
	private boolean isUnlocked(Map<String, Object> report) {
		//查看完整报告、下载完整报告、转发到微信
		if(!(getConfig("unlockReportSwitch").equals("1"))){
			return true;
		}else{
			Object isUnlockReport = report.get("isUnlockReport");
			if(isUnlockReport!=null){
				return isUnlockReport.toString().equals("1");
			}else{
				return false;
			}
		}
	}

	/**
	 * Chooses between the two unlock screens by isMemberProductEnabled and passes the report id to
	 * either.
	 */
	private void openUnlockActivity(Map<String, Object> report, Context context) {
		Intent intent;
		if(AppUtils.isMemberProductEnabled(getContext())){
			 intent = new Intent(context, UnlockReportActActivityWXPay.class);
		}else{
			 intent = new Intent(context, UnlockReportActActivity.class);
		}
		intent.putExtra("id", report.get("id").toString());
		startActivity(intent);
	}

	private void setupReduceGrid(View v, Map<String, Object> report, String fileName, Context context) {
		// Positions map to AIGC order, service, smart AI reduce and manual reduce; non-members get
		// only the first two. Only manual reduce receives the report id.
		String[] iconNameStrings = { "AIGC查重", "人工客服", "智能降AI", "专业降重" };

		//如果不是会员
		if(!AppUtils.isMember(this.getActivity())){
			iconNameStrings = new String[]{"AIGC查重", "人工客服"};
		}

		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = 0; i < iconNameStrings.length; i++) {
			Map<String, Object> item = new HashMap<>();
			item.put("text", iconNameStrings[i]);

			data.add(item);
		}

		String[] from = {"text"};
		int[] to = {R.id.item_tv_name};

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.tablet_grid_item, from, to);
		GridView gridView = (GridView) v.findViewById(R.id.drawer_grid_view);
		gridView.setAdapter(adapter);
		String zipName = buildZipName(report.get("id") + fileName);
		File zipName2 = new File(getActivity().getFilesDir(), zipName);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;

				switch (position) {
					case 0:
						 intent = new Intent(getActivity(), CreateAIGCOrderActivity.class);
						break;
					case 1:
						 intent = new Intent(context, ServiceActivity.class);
						break;
					case 2:
						 intent = new Intent(getActivity(), CreateAIGCReduceActivity.class);//智能降AI
						break;
					case 3:
						 intent = new Intent(context, CreateReduceActivity.class);//人工降重
						intent.putExtra("id", report.get("id").toString());
						break;
					default:
						return;
				}

				startActivity(intent);
			}
		});
	}

	/**
	 * 下载报告（支持文件缓存）
	 */
	public void downloadReport(Map<String, Object> report, String fileName) {
		// The report map must carry downloadUrl and id. If the zip already exists nothing is
		// fetched and an alert points to view and share; a failed earlier attempt leaves no file,
		// so it can be retried.
		final String fileUrl = report.get("downloadUrl").toString();
		final String Filename = buildZipName(report.get("id") + fileName);

		logInfo("下载内容：fileUrl: " + fileUrl + "fileName is " + Filename);

		File cacheFile = new File(getActivity().getFilesDir(), Filename);

		if(cacheFile.exists()){
			AppUtils.showAlertDialog(getActivity(),  "查重报告已下载！您可直接使用「查看完整报告」「转发报告到微信」查看详情，同时您也可以使用手机自带文件管理器查看。", "提示", "好的，我知道了", false);
			return;
		}

		//使用线程池
		ExecutorService executor = Executors.newSingleThreadExecutor();

		// Runs startDownload on the main thread, which showing the progress DialogFragment needs;
		// when already on that thread the Runnable runs at once.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startDownload(executor, fileUrl, cacheFile);
			}
		});
	}

	private void startDownload(ExecutorService executor, String fileUrl, File cacheFile) {

		// The dialog is shown before the task is queued; the worker later dismisses it through one
		// of the three outcome handlers.
		ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(null);

		progressDialog.show(getParentFragmentManager(), "progressDialog");

		executor.execute(new Runnable() {
			@Override
			public void run() {
				downloadToCache(fileUrl, cacheFile, progressDialog, executor);
			}
		});
	}

	private void downloadToCache(String fileUrl,File cacheFile,ProgressDialogFragment progressDialog,ExecutorService executor){
		// Runs on the executor thread and blocks on the call. A 2xx response is copied to
		// cacheFile in 2048-byte chunks, then onDownloadDone runs; a non-2xx response never opens
		// the file and goes to onDownloadFailed; any exception goes to onDownloadError. Each
		// outcome is handed to runOnUi because it touches a dialog and a Toast.
		OkHttpClient client = new OkHttpClient();
		okhttp3.Request request = new okhttp3.Request.Builder().url(fileUrl).build();

		try (okhttp3.Response response = client.newCall(request).execute()) {
			if (response.isSuccessful()) {
				try (InputStream inputStream = response.body().byteStream();
					 OutputStream outputStream = new FileOutputStream(cacheFile)) {

					byte[] buffer = new byte[2048];
					int len;
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					outputStream.flush();

					logInfo("缓存到本地： " + cacheFile.getAbsolutePath());
				}
				runOnUi(() -> onDownloadDone(progressDialog, cacheFile));
			} else {
				runOnUi(() -> onDownloadFailed(progressDialog, response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partial file so the exists check in downloadReport, openZipFile and
			// shareFile does not treat it as a finished download.
			cacheFile.delete();
			runOnUi(() -> onDownloadError(progressDialog, e));
		} finally {
			// Shutdown runs on every path, letting the single worker thread end once this task
			// finishes.
			executor.shutdown();
		}
	}

	private void onDownloadDone(ProgressDialogFragment progressDialog, File cacheFile) {
		// Dismisses only if the progress dialog is still added to a fragment manager.
		if(progressDialog.isAdded()){
			progressDialog.dismiss();
		}
		Toast.makeText(getActivity(), "查重报告下载完成!", Toast.LENGTH_SHORT).show();

		logInfo("下载任务执行完成： " + cacheFile.getAbsolutePath());
	}

	private void onDownloadFailed(ProgressDialogFragment progressDialog, okhttp3.Response response) {
		if(progressDialog.isAdded()){
			progressDialog.dismiss();
		}
		Toast.makeText(getActivity(), "[1001]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
		logInfo("文件下载失败： " + response.message());
	}

	private void onDownloadError(ProgressDialogFragment progressDialog, Exception e) {

		if(progressDialog.isAdded()){
			progressDialog.dismiss();
		}

		Toast.makeText(getActivity(), "[1002]文件缓存失败，无法预览或分享，稍后再试或联系管理员", Toast.LENGTH_SHORT).show();
		logInfo("文件下载失败： " + e.getMessage());
	}

	// 根据标题生成PDF文件名
	public  String buildPdfName(String safeTitle) {
		// safeTitle is the report id joined to the title; path separators become "_" so the result
		// is a single file name.
		return "查重报告-论文帮-" + safeTitle.replace(File.separator, "_") + ".pdf";
	}

	// 根据标题生成Zip文件名
	public  String buildZipName(String safeTitle) {
		return "查重报告-论文帮-" + safeTitle.replace(File.separator, "_") + ".zip";
	}


	/**
	 * Without the file an alert asks the user to download first. The content URI uses the
	 * authority package name plus ".provider", which must match a declared FileProvider; the
	 * read-grant flag lets the viewing app open it, and a toast covers the case where no app
	 * handles zip files.
	 */
	public void openZipFile(File zipFile) {
		if (!zipFile.exists()) {
			AppUtils.showAlertDialog(getActivity(), "请先下载查重报告，点击「下载报告」功能按钮", "温馨提示", "好的，我知道了", false);
			return;
		}

		// 使用FileProvider获取文件的URI
		Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", zipFile);

		logInfo("openFile  getAbsolutePath " + zipFile.getAbsolutePath());

		// 创建打开文件的Intent
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// 设置MIME类型（ZIP文件）
		intent.setDataAndType(fileUri, "application/zip");
		// 添加读取URI权限标志
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "没有应用可以打开这个文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loading is shown here and hidden only by ReportListCallback. The member entry hides when the
	 * member product is disabled, and the more link starts ToolReportActivity with from set to
	 * "fromMore", which isFromMore reads.
	 */
	public void initViews(View rootView) {

		sampleLayout = rootView.findViewById(R.id.ll_sample);
		moreLayout = rootView.findViewById(R.id.ll_more);
		fromMoreHint = rootView.findViewById(R.id.ll_from_more_prompt);
		reportListLayout = rootView.findViewById(R.id.ll_report_list);
		loadingContainer = rootView.findViewById(R.id.loading_container);

		// 初始化会员按钮
		memberLayout = rootView.findViewById(R.id.ll_member);
		memberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MemberActActivity.class);

				trackPageView("pv_click_报告_开通会员");
				startActivity(intent);
			}
		});
		if (!AppUtils.isMemberProductEnabled(getContext())) {
			memberLayout.setVisibility(View.GONE);
		}

		loadingView = rootView.findViewById(R.id.animation_view);
		AppUtils.toggleLoading(loadingView, true, loadingContainer);

		//查看更多按钮点击监听器
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ToolReportActivity.class);
				intent.putExtra("from", "fromMore");
				startActivity(intent);
			}
		});

		//点击查重报告示例,进入到web
		sampleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebActivity.class);

				intent.putExtra(AppConfig.KEY_URL, AppConfig.SAMPLE_REPORT_URL);
				intent.putExtra(AppConfig.KEY_PV_NAME, "pv_ps_论文查重报告示例(wv)来自报告Tab");
				intent.putExtra("title", "查重报告示例");
				intent.putExtra(WebActivity.overviewModeKey, WebActivity.overviewModeOn);

				startActivity(intent);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initViews sets the fields that loadMemberTitle, initListeners and both
		// callbacks use. The cast and action bar call need an AppCompatActivity host that has an
		// action bar.
		this.rootView = inflater.inflate(R.layout.server_report_page, container, false);

		((AppCompatActivity) getActivity()).getSupportActionBar().hide();

		// 初始化UI组件
		initViews(rootView);

		//显示文案标题
		loadMemberTitle();

		// 设置监听器
		initListeners(rootView);

		// The daily list loads once per view creation; the report list loads from onResume
		// instead.
		loadDailyList(pageNum, new DailyListCallback());

		return this.rootView;
	}

	/**
	 * Config text replaces the layout's title and description only when not blank; the title also
	 * gets its price highlighted.
	 */
	public void loadMemberTitle(){
		TextView textView = (TextView) rootView.findViewById(R.id.tv_title);
		String title = getConfig("conf_member_title_report");
		if(StringUtils.isNotBlank(title)){
			textView.setText(title);
			AppUtils.highlightPrice(textView,title);
		}
		TextView textView1 = (TextView) rootView.findViewById(R.id.tv_description);
		String text = getConfig("conf_member_describe_report");
		if(StringUtils.isNotBlank(text)){
			textView1.setText(text);
		}
	}

	public void initListeners(View v) {

		dailyLayout = v.findViewById(R.id.ll_daily);
		dailyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DailyListActivity.class);
				startActivity(intent);
			}
		});

		// Row clicks open the daily detail screen with the id from reportList at the clicked
		// position.
		ListView dailyListView = v.findViewById(R.id.lv_daily_list);

		dailyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getContext(), DailyDetailActivity.class);
				Bundle bandle = new Bundle();
				bandle.putString("id",reportList.get(position).get("id").toString());
				intent.putExtras(bandle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Loading is hidden on every outcome. Status "1" with items shows the report list; an empty
	 * list, another status or a network error shows the sample entry instead.
	 */
	public class ReportListCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {
		Toast toast;

		@Override
		public void onResponse(Map<String, Object> response) {

			AppUtils.toggleLoading(loadingView, false, loadingContainer);

			if (response.get("status") != null && "1".equals(response.get("status").toString())) {

				//获取当前页数据
				List<Map<String, Object>> parsedData = ResponseParser.parseList(response);

				if (CollectionUtils.isNotEmpty(parsedData)) {
					sampleLayout.setVisibility(View.GONE);
					reportListLayout.setVisibility(View.VISIBLE);

					// ListView列表显示
					ListView reportListView = getActivity().findViewById(R.id.lv_report_list);
					if(reportListView!=null){
						reportListView.setVisibility(View.VISIBLE);
						reportListView.setAdapter(new ReportAdapter(getActivity(), parsedData));

						//from more 走下面这个逻辑
						if(isFromMore()){
							moreLayout.setVisibility(View.GONE);
							fromMoreHint.setVisibility(View.VISIBLE);
						}

					}

				} else {

					sampleLayout.setVisibility(View.VISIBLE);
					reportListLayout.setVisibility(View.GONE);
				}
			} else {
				// Without a data field the toast shows the literal text "null".
				String errorMsg = "null";
				if (response.get("data") != null) {
					errorMsg = response.get("data").toString();
				}

				toast = Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT);
				toast.show();

				sampleLayout.setVisibility(View.VISIBLE);
				reportListLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			AppUtils.toggleLoading(loadingView, false, loadingContainer);
			toast = Toast.makeText(getActivity(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT);
			toast.show();
			sampleLayout.setVisibility(View.VISIBLE);
			reportListLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Page size is 20 in from-more mode and 2 otherwise; on the tab, page 1 appends
	 * "&pageNum=1&pageSize=2" after the user id. The tag lets onDestroy cancel the request.
	 */
	public void requestReportInfo(int page, ReportListCallback callback) {
		// 构建API URL
		String url = AppConfig.BASE_URL+"v4/one/checkOrder/mine" + "?userId=" + getCurrentUserId();

		if(isFromMore()){
			url += "&"+"pageNum" +"="+ page + "&pageSize=" + 20; // 每页显示20条
		}else{
			url += "&"+"pageNum" +"="+ page + "&pageSize=" + 2; // 每页显示2条
		}

		// 创建自定义Request
		Request<Map<String, Object>> stringRequest = new JsonRequest(getActivity(), callback, callback, null, url, 0);

		// 设置请求标签（可用于取消请求）
		stringRequest.setTag(getPageName());

		// 将请求添加到队列中
		RequestManager.getInstance(getActivity()).add(stringRequest);
	}

	@Override
	public String getPageName() {
		return ToolReportListFragment.class.getName();
	}

	/**
	 * Status "1" with items shows the daily section through DailyAdapter on card_daily rows; an
	 * empty list or another status hides it, while a network error only shows a toast and leaves
	 * the section as it was.
	 */
	public class DailyListCallback extends ApiCallback {
		Toast toast;

		@Override
		public void onResponse(Map<String, Object> response) {
			if (response.get("status") != null && "1".equals(response.get("status").toString())) {
				//获取当前页数据
				reportList = ResponseParser.parseList(response);

				if (CollectionUtils.isNotEmpty(reportList)) {
					// 显示日常查重列表
					dailyLayout.setVisibility(View.VISIBLE);

					// ListView列表显示
					ListView reportListView = rootView.findViewById(R.id.lv_daily_list);
					reportListView.setVisibility(View.VISIBLE);

					dailyAdapter = new DailyListFragment.DailyAdapter(getContext(), reportList, R.layout.card_daily);
					reportListView.setAdapter(dailyAdapter);

				} else {
					dailyLayout.setVisibility(View.GONE);
				}
			} else {
				String errorMsg = "";
				if (response.get("data") != null) {
					errorMsg = response.get("data").toString();
				}
				dailyLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			toast = Toast.makeText(getContext(), "网络请求失败，请重试", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public void loadDailyList(int page, ApiCallback callback) {
		// Page 1 gives "pageNum=1&userId=...&pageSize=7&typeList=6,7,8" appended to
		// AppConfig.LIST_URL.
		String url = AppConfig.LIST_URL + "pageNum=" + page
				+ "&userId=" + getCurrentUserId()
				+ "&pageSize=7&typeList=6,7,8";

		// 使用自定义Request
		Request<Map<String, Object>> stringRequest = new JsonRequest(getContext(), callback, callback, null, url, 0);

		// 设置请求标签（可用于取消请求）
		stringRequest.setTag(getPageName());

		// 将请求添加到队列中
		RequestManager.getInstance(getContext()).add(stringRequest);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every request tagged with this page name so no callback is delivered after
		// destruction.
		RequestManager.getInstance(getActivity()).cancelAll(getPageName());
	}

	@Override
	public void onResume() {
		super.onResume();

		// In from-more mode the list loads and the view is tracked only on the first resume; on
		// the tab both happen on every resume, so returning to the page refreshes the list.
		if(isFromMore()){
			if(!pvTracked){
				requestReportInfo(1, new ReportListCallback());
				pvTracked = true;
				String pv = "pv_ps_查重报告列表";//页面pv
				trackPageView(pv);
			}
		}else{
			requestReportInfo(1, new ReportListCallback());
			String pv = "pv_ps_查重报告列表";//页面pv
			trackPageView(pv);
		}
	}

	/**
	 * Set on the first from-more resume and never reset here.
	 */
	boolean pvTracked = false;

	/**
	 * Uses the same existence check and provider authority as openZipFile, then offers the zip's
	 * content URI to a share chooser.
	 */
	private void shareFile(File zipFile) {
		// 创建分享Intent
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("application/*");

		if (!zipFile.exists()) {
			AppUtils.showAlertDialog(getActivity(), "请先下载查重报告，点击「下载报告」功能按钮", "温馨提示", "好的，我知道了", false);
			return;
		}

		// 添加文件到Intent

		Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", zipFile);
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		// 启动分享Activity
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

}
