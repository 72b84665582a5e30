/*
 * Drives MainActivity under Robolectric and checks its home list, saved column, filter forms,
 * start-up dialogs, guide entries and shared links against the stub-data.json fixture. Each test
 * begins with startMain, which also stores the controller in mainController, so later recreate and
 * newIntent calls act on the activity started last. homeCards binds every adapter position into a
 * fresh holder, and lOf turns each swatch rgb into an integer L. Filters are therefore checked on
 * the list's data, not only on the cards that happen to be laid out. click idles the main looper
 * for a second after each tap, so animations and posted work end before the next assertion.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.ColorCardActivity;
import com.example.aituzhuang.activity.ContactActivity;
import com.example.aituzhuang.activity.FindColorActivity;
import com.example.aituzhuang.activity.GuideActivity;
import com.example.aituzhuang.activity.LoginActivity;
import com.example.aituzhuang.activity.MainActivity;
import com.example.aituzhuang.activity.ScanActivity;
import com.example.aituzhuang.base.BaseApplication;
import com.example.aituzhuang.entity.MainListBean;
import com.example.aituzhuang.fragment.AIFragment;
import com.example.aituzhuang.fragment.ChangeColorFragment;
import com.example.aituzhuang.fragment.HomeFragment;
import com.example.aituzhuang.fragment.ImagesFragment;
import com.example.aituzhuang.fragment.ProductDetailFragment;
import com.example.aituzhuang.utils.ApiRequest;
import com.example.aituzhuang.utils.ColorConverterUtils;
import com.example.aituzhuang.utils.LoadingDialog;
import com.example.aituzhuang.utils.SQLiteUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Home page, saved column, colour-card filter, find-colour form, start-up chain, guide entries and
 * shared links, driven through MainActivity against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends FlowSupport {
    /**
     * Parsed once when the class loads and shared read-only by every test. The tests read its
     * "pures", "textures" and "textureTypes" arrays, and find compares fixture values as strings.
     */
    private static final JsonObject data = JsonParser.parseReader(new InputStreamReader(
            HomeTest.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /**
     * Overwritten by each startMain call, so within a test it refers to the MainActivity started
     * most recently.
     */
    private ActivityController<MainActivity> mainController;

    // ------------------------------------------------------------------ home list

    @Test
    public void homeListShowsStubPureColours() {
        MainActivity a = startMain(new Intent());
        List<Card> cards = homeCards(a);
        // One card per fixture pure colour; the count comes from the fixture rather than from a
        // fixed number.
        assertEquals(data.getAsJsonArray("pures").size(), cards.size());
        for (Card card : cards) {
            // stubPure matches on productName, so the card's shown name must equal a fixture
            // productName exactly.
            JsonObject p = stubPure(card.name);
            assertNotNull("unknown card " + card.name, p);
            // a pure colour shows its rgb as the swatch
            assertEquals(p.get("rgb").getAsString(), card.rgb);
        }
        // the first pt card is the change-colour page's fallback
        assertTrue(BaseApplication.spUtils.getString("pureBean").contains(cards.get(0).name));
    }

    /**
     * Picks a real texture type from the drop-down and checks that the home list then holds
     * exactly the fixture textures of that type.
     */
    @Test
    public void zgWithTypeListsOnlyThatType() {
        MainActivity a = startMain(new Intent());
        a.findViewById(R.id.activity_header_zg).performClick();
        settle();
        // "全部质感" first, then the stub's types; pick the first real type
        row(a, a.findViewById(R.id.menu_drop_down_list), 1).findViewById(R.id.item_menu_drop_down_name).performClick();
        settle();
        // The test takes drop-down row 1 to be the first textureTypes entry; every card must carry
        // that entry's id.
        String typeId = data.getAsJsonArray("textureTypes").get(0).getAsJsonObject().get("textureTypeId").getAsString();
        // The expected count is the number of fixture textures whose textureTypeId equals typeId,
        // so three textures of that type give 3.
        int expected = 0;
        for (JsonElement e : data.getAsJsonArray("textures")) {
            if (typeId.equals(e.getAsJsonObject().get("textureTypeId").getAsString())) expected++;
        }
        List<Card> cards = homeCards(a);
        // Without this, a type with no textures and an empty list would pass the size check as 0
        // == 0.
        assertFalse(cards.isEmpty());
        assertEquals(expected, cards.size());
        // A card name missing from textures makes find return null and the chained get throw,
        // which also fails the test. homeCards casts each card background to ColorDrawable, so
        // texture cards need that drawable as well.
        for (Card c : cards) assertEquals(typeId, find("textures", "name", c.name).get("textureTypeId").getAsString());
        // After the choice, the textureBean preference must hold JSON with a textureId field; its
        // values are not checked.
        assertTrue(BaseApplication.spUtils.getString("textureBean").contains("\"textureId\""));
    }

    // ------------------------------------------------------------------ saved column

    @Test
    public void addTwoDeleteOneThenDeleteAll() {
        MainActivity a = startMain(new Intent());
        RecyclerView home = a.findViewById(R.id.frame_home_list);
        RecyclerView saved = a.findViewById(R.id.activity_main_list);
        // The column must start empty, so the counts below equal the cards added in this test.
        assertEquals(0, saved.getAdapter().getItemCount());

        // tap a card, then its add button; twice
        click(row(a, home, 0).findViewById(R.id.item_home_list_img));
        // The enlarged swatch's item_act_main_large_delete view acts as the add button for a home
        // card and as the delete button for a saved card, so the same id is clicked in both roles.
        click(a.findViewById(R.id.item_act_main_large_delete));
        click(row(a, home, 1).findViewById(R.id.item_home_list_img));
        click(a.findViewById(R.id.item_act_main_large_delete));
        // Two different home rows were added, which gives two saved cards.
        assertEquals(2, saved.getAdapter().getItemCount());

        // a saved card opens with the delete button
        click(row(a, saved, 0).findViewById(R.id.item_main_list_img));
        // Deletes the first saved card and leaves the second.
        click(a.findViewById(R.id.item_act_main_large_delete));
        assertEquals(1, saved.getAdapter().getItemCount());

        // delete-all: cancel keeps it, confirm empties the column
        click(a.findViewById(R.id.activity_main_arrow));
        click(a.findViewById(R.id.activity_main_delete_all));
        // button finds the latest dialog's cancel or confirm view by its label text.
        click(button("取消"));
        assertEquals(1, saved.getAdapter().getItemCount());
        click(a.findViewById(R.id.activity_main_arrow));
        click(a.findViewById(R.id.activity_main_delete_all));
        // Confirming removes the one remaining card.
        click(button("删除"));
        assertEquals(0, saved.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ colour-card filter panel

    @Test
    public void filterPanelSortsByLThenFamilyThenWarm() {
        MainActivity a = startMain(new Intent());
        // Precondition: if the fixture were already in L order, the sortedByL check after choosing
        // L would pass without any sorting.
        assertFalse("stub order is already by L", sortedByL(homeCards(a)));

        // L
        ColorCardActivity panel = openPanel(a);
        // The choice takes effect only after closeWith taps ok and settle lets the reload finish.
        panel.findViewById(R.id.frame_color_card_l).performClick();
        closeWith(a, panel, R.id.frame_color_card_ok);
        settle();
        // Sorting by L keeps every card; 24 is the full home list, the same count expected after
        // clearing at the end.
        assertEquals(24, homeCards(a).size());
        assertTrue(sortedByL(homeCards(a)));

        // family: the fourth chip (绿色系, colorId 4), L still chosen
        panel = openPanel(a);
        // Row 3 is the fourth family chip, and its layout view is the tap target.
        row(panel, panel.findViewById(R.id.frame_color_card_list), 3).findViewById(R.id.item_color_list_layout).performClick();
        closeWith(a, panel, R.id.frame_color_card_ok);
        settle();
        List<Card> cards = homeCards(a);
        // Family plus L leaves the three fixture pures with colorId 4, still in L order.
        assertEquals(3, cards.size());
        assertTrue(sortedByL(cards));
        for (Card c : cards) assertEquals(4, stubPure(c.name).get("colorId").getAsInt());

        // reopening shows the choices; warm then keeps only warm tones
        panel = openPanel(a);
        // The reopened panel marks chosen options with white text, both on the L button and on the
        // chosen family chip.
        assertEquals(Color.WHITE, ((TextView) panel.findViewById(R.id.frame_color_card_l)).getCurrentTextColor());
        View chip = row(panel, panel.findViewById(R.id.frame_color_card_list), 3);
        assertEquals(Color.WHITE, ((TextView) chip.findViewById(R.id.item_color_list_name)).getCurrentTextColor());
        // Warm is added on top of L and the family, so the list narrows from three cards to one.
        panel.findViewById(R.id.frame_color_card_warm).performClick();
        closeWith(a, panel, R.id.frame_color_card_ok);
        settle();
        cards = homeCards(a);
        assertEquals(1, cards.size());
        String u = stubPure(cards.get(0).name).get("u").getAsString();
        // Tones 1 and 2 count as warm, the same values the library test sends as u=1,2.
        assertTrue(u, "1".equals(u) || "2".equals(u));

        // top clears everything
        closeWith(a, openPanel(a), R.id.frame_color_card_top);
        settle();
        assertEquals(24, homeCards(a).size());
    }

    // ------------------------------------------------------------------ find colour

    @Test
    public void findColorLRange40To60() {
        MainActivity a = startMain(new Intent());
        // The find-colour form is opened with request code 1; the colour-card panel uses 0.
        FindColorActivity form = openForResult(a, R.id.activity_header_find_color, FindColorActivity.class, 1);
        ((EditText) form.findViewById(R.id.activity_find_color_l_start)).setText("40");
        ((EditText) form.findViewById(R.id.activity_find_color_l_end)).setText("60");
        // closeWith returns the result intent, whose filterList extra must be true when a range
        // was entered.
        assertTrue(closeWith(a, form, R.id.activity_find_color_ok).getBooleanExtra("filterList", false));
        settle();
        // The expected count uses the same lOf as homeCards, so both truncate L to an int. An L of
        // 60.4 counts as 60 and is inside; 39.9 counts as 39 and is outside.
        int expected = 0;
        for (JsonElement e : data.getAsJsonArray("pures")) {
            int l = lOf(e.getAsJsonObject().get("rgb").getAsString());
            if (l >= 40 && l <= 60) expected++;
        }
        List<Card> cards = homeCards(a);
        assertEquals(expected, cards.size());
        // Every shown card's L must lie in the closed range 40 to 60.
        for (Card c : cards) assertTrue("L " + c.l, c.l >= 40 && c.l <= 60);

        // an empty form gives the full list again
        form = openForResult(a, R.id.activity_header_find_color, FindColorActivity.class, 1);
        // The default true makes this fail when the extra is missing, so an empty form must send
        // filterList as false explicitly.
        assertFalse(closeWith(a, form, R.id.activity_find_color_ok).getBooleanExtra("filterList", true));
        settle();
        assertEquals(24, homeCards(a).size());
    }

    // ------------------------------------------------------------------ start-up chain

    @Test
    public void newerVersionAsksAndNoServerStopsAtToken() {
        // a newer server version: the update dialog; confirm opens the market and the chain stops
        server.setVersion("9.9");
        // With version 9.9 on the server, the update dialog opens during start-up.
        MainActivity a = startMain(new Intent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("发现新版本，是否更新？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_common_title));
        click(button("立即更新"));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link names the app's own package.
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
        settle();
        // Confirming the update stops the chain before the home list loads, so homeCards finds no
        // cards.
        assertTrue(homeCards(a).isEmpty());
        // cancel goes on to the home list
        MainActivity b = startMain(new Intent());
        // The server still reports 9.9, so this second start shows the same dialog.
        click(button("以后再说"));
        settle();
        assertFalse(homeCards(b).isEmpty());
        // a phone without an app store: confirm says so and goes on to the home list
        MainActivity d = startMain(new Intent());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no activity resolves, as on a phone without a market app. It is turned off again
        // right after the click so later starts are not affected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(button("立即更新"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("您的手机没有安装安卓应用市场", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(homeCards(d).isEmpty());

        // no server: the token failure closes the loading dialog and the chain ends (no page opens)
        ApiRequest.kServer = "http://127.0.0.1:1/";
        // kServer is static, so every later request in this test goes to an address with no server
        // and fails. pageFlag 7 is the contact entry's flag, so a completed chain would have
        // started ContactActivity.
        MainActivity c = startMain(new Intent().putExtra("pageFlag", "7"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The latest dialog is the loading dialog, already closed after the token failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the last thing started is the permission request, not a page
        assertNull(shadowOf(c).getNextStartedActivity().getComponent());
        assertTrue(homeCards(c).isEmpty());
    }

    @Test
    public void recreatedActivityBuildsItsPagesOnce() {
        startMain(new Intent());
        // recreate destroys the activity and builds a new instance from saved state;
        // mainController.get() then returns the new one.
        mainController.recreate();
        settle();
        MainActivity a = mainController.get();
        // The recreated activity must end with the same 17 fragments, not a second set beside the
        // restored ones.
        assertEquals(17, a.getSupportFragmentManager().getFragments().size());
        click(a.findViewById(R.id.activity_header_ai));
        // Leaving the AI page through its home button must leave one shown page, the HomeFragment;
        // shownPage fails if two are visible.
        click(shownPage(a).getView().findViewById(R.id.header_ai_home));
        assertTrue(shownPage(a) instanceof HomeFragment);
    }

    // ------------------------------------------------------------------ guide and page flags

    @Test
    public void guideEntriesOpenTheirPagesAfterStartUp() {
        // ids and pages are parallel arrays. Entry i must pass pageFlag i and open pages[i]; for
        // example, index 3, the colour-finder entry, starts LoginActivity.
        int[] ids = {R.id.activity_guide_photo, R.id.activity_guide_analysis, R.id.activity_guide_change_color,
                R.id.activity_guide_color_finder, R.id.activity_guide_inspiration, R.id.activity_guide_scan,
                R.id.activity_guide_ai, R.id.activity_guide_contact};
        // what each flag opens: the photo dialog (null), a page of MainActivity, or another activity
        Class<?>[] pages = {null, null, ChangeColorFragment.class, LoginActivity.class, ImagesFragment.class,
                ScanActivity.class, AIFragment.class, ContactActivity.class};
        // Kept outside the loop so the activity from the last entry can receive the newIntent
        // below.
        MainActivity a = null;
        for (int i = 0; i < ids.length; i++) {
            Intent next = guideClick(ids[i]);
            assertEquals(String.valueOf(i), next.getStringExtra("pageFlag"));
            a = startMain(next);
            // A null entry marks flags 0 and 1, both of which must show the photo dialog.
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
        // Delivered through the controller that started a, the activity opened from the contact
        // entry; flag 5 is the scan entry's flag.
        mainController.newIntent(new Intent(a, MainActivity.class).putExtra("pageFlag", "5"));
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Scan is started for a result with request code 2.
        assertEquals(2, scan.requestCode);
    }

    // ------------------------------------------------------------------ swatch and shared links

    @Test
    public void swatchOpensFromItsQuarterAndDetailLinkReopensIt() {
        MainActivity a = startMain(new Intent());
        RecyclerView home = a.findViewById(R.id.frame_home_list);
        // Child 0 is the first laid-out card, in the top-left quarter, so the swatch is checked
        // from the left and top.
        View first = home.getChildAt(0).findViewById(R.id.item_home_list_img);
        click(first);
        assertSwatchFrom(a, first, false, false);
        click(a.findViewById(R.id.item_act_main_large));
        // The last laid-out child must be in the bottom-right quarter; assertSwatchFrom checks
        // this before the geometry.
        View last = home.getChildAt(home.getChildCount() - 1);
        click(last.findViewById(R.id.item_home_list_img));
        assertSwatchFrom(a, last.findViewById(R.id.item_home_list_img), true, true);

        // its content opens the product detail (page 2); the detail's shared link opens that detail again
        click(a.findViewById(R.id.item_act_main_large_content));
        settle();
        View detail = shownPage(a).getView();
        // The name of the tapped card is what the detail page must show.
        String name = text(last, R.id.item_home_list_name);
        assertEquals(name, text(detail, R.id.frame_product_detail_info_name));
        String code = text(detail, R.id.frame_product_detail_info_code);
        // The share button is reached through more, and followSharedLink then uses the share
        // dialog it opens.
        click(detail.findViewById(R.id.frame_product_detail_more));
        click(detail.findViewById(R.id.frame_product_detail_masking_share));
        // The link is followed through GuideActivity, and the intent it forwards starts a new
        // MainActivity.
        Fragment shared = shownPage(startMain(followSharedLink()));
        assertTrue(shared instanceof ProductDetailFragment);
        assertEquals(name, text(shared.getView(), R.id.frame_product_detail_info_name));
        assertEquals(code, text(shared.getView(), R.id.frame_product_detail_info_code));
    }

    @Test
    public void wallThenFurnitureKeepsBothAndTheLinkShowsThem() {
        SQLiteUtils sqLite = SQLiteUtils.getInstance();
        // Two pures are saved under "1" before start-up, so the change-colour page's column lists
        // them in this order.
        sqLite.insertContacts(pure(101), "1");
        sqLite.insertContacts(pure(113), "1");
        // Read back in stored order; column rows 0 and 1 must match entries 0 and 1.
        List<MainListBean> saved = sqLite.selectAllContacts("1");
        MainActivity a = startMain(new Intent());
        click(a.findViewById(R.id.activity_header_change_color));
        settle();
        RecyclerView column = a.findViewById(R.id.activity_main_list);
        View page = shownPage(a).getView();
        // The picture's tag is a string with a point= parameter listing each applied colour.
        View picture = page.findViewById(R.id.frame_chang_color_img);

        // the first room's 墙面 is button 11, 家居 button 13
        click(row(a, column, 0).findViewById(R.id.item_main_list_img));
        settle();
        click(a.findViewById(R.id.item_act_main_large_btn_wall));
        // Each point segment is button,pureId,0, and segments are joined with "-". With ids 101
        // and 113 the tag would go from point=11,101,0& to point=11,101,0-13,113,0&. The trailing
        // & makes the first check fail if another segment already followed.
        String wall = "11," + saved.get(0).getPureId() + ",0";
        assertTrue((String) picture.getTag(), ((String) picture.getTag()).contains("point=" + wall + "&"));
        click(row(a, column, 1).findViewById(R.id.item_main_list_img));
        settle();
        click(a.findViewById(R.id.item_act_main_large_btn_furniture));
        String both = wall + "-13," + saved.get(1).getPureId() + ",0";
        assertTrue((String) picture.getTag(), ((String) picture.getTag()).contains("point=" + both + "&"));

        // the shared link shows the same picture, and the colour cards in the page's card column
        click(page.findViewById(R.id.frame_chang_color_share));
        // Following the link starts another MainActivity, whose shown page must be the
        // change-colour page.
        Fragment shared = shownPage(startMain(followSharedLink()));
        assertTrue(shared instanceof ChangeColorFragment);
        assertEquals(picture.getTag(), shared.getView().findViewById(R.id.frame_chang_color_img).getTag());
        assertEquals(View.VISIBLE, shared.getView().findViewById(R.id.frame_chang_color_back_front_list).getVisibility());
        RecyclerView cards = shared.getView().findViewById(R.id.back_front_card_list);
        assertEquals(2, cards.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Row i of the shared page's card column must name saved entry i.
            assertEquals(saved.get(i).getProductName(), text(row(a, cards, i), R.id.item_frame_images_detail_left_name));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** What one home card shows: its name, its swatch rgb (pure colours) and that rgb's L. */
    private static class Card {
        /**
         * The shown card name, read from the same text view for pure colours and textures.
         */
        String name;
        /**
         * The swatch colour as "r,g,b" with no spaces, the form the fixture rgb strings are
         * compared with.
         */
        String rgb;
        /**
         * The integer L of rgb from lOf, used by the sort and range checks.
         */
        int l;
    }

    /** MainActivity started with intent, once its start-up requests have ended, wherever the chain stopped. */
    private MainActivity startMain(Intent intent) {
        // setClass lets callers pass a bare intent or one taken from GuideActivity, and the
        // intent's extras are kept.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start and resume and makes the activity visible; the controller is
        // kept for recreate and newIntent.
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        // Layout runs last so views have sizes for the bounds and geometry checks.
        layout(mainController.get());
        return mainController.get();
    }

    /** Clicks a guide entry and returns the intent it starts MainActivity with. */
    private static Intent guideClick(int id) {
        // A fresh GuideActivity is built on each call, so each entry is tapped on an untouched
        // screen.
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        g.findViewById(id).performClick();
        // The guide finishes itself once an entry is chosen.
        assertTrue(g.isFinishing());
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Chooses the link share in the open share dialog and follows the reported link as a VIEW intent. */
    private static Intent followSharedLink() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wechat));
        assertEquals("成功了", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        // The link is the text after the last space of the newest ShareAction log message, so a
        // message whose final word is the link yields just that word.
        String shared = logs.get(logs.size() - 1).msg;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(shared.substring(shared.lastIndexOf(' ') + 1)));
        // Resolving through the package manager checks that the manifest routes the link to
        // GuideActivity, not only that GuideActivity accepts it when started directly.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(GuideActivity.class.getName(), target.activityInfo.name);
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, view).setup().get();
        // GuideActivity started with the link forwards to MainActivity; callers hand that
        // forwarded intent to startMain.
        return shadowOf(g).getNextStartedActivity();
    }

    /** The one page of MainActivity that is not hidden. */
    private static Fragment shownPage(MainActivity a) {
        // Returns null when every page is hidden; a second visible page fails the test.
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
        // Lays out again so the swatch has its final size after the click.
        layout(a);
        View swatch = a.findViewById(R.id.item_act_main_large_content);
        // The card is treated as square, with its height used as its width; n is the swatch side.
        int n = swatch.getWidth(), side = card.getHeight();
        Rect c = bounds(card), s = bounds(swatch);
        // The quarter is decided by the card's top-left corner against the decor view's centre.
        assertTrue("card not in its quarter", (c.left > a.getWindow().getDecorView().getWidth() / 2) == right
                && (c.top > a.getWindow().getDecorView().getHeight() / 2) == bottom);
        // On the right, the swatch's right edge lines up with the card's: card left 540, side 180
        // and swatch 400 give a left of 320.
        assertEquals(right ? c.left + side - n : c.left, s.left);
        // the add button's variant sits 2.5dp higher in the lower half
        assertEquals(bottom ? c.top + side - n : c.top, s.top, 3 * a.getResources().getDisplayMetrics().density);
        Animation grow = swatch.getAnimation();
        // The click idled for a second, so the scale animation has ended.
        assertTrue(grow instanceof ScaleAnimation && grow.hasEnded());
        Transformation t = new Transformation();
        // Samples the animation at its halfway point. The anchor corner, (n, n) for a bottom-right
        // card, must map to itself within half a pixel, which holds only when the scale pivots at
        // that corner.
        grow.getTransformation(grow.getStartTime() + grow.getDuration() / 2, t);
        float[] corner = {right ? n : 0, bottom ? n : 0};
        t.getMatrix().mapPoints(corner);
        assertEquals(right ? n : 0, corner[0], 0.5f);
        assertEquals(bottom ? n : 0, corner[1], 0.5f);
    }

    /** Binds every home card into a fresh holder and reads what it shows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Card> homeCards(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.frame_home_list);
        List<Card> cards = new ArrayList<>();
        // Returns an empty list when the home list or its adapter is absent; the start-up tests
        // read this as no home cards.
        if (rv == null || rv.getAdapter() == null) return cards;
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created for each position, so cards outside the laid-out area are
            // read too.
            RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            Card card = new Card();
            card.name = text(vh.itemView, R.id.item_home_list_name);
            // Each card's image view must have a ColorDrawable background; any other drawable
            // throws ClassCastException.
            int color = ((ColorDrawable) vh.itemView.findViewById(R.id.item_home_list_img).getBackground()).getColor();
            card.rgb = Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
            card.l = lOf(card.rgb);
            cards.add(card);
        }
        return cards;
    }

    private static int lOf(String rgb) {
        // Expects "r,g,b" with decimal ints. RGB2LCH puts L at index 0, and the cast truncates it
        // toward zero, so 53.7 becomes 53.
        String[] p = rgb.split(",");
        return (int) ColorConverterUtils.RGB2LCH(new double[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])})[0];
    }

    private static boolean sortedByL(List<Card> cards) {
        // Checks for non-decreasing order: equal L values pass, and empty or one-card lists count
        // as sorted.
        for (int i = 1; i < cards.size(); i++) if (cards.get(i - 1).l > cards.get(i).l) return false;
        return true;
    }

    private static JsonObject find(String array, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            // Returns the first element of the fixture array whose field, read as a string, equals
            // value, or null if none matches. Numeric fields therefore match by their text form.
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject stubPure(String productName) {
        return find("pures", "productName", productName);
    }

    private static ColorCardActivity openPanel(MainActivity a) {
        // Request code 0; the find-colour form uses 1.
        return openForResult(a, R.id.activity_header_color_card, ColorCardActivity.class, 0);
    }

    /** The latest dialog's button (cancel or confirm) labelled label. */
    private static View button(String label) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Checks cancel, then confirm, and throws an AssertionError naming the label when neither
        // matches.
        for (int id : new int[]{R.id.dialog_common_cancel, R.id.dialog_common_confirm}) {
            if (label.equals(text(root, id))) return root.findViewById(id);
        }
        throw new AssertionError("no button " + label);
    }

    /** Clicks, then lets any animation it starts run to its end. */
    private static void click(View v) {
        // A missing view fails here as an assertion rather than as a NullPointerException in
        // performClick.
        assertNotNull(v);
        v.performClick();
        // Advances the main looper's clock by one second and runs the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
