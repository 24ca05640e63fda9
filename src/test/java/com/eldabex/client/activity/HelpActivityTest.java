/*
 * Checks that the help screen's web view loads the bundled help page with JavaScript on, and that
 * this asset really exists.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.landelio.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	@Test
	public void showsTheHelpPage() throws Exception {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView web = (WebView) help.findViewById(R.id.wv_help);
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// open throws if the asset is absent, which fails the test; close releases the stream.
		help.getAssets().open("help.html").close();	// the page the app names is there
	}
}
