/*
 * Walks one account through Robolectric activities and checks what each screen shows. Settings ask
 * for login with request code 7, and the login page opens the agreement and contact pages.
 * Registration refuses an unticked agreement, runs a 30 second code countdown, succeeds once and
 * refuses the same phone. Login fails on a wrong password and then succeeds. The steps depend on
 * their order: PHONE is registered before it logs in, and the first LoginActivity stays alive
 * while the register pages run. Its RESULT_OK is handed back to MainActivity to open settings.
 * Login state is read from BaseApplication.spUtils, which logout must empty.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.ContactActivity;
import com.example.aituzhuang.activity.LoginActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.activity.RegisterActivity;
import com.example.aituzhuang.activity.WebViewActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.fragment.SetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register, login, agreement and contact pages, settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest extends FlowSupport {

    /**
     * Eleven digits starting 139, so it fits the pattern Utils.isPhoneNumber checks.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void registerLoginSettingsLogout() {
        MainActivity main = startMain();
        // Drops intents queued during startup, so the next lookup returns the one the tap fires.
        shadowOf(main).clearNextStartedActivities();

        // settings need a login first (request 7)
        main.findViewById(R.id.suspended_btn_set).performClick();
        // Keeps the intent and request code; the same intent is fed back with the result near the
        // end.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(7, toLogin.requestCode);
        // Started activities are only recorded, not launched, so the test builds LoginActivity
        // from the captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();

        // agreement page and contact page
        login.findViewById(R.id.act_login_service_agreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        // The page title must come from the intent's "title" extra.
        assertEquals(agreement.getStringExtra("title"), text(web, R.id.act_web_view_title));
        // The shadow WebView records the last URL loaded, which must be the agreement address.
        assertEquals(BaseApplication.serviceAgreementUrl, shadowOf((WebView) web.findViewById(R.id.act_web_view)).getLastLoadedUrl());
        login.findViewById(R.id.login_btn_tip).performClick();
        Intent contact = shadowOf(login).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        // Only checks that the contact page gets through setup without throwing.
        Robolectric.buildActivity(ContactActivity.class, contact).setup();

        // register: the agreement must be ticked; the code button counts down 30 s
        login.findViewById(R.id.login_btn_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.register_username)).setText("小王");
        ((EditText) register.findViewById(R.id.register_phone)).setText(PHONE);
        ((EditText) register.findViewById(R.id.register_pwd)).setText("123456");
        register.findViewById(R.id.register_btn_commit).performClick();
        // With the box unticked, commit is refused with a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请您仔细阅读"));

        TextView code = register.findViewById(R.id.register_btn_code);
        // Saved so the label can be checked once the countdown ends.
        String codeText = code.getText().toString();
        code.performClick();
        // settle lets the code request finish before the label is read.
        settle();
        assertEquals("30s", code.getText().toString());
        assertFalse(code.isEnabled());
        // The test server must have issued a code for this phone.
        assertNotNull(server.codeOf(PHONE));
        // Advances the paused main looper by 31 s, one more than the countdown, so all its delayed
        // steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(codeText, code.getText().toString());
        assertTrue(code.isEnabled());

        ((CheckBox) register.findViewById(R.id.act_register_checkbox)).setChecked(true);
        register.findViewById(R.id.register_btn_commit).performClick();
        settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Success closes the register page.
        assertTrue(register.isFinishing());
        // the same phone again is refused with the server's message
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_username)).setText("小李");
        ((EditText) register.findViewById(R.id.register_phone)).setText(PHONE);
        ((EditText) register.findViewById(R.id.register_pwd)).setText("123456");
        ((CheckBox) register.findViewById(R.id.act_register_checkbox)).setChecked(true);
        register.findViewById(R.id.register_btn_commit).performClick();
        settle();
        // The refusal appears in the page's error text, not as a toast.
        assertEquals("该手机号已注册", text(register, R.id.register_errmsg));

        // a wrong password shows the server's message; the right one logs in
        ((CheckBox) login.findViewById(R.id.act_login_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("654321");
        login.findViewById(R.id.login_btn_commit).performClick();
        settle();
        // A wrong password for a registered phone shows the message in the error text, and the
        // page stays open.
        assertEquals("密码错误", text(login, R.id.login_errmsg));
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login_btn_commit).performClick();
        // the second try shows the loading dialog again
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle();
        assertTrue(login.isFinishing());
        // This is the result MainActivity needs to open settings.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(BaseApplication.spUtils.getString("memberId").isEmpty());
        // no password is kept on the phone
        assertEquals("", BaseApplication.spUtils.getString("pwd"));

        // back in MainActivity, result 7 opens settings with that user
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
        // settle lets MainActivity handle request 7 and switch fragments.
        settle();
        SetFragment set = fragment(main, SetFragment.class);
        assertTrue(set.isVisible());
        // settings hide the saved column and the floating button
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_list).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_suspended_btn_open).getVisibility());
        // Name and phone come from the first registration, not from the refused 小李 attempt.
        assertEquals("小王", text(set.getView(), R.id.frame_set_name));
        assertEquals(PHONE, text(set.getView(), R.id.frame_set_phone));

        // logout clears the login and opens the login page; settings then ask for login again
        set.getView().findViewById(R.id.frame_set_logout).performClick();
        // Logout must empty both stored keys.
        assertEquals("", BaseApplication.spUtils.getString("memberId"));
        assertEquals("", BaseApplication.spUtils.getString("userInfo"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.suspended_btn_set).performClick();
        // With the login cleared, the settings button again asks for a result with code 7.
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), again.intent.getComponent().getClassName());
        assertEquals(7, again.requestCode);
    }
}
