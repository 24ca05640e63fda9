package com.eldabex.client.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.eldabex.client.utils.ToastUtil;
import com.eldabex.client.view.CustomProgressDialog;
import com.landelio.client.R;

/**
 * Base of the client screens: a progress dialog and toasts, the same as BaseFragment offers the
 * fragments. It sets no content and no window feature, because the screens call
 * requestWindowFeature(FEATURE_NO_TITLE) themselves after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Created on the first show and then reused. Each show only replaces the message.
	 */
	private CustomProgressDialog mProgressDialog = null;

	@Override
	protected void onDestroy() {
		// A dialog left showing would leak the window of the finished screen.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}

	public void showProgressDialog() {
		showProgressDialog(getString(R.string.downloaddata));
	}

	public void showProgressDialog(String msg) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(this);
			// Not cancelable, so only dismissProgressDialog or onDestroy closes it.
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	/**
	 * Hides the dialog but keeps the instance for reuse.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 短时间显示Toast
	 * @param text
	 */
	public void showShortToast(String text) {
		ToastUtil.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 * @param text
	 */
	public void showLongToast(String text) {
		ToastUtil.makeText(this, text, Toast.LENGTH_LONG).show();
	}

}
