package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.entity.UserBean;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.example.aituzhuang.utils.Utils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/** Shared steps for the flow tests: a stub server per test, MainActivity, waiting for the network. */
public abstract class FlowSupport {

    protected StubServer server;

    /** Starts the stub on a free port and points the app (and its page addresses) at it. */
    @Before
    public void startServer() throws IOException {
        server = StubServer.start(0);
        ApiRequest.kServer = server.getBaseUrl();
        BaseApplication.serviceAgreementUrl = ApiRequest.kServer + "agreement";
        BaseApplication.privacyPolicyUrl = ApiRequest.kServer + "privacy";
        // share links on the host the manifest takes them from
        BaseApplication.shareUrl = ApiRequest.kServer.replace("127.0.0.1", "localhost") + "share?from=app";
        BaseApplication.shareWorkWXUrl = ApiRequest.kServer + "skin";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs main-thread work until no request is running and the main looper stays idle. */
    static void settle() {
        Dispatcher dispatcher = HttpClient.getClient().dispatcher();
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                if (++quiet >= 3) return;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("requests still running");
    }

    /** MainActivity after its start-up chain has reached the home page. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        layout(main);
        return main;
    }

    /** Measures and lays out the whole window at screen size, so list rows exist. */
    static void layout(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at position of a laid-out list, scrolled into view. */
    static View row(Activity activity, RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not laid out");
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A tap (down + up) at x, y inside view. */
    static void tap(View view, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A tap at the centre of view, sent to the window as a finger's, so a view drawn over it takes it. */
    static void tapOn(Activity activity, View view) {
        layout(activity);
        Rect at = bounds(view);
        tap(activity.getWindow().getDecorView(), at.exactCenterX(), at.exactCenterY());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where view stands in its window. */
    static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Taps button, which starts type for a result, and starts that page. */
    static <T extends Activity> T openForResult(MainActivity main, int button, Class<T> type, int requestCode) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        T page = Robolectric.buildActivity(type, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Taps the page's button, then hands its result to MainActivity and returns it. */
    static Intent closeWith(MainActivity main, Activity page, int button) {
        page.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result;
    }

    /** A pure colour card of the stub (pureId) as the saved list holds it. */
    static MainListBean pure(int pureId) {
        MainListBean bean = new MainListBean();
        bean.setPureId(pureId);
        bean.setRgb("45,85,65");
        bean.setProductName("AT-P" + pureId);
        return bean;
    }

    /** Saves pure colour pureId and opens its detail from the saved column's enlarged swatch. */
    static MainActivity openPureDetail(int pureId) {
        SQLiteUtils.getInstance().insertContacts(pure(pureId), "1");
        MainActivity main = startMain();
        openFromSwatch(main, main.findViewById(R.id.activity_main_list), 0, R.id.item_main_list_img);
        return main;
    }

    /** Taps row position's swatch image, then the enlarged swatch's content (detail, or a card on page 10). */
    static void openFromSwatch(MainActivity main, RecyclerView list, int position, int imageId) {
        row(main, list, position).findViewById(imageId).performClick();
        main.findViewById(R.id.item_act_main_large_content).performClick();
        settle();
        layout(main);
    }

    /** A plain colour in the saved list "1". */
    static void saveColor(String name, String rgb) {
        MainListBean bean = new MainListBean();
        bean.setTypeId(-1);
        bean.setName(name);
        bean.setProductName(name);
        bean.setRgb(rgb);
        SQLiteUtils.getInstance().insertContacts(bean, "1");
    }

    /** The colour code "L,C,H,tone,LRV" the app gives an rgb without a product. */
    static String code(int r, int g, int b) {
        double[] lch = ColorConverterUtils.RGB2LCH(new double[]{r, g, b});
        return (int) lch[0] + "," + (int) lch[1] + "," + (int) lch[2] + "," + Utils.getTFromH((int) lch[2]) + ","
                + Utils.getLRVFromR(r, g, b);
    }

    /** The stub's answer to a form POST, read as type. */
    static <T> T fetch(Class<T> type, String path, String... pairs) throws IOException {
        return new Gson().fromJson(post(path, pairs), type);
    }

    private static String post(String path, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        Request request = new Request.Builder().url(ApiRequest.kServer + path).post(form.build()).build();
        try (Response response = HttpClient.getClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Registers (if new) and logs in on the stub, storing the login as LoginActivity does. */
    static String login(String name, String phone, String pwd) throws IOException {
        post("user/register", "name", name, "phone", phone, "pwd", pwd);
        String body = post("user/login", "phone", phone, "pwd", pwd);
        UserBean user = new Gson().fromJson(body, UserBean.class);
        BaseApplication.spUtils.put("userInfo", body);
        BaseApplication.spUtils.put("memberId", user.getMemberId() + "");
        return user.getMemberId() + "";
    }
}
