/*
 * Robolectric tests of the path from an order's details to the chat screen, and of the messages
 * shown there. They run against JMessageClient, reset before each test with the driver's chat user
 * registered, and against the backend in BackendRule. A test logs in a customer and creates an
 * order with OrderSetup.sendAsTheForm. It lets a driver id accept the order, opens
 * OrderSampleDetailsActivity, taps the message button and checks the intent that starts;
 * ChatActivity is then built from that intent. Two tests cover the refusals for an order with no
 * driver and for a driver whose phone is the customer's own.
 */
package com.eldabex.jchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.activity.OrderSampleDetailsActivity;
import com.landelio.client.R;

/** Chat with the driver: from an order's details (message button) through LoginUtils to this screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Before
	public void freshChat() {
		// Clears the chat client's users and conversations so that nothing from one test reaches
		// the next.
		JMessageClient.resetForTest();
		JMessageClient.register("13800000001", "aaaaaa", null);	// driver 20001 (张伟) uses the chat in his app
	}

	/** The order's details as the running-orders list opens them (MyStatus 2), once loaded. */
	private OrderSampleDetailsActivity details(String ddid) {
		Intent intent = new Intent(MyApplication.getInstance(), OrderSampleDetailsActivity.class)
				.putExtra("ddid", ddid).putExtra("MyStatus", 2);
		OrderSampleDetailsActivity a = Robolectric.buildActivity(OrderSampleDetailsActivity.class, intent).setup().get();
		// setup alone is not enough, because the details load from the backend. The wait is on the
		// order number being shown.
		server.idleUntil(() -> ddid.equals(((TextView) a.findViewById(R.id.tv_order_num)).getText().toString()));
		return a;
	}

	/** The user's order taken by driver 20001; the details' message button; what it starts. */
	private Intent toChatFromOrder(String phone) {
		server.loggedIn(phone);
		String ddid = OrderSetup.sendAsTheForm(server, "1", "no");
		// Driver id 20001 is the driver whose chat user freshChat registered.
		server.backend().orders.acceptOrder(ddid, "20001");
		OrderSampleDetailsActivity order = details(ddid);
		order.findViewById(R.id.ll_send_news).performClick();
		// The chat starts only after asynchronous work, so the test waits for the started intent.
		server.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		return shadowOf(order).getNextStartedActivity();
	}

	@Test
	public void messageToTheDriverShowsInTheConversation() {
		Intent toChat = toChatFromOrder("13800000801");
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		assertEquals("13800000001", toChat.getStringExtra("targetId"));
		assertEquals("张伟", toChat.getStringExtra("targetName"));
		// Reaching the chat has logged the customer into the chat client, with the phone as
		// nickname.
		assertEquals("13800000801", JMessageClient.getMyInfo().getNickname());

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertEquals("张伟", ((TextView) chat.findViewById(R.id.tv_chat_target)).getText().toString());
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("您好，几点到港？");
		chat.findViewById(R.id.bt_chat_send).performClick();
		// The send is complete once the conversation holds one message.
		server.idleUntil(() -> JMessageClient.getSingleConversation("13800000001").getAllMessage().size() == 1);

		ListView lines = (ListView) chat.findViewById(R.id.lv_chat);
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals("您好，几点到港？", lines.getAdapter().getItem(0));
		Message sent = JMessageClient.getSingleConversation("13800000001").getAllMessage().get(0);
		assertEquals("您好，几点到港？", ((TextContent) sent.getContent()).getText());
		// The input is cleared after sending.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
	}

	/** The driver answers in his app: MyApplication's NotificationClickEventReceiver opens the chat when its notification is tapped. */
	@Test
	public void tappedMessageNotificationOpensTheChatWithTheDriver() {
		// The driver's chat user logs in once to set a nickname and then logs out, so the
		// customer's own session follows and the driver's name is on record.
		JMessageClient.login("13800000001", "aaaaaa", null);	// the driver's app gave his name
		UserInfo driver = JMessageClient.getMyInfo();
		driver.setNickname("张伟");
		JMessageClient.updateMyInfo(UserInfo.Field.nickname, driver, null);
		JMessageClient.logout();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChatFromOrder("13800000803")).setup().get();
		((EditText) chat.findViewById(R.id.et_chat_input)).setText("您好，几点到港？");
		chat.findViewById(R.id.bt_chat_send).performClick();

		// A reply from the driver arrives. The opened chat is then expected to show both the sent
		// line and this reply, in order.
		JMessageClient.receiveTextForTest("13800000001", "十点到");
		ShadowApplication app = shadowOf(MyApplication.getInstance());
		server.idleUntil(() -> app.peekNextStartedActivity() != null);
		Intent tapped = app.getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), tapped.getComponent().getClassName());
		assertEquals("13800000001", tapped.getStringExtra("targetId"));
		assertEquals("张伟", tapped.getStringExtra("targetName"));
		// The chat is started from the application rather than from an activity, and Android
		// requires FLAG_ACTIVITY_NEW_TASK for such starts.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, tapped.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, tapped).setup().get();
		assertEquals("张伟", ((TextView) opened.findViewById(R.id.tv_chat_target)).getText().toString());
		ListView lines = (ListView) opened.findViewById(R.id.lv_chat);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("您好，几点到港？", lines.getAdapter().getItem(0));
		assertEquals("十点到", lines.getAdapter().getItem(1));
	}

	@Test
	public void noDriverYetIsRefused() {
		server.loggedIn("13800000802");
		OrderSampleDetailsActivity order = details(OrderSetup.sendAsTheForm(server, "1", "no"));	// nobody has taken it
		order.findViewById(R.id.ll_send_news).performClick();
		// This refusal follows straight from the tap, with no wait.
		assertEquals("没有司机信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void chattingWithOneselfIsRefused() {
		server.loggedIn("13800000002");		// the customer's phone is driver 20002's (李强) too
		String ddid = OrderSetup.sendAsTheForm(server, "1", "no");
		server.backend().orders.acceptOrder(ddid, "20002");
		OrderSampleDetailsActivity order = details(ddid);
		order.findViewById(R.id.ll_send_news).performClick();
		// This refusal comes only after asynchronous work, so the test waits for it.
		server.idleUntil(() -> "不能和自己聊天".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(order).getNextStartedActivity());
	}
}
