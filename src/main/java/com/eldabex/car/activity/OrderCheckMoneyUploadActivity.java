/*
 * Shows an order's statement as a PDF and lets the user confirm the cost. onCreate reads the order
 * extras, binds the views, then getCostPicture asks the server for the statement file.
 * handleResponse downloads the first returned URL to a temp .pdf, and openPdf loads it into the
 * PDFReader view through the shared Document m_doc. The confirm button opens a dialog whose
 * positive choice calls confirmOrderCost, and a successful reply is routed by the user's
 * settlement value. onDestroy closes m_doc and deletes the file recorded in mPdfFilePath.
 */
package com.eldabex.car.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.eldabex.client.MyApplication;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ExitActivityUtil;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.ToastUtil;
import com.eldabex.client.widget.CustomDialog;
import com.landelio.client.R;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单上传对账单
 */
public class OrderCheckMoneyUploadActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mPdfContainer;
	private Button btn_back, btnMoneysure;
	/**
	 * Filled from intent extras in onCreate. ddid is sent to the server as billid and as ddid; qyg
	 * and mdg are only forwarded to OrderPayActivity.
	 */
	private String ddid;
	private String qyg;
	private String mdg;
	/**
	 * Created with the activity, opened by openPdf and closed in onDestroy, so it lives for the
	 * whole activity.
	 */
	private Document m_doc = new Document();
	/**
	 * Bound in initView from the layout; openPdf uses it, so it must be set before the download
	 * callback fires.
	 */
	PDFReader m_view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so the PDF library is initialised before the layout
		// creates the PDFReader view.
		Global.Init(this);
		setContentView(R.layout.activity_money_upload_check);
		// The translucent window flags exist from API 19 onward, so older devices skip this call
		// and keep only the tint setup below.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.orange_top);
		// Without extras, ddid, qyg and mdg stay null and are still used by the requests.
		if (getIntent().getExtras() != null) {
			ddid = getIntent().getExtras().getString("ddid");
			qyg = getIntent().getExtras().getString("qyg");
			mdg = getIntent().getExtras().getString("mdg");
		}
		// initView runs before getCostPicture so m_view is bound before any download callback
		// reaches openPdf.
		initView();
		getCostPicture();

	}

	@SuppressLint("InlinedApi")
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		// Both translucent flags are added unconditionally; the on/off branch below only sets or
		// clears the status bit, so passing false still leaves the navigation bar translucent.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	//确认订单
	private void confirmOrderCost() {

		if (NetWorkUtil.isAvailableNetWork(this)) {
			HttpUtils http = MyApplication.getHttpUtilsInstance();
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			//添加头文件验证
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getME().getTokenId());
			String url = "http://203.0.113.69/cusm/order!changeBillStatus.do";
			params.addBodyParameter("orderOperate", "affirmOrder");
			params.addBodyParameter("ddid", ddid);
			// This request's cache expiry is 20000 ms, against 7000 ms for the statement fetch.
			http.configCurrentHttpCacheExpiry(20000);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("<<<<<请求成功！！！！>>>>>", responseInfo.result);
					// A body of exactly "120" triggers logout. Any body longer than two characters
					// is parsed, and anything else shows "no more data": for example "{}" is two
					// characters long, so it counts as no data.
					if (responseInfo.result != null && "120".equals(responseInfo.result)) {
						LogOutPresenter p = new LogOutPresenter(OrderCheckMoneyUploadActivity.this);
						p.LogOut();
					} else if (responseInfo.result != null && responseInfo.result.length() > 2) {
						Log.i("onSuccess", responseInfo.result);
						handleRequestConfirmOrderSucess(responseInfo.result);
					} else {
						showToast("没有更多数据");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("接口异常:", msg);
					showToast("接口异常:" + msg);
				}
			});
		} else {
			showToast("没有网络");
		}
	}

	/**
	 * optBoolean returns false when "success" is missing, so such a reply is treated like an
	 * explicit failure.
	 */
	private void handleRequestConfirmOrderSucess(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			boolean requestResult = obj.optBoolean("success");
			if (requestResult) {
				showShortToast("确认费用成功！");
				// Settlement "2" forwards ddid, qyg and mdg to OrderPayActivity; "1" just closes
				// this screen; any other value leaves it open.
				if ("2".equals(MyApplication.getInstance().getME().getSettlement())) {
					Intent intent = new Intent(this, OrderPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ddid", ddid);
					bundle.putString("qyg", qyg);
					bundle.putString("mdg", mdg);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if ("1".equals(MyApplication.getInstance().getME().getSettlement())) {
					finish();
				}
				// This still runs after finish(), because finish only schedules the close. Every
				// successful confirmation therefore sets the flag and calls ExitActivityUtil.exit.
				OrderFragment.isYWCFragment = true;
				ExitActivityUtil.getInstance().exit();

			} else {
				showShortToast("确认失败！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showShortToast("确认失败！");
		}
	}

	/**
	 * 获取对账单单据
	 */
	private void getCostPicture() {
		if (NetWorkUtil.isAvailableNetWork(this)) {
			HttpUtils http = MyApplication.getHttpUtilsInstance();
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			//添加头文件验证
			params.addHeader("app-requested-with", "isApp");
			params.addHeader("tokenId", MyApplication.getInstance().getME().getTokenId());
			params.addBodyParameter("filetype", "10");
			String url = "http://203.0.113.69/base/upLoad!viewFileById.do";
			params.addBodyParameter("billid", ddid);// 订单id
			// Each call sets the cache expiry on the shared HttpUtils instance, so the value is
			// set again before every send.
			http.configCurrentHttpCacheExpiry(7000);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("<<<<<请求成功！！！！>>>>>", responseInfo.result);
					// Uses the same reply classification as confirmOrderCost: "120" logs out,
					// bodies of three or more characters go to handleResponse, and anything else
					// shows a toast.
					if (responseInfo.result != null && "120".equals(responseInfo.result)) {
						LogOutPresenter p = new LogOutPresenter(OrderCheckMoneyUploadActivity.this);
						p.LogOut();
					} else if (responseInfo.result != null && responseInfo.result.length() > 2) {
						Log.i("onSuccess", responseInfo.result);
						handleResponse(responseInfo);
					} else {
						showToast("没有更多数据");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("接口异常:", msg);
					showToast("接口异常:" + msg);
				}
			});
		} else {
			showToast("没有网络");
		}
	}

	protected void handleResponse(ResponseInfo<String> responseInfo) {
		try {
			JSONObject obj = new JSONObject(responseInfo.result);
			// A missing "fileUrl" array or an empty one makes getJSONArray or getString(0) throw
			// JSONException, which ends in the failure toast below. Only the first URL is ever
			// used.
			JSONArray array = obj.getJSONArray("fileUrl");
			String url = array.getString(0);
			// Cleared before the download so that only a file fetched by this response is recorded
			// for deletion.
			mPdfFilePath = null;
			// An empty URL downloads nothing and shows no message.
			if(!TextUtils.isEmpty(url)){
				// A random UUID name gives each download its own file under the temp data path.
				MyApplication.getHttpUtilsInstance().download(url, FileUtil.getTempDataPath(this) + UUID.randomUUID() + ".pdf", new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The path is stored before opening, so onDestroy can delete the file even
						// if opening fails.
						mPdfFilePath = responseInfo.result.getAbsolutePath();
						openPdf(mPdfFilePath);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("下载文件失败");
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("获取对账单失败");
		}
	}

	private void showToast(String toast) {
		ToastUtil.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	protected String mPdfFilePath;

	private void openPdf(String filePath) {
		m_doc.Open(filePath,null);
		m_view.PDFOpen(m_doc,true,null);
	}

	@Override
	protected void onDestroy() {
		// The document is closed before its backing file is deleted.
		m_doc.Close();
		if (mPdfFilePath != null) {
			File file = new File(mPdfFilePath);
			if (file != null && file.exists()) {
				file.delete();
			}
		}
		super.onDestroy();
	}

	private void initView() {
		m_view = (PDFReader) findViewById(R.id.fpt_container);
		btn_back = (Button) findViewById(R.id.btn_back);
		btnMoneysure = (Button) findViewById(R.id.btn_Order_Moneysure);
		btnMoneysure.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_Order_Moneysure:
				// Nothing is sent to the server until the user picks the positive button; the
				// negative button only dismisses the dialog.
				new CustomDialog.Builder(this).setTitle("费用确认").setMessage("是否确认费用？")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								confirmOrderCost();
							}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
				break;

			default:
				break;
		}
	}

}
