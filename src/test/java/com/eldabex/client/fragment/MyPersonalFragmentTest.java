/*
 * Robolectric tests cover the personal tab. Picking and cropping a gallery picture uploads and
 * shows a new avatar, each grid item and header button opens its screen, and the red dot follows
 * the isNewsV flag. personalTab() builds a timer-held MainActivity, clicks tab_rb_d and drains the
 * looper; next() drains again before reading the started activity. JMessageClient's test state is
 * reset before each test, and every MainActivity is kept in mains for the @After check.
 */
package com.eldabex.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import cn.jpush.im.android.api.JMessageClient;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.AboutUsActivity;
import com.eldabex.client.activity.HelpActivity;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.MainActivityTest;
import com.eldabex.client.activity.MallActivity;
import com.eldabex.client.activity.MyAccountMainActivity;
import com.eldabex.client.activity.MyCouponActivity;
import com.eldabex.client.activity.NewsCenterActivity;
import com.eldabex.client.activity.PersonalInformationActivity;
import com.eldabex.client.activity.PersonalOpinion;
import com.eldabex.client.activity.PersonalToShareActivity;
import com.eldabex.client.activity.SettingActivity;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class MyPersonalFragmentTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private final List<MainActivity> mains = new ArrayList<>();

	@Before
	public void freshChat() {
		// Clears JMessageClient's test state before each test, so values such as getMyInfo or a
		// stored avatar path left by an earlier test are not seen.
		JMessageClient.resetForTest();
	}

	/** MainActivity keeps all four pages 2 s after it starts (a timer); that happens in this test, after its checks. */
	@After
	public void allPagesKept() {
		for (MainActivity m : mains)
			MainActivityTest.pagesKept(m);
	}

	/** The app after login with the personal tab chosen. */
	private MainActivity personalTab() {
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		mains.add(main);
		main.findViewById(R.id.tab_rb_d).performClick();
		// Drains the looper so the tab's views exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private Intent next(MainActivity main) {
		// Idles first, so starts posted by a click are recorded before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void newAvatarFromTheGalleryIsCroppedUploadedAndShown() {
		Account me = server.loggedIn("13800000301");
		MainActivity main = personalTab();
		// Waits for the chat user info before tapping the avatar.
		server.idleUntil(() -> JMessageClient.getMyInfo() != null);
		main.findViewById(R.id.iv_person).performClick();
		// The dialog's gallery button starts a gallery pick for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_headphoto_pic).performClick();
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		// Returns a content URI as if a picture had been picked, which makes the fragment start a
		// crop request.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		// The crop asks for 300 px of output width, so a 300 by 300 bitmap stands for the cropped
		// picture.
		assertEquals(300, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The cropped picture comes back in the "data" extra and is then uploaded.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		server.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		ImageView avatar = (ImageView) main.findViewById(R.id.iv_person);
		// The very bitmap returned by the crop is the one shown as the avatar.
		assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		// The avatar is saved in the cache directory as the account number plus ".png".
		File saved = new File(main.getCacheDir(), me.account + ".png");
		assertTrue(saved.isFile());
		// The chat avatar is set to the saved file's path.
		server.idleUntil(() -> saved.getAbsolutePath().equals(JMessageClient.getAvatarPathForTest(me.account)));

		// another phone (nothing saved): the picture comes from queryPictureByUserId
		assertTrue(saved.delete());
		MainActivity again = personalTab();
		// The new MainActivity fetches the picture from the server, saves the file again and then
		// shows it as a bitmap.
		server.idleUntil(saved::isFile);
		server.idleUntil(() -> ((ImageView) again.findViewById(R.id.iv_person)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void showsTheAccountAndOpensEachScreen() {
		Account me = server.loggedIn("13800000302");
		MainActivity main = personalTab();
		// The header shows the account number and the user name.
		assertEquals(me.account, ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals(me.username, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Expected screens in grid order, from position 0 to position 7.
		Class<?>[] screens = {PersonalInformationActivity.class, MyAccountMainActivity.class,
				PersonalToShareActivity.class, PersonalOpinion.class, AboutUsActivity.class, HelpActivity.class,
				SettingActivity.class, MallActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// Clicks each item with its child view and with its position used as both position and
			// id.
			grid.performItemClick(grid.getChildAt(i), i, i);
			Intent next = next(main);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The item at position 2 passes status "2", and the one at position 7 passes the int
			// extra type 1.
			if (i == 2) assertEquals("2", next.getStringExtra("status"));
			if (i == 7) assertEquals(1, next.getExtras().getInt("type"));
		}
		main.findViewById(R.id.ll_coupon).performClick();
		assertEquals(MyCouponActivity.class.getName(), next(main).getComponent().getClassName());
		// The iv_personal_setting button opens NewsCenterActivity.
		main.findViewById(R.id.iv_personal_setting).performClick();
		assertEquals(NewsCenterActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void redDotFollowsTheUnreadFlag() {
		server.loggedIn("13800000303");
		// The unread flag is set before MainActivity is built, so the tab reads it when first
		// shown.
		MyApplication.getInstance().getSharedPreferences("person", Context.MODE_PRIVATE).edit()
				.putBoolean("isNewsV", true).commit();
		ActivityController<MainActivity> controller = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup();
		mains.add(controller.get());
		controller.get().findViewById(R.id.tab_rb_d).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dot = controller.get().findViewById(R.id.view_red_point);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// the message centre, opened from here, clears the flag; back on this tab the dot is gone
		controller.pause();
		// Building NewsCenterActivity while main is paused clears the flag.
		Robolectric.buildActivity(NewsCenterActivity.class).setup();
		controller.resume();
		// After main resumes and the looper drains, the tab has re-read the flag and hidden the
		// dot.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, dot.getVisibility());
	}
}
