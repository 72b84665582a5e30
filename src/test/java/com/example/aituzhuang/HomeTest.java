package com.example.aituzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.activity.ColorCardActivity;
import com.example.aituzhuang.activity.ContactActivity;
import com.example.aituzhuang.activity.FindColorActivity;
import com.example.aituzhuang.activity.GuideActivity;
import com.example.aituzhuang.activity.LoginActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.activity.ScanActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.fragment.AIFragment;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.ImagesFragment;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.HttpClient;
import com.example.aituzhuang.utils.LoadingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import stubserver.StubServer;

/**
 * Home page, saved column, colour-card filter, find-colour form and guide entries, driven through
 * MainActivity against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static StubServer server;
    private static JsonObject data;
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            data = JsonParser.parseReader(new InputStreamReader(
                    HomeTest.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        ApiRequest.kServer = server.getBaseUrl();
        // share links as the manifest takes them
        BaseApplication.shareUrl = ApiRequest.kServer.replace("127.0.0.1", "localhost") + "share?from=app";
        server.setVersion(data.get("version").getAsString());
    }

    // ------------------------------------------------------------------ home list

    @Test
    public void homeListShowsStubPureColours() throws Exception {
        MainActivity a = startMain(new Intent());
        List<Card> cards = homeCards(a);
        assertEquals(data.getAsJsonArray("pures").size(), cards.size());
        for (Card card : cards) {
            JsonObject p = pure(card.name);
            assertNotNull("unknown card " + card.name, p);
            // a pure colour shows its rgb as the swatch
            assertEquals(p.get("rgb").getAsString(), card.rgb);
        }
        // the first pt card is the change-colour page's fallback
        assertTrue(BaseApplication.spUtils.getString("pureBean").contains(cards.get(0).name));
    }

    @Test
    public void zgWithTypeListsOnlyThatType() throws Exception {
        MainActivity a = startMain(new Intent());
        a.findViewById(R.id.activity_header_zg).performClick();
        RecyclerView menu = a.findViewById(R.id.menu_drop_down_list);
        waitFor("texture menu", () -> menu.getAdapter().getItemCount() > 1);
        // "全部质感" first, then the stub's types; pick the first real type
        holderAt(menu, 1).itemView.findViewById(R.id.item_menu_drop_down_name).performClick();
        String typeId = data.getAsJsonArray("textureTypes").get(0).getAsJsonObject().get("textureTypeId").getAsString();
        int expected = 0;
        for (JsonElement e : data.getAsJsonArray("textures")) {
            if (typeId.equals(e.getAsJsonObject().get("textureTypeId").getAsString())) expected++;
        }
        waitFor("zg list of type " + typeId, () -> {
            List<Card> cards = homeCards(a);
            for (Card c : cards) {
                JsonObject t = texture(c.name);
                if (t == null || !typeId.equals(t.get("textureTypeId").getAsString())) return false;
            }
            return !cards.isEmpty();
        });
        assertEquals(expected, homeCards(a).size());
        assertTrue(BaseApplication.spUtils.getString("textureBean").contains("\"textureId\""));
    }

    // ------------------------------------------------------------------ saved column

    @Test
    public void addTwoDeleteOneThenDeleteAll() throws Exception {
        MainActivity a = startMain(new Intent());
        RecyclerView home = a.findViewById(R.id.frame_home_list);
        RecyclerView saved = a.findViewById(R.id.activity_main_list);
        assertEquals(0, saved.getAdapter().getItemCount());

        // tap a card, then its add button; twice
        click(holderAt(home, 0).itemView.findViewById(R.id.item_home_list_img));
        click(a.findViewById(R.id.item_act_main_large_delete));
        click(holderAt(home, 1).itemView.findViewById(R.id.item_home_list_img));
        click(a.findViewById(R.id.item_act_main_large_delete));
        assertEquals(2, saved.getAdapter().getItemCount());

        // a saved card opens with the delete button
        click(holderAt(saved, 0).itemView.findViewById(R.id.item_main_list_img));
        click(a.findViewById(R.id.item_act_main_large_delete));
        assertEquals(1, saved.getAdapter().getItemCount());

        // delete-all: cancel keeps it, confirm empties the column
        click(a.findViewById(R.id.activity_main_arrow));
        click(a.findViewById(R.id.activity_main_delete_all));
        click(viewWithText(ShadowDialog.getLatestDialog(), "取消"));
        assertEquals(1, saved.getAdapter().getItemCount());
        click(a.findViewById(R.id.activity_main_arrow));
        click(a.findViewById(R.id.activity_main_delete_all));
        click(viewWithText(ShadowDialog.getLatestDialog(), "删除"));
        assertEquals(0, saved.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ colour-card filter panel

    @Test
    public void filterPanelSortsByLThenFamilyThenWarm() throws Exception {
        MainActivity a = startMain(new Intent());
        assertFalse("stub order is already by L", sortedByL(homeCards(a)));

        // L
        ColorCardActivity panel = openPanel(a);
        panel.findViewById(R.id.frame_color_card_l).performClick();
        closePanel(a, panel, R.id.frame_color_card_ok);
        waitFor("list sorted by L", () -> homeCards(a).size() == 24 && sortedByL(homeCards(a)));

        // family: the fourth chip (绿色系, colorId 4), L still chosen
        panel = openPanel(a);
        RecyclerView chips = panel.findViewById(R.id.frame_color_card_list);
        holderAt(chips, 3).itemView.findViewById(R.id.item_color_list_layout).performClick();
        closePanel(a, panel, R.id.frame_color_card_ok);
        waitFor("only family 4", () -> {
            List<Card> cards = homeCards(a);
            for (Card c : cards) if (pure(c.name).get("colorId").getAsInt() != 4) return false;
            return cards.size() == 3 && sortedByL(cards);
        });

        // reopening shows the choices; warm then keeps only warm tones
        panel = openPanel(a);
        assertEquals(Color.WHITE, ((TextView) panel.findViewById(R.id.frame_color_card_l)).getCurrentTextColor());
        chips = panel.findViewById(R.id.frame_color_card_list);
        assertEquals(Color.WHITE, ((TextView) holderAt(chips, 3).itemView.findViewById(R.id.item_color_list_name)).getCurrentTextColor());
        panel.findViewById(R.id.frame_color_card_warm).performClick();
        closePanel(a, panel, R.id.frame_color_card_ok);
        waitFor("only warm tones of family 4", () -> {
            List<Card> cards = homeCards(a);
            for (Card c : cards) {
                String u = pure(c.name).get("u").getAsString();
                if (!"1".equals(u) && !"2".equals(u)) return false;
            }
            return cards.size() == 1;
        });

        // top clears everything
        panel = openPanel(a);
        closePanel(a, panel, R.id.frame_color_card_top);
        waitFor("full list", () -> homeCards(a).size() == 24);
    }

    // ------------------------------------------------------------------ find colour

    @Test
    public void findColorLRange40To60() throws Exception {
        MainActivity a = startMain(new Intent());
        FindColorActivity form = openFindColor(a);
        ((EditText) form.findViewById(R.id.activity_find_color_l_start)).setText("40");
        ((EditText) form.findViewById(R.id.activity_find_color_l_end)).setText("60");
        Intent result = closeFindColor(a, form);
        assertTrue(result.getBooleanExtra("filterList", false));
        int expected = 0;
        for (JsonElement e : data.getAsJsonArray("pures")) {
            int l = lOf(e.getAsJsonObject().get("rgb").getAsString());
            if (l >= 40 && l <= 60) expected++;
        }
        int inRange = expected;
        waitFor("L within 40..60", () -> {
            List<Card> cards = homeCards(a);
            for (Card c : cards) if (c.l < 40 || c.l > 60) return false;
            return cards.size() == inRange;
        });

        // an empty form gives the full list again
        result = closeFindColor(a, openFindColor(a));
        assertFalse(result.getBooleanExtra("filterList", true));
        waitFor("full list", () -> homeCards(a).size() == 24);
    }

    // ------------------------------------------------------------------ start-up chain

    @Test
    public void newerVersionAsksAndNoServerStopsAtToken() throws Exception {
        // a newer server version: the update dialog; confirm opens the market and the chain stops
        server.setVersion("9.9");
        MainActivity a = startChain(new Intent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(viewWithText(ShadowDialog.getLatestDialog(), "发现新版本，是否更新？"));
        click(viewWithText(ShadowDialog.getLatestDialog(), "立即更新"));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
        settle();
        assertTrue(homeCards(a).isEmpty());
        // cancel goes on to the home list
        MainActivity b = startChain(new Intent());
        click(viewWithText(ShadowDialog.getLatestDialog(), "以后再说"));
        waitFor("home list after cancel", () -> homeCards(b).size() > 0);

        // no server: the token failure closes the loading dialog and the chain ends (no page opens)
        ApiRequest.kServer = "http://127.0.0.1:1/";
        MainActivity c = startChain(new Intent().putExtra("pageFlag", "7"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the last thing started is the permission request, not a page
        assertNull(shadowOf(c).getNextStartedActivity().getComponent());
        assertTrue(homeCards(c).isEmpty());
    }

    // ------------------------------------------------------------------ guide and page flags

    @Test
    public void guideEntriesOpenTheirPagesAfterStartUp() throws Exception {
        int[] ids = {R.id.activity_guide_photo, R.id.activity_guide_analysis, R.id.activity_guide_change_color,
                R.id.activity_guide_color_finder, R.id.activity_guide_inspiration, R.id.activity_guide_scan,
                R.id.activity_guide_ai, R.id.activity_guide_contact};
        // what each flag opens: the photo dialog (null), a page of MainActivity, or another activity
        Class<?>[] pages = {null, null, ChangeColorFragment.class, LoginActivity.class, ImagesFragment.class,
                ScanActivity.class, AIFragment.class, ContactActivity.class};
        MainActivity a = null;
        for (int i = 0; i < ids.length; i++) {
            Intent next = guideClick(ids[i]);
            assertEquals(String.valueOf(i), next.getStringExtra("pageFlag"));
            a = startMain(next);
            settle();
            if (pages[i] == null) {
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
                assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pic_photo));
            } else if (Fragment.class.isAssignableFrom(pages[i])) {
                assertEquals(pages[i], shownPage(a).getClass());
            } else {
                assertEquals(pages[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // the home entry has no flag; a flag given to the running activity opens at once
        assertFalse(guideClick(R.id.activity_guide_home).hasExtra("pageFlag"));
        mainController.newIntent(new Intent(a, MainActivity.class).putExtra("pageFlag", "5"));
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2, scan.requestCode);
    }

    @Test
    public void swatchOpensFromItsQuarterAndDetailLinkReopensIt() throws Exception {
        MainActivity a = startMain(new Intent());
        layout(a);
        RecyclerView home = a.findViewById(R.id.frame_home_list);
        View first = home.getChildAt(0).findViewById(R.id.item_home_list_img);
        click(first);
        assertSwatchFrom(a, first, false, false);
        click(a.findViewById(R.id.item_act_main_large));
        View last = home.getChildAt(home.getChildCount() - 1);
        click(last.findViewById(R.id.item_home_list_img));
        assertSwatchFrom(a, last.findViewById(R.id.item_home_list_img), true, true);

        // its content opens the product detail (page 2); the detail's shared link opens that detail again
        click(a.findViewById(R.id.item_act_main_large_content));
        settle();
        View detail = shownPage(a).getView();
        String name = text(last, R.id.item_home_list_name);
        assertEquals(name, text(detail, R.id.frame_product_detail_info_name));
        String code = text(detail, R.id.frame_product_detail_info_code);
        click(detail.findViewById(R.id.frame_product_detail_more));
        click(detail.findViewById(R.id.frame_product_detail_masking_share));
        MainActivity b = startMain(followSharedLink());
        settle();
        Fragment shared = shownPage(b);
        assertTrue(shared instanceof ProductDetailFragment);
        assertEquals(name, text(shared.getView(), R.id.frame_product_detail_info_name));
        assertEquals(code, text(shared.getView(), R.id.frame_product_detail_info_code));
    }

    @Test
    public void changeColourLinkShowsSameRoomColoursAndCards() throws Exception {
        MainActivity a = startMain(new Intent());
        // save the first card, paint the first room's wall with it and share the room
        click(holderAt(a.findViewById(R.id.frame_home_list), 0).itemView.findViewById(R.id.item_home_list_img));
        click(a.findViewById(R.id.item_act_main_large_delete));
        click(a.findViewById(R.id.activity_header_change_color));
        settle();
        click(holderAt(a.findViewById(R.id.activity_main_list), 0).itemView.findViewById(R.id.item_main_list_img));
        settle();
        click(a.findViewById(R.id.item_act_main_large_btn_wall));
        View page = shownPage(a).getView();
        String picture = (String) page.findViewById(R.id.frame_chang_color_img).getTag();
        assertTrue(picture, picture.contains("&point=11,"));
        click(page.findViewById(R.id.frame_chang_color_share));

        MainActivity b = startMain(followSharedLink());
        settle();
        Fragment shared = shownPage(b);
        assertTrue(shared instanceof ChangeColorFragment);
        assertEquals(picture, shared.getView().findViewById(R.id.frame_chang_color_img).getTag());
        // the shared colour card shows in the page's card column
        assertEquals(View.VISIBLE, shared.getView().findViewById(R.id.frame_chang_color_back_front_list).getVisibility());
        RecyclerView cards = shared.getView().findViewById(R.id.back_front_card_list);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(homeCards(a).get(0).name, text(holderAt(cards, 0).itemView, R.id.item_frame_images_detail_left_name));
    }

    // ------------------------------------------------------------------ helpers

    /** What one home card shows: its name, its swatch rgb (pure colours) and that rgb's L. */
    private static class Card {
        String name;
        String rgb;
        int l;
    }

    private MainActivity startMain(Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity a = mainController.get();
        waitFor("home list", () -> homeCards(a).size() > 0);
        return a;
    }

    /** MainActivity once its start-up requests have ended, wherever the chain stopped. */
    private MainActivity startChain(Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return mainController.get();
    }

    /** Clicks a guide entry and returns the intent it starts MainActivity with. */
    private static Intent guideClick(int id) {
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        g.findViewById(id).performClick();
        assertTrue(g.isFinishing());
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Chooses the link share in the open share dialog and follows the reported link as a VIEW intent. */
    private static Intent followSharedLink() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wechat));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        String shared = logs.get(logs.size() - 1).msg;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(shared.substring(shared.lastIndexOf(' ') + 1)));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(GuideActivity.class.getName(), target.activityInfo.name);
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, view).setup().get();
        return shadowOf(g).getNextStartedActivity();
    }

    /** The one page of MainActivity that is not hidden. */
    private static Fragment shownPage(MainActivity a) {
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("two pages shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** The swatch lies on the tapped card's corner of its screen quarter and grows from that corner. */
    private static void assertSwatchFrom(MainActivity a, View card, boolean right, boolean bottom) {
        layout(a);
        View swatch = a.findViewById(R.id.item_act_main_large_content);
        int n = swatch.getWidth(), side = card.getHeight();
        int[] c = new int[2], s = new int[2];
        card.getLocationInWindow(c);
        swatch.getLocationInWindow(s);
        assertTrue("card not in its quarter", (c[0] > a.getWindow().getDecorView().getWidth() / 2) == right
                && (c[1] > a.getWindow().getDecorView().getHeight() / 2) == bottom);
        assertEquals(right ? c[0] + side - n : c[0], s[0]);
        // the add button's variant sits 2.5dp higher in the lower half
        assertEquals(bottom ? c[1] + side - n : c[1], s[1], 3 * a.getResources().getDisplayMetrics().density);
        Animation grow = swatch.getAnimation();
        assertTrue(grow instanceof ScaleAnimation && grow.hasEnded());
        Transformation t = new Transformation();
        grow.getTransformation(grow.getStartTime() + grow.getDuration() / 2, t);
        float[] corner = {right ? n : 0, bottom ? n : 0};
        t.getMatrix().mapPoints(corner);
        assertEquals(right ? n : 0, corner[0], 0.5f);
        assertEquals(bottom ? n : 0, corner[1], 0.5f);
    }

    /** Lays the window out at screen size, so views have their screen positions. */
    private static void layout(Activity a) {
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until no request has run for a few turns of the main looper. */
    private static void settle() throws InterruptedException {
        Dispatcher d = HttpClient.getClient().dispatcher();
        int[] quiet = {0};
        waitFor("requests to end", () -> (d.runningCallsCount() + d.queuedCallsCount() == 0 ? ++quiet[0] : (quiet[0] = 0)) >= 3);
    }

    /** Binds every home card into a fresh holder and reads what it shows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Card> homeCards(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.frame_home_list);
        List<Card> cards = new ArrayList<>();
        if (rv == null || rv.getAdapter() == null) return cards;
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            Card card = new Card();
            card.name = ((TextView) vh.itemView.findViewById(R.id.item_home_list_name)).getText().toString();
            View img = vh.itemView.findViewById(R.id.item_home_list_img);
            int color = ((ColorDrawable) img.getBackground()).getColor();
            card.rgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
            card.l = lOf(card.rgb);
            cards.add(card);
        }
        return cards;
    }

    private static int lOf(String rgb) {
        String[] p = rgb.split(",");
        return (int) ColorConverterUtils.RGB2LCH(new double[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])})[0];
    }

    private static boolean sortedByL(List<Card> cards) {
        for (int i = 1; i < cards.size(); i++) if (cards.get(i - 1).l > cards.get(i).l) return false;
        return true;
    }

    private static JsonObject find(String array, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pure(String productName) {
        return find("pures", "productName", productName);
    }

    private static JsonObject texture(String name) {
        return find("textures", "name", name);
    }

    private ColorCardActivity openPanel(MainActivity a) {
        a.findViewById(R.id.activity_header_color_card).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(0, request.requestCode);
        ColorCardActivity panel = Robolectric.buildActivity(ColorCardActivity.class, request.intent).setup().get();
        idle();
        return panel;
    }

    /** Clicks the panel's OK or top, then hands its result to MainActivity. */
    private void closePanel(MainActivity a, ColorCardActivity panel, int button) {
        panel.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
    }

    private FindColorActivity openFindColor(MainActivity a) {
        a.findViewById(R.id.activity_header_find_color).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        return Robolectric.buildActivity(FindColorActivity.class, request.intent).setup().get();
    }

    private Intent closeFindColor(MainActivity a, FindColorActivity form) {
        form.findViewById(R.id.activity_find_color_ok).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result;
    }

    /** The holder at position, laying the list out if it has not been yet. */
    private static RecyclerView.ViewHolder holderAt(RecyclerView rv, int position) {
        idle();
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        if (vh == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            vh = rv.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no holder at " + position, vh);
        return vh;
    }

    private static View viewWithText(Dialog dialog, String text) {
        assertNotNull(dialog);
        View v = viewWithText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no view with text " + text, v);
        return v;
    }

    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks, then lets any animation it starts run to its end. */
    private static void click(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }
}
