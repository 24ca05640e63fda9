/*
 * Shows a signed contract as a PDF. onCreate reads the order id "ddid" from the intent and asks
 * the presenter for its file paths with type "11". loadingData takes the first path,
 * handleResponse downloads that file to a temporary file with a random name, and openPdf opens it
 * in the PDFReader view. onDestroy closes the document and deletes the downloaded file.
 */
package com.eldabex.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IOrderimageview;
import com.eldabex.client.presenter.OrderImagePath;
import com.eldabex.client.utils.FileUtil;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * @类    名:OrderSignedActivity.java
 * @描    述:显示签署合同
 */
public class OrderSignedActivity extends BaseActivity implements View.OnClickListener, IOrderimageview {
    private Button btn_back;
    private OrderImagePath orderimagepath;
    /**
     * Set only after a successful download; onDestroy deletes the file at this path.
     */
    protected String mPdfFilePath;// pdf file path
    private Document m_doc = new Document();

    PDFReader m_view = null;
    private String ddid;
    protected String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The PDF library is initialised before the layout that contains the PDFReader view is
        // inflated.
        Global.Init(this);
        setContentView(R.layout.activity_signed);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        initView();
        // Without extras or with an empty ddid nothing is requested, and the viewer stays empty.
        if (getIntent().getExtras() != null) {
            ddid = getIntent().getExtras().getString("ddid");
            if (!StringUtils.isEmpty(ddid)) {
                orderimagepath.imagePath("11", ddid);
            }
        }
    }

    private void initView() {
        orderimagepath = new OrderImagePath(this, this);
        m_view = (PDFReader) findViewById(R.id.fpt_container);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    /**
     * 下载PDF文件并打开
     */
    protected void handleResponse() {
        try {
            // Cleared before each download so that a failed download leaves no path for onDestroy
            // to delete.
            mPdfFilePath = null;
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // 下载文件
            MyApplication.getHttpUtilsInstance().download(filePath, FileUtil.getTempDataPath(this) + UUID.randomUUID() + ".pdf",
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            mPdfFilePath = responseInfo.result.getAbsolutePath();
                            openPdf(mPdfFilePath);
                        }

                        @Override
                        public void onFailure(HttpException error, String message) {
                            showToast("下载文件失败");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPdf(String filePath) {
        m_doc.Open(filePath, null);
        m_view.PDFOpen(m_doc, true, null);
    }


    @Override
    protected void onDestroy() {
        // The document is closed before its file is deleted.
        m_doc.Close();
        // 删除下载的文件
        if (mPdfFilePath != null) {
            File file = new File(mPdfFilePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void loadingData(List<String> path) {
        // Only the first returned path is used; a null or empty list leaves the screen unchanged.
        if (path != null && path.size() > 0) {
            filePath = path.get(0);
            handleResponse();
        }
    }

    @Override
    public void loadingResult(boolean result) {

    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void dissmissProgress() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(String tips) {
        showShortToast(tips);
    }


}
