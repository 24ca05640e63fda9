/*
 * Tests SendSoActivity, which uploads a bill number and photos for an order. open marks external
 * storage as mounted and calls MediaScan.install before building the screen with the extras.
 * addPhoto goes through the photo popup, writes a small real JPEG where the camera was told or
 * where the gallery answer points, and returns it as the activity result. uploadConfirmed presses
 * upload and accepts the confirmation. The tests check a successful upload, the local refusals,
 * and a backend refusal once the order has moved on.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eldabex.client.BackendRule;
import com.eldabex.client.MediaScan;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.fragment.OrderFragment;
import com.landelio.client.R;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The SO upload, opened by the waiting list's upload-SO row with {ddid, billofladingno, qyg, mdg}. */
@RunWith(RobolectricTestRunner.class)
public class SendSoActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();


	private static SendSoActivity open(String ddid) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// a phone's storage, for the camera
		MediaScan.install();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSoActivity.class).putExtra("ddid", ddid)
				.putExtra("billofladingno", "").putExtra("qyg", "蛇口港").putExtra("mdg", "东莞市长安镇");
		return Robolectric.buildActivity(SendSoActivity.class, intent).setup().get();
	}

	/** Adds a photo through the photo popup: from the camera (writing its output) or the gallery. */
	private static void addPhoto(SendSoActivity so, boolean camera) throws Exception {
		so.findViewById(R.id.bt_addphoto).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(camera ? R.id.bt_takephoto : R.id.bt_phonephoto).performClick();
		Intent asked = shadowOf(so).getNextStartedActivity();
		Intent answer = new Intent();
		// Used as is for the gallery answer; for the camera it is replaced by the path the
		// activity put in EXTRA_OUTPUT.
		File photo = File.createTempFile("photo", ".jpg");
		if (camera)
			photo = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		else
			answer.setData(Uri.fromFile(photo));
		// The camera's target folder may not exist yet, so it is created first.
		photo.getParentFile().mkdirs();
		// A 16×12 RGB image written by ImageIO, so the file is a readable JPEG.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 12, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Answers the same intent the activity started, with RESULT_OK.
		shadowOf(so).receiveResult(asked, Activity.RESULT_OK, answer);
	}

	private static void uploadConfirmed(SendSoActivity so) {
		so.findViewById(R.id.bt_upphoto).performClick();
		assertEquals("是否确定上传So单？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void uploadsTheBillNumberAndPhotosThenOpensThePayScreen() throws Exception {
		OrderSetup.loggedInPayingPerOrder(server, "13900000007");
		String ddid = OrderSetup.send();
		SendSoActivity so = open(ddid);
		addPhoto(so, true);
		addPhoto(so, false);
		// One camera photo and one gallery photo give two grid entries.
		assertEquals(2, ((GridView) so.findViewById(R.id.image_gv)).getAdapter().getCount());
		((TextView) so.findViewById(R.id.et_tidanhao)).setText("SO20260901");
		OrderFragment.isDJDFragment = OrderFragment.isJXZ_YJD = false;	// statics: not left set by an earlier test
		uploadConfirmed(so);
		// Finishing is the sign that the upload succeeded and the pay screen was started.
		server.idleUntil(() -> so.isFinishing());

		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		Intent pay = shadowOf(so).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ddid, pay.getStringExtra("ddid"));
		assertEquals("蛇口港", pay.getStringExtra("qyg"));
		// A successful upload sets both statics cleared above.
		assertTrue(OrderFragment.isDJDFragment && OrderFragment.isJXZ_YJD);
		assertEquals("SO20260901", server.backend().orders.order(ddid).text("billofladingno"));
		// Asks the backend for the files stored for this order under filetype 2; both photos
		// should be there.
		String files = OrderSetup.post("/base/upLoad!viewFileById.do", Map.of("filetype", "2", "billid", ddid));
		assertEquals(2, JSON.parseObject(files).getJSONArray("fileUrl").size());
	}

	@Test
	public void refusesAnUploadWithoutPhotoOrNumberAndAtMostSixPhotos() throws Exception {
		server.loggedIn("13900000008");
		SendSoActivity so = open(OrderSetup.send());

		so.findViewById(R.id.bt_upphoto).performClick();
		// With no photo yet, upload is refused before the number is checked.
		assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
		addPhoto(so, false);
		((TextView) so.findViewById(R.id.et_tidanhao)).setText(" ");
		so.findViewById(R.id.bt_upphoto).performClick();
		assertEquals("请填写提单号！！", ShadowToast.getTextOfLatestToast());
		// Five more gallery photos make six, so the next add is refused.
		for (int i = 0; i < 5; i++)
			addPhoto(so, false);
		so.findViewById(R.id.bt_addphoto).performClick();
		assertEquals("最多上传6张图片", ShadowToast.getTextOfLatestToast());
		// None of the refusals reached the upload endpoint.
		assertFalse(server.backend().calls().contains("/base/upLoad!doUploadBatchFile.do"));
	}

	@Test
	public void anOrderTheDriverHasSignedForIsRefused() throws Exception {
		server.loggedIn("13900000009");
		String ddid = OrderSetup.sendAndMove(server.backend(), 2);
		SendSoActivity so = open(ddid);
		// The backend moves the order on after the screen has opened, so only the server can
		// refuse the upload.
		server.backend().orders.advanceOrder(ddid, 4);
		addPhoto(so, false);
		((TextView) so.findViewById(R.id.et_tidanhao)).setText("SO1");
		uploadConfirmed(so);
		server.idleUntil(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));

		// The screen stays open and the order's bill number is still empty.
		assertFalse(so.isFinishing());
		assertEquals("", server.backend().orders.order(ddid).text("billofladingno"));
	}
}
