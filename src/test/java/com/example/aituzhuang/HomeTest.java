package com.example.aituzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.activity.ColorCardActivity;
import com.example.aituzhuang.activity.ContactActivity;
import com.example.aituzhuang.activity.FindColorActivity;
import com.example.aituzhuang.activity.GuideActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.activity.ScanActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    // ------------------------------------------------------------------ guide and page flags

    @Test
    public void guideEntriesStartMainWithFlag() {
        int[] ids = {R.id.activity_guide_photo, R.id.activity_guide_analysis, R.id.activity_guide_change_color,
                R.id.activity_guide_color_finder, R.id.activity_guide_inspiration, R.id.activity_guide_scan,
                R.id.activity_guide_ai, R.id.activity_guide_contact};
        for (int i = 0; i < ids.length; i++) {
            GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
            g.findViewById(ids[i]).performClick();
            Intent next = shadowOf(g).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i), next.getStringExtra("pageFlag"));
            assertTrue(g.isFinishing());
        }
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        g.findViewById(R.id.activity_guide_home).performClick();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("pageFlag"));
    }

    @Test
    public void shareLinkOpensItsPage() throws Exception {
        String base = server.getBaseUrl().replace("127.0.0.1", "localhost");
        // a change-colour link: its query fills the share fields, its cards go to shareMainListBeanStr
        Uri link = Uri.parse(base + "share?from=app&pageFlag=shareChangeColor&type=zg&roomId=2&point=11,201,1&typeId=1"
                + "&currentImgPosition=3&colorCardList=W10");
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shareChangeColor", next.getStringExtra("pageFlag"));
        assertEquals("zg", BaseApplication.shareType);
        assertEquals("2", BaseApplication.shareRoomId);
        assertEquals("11,201,1", BaseApplication.sharePoint);
        assertEquals("1", BaseApplication.shareTypeId);
        assertEquals("3", BaseApplication.shareCurrentImgPosition);
        assertEquals("W10", BaseApplication.shareMainListBeanStr);
        assertTrue(g.isFinishing());

        // a product-detail link opens that product's detail once the home page is up
        String bean = "{\"pureId\":101,\"productName\":\"AT-P101 珊瑚红\",\"rgb\":\"232,110,100\"}";
        link = Uri.parse(base + "share?from=app&pageFlag=shareProductDetail&type=pt&mainListBeanStr="
                + android.util.Base64.encodeToString(bean.getBytes(StandardCharsets.UTF_8), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
        g = Robolectric.buildActivity(GuideActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        MainActivity a = startMain(shadowOf(g).getNextStartedActivity());
        waitFor("product detail shown", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductDetailFragment && !f.isHidden()) return true;
            }
            return false;
        });
    }

    @Test
    public void pageFlagOpensAfterStartupAndOnNewIntent() throws Exception {
        // at launch: once the start-up chain has shown the home page
        MainActivity a = startMain(new Intent().putExtra("pageFlag", "7"));
        waitFor("contact page", () -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && ContactActivity.class.getName().equals(next.getComponent().getClassName());
        });
        shadowOf(a).getNextStartedActivity();
        // to the running activity: at once
        Intent scan = new Intent(a, MainActivity.class).putExtra("pageFlag", "5");
        mainController.newIntent(scan);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);
    }

    // ------------------------------------------------------------------ helpers

    /** What one home card shows: its name, its swatch rgb (pure colours) and that rgb's L. */
    private static class Card {
        String name;
        String rgb;
        int l;
    }

    private MainActivity startMain(Intent intent) throws InterruptedException {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity a = mainController.get();
        waitFor("home list", () -> homeCards(a).size() > 0);
        return a;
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
