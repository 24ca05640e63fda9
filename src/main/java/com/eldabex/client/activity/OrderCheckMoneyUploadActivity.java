/*
 * Shows a cost document for one order as a PDF and lets the user confirm that cost with the
 * server. onCreate reads ddid, qyg and mdg from the intent extras. getCostPicture then posts for
 * the order's file list, handleResponse downloads the first listed file to a temp path, and
 * openPdf loads it into the PDFReader view. The confirm button opens a yes/no dialog; yes calls
 * confirmOrderCost, and a successful reply goes through handleRequestConfirmOrderSucess to
 * showSureDialg, which moves on or closes depending on the app's settlement setting. onDestroy
 * closes the shared Document and deletes the downloaded file.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.eldabex.client.MyApplication;
import com.eldabex.client.fragment.OrderFragment;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.utils.ActivityUtil;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.NetWorkUtil;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.eldabex.client.widget.CustomDialog;
import com.landelio.client.R;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckMoneyUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single Document reused for the displayed PDF; it is opened in openPdf and closed in
     * onDestroy, so it lives as long as the activity.
     */
    private Document m_doc = new Document();
    PDFReader m_view = null;

    private String ddid;
    private String qyg, mdg;

    private Button btnMoneysure, btn_back;

    /**
     * Absolute path of the downloaded temp PDF, null until a download succeeds; onDestroy uses it
     * to delete the file.
     */
    protected String mPdfFilePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global.Init runs before setContentView, so the PDF library is set up before the layout
        // holding the PDFReader view is inflated.
        Global.Init(this);
        setContentView(R.layout.activity_money_upload_check);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        // Without extras, ddid, qyg and mdg stay null, and getCostPicture still runs with that
        // null order id.
        if (getIntent().getExtras() != null) {
            ddid = getIntent().getExtras().getString("ddid");
            qyg = getIntent().getExtras().getString("qyg");
            mdg = getIntent().getExtras().getString("mdg");
        }
        // initView must run before getCostPicture, because the download callback ends in openPdf,
        // which uses m_view.
        initView();
        getCostPicture();
    }

    /**
     * 初始化view
     */
    private void initView() {
        m_view = (PDFReader) findViewById(R.id.fpt_container);
        btn_back = (Button) findViewById(R.id.btn_back);
        btnMoneysure = (Button)findViewById(R.id.btn_Order_Moneysure);
        btnMoneysure.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_Order_Moneysure:
                //点击提交之前再次弹出确认弹框
                showSureMoneyDialog();
                break;
        }
    }

    /**
     * 提交确认订单请求
     */
    private void confirmOrderCost() {
        // When no network is available nothing is sent; the user only sees a toast.
        boolean isNetWork = NetWorkUtil.isAvailableNetWork(this);
        if (isNetWork) {
            HttpUtils http = MyApplication.getHttpUtilsInstance();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            String url = "http://203.0.113.10/cusm/order!changeBillStatus.do";
            params.addBodyParameter("orderOperate", "affirmOrder");
            params.addBodyParameter("ddid", ddid);
            // Sets a 20-second cache expiry on the shared HttpUtils instance before this request
            // is sent.
            http.configCurrentHttpCacheExpiry(20 * 1000); // 设置缓存20s
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // The reply is checked in order. The exact string "120" logs the user out
                    // through LogOutPresenter. Any other string longer than two characters is
                    // parsed as the JSON result. A null or short reply, for example "{}", shows
                    // the no-more-data toast.
                    if (responseInfo.result != null
                            && "120".equals(responseInfo.result)) {
                        LogOutPresenter p = new LogOutPresenter(
                                OrderCheckMoneyUploadActivity.this);
                        p.LogOut();
                    } else if (responseInfo.result != null
                            && responseInfo.result.length() > 2) {
                        handleRequestConfirmOrderSucess(responseInfo.result);

                    } else {
                        showToast("没有更多数据");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    showToast("接口异常:" + msg);
                }
            });
        } else {
            showToast("没有网络");
        }
    }

    /**
     * 确认收费之后的消息提示
     */
    private void showSureDialg(String coinamt) {
        String str = "确认费用成功!";
        try {
            // coinamt must parse as an integer above zero to get the reward sentence. "0", a
            // negative number or a non-integer such as "1.5" keeps the plain success text, because
            // the parse error is caught and ignored.
            if (Integer.parseInt(coinamt) > 0) {
                str = "确认费用成功，恭喜您获得了" + coinamt + "个柜币！";
            }
        } catch (Exception e) {

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Settlement "2" forwards ddid, qyg and mdg to OrderPayActivity and closes
                        // this screen, and "1" only closes it. Any other value leaves the screen
                        // open. In every case OrderFragment.isYWCFragment is set afterwards.
                        if ("2".equals(MyApplication.getInstance()
                                .getSettlement())) {
                            // 结算方式为2时，点击确定跳转到运费支付页面
                            Bundle bundle = new Bundle();
                            bundle.putString("ddid", ddid);
                            bundle.putString("qyg", qyg);
                            bundle.putString("mdg", mdg);
                            ActivityUtil.next(OrderCheckMoneyUploadActivity.this, OrderPayActivity.class, bundle, 0);
                            finish();
                        } else if ("1".equals(MyApplication.getInstance()
                                .getSettlement())) {
                            // 结算方式为1时直接关闭
                            finish();
                        }
                        OrderFragment.isYWCFragment = true;
                    }
                }).show();

    }

    /**
     * 处理订单操作接口的请求结果
     */
    private void handleRequestConfirmOrderSucess(String result) {
        try {
            JSONObject res = new JSONObject(result);
            // optBoolean gives false when "success" is missing, so such a reply counts as a
            // failure. On success, a missing "coinamt" throws JSONException and is reported with
            // the same failure toast.
            boolean flag = res.optBoolean("success");
            if (flag) {
                String coinamt = res.getString("coinamt");
                showSureDialg(coinamt);
            } else {

                showShortToast("确认失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showShortToast("确认失败！");
        }
    }

    private void getCostPicture(){
        boolean isNetWork = NetWorkUtil.isAvailableNetWork(this);
        if (isNetWork){
            HttpUtils http = MyApplication.getHttpUtilsInstance();
            RequestParams params = new RequestParams();
            params.addHeader("app-requested-with", "isApp");
            params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
            // The file is looked up by this order's ddid, sent as billid, together with the fixed
            // filetype value.
            params.addBodyParameter("filetype", "10");
            String url = "http://203.0.113.10/base/upLoad!viewFileById.do";
            params.addBodyParameter("billid", ddid);
            // This lookup uses a 7-second cache expiry, shorter than the 20 seconds used when
            // confirming.
            http.configCurrentHttpCacheExpiry(7 * 1000); // 设置缓存7s
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.result != null
                            && "120".equals(responseInfo.result)) {
                        LogOutPresenter p = new LogOutPresenter(
                                OrderCheckMoneyUploadActivity.this);
                        p.LogOut();
                    } else if (responseInfo.result != null
                            && responseInfo.result.length() > 2) {

                        handleResponse(responseInfo);

                    } else {
                        showToast("没有更多数据");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showToast("接口异常:" + msg);

                }
            });
        }else {
            showToast("没有网络");
        }
    }

    protected void handleResponse(ResponseInfo<String> responseInfo) {
        try {
            JSONObject res = new JSONObject(responseInfo.result);
            // Only the first entry of "fileUrl" is used. A missing or empty array throws
            // JSONException and shows the no-more-data toast.
            String url = res.getJSONArray("fileUrl").getString(0);
            // Reset before the download, so a skipped or failed download leaves no path for
            // onDestroy to delete.
            mPdfFilePath = null;
            if (!TextUtils.isEmpty(url)) {
                HttpUtils http = MyApplication.getHttpUtilsInstance();
                // Each download gets a random UUID file name under the temp data directory, so
                // repeated loads do not share a file name.
                http.download(url, FileUtil.getTempDataPath(this) + UUID.randomUUID() + ".pdf",
                        new RequestCallBack<File>() {

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // The path is stored before opening, so onDestroy can delete the
                                // file even if opening it fails.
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
            showToast("没有更多数据");
        }
    }

    private void showToast(String toast) {
        showShortToast(toast);
    }

    private void openPdf(String filePath){
        // Loads the file into the shared Document, then hands that same Document to the view for
        // display.
        m_doc.Open(filePath, null);
        m_view.PDFOpen(m_doc, true, null);
    }

    @Override
    protected void onDestroy() {
        // The Document is closed before its temp file is deleted, and both steps finish before
        // super.onDestroy.
        m_doc.Close();
        if (mPdfFilePath != null) {
            File file = new File(mPdfFilePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        super.onDestroy();
    }

    /**
     * 确认费用之前弹出确认弹框
     */
    private void showSureMoneyDialog() {
        // The request goes through this dialog, so a tap on the button alone sends nothing. Only
        // the yes button calls confirmOrderCost; the no button just dismisses the dialog.
        new CustomDialog.Builder(OrderCheckMoneyUploadActivity.this).setTitle("费用确认").setMessage("是否确认费用？").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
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
    }
}
