/*
 * Tests the personal information screen, which opens in upload mode or edit mode shown as the
 * submit button's label. open() waits for that label, so it also waits for any saved profile to
 * load. Tests fill fields, add extra email rows, attach ID photos by camera or gallery through the
 * grid's add tile and its popup, then submit through a confirm dialog. Afterwards they check the
 * toast, whether the activity finished and what the backend profile holds. Camera and gallery are
 * simulated by writing or registering a generated JPEG and feeding the result back to the
 * activity.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Profile;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MediaScan;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/** Opens the screen (grid item 0 of the personal tab) and waits for its mode. */
	private PersonalInformationActivity open(String mode) {
		PersonalInformationActivity a = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
		// The label is set only after the profile query answers, so matching it means the screen
		// is ready to fill.
		server.idleUntil(() -> mode.equals(button(a, R.id.btn_personal_uploading).getText().toString()));
		return a;
	}

	private static Button button(Activity a, int id) {
		return (Button) a.findViewById(id);
	}

	private static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	private static void fill(Activity a, String name, String id, String company, String email) {
		field(a, R.id.edt_information_name).setText(name);
		field(a, R.id.edt_information_id).setText(id);
		field(a, R.id.edt_company_name).setText(company);
		field(a, R.id.edt_information_email).setText(email);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] jpeg() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Any decodable JPEG will do, so a blank 64x48 RGB image is encoded with ImageIO.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** The add tile of the photo grid, then a choice in the popup it opens. */
	private static void addPhotoVia(Activity a, int choice) {
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// The looper is idled first so that the grid has laid out its children. The add tile is
		// the last of them.
		idle();
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.pic).performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(choice).performClick();
	}

	private static void submit(Activity a) {
		button(a, R.id.btn_personal_uploading).performClick();
		// Submitting only asks for confirmation. The request is sent once the positive button is
		// pressed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A gallery pick of an ID photo. */
	private void pickFromGallery(Activity a) throws IOException {
		addPhotoVia(a, R.id.bt_phonephoto);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/12");
		// The JPEG bytes are registered under the content URI so the activity can open the picked
		// image through its content resolver.
		shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** A first upload through the screen: the required fields and one photo. */
	private void firstUpload() throws IOException {
		PersonalInformationActivity a = open("资料上传");
		fill(a, "李四", "3101", "李四贸易", "ls@example.com");
		pickFromGallery(a);
		submit(a);
		// Finishing the activity is the sign that the upload succeeded.
		server.idleUntil(a::isFinishing);
	}

	@Test
	public void firstUploadWithPhotosThenReopenShowsWhatWasSaved() throws IOException {
		Account me = server.loggedIn("13800000401");
		PersonalInformationActivity a = open("资料上传");
		fill(a, "张三", "91310000MA1234567X", "上海拖车物流有限公司", "zs@example.com");
		field(a, R.id.edt_information_firmname).setText("张三");
		field(a, R.id.edt_information_phone).setText("13800000401");
		field(a, R.id.edt_information_telnumber).setText("021-5555");
		field(a, R.id.edt_information_firmplace).setText("上海市浦东新区");
		field(a, R.id.edt_information_remark).setText("夜间送货");
		a.findViewById(R.id.iv_add).performClick();
		idle();
		// Clicking the add icon puts one extra email row in this list, and the idle above lets it
		// be drawn before it is filled.
		ListView emails = (ListView) a.findViewById(R.id.ls_add_email);
		((EditText) emails.getChildAt(0).findViewById(R.id.edt_add_email)).setText("cw@example.com");

		// an ID photo from the camera (the phone has its storage mounted), another from the gallery
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScan.install();
		addPhotoVia(a, R.id.bt_takephoto);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The activity names the photo's file in EXTRA_OUTPUT. With no camera app, the test writes
		// the JPEG there itself and returns RESULT_OK with no data.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), jpeg());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		pickFromGallery(a);
		// Two photos plus the add tile give three grid entries.
		assertEquals(3, ((GridView) a.findViewById(R.id.gridView)).getAdapter().getCount());

		submit(a);
		server.idleUntil(a::isFinishing);
		assertEquals("证件上传成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> saved = server.backend().profile.info(me.userid);
		assertEquals("张三", saved.get("pname"));
		assertEquals("上海拖车物流有限公司", saved.get("companyname"));
		assertEquals("021-5555", saved.get("tel"));
		// emailList holds only the extra email rows. The main email field is not part of it.
		assertEquals("cw@example.com", saved.get("emailList"));
		assertEquals(2, server.backend().profile.photos(me.userid).size());
		// A new upload is stored with the profile under review.
		assertEquals(Profile.REVIEWING, server.backend().profile.audit(me.userid));

		PersonalInformationActivity again = open("资料修改");
		assertEquals("91310000MA1234567X", field(again, R.id.edt_information_id).getText().toString());
		assertEquals("上海市浦东新区", field(again, R.id.edt_information_firmplace).getText().toString());
		// Reopening shows the saved fields again and restores the one extra email row.
		assertEquals(1, ((ListView) again.findViewById(R.id.ls_add_email)).getAdapter().getCount());
	}

	@Test
	public void savedProfileIsUpdatedWithoutNewPhotos() throws IOException {
		Account me = server.loggedIn("13800000402");
		firstUpload();
		PersonalInformationActivity edit = open("资料修改");
		field(edit, R.id.edt_information_remark).setText("改为白天送货");
		submit(edit);
		server.idleUntil(edit::isFinishing);
		assertEquals("资料修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("改为白天送货", server.backend().profile.info(me.userid).get("remark"));
		// An edit needs no new photo, and the photo from the first upload is kept.
		assertEquals(1, server.backend().profile.photos(me.userid).size());
	}

	@Test
	public void refusedUpdateIsShownAsAFailure() throws IOException {
		Account me = server.loggedIn("13800000407");
		firstUpload();
		PersonalInformationActivity edit = open("资料修改");
		field(edit, R.id.edt_company_name).setText("");	// the server wants a company name
		submit(edit);
		server.idleUntil(() -> "资料修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused edit keeps the screen open, and the company name saved by the first upload is
		// unchanged.
		assertFalse(edit.isFinishing());
		assertEquals("李四贸易", server.backend().profile.info(me.userid).get("companyname"));
	}

	@Test
	public void approvedProfileIsLocked() throws IOException {
		Account me = server.loggedIn("13800000403");
		firstUpload();
		server.backend().profile.approveProfile(me.userid);
		PersonalInformationActivity a = open("资料修改");
		// Once approved, the fields are disabled, the add icon is hidden, and submitting only
		// toasts without a confirm dialog.
		assertFalse(field(a, R.id.edt_information_name).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.iv_add).getVisibility());
		a.findViewById(R.id.btn_personal_uploading).performClick();
		assertEquals("您的信息已通过审核，不能更改", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingFieldsAndBadEmailsAreRefused() throws IOException {
		server.loggedIn("13800000404");
		PersonalInformationActivity a = open("资料上传");
		View upload = a.findViewById(R.id.btn_personal_uploading);
		// Checks run in the order name, ID number, main email, extra emails, photo. Each click
		// fixes one field and trips the next check.
		fill(a, "", "3101", "公司", "a@b.com");
		upload.performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		fill(a, "王五", "", "公司", "a@b.com");
		upload.performClick();
		assertEquals("请填写证件号", ShadowToast.getTextOfLatestToast());
		fill(a, "王五", "3101", "公司", "not-an-email");
		upload.performClick();
		assertEquals("输入的邮箱1格式错误，请重新输入！！", ShadowToast.getTextOfLatestToast());
		// A badly formed main email is cleared from its field as well as reported.
		assertEquals("", field(a, R.id.edt_information_email).getText().toString());
		fill(a, "王五", "3101", "公司", "a@b.com");
		upload.performClick();
		assertEquals("请添加证件照！", ShadowToast.getTextOfLatestToast());	// a first upload needs a photo
		a.findViewById(R.id.iv_add).performClick();
		idle();
		ListView emails = (ListView) a.findViewById(R.id.ls_add_email);
		((EditText) emails.getChildAt(0).findViewById(R.id.edt_add_email)).setText("wrong@");
		upload.performClick();
		// An extra email row is checked before the photo, since this click still has no photo yet
		// reports email 2.
		assertEquals("输入的邮箱2格式错误，请重新输入！！", ShadowToast.getTextOfLatestToast());
		// No failing check sends anything, so the backend profile stays empty.
		assertTrue(server.backend().profile.info(MyApplication.getInstance().getUserid()).isEmpty());
	}

	@Test
	public void serverRefusalIsShownAsAFailedSave() throws IOException {
		Account me = server.loggedIn("13800000405");
		PersonalInformationActivity a = open("资料上传");
		fill(a, "赵六", "3101", "", "zl@example.com");	// the server wants a company name
		pickFromGallery(a);
		submit(a);
		server.idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// On a server refusal, neither the success toast appears nor does the screen finish.
		assertFalse(ShadowToast.showedToast("资料新增成功"));
		assertFalse(a.isFinishing());
		assertTrue(server.backend().profile.info(me.userid).isEmpty());
	}

	@Test
	public void expiredSessionGoesToLogin() {
		Account me = server.loggedIn("13800000406");
		// Logging the same account in again invalidates the token this client holds.
		server.backend().logIn(me.account);	// logged in on another phone: this token is gone
		PersonalInformationActivity a = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
		server.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The screen answers the rejected session by opening the login screen and marking the app
		// logged out.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApplication.getInstance().isLogin());
	}
}
