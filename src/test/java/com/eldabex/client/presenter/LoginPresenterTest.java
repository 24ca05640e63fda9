package com.eldabex.client.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IBaseView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/** What the login screen would show: the last toast and the last result. */
	static class SeenView implements IBaseView {
		String toast;
		Integer result;
		public void showToast(String content) { toast = content; }
		public void showProgress() {}
		public void dissmissProgress() {}
		public void loadingResult(int num) { result = num; }
	}

	@Test
	public void registeredAccountLogsIn() {
		server.backend().register("13800000001", "secret1");
		SeenView view = new SeenView();
		new LoginPresenter(MyApplication.getInstance(), view).login("13800000001", "secret1");
		server.idleUntil(() -> view.result != null);

		Account account = server.backend().account("13800000001");
		assertEquals(Integer.valueOf(1), view.result);
		assertEquals(account.tokenId, MyApplication.getInstance().getTokenId());
		assertEquals(account.userid, MyApplication.getInstance().getUserid());
		assertEquals(true, MyApplication.getInstance().isLogin());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		server.backend().register("13800000002", "secret1");
		SeenView view = new SeenView();
		new LoginPresenter(MyApplication.getInstance(), view).login("13800000002", "wrong12");
		server.idleUntil(() -> view.toast != null);

		assertEquals("用户名或密码错误", view.toast);
		assertNull(view.result);
		assertEquals(false, MyApplication.getInstance().isLogin());
	}
}
