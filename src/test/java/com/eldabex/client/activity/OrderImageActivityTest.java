/*
 * Checks the photo screen of an order step and the signed receipt it links to. Each test builds an
 * order with OrderSetup, stores photos or PDFs on the backend, and starts OrderImageActivity with
 * the step in "MyStatus" and an optional "loadingtype". The screen fetches that step's photos, and
 * a tap shows a large picture in a popup. An empty fee step shows a toast instead. For loading
 * type "2", a signed row opens OrderSignedActivity, which shows the PDF's file name.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A step's photos (opened by the hub's step buttons) and the signed receipt of an unloading order. */
@RunWith(RobolectricTestRunner.class)
public class OrderImageActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * A minimal single-page PDF built from ASCII text; it is public so the fee-check test can
	 * upload the same bytes as its fee sheet.
	 */
	public static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
			+ "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
			+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
			+ "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

	/**
	 * Runs before every test, so each one runs logged in to the same account.
	 */
	@Before
	public void logIn() {
		server.loggedIn("13900000005");
	}

	/**
	 * Builds the intent the hub's step buttons send; a null loadingtype still adds the key, with a
	 * null value.
	 */
	private static Intent step(String ddid, int myStatus, String loadingtype) {
		return new Intent(RuntimeEnvironment.getApplication(), OrderImageActivity.class).putExtra("ddid", ddid)
				.putExtra("MyStatus", myStatus).putExtra("loadingtype", loadingtype);
	}

	@Test
	public void showsTheStepsPhotosAndATapShowsTheBigPicture() throws Exception {
		String ddid = OrderSetup.sendAndMove(server.backend(), 5);
		// Two photos at step 4 and one at step 6: the step-4 grid must hold only the two, which
		// shows the photos are filtered by step.
		server.backend().orders.addPhoto(ddid, 4, new byte[] {1});
		server.backend().orders.addPhoto(ddid, 4, new byte[] {2});
		server.backend().orders.addPhoto(ddid, 6, new byte[] {3});
		OrderImageActivity images = Robolectric.buildActivity(OrderImageActivity.class, step(ddid, 4, null)).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.image_gv);
		server.idleUntil(() -> grid.getAdapter().getCount() == 2);

		assertEquals("图片查看-提柜", ((TextView) images.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, images.findViewById(R.id.ll_signed).getVisibility());
		// The click uses the adapter's view for position 1; the popup holding the big picture is
		// then the latest one shown.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(big.isShowing());
		assertTrue(big.getContentView().findViewById(R.id.bigPic) != null);
	}

	@Test
	public void feeStepWithoutPhotosSaysThereAreNoOtherFees() throws Exception {
		// The order is at step 8 but the screen is asked for step 9, which has no photos, so it
		// must show the no-fee toast under the fee step's title.
		String ddid = OrderSetup.sendAndMove(server.backend(), 8);
		OrderImageActivity images = Robolectric.buildActivity(OrderImageActivity.class, step(ddid, 9, null)).setup().get();
		server.idleUntil(() -> "没有其他费用！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("图片查看-费用上传", ((TextView) images.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void anUnloadingOrdersSignedReceiptOpensAsPdf() throws Exception {
		// The extra pair sets the order's loading type to "2", the case in which the signed row
		// shows.
		String ddid = OrderSetup.sendAndMove(server.backend(), 6, "loadingtype", "2");
		server.backend().orders.uploadSignedPdf(ddid, PDF);
		OrderImageActivity images = Robolectric.buildActivity(OrderImageActivity.class, step(ddid, 6, "2")).setup().get();
		// The row's visibility is set during setup without waiting for the backend, so it is
		// checked without idling.
		assertEquals(View.VISIBLE, images.findViewById(R.id.ll_signed).getVisibility());
		images.findViewById(R.id.ll_signed).performClick();
		Intent signed = shadowOf(images).getNextStartedActivity();
		assertEquals(ddid, signed.getStringExtra("ddid"));

		OrderSignedActivity receipt = Robolectric.buildActivity(OrderSignedActivity.class, signed).setup().get();
		TextView info = (TextView) ((android.view.ViewGroup) receipt.findViewById(R.id.fpt_container)).getChildAt(0);
		// The receipt screen is ready once the first child of the file container names a ".pdf"
		// file.
		server.idleUntil(() -> info.getText().toString().contains(".pdf"));
		assertFalse(info.getText().toString().startsWith("文件"));
	}
}
