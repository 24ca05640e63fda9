/*
 * Checks the version check that MainActivity runs in onCreate when the backend publishes a forced
 * newer version. The update dialog must be non-cancelable and offer no visible negative button.
 * Confirming it must start a VIEW intent on the downloaded update.apk and finish the activity. The
 * home timer is held through MainActivityTest.timerHeld so it cannot fire during or after the
 * test.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.eldabex.client.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The version check MainActivity runs as it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVersionTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void forcedUpdateDownloadsThenClosesTheApp() {
		server.loggedIn("13800000081");
		// Publishes version 3, named 3.0, as a forced update; the dialog title must carry that
		// name.
		server.backend().publishVersion(3, "3.0", true);
		// created only: the check runs in onCreate, and the home pages need not be laid out
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).create().get();
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 3.0", shadowOf(update).getTitle().toString());
		assertFalse(shadowOf(update).isCancelable());
		// Either no negative button exists or it is hidden; both pass.
		assertTrue(update.getButton(DialogInterface.BUTTON_NEGATIVE) == null
				|| update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the download finishes and the install intent has been started.
		server.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getData().getPath().endsWith("update.apk"));
		assertTrue(main.isFinishing());
	}
}
