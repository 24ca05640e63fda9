/*
 * Changes the user's password and then signs the user out. A tap on ll_sure runs checkInfo, and
 * only if every check passes does a confirm dialog appear, whose positive button hands the values
 * to LoginPresenter.modifyPwd. The presenter reports back through the IBaseView methods here:
 * progress, toasts and loadingResult, where result 0 triggers LogOutPresenter and closes the
 * screen.
 */
package com.eldabex.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eldabex.client.interfaces.IBaseView;
import com.eldabex.client.presenter.LogOutPresenter;
import com.eldabex.client.presenter.LoginPresenter;
import com.eldabex.client.utils.StringUtils;
import com.eldabex.client.utils.SystemBarTintManagerUtil;
import com.landelio.client.R;

/**
 * 修改密码界面
 *
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, IBaseView {

    private Button back;
    private EditText et_oldpassword, et_password, et_rpassword;
    private LinearLayout ll_sure;
    private LoginPresenter presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepassword);
        SystemBarTintManagerUtil.setStatusBar(this, R.color.orange_top, true);
        initView();
        presenter = new LoginPresenter(this, this);
    }

    private void initView() {
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        et_password = (EditText) findViewById(R.id.et_password);
        et_rpassword = (EditText) findViewById(R.id.et_rpassword);
        back = (Button) findViewById(R.id.back);

        ll_sure.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_sure:
                if (checkInfo()) {
                    showSureDialog();
                }
                break;

            default:
                break;
        }
    }

    private void showSureDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确定修改密码？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are read again when the dialog is confirmed, trimmed the same way
                        // as in checkInfo.
                        String oldpassword = et_oldpassword.getText().toString().trim();
                        String password = et_password.getText().toString().trim();
                        String rpassword = et_rpassword.getText().toString().trim();
                        // Guards against presenter being null here, recreating it with this
                        // activity as both context and callback.
                        if (presenter == null) {
                            presenter = new LoginPresenter(ChangePasswordActivity.this, ChangePasswordActivity.this);
                        }
                        // The argument order is new password, repeated password, then old
                        // password, which differs from the order the fields are read above.
                        presenter.modifyPwd(password, rpassword, oldpassword);
                    }
                })
                .show();
    }


    /**
     * Returns true only when every check passes, toasting the first failure and stopping there.
     * The old password only needs to be non-empty; the new one, after trimming, must be 6 to 12
     * characters and equal the repeat. For example "abc12" fails on length 5, while " abc123 "
     * trims to six characters and passes if the repeat is also "abc123".
     */
    private boolean checkInfo() {
        String oldpassword = et_oldpassword.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String rpassword = et_rpassword.getText().toString().trim();
        boolean flag = false;

        if (StringUtils.isEmpty(oldpassword)) {
            showToast("请输入旧密码！");
        } else if (StringUtils.isEmpty(password) || StringUtils.isEmpty(rpassword)) {
            showToast("请输入新密码！");
        } else {
            int len = password.length();
            if (len < 6 || len > 12) {
                showToast("请输入6-12位密码！");
            } else if (!password.equals(rpassword)) {
                showToast("两次输入的密码不一致！");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void loadingResult(int result) {
        // Only result 0 is acted on: the session is logged out through LogOutPresenter and the
        // screen closes; any other code leaves the screen open with its fields intact.
        if (result == 0) {
            LogOutPresenter p = new LogOutPresenter(this);
            p.LogOut();
            finish();
        }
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
