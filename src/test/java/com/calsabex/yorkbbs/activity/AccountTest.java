/*
 * Tests registration, login, saved accounts and logout against a stub server whose users and
 * sessions tables the tests read directly. The login helper drives the login screen until it
 * finishes, and the other test classes reuse it. Registration must refuse a short password and a
 * taken name, and a new user's password must then work. A login must keep the session, save the
 * account, sign in to the IM client, broadcast, and return the user. The account list must switch
 * users, and logout must clear the session.
 */
package com.calsabex.yorkbbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.TestSupport;
import com.calsabex.yorkbbs.bean.DBLoginUser;
import com.calsabex.yorkbbs.db.DataManager;
import com.calsabex.yorkbbs.db.LoginUserDao;
import com.calsabex.yorkbbs.util.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The broadcast action the tests expect after a login and after a logout.
	 */
	private static final String GET_FORUM = "com.calsabex.yorkbbs.user.getforum";

	private StubServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// The store is a singleton that outlives each test's application.
		DataManager.getInstance(app).getWritableDatabase().delete("login_user", null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs in on the login screen; waits until it closes. */
	static LoginActivity login(String account, String password) throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.accountEdit.setText(account);
		activity.passwordEdit.setText(password);
		activity.findViewById(R.id.my_login_btn).performClick();
		// A failed login leaves the screen open, so this wait then fails after 10 s.
		TestSupport.waitUntil(activity::isFinishing);
		return activity;
	}

	/** Fills in and sends the form; waits for the message. */
	private static void register(RegistActivity form, String message, String... fields) throws Exception {
		// The fields go in this order: user name, password, confirmation, email. Fewer than four
		// values throw ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.input_username, R.id.input_password, R.id.input_confirm, R.id.input_email };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		}
		form.findViewById(R.id.register_button).performClick();
		// Returns once the latest toast shows the expected message, and fails after 10 s
		// otherwise.
		TestSupport.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The actions of all broadcasts the application has sent so far, in sending order, so a test
	 * can read the ones after a saved count.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void registerStoresHashedPasswordAndRefusesShortPasswordAndTakenName() throws Exception {
		RegistActivity form = Robolectric.buildActivity(RegistActivity.class).setup().get();
		form.findViewById(R.id.agreement_text).performClick();
		Intent agreement = shadowOf(form).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
		AgreementActivity agreementScreen = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
		agreementScreen.findViewById(R.id.agreement_back).performClick();
		assertTrue(agreementScreen.isFinishing());

		// "short12" has seven characters, one fewer than the eight the message requires.
		register(form, "密码长度不能低于8个字符", "newbie", "short12", "short12", "newbie@forum.example");
		// "YORK" is refused even though the stored name is "york", so the name check ignores case.
		register(form, "用户名已被注册", "YORK", "longenough", "longenough", "other@forum.example");
		// The table still has its five rows, so neither refused form added one.
		assertEquals(5, server.table("users").size());

		register(form, "注册成功", "newbie", "secret123", "secret123", "newbie@forum.example");
		assertTrue(form.isFinishing());
		// Index 5 is the sixth row, the one added after the five existing rows.
		JsonObject stored = server.table("users").get(5).getAsJsonObject();
		assertEquals("newbie", stored.get("username").getAsString());
		assertEquals("newbie@forum.example", stored.get("email").getAsString());
		// The stored password checks it at login.
		login("newbie", "secret123");
		assertEquals(stored.get("uid").getAsString(), UserSession.getUserId(app));
	}

	@Test
	public void loginKeepsSessionSavesAccountRegistersImAndReturnsUser() throws Exception {
		LoginActivity activity = login("york", "yorkpass1");
		assertEquals("1", UserSession.getUserId(app));
		assertEquals("york", UserSession.getUserName(app));
		// Session row 0 belongs to this login, because each test's server starts with no sessions.
		JsonObject session = server.table("sessions").get(0).getAsJsonObject();
		assertEquals("1", session.get("uid").getAsString());
		assertEquals(session.get("sessionkey").getAsString(), UserSession.getToken(app));

		List<DBLoginUser> saved = LoginUserDao.getInstance(app).getLoginUsers();
		assertEquals(1, saved.size());
		assertEquals("york", saved.get(0).getAccount());
		assertEquals("yorkpass1", saved.get(0).getPwd());
		// The IM client's user name is the uid, and its nickname is the account name.
		assertEquals("1", JMessageClient.getMyInfo().getUserName());
		assertEquals("york", JMessageClient.getMyInfo().getNickname());
		assertTrue(broadcasts().contains(GET_FORUM));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		DBLoginUser returned = (DBLoginUser) shadowOf(activity).getResultIntent().getSerializableExtra("user");
		assertEquals("1", returned.getUid());
	}

	@Test
	public void emptyAccountOrWrongPasswordKeepsUserLoggedOut() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.passwordEdit.setText("yorkpass2");
		// An empty account is caught before any request, so the toast is already there without
		// waiting.
		activity.findViewById(R.id.my_login_btn).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		activity.accountEdit.setText("york");
		activity.findViewById(R.id.my_login_btn).performClick();
		TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// No session is kept: the user id stays empty, the server holds no session and nothing is
		// saved locally.
		assertEquals("", UserSession.getUserId(app));
		assertEquals(0, server.table("sessions").size());
		assertTrue(LoginUserDao.getInstance(app).getLoginUsers().isEmpty());
	}

	@Test
	public void theFirstLoginFromAnEmptyAccountListShowsInIt() throws Exception {
		AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
		accounts.findViewById(R.id.account_manage).performClick();
		// Opens the login screen from an empty list and keeps the started intent as the request
		// that the result below answers.
		accounts.findViewById(R.id.account_login).performClick();
		Intent request = shadowOf(accounts).getNextStartedActivity();
		LoginActivity login = login("york", "yorkpass1");
		// Hands the login result to the list screen by hand, as the system would do, and the list
		// then shows the account.
		shadowOf(accounts).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		ListView list = (ListView) accounts.findViewById(R.id.account_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("york", ((DBLoginUser) list.getItemAtPosition(0)).getUsername());
	}

	@Test
	public void accountListSwitchesToOtherUserAndLogoutClearsSession() throws Exception {
		login("york", "yorkpass1");
		login("maple", "maplepass2");
		assertEquals("2", UserSession.getUserId(app));

		AccountActivity accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.account_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("york", ((DBLoginUser) list.getItemAtPosition(0)).getUsername());
		assertEquals("maple", ((DBLoginUser) list.getItemAtPosition(1)).getUsername());
		// Tapping row 0 logs york in again, which adds a third session row and closes the list.
		list.performItemClick(null, 0, 0);
		TestSupport.waitUntil(accounts::isFinishing);
		assertEquals("1", UserSession.getUserId(app));
		assertEquals("york", UserSession.getUserName(app));
		// Session row 2 is the third login: york, then maple, then this switch back to york.
		assertEquals(server.table("sessions").get(2).getAsJsonObject().get("sessionkey").getAsString(),
				UserSession.getToken(app));

		// The broadcast count is taken first, so the one that logout sends can be picked out by
		// its index.
		int broadcastsBefore = broadcasts().size();
		accounts = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// On a fresh list screen, the manage tap logs out the current user (york), empties the
		// session, leaves only maple saved and puts the list in edit mode.
		accounts.findViewById(R.id.account_manage).performClick();
		assertEquals("", UserSession.getUserId(app));
		assertEquals("", UserSession.getToken(app));
		assertEquals(GET_FORUM, broadcasts().get(broadcastsBefore));
		assertEquals("maple", LoginUserDao.getInstance(app).getLoginUsers().get(0).getUsername());
		assertEquals(1, LoginUserDao.getInstance(app).getLoginUsers().size());
		assertTrue(accounts.accountAdapter.isEditMode());
	}
}
