/*
 * Robolectric tests of the account flows against the test BackendServer: SMS-code login, password
 * login, registration, password reset, a not-logged-in reply and the user agreement page. Each
 * test gets the server in setUp and drives the real screens by typing into fields and clicking
 * views. It then checks the next started intent, the server's stored user and PreferenceUtils
 * values. The helpers wait with waitFor until an intent or text appears, then consume the intent
 * so a later wait only sees newer starts. urlsOf wraps a route before a flow runs so a test can
 * check what went into the request URL.
 */
package com.dalvatec.elantrapie.account;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.GetAccountInfoRequest;
import com.dalvatec.elantrapie.ui.ChoseSportEventActivity;
import com.dalvatec.elantrapie.ui.CommonProtocolActivity;
import com.dalvatec.elantrapie.ui.ForgetPasswordActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.InitialActivity;
import com.dalvatec.elantrapie.ui.LoginActivity;
import com.dalvatec.elantrapie.ui.RegisterActivity;
import com.dalvatec.elantrapie.ui.ResetPasswordActivity;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Shared by all tests in the class, so each newPhone call gives a number not used before while
     * the counter lives. It starts at 1000.
     */
    private static int nextPhone = 1000;
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Appends the counter to a seven-digit prefix: 1000 gives 13900001000, eleven digits. The
     * length stays eleven while the counter is below 10000.
     */
    static String newPhone() {
        return "1390000" + (nextPhone++);
    }

    /**
     * setup() drives the activity through create, start and resume and makes its window visible,
     * so its views and click handlers are ready.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * peek leaves the intent queued while waiting. getNextStartedActivity then removes it, so a
     * later call waits for a newer start instead of returning this one again.
     */
    private static Intent waitForNext(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the message view of the latest dialog, so that dialog's layout must contain
     * R.id.toast_text_content. Tests poll it to see the loading text replaced by the reply.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.toast_text_content)).getText().toString();
    }

    /** The URLs of the requests to path from now on; the backend still answers them. */
    @SuppressWarnings("unchecked")
    private List<String> urlsOf(String path) throws ReflectiveOperationException {
        // routes is private in BackendServer, so reflection reads the handler currently registered
        // for path. The wrapper below then replaces it under the same path.
        Field routes = BackendServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        BackendServer.Handler handler = ((Map<String, BackendServer.Handler>) routes.get(server)).get(path);
        // A thread-safe list, since the wrapper may run on a server thread while the test reads
        // the list.
        List<String> urls = new CopyOnWriteArrayList<>();
        // Records the request URI, query included, then hands the call to the previous handler so
        // the reply stays the same. Requests made before urlsOf is called are not recorded.
        server.route(path, call -> {
            urls.add(call.exchange.getRequestURI().toString());
            return handler.handle(call);
        });
        return urls;
    }

    /** From the start's InitialActivity, as the user gets there. */
    private LoginActivity openLogin() {
        InitialActivity initial = open(InitialActivity.class, new Intent());
        // The click only records a started intent on InitialActivity. The test checks it names
        // LoginActivity and opens that screen itself from the intent.
        initial.findViewById(R.id.initial_login).performClick();
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return open(LoginActivity.class, next);
    }

    /** Asks for a code on LoginActivity and waits for the countdown; returns the code the server sent. */
    private String requestCode(LoginActivity login, String phone) {
        type(login, R.id.login_phonenum, phone);
        // performClick returns true only when a click listener handled the click, so this fails if
        // the button has no listener.
        assertTrue(login.findViewById(R.id.register_get_verification).performClick());
        TextView button = (TextView) login.findViewById(R.id.register_get_verification);
        // The button text ending in 后重新发送 means the countdown has started. Only after that is the
        // server's last code for the phone read.
        waitFor(() -> button.getText().toString().endsWith("后重新发送"));
        return server.lastCode(phone);
    }

    @Test
    public void newUserLogsInWithSmsCodeAndGoesOnToChoosingSports() {
        LoginActivity login = openLogin();
        String phone = newPhone();
        String code = requestCode(login, phone);
        type(login, R.id.login_password, code);
        login.findViewById(R.id.login).performClick();
        Intent next = waitForNext(login);
        assertEquals(ChoseSportEventActivity.class.getName(), next.getComponent().getClassName());
        // The number is new to the server, so logging in with its code creates a user with no
        // profile yet. The app must store that user's server id under id and 1 under
        // is_person_info.
        assertEquals(server.user(phone).id, PreferenceUtils.readInt("id", -1));
        assertEquals(1, PreferenceUtils.readInt("is_person_info", -1));
    }

    @Test
    public void completeUserLogsInToTheMainScreen() {
        LoginActivity login = openLogin();
        String phone = newPhone();
        String code = requestCode(login, phone);
        type(login, R.id.login_password, code);
        login.findViewById(R.id.login).performClick();
        waitForNext(login);
        // The first login created the user. Setting status 2 and a nickname on the server side
        // makes the second login a complete profile, which must lead to HomeActivity and store
        // login_state and the nickname.
        server.user(phone).status = 2;
        server.user(phone).nickname = "小明";

        login = openLogin();
        type(login, R.id.login_password, requestCode(login, phone));
        login.findViewById(R.id.login).performClick();
        Intent next = waitForNext(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceUtils.readBoolean("login_state", false));
        assertEquals("小明", PreferenceUtils.readString("nickname", ""));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        LoginActivity login = openLogin();
        String phone = newPhone();
        String code = requestCode(login, phone);
        // Picks a code that surely differs from the real one: if the server sent 111111 it types
        // 222222, otherwise 111111.
        type(login, R.id.login_password, code.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.login).performClick();
        // The dialog first shows the 登录中 loading text. Once that is gone, the text is the reply,
        // which must mention 验证码, and no login state may be stored.
        waitFor(() -> !dialogText().startsWith("登录中"));
        assertTrue(dialogText(), dialogText().contains("验证码"));
        assertFalse(PreferenceUtils.readBoolean("login_state", false));
    }

    @Test
    public void aRetryRightAfterAFailureKeepsItsLoadingDialog() throws Exception {
        LoginActivity login = openLogin();
        // Drives LoadingDialogManager directly: an error state followed at once by a loading
        // state, as when the user retries right after a failure.
        LoadingDialogManager states = new LoadingDialogManager();
        states.show(LoadingDialogManager.LoadingState.STATE_ERROR, login, "登录失败，请稍后重试");
        states.show(LoadingDialogManager.LoadingState.STATE_LOADING, login, "登录中……");
        // The error's two-second close runs on its own thread (Robolectric's clock skips the wait).
        Thread.sleep(300);
        // Runs whatever the error's delayed close posted to the main looper. The loading dialog
        // must still be showing afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.isShowing());
    }

    @Test
    public void malformedPhoneIsRefusedWithoutARequest() {
        LoginActivity login = openLogin();
        // Both buttons are tapped with this number. The latest toast must be the format error, and
        // the server must hold no code for the number, so no code request reached it.
        type(login, R.id.login_phonenum, "12345678901");
        login.findViewById(R.id.register_get_verification).performClick();
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login).performClick();
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text_content);
        assertEquals("手机号格式不正确", toastText.getText().toString());
        assertNull(server.lastCode("12345678901"));
    }

    @Test
    public void replyWithNotLoggedInOpensLoginForReLogin() {
        // A one-element array, because the anonymous callback can only change the contents of an
        // effectively final local.
        boolean[] called = {false};
        // No login is stored in this test. The reply must skip both callbacks and instead start
        // LoginActivity with state 2 and show the 您还没有登录 toast.
        new GetAccountInfoRequest().getAccountInfo(new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                called[0] = true;
            }

            @Override
            public void onFailure(String errorMsg) {
                called[0] = true;
            }
        });
        // No activity is open, so the started intent is read from the application's shadow.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("state", -1));
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertFalse(called[0]);
    }

    @Test
    public void userAgreementShowsTheServersPage() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.sport_protocol_tv).performClick();
        // Opens the agreement screen from the intent LoginActivity recorded. Its WebView gets the
        // page through loadDataWithBaseURL, which ShadowWebView records, and the page must contain
        // 协议.
        CommonProtocolActivity protocol = open(CommonProtocolActivity.class, shadowOf(login).getNextStartedActivity());
        ShadowWebView webView = shadowOf((android.webkit.WebView) protocol.findViewById(R.id.webview));
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("协议"));
    }

    @Test
    public void registerByPhoneThenChooseSports() throws Exception {
        // Must be installed before the register tap so the register request's URL is recorded.
        List<String> urls = urlsOf("/account/register");
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        String phone = newPhone();
        type(register, R.id.register_phonenum, phone);
        register.findViewById(R.id.register_get_verification).performClick();
        // Waits for the server to hold a code for the number, instead of waiting for the countdown
        // text as requestCode does.
        waitFor(() -> server.lastCode(phone) != null);
        type(register, R.id.register_verification, server.lastCode(phone));
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_repassword, "abc123");
        register.findViewById(R.id.register_button).performClick();
        Intent next = waitForNext(register);
        assertEquals(ChoseSportEventActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc123", server.user(phone).password);
        // The server must hold abc123 as the password while the first recorded register URL does
        // not contain it, so the password travels outside the URL. The URL also serves as the
        // failure message.
        assertFalse(urls.get(0), urls.get(0).contains("abc123"));
        assertEquals(server.user(phone).id, PreferenceUtils.readInt("id", -1));
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() throws Exception {
        // Installed before the reset so the set_password request's URL is recorded.
        List<String> urls = urlsOf("/account/set_password");
        String phone = newPhone();
        LoginActivity login = openLogin();
        // Logs in once by SMS code so the server has a user for this number before the reset.
        type(login, R.id.login_password, requestCode(login, phone));
        login.findViewById(R.id.login).performClick();
        waitForNext(login);

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.forgetpwd_phonenum, phone);
        forget.findViewById(R.id.forgetpwd_get_verification).performClick();
        // Besides a code on the server, the latest dialog must have left its 正在加载 loading text
        // before the verification is typed.
        waitFor(() -> server.lastCode(phone) != null && !dialogText().startsWith("正在加载"));
        type(forget, R.id.forgetpwd_verification, server.lastCode(phone));
        forget.findViewById(R.id.forgetpwd).performClick();
        Intent next = waitForNext(forget);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The reset screen is opened from the intent ForgetPasswordActivity started, so any extras
        // it added reach ResetPasswordActivity.
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next);
        type(reset, R.id.reset_password, "135790");
        type(reset, R.id.reset_repassword, "135790");
        reset.findViewById(R.id.resetpwd).performClick();
        next = waitForNext(reset);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("135790", server.user(phone).password);
        // As with registration, the new password must reach the server but not appear in the first
        // recorded set_password URL.
        assertFalse(urls.get(0), urls.get(0).contains("135790"));

        login = open(LoginActivity.class, next);
        type(login, R.id.login_phonenum, phone);
        type(login, R.id.login_password, "135790");
        login.findViewById(R.id.login).performClick();
        // The user's status was never raised, so the password login must land on the sports
        // choice, as the SMS login did for this new user.
        assertEquals(ChoseSportEventActivity.class.getName(), waitForNext(login).getComponent().getClassName());
    }
}
