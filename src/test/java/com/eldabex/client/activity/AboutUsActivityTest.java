/*
 * Opens the about screen without a backend, checks the version text it shows, and checks that
 * tapping the agreement link starts LoginAgreementActivity.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.landelio.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
	@Test
	public void showsNameAndVersionAndOpensTheAgreement() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("集卡运输 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.tv_agreement).performClick();
		// Robolectric only records the started intent, so the test reads its component rather than
		// launching the agreement screen.
		assertEquals(LoginAgreementActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
