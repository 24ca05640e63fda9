/*
 * Base fragment that gives subclasses one reusable progress dialog, a keyboard-hiding helper and
 * Toast shortcuts. All three showProgressDialog overloads create mProgressDialog lazily and then
 * reuse it. onDestroyView dismisses the dialog and drops it, so the next show builds a new one for
 * the current activity.
 */
package com.eldabex.client.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.eldabex.client.utils.ToastUtil;
import com.eldabex.client.view.CustomProgressDialog;
import com.landelio.client.R;

/**
 * @ClassName: BaseFragment
 */
public class BaseFragment extends Fragment {
	/**
	 * Created on the first show, shared by all overloads, and set back to null when the view is
	 * destroyed.
	 */
	private CustomProgressDialog mProgressDialog = null;

	@Override
	public void onDestroyView() {
		// The dialog is dismissed before the view goes, so it does not stay on screen after its
		// fragment's view is gone.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroyView();
	}

	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(getActivity());
			// Not cancelable, so the user cannot dismiss it; only dismissProgressDialog or
			// onDestroyView closes it.
			mProgressDialog.setCancelable(false);
		}

		// The text is set on each call, so a reused dialog shows the latest message.
		mProgressDialog.setMessage(getString(R.string.downloaddata));
		mProgressDialog.show();
	}

	public void showProgressDialog(int resId) {
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.setMessage(getString(resId));
		mProgressDialog.show();
	}

	public void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new CustomProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
		}

		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public final void dismissProgressDialog() {
		// The instance is kept for reuse, and the isShowing check makes repeated calls harmless.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	public void KeyBoardCancle() {

		// peekDecorView returns null when the window has no decor view yet, in which case there is
		// no keyboard window to hide and nothing is done.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 短时间显示Toast<br>
	 * <b>function:</b>封装Toast类的方法
	 * @param text
	 */
	public void showShortToast(String text) {
		// getActivity() is passed through, so this must be called while the fragment is attached.
		ToastUtil.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast<br>
	 * <b>function:</b>封装Toast类的方法
	 * @param text
	 */
	public void showLongToast(String text) {
		ToastUtil.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

}
