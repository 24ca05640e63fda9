/*
 * Shows the user's balance: onCreate asks RedBagPresenter for the current user's amount, and the
 * presenter reports back through the IRedBagView callbacks. The balance text is set from
 * loadingResult, and the progress and toast callbacks map onto BaseActivity helpers.
 */
package com.eldabex.car.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.eldabex.client.IRedBagView;
import com.eldabex.client.MyApplication;
import com.eldabex.client.presenter.RedBagPresenter;
import com.eldabex.client.utils.StringUtils;
import com.landelio.client.R;

public class MyGuiBiActivity extends BaseActivity implements View.OnClickListener,IRedBagView {
	private Button back;
	private TextView tv_money,tv_myguibi;
	private RedBagPresenter presenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guibi_account);
		initView();
		
		// initView has just created the presenter, so this check passes whenever initView returned
		// normally.
		if(presenter != null){
			presenter.getGuiBi(MyApplication.getInstance().getME().getUserid());
		}
		
	}

	private void initView() {
		// Passes this activity as both context and view, so the presenter's results arrive in
		// loadingResult.
		presenter = new RedBagPresenter(this,this);
		
		back = (Button) findViewById(R.id.back);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_myguibi = (TextView) findViewById(R.id.tv_myguibi);
		back.setOnClickListener(this);
		tv_myguibi.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.tv_myguibi:
			
			showToast("暂不支持");
			break;

		default:
			break;
		}

	}

	@Override
	public void loadingResult(boolean res, String data, String msg) {
		if(res){
			if(data!=null&&StringUtils.get2Double(data)!=null){
				tv_money.setText(StringUtils.get2Double(data));
			}else{
				tv_money.setText("0.00");
			}
		}else{
			showToast("获取失败");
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
	public void showToast(String message) {
		showShortToast(message);
	}
}
