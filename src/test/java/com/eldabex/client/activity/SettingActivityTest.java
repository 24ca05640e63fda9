/*
 * Robolectric tests cover the settings screen's logout, version check, hotline and feedback
 * entries. Each test builds a fresh SettingActivity with open() and clicks one of its rows.
 * Results are read from Robolectric shadows (the latest dialog or toast, and the next started
 * activity), while server.idleUntil waits for asynchronous backend replies. The update test also
 * opens the downloaded file as a zip to confirm which version was fetched.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private SettingActivity open() {
		// setup() brings the activity to the resumed, visible state, so its rows can be clicked at
		// once.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void logoutEndsTheSessionAndOpensTheLogin() {
		Account account = server.loggedIn("13800000061");
		// The token is kept before logging out, so the backend can be asked afterwards whether
		// that session still exists.
		String token = account.tokenId;
		SettingActivity setting = open();
		setting.findViewById(R.id.ll_personal_exit).performClick();
		// The confirmation is a custom dialog, so its button is found by id rather than as an
		// AlertDialog button.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_positive).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// receives it.
		server.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);

		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Logout removes the token's user on the backend and clears the login flag, the userid and
		// the token in the application.
		assertNull(server.backend().user(token));
		assertFalse(MyApplication.getInstance().isLogin());
		assertNull(MyApplication.getInstance().getUserid());
		assertNull(MyApplication.getInstance().getTokenId());
	}

	@Test
	public void sameVersionSaysItIsCurrent() {
		SettingActivity setting = open();
		setting.findViewById(R.id.ll_personal_checknew).performClick();
		server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// With no newer version published, the check ends in a toast that ends with the current
		// version number 1, and no update dialog is shown.
		assertEquals("当前为最新版本1", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionIsDownloadedWithProgressAndOpened() throws Exception {
		// Publishes version code 2 named "2.0" on the backend, so the app's version 1 is out of
		// date.
		server.backend().publishVersion(2, "2.0", false);
		SettingActivity setting = open();
		setting.findViewById(R.id.ll_personal_checknew).performClick();
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0", shadowOf(update).getTitle().toString());
		// Confirming the prompt starts the download; the install intent is started only after it
		// finishes, which is what the next line waits for.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);

		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// A ProgressDialog was shown during the download and is dismissed by the time the install
		// intent starts.
		assertFalse(progress.isShowing());
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data URI points at the downloaded file, which is read as a zip.
		File apk = new File(install.getData().getPath());
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			// The first entry, version.txt, holds "2 2.0", matching the code and name published
			// above.
			assertEquals("2 2.0", new String(zip.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void hotlineDialsTheNumber() {
		SettingActivity setting = open();
		setting.findViewById(R.id.ll_personal_call).performClick();
		// The hotline confirmation is an AlertDialog, and its positive button dials.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent dial = shadowOf(setting).getNextStartedActivity();
		assertEquals(Uri.parse("tel:4000000000"), dial.getData());
	}

	@Test
	public void opinionOpensAndBackClosesIt() {
		SettingActivity setting = open();
		setting.findViewById(R.id.ll_personal_opinion).performClick();
		// The opinion screen is built from the intent the settings screen started, so it gets the
		// same extras.
		PersonalOpinion opinion = Robolectric.buildActivity(PersonalOpinion.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		opinion.findViewById(R.id.opinion_back).performClick();
		// The back button finishes the opinion screen.
		assertTrue(opinion.isFinishing());
	}
}
