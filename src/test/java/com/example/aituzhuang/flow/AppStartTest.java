/*
 * Drives the app from its launcher entry to the home page under Robolectric, and records each
 * screen along the way. The test builds GuideActivity from a MAIN/LAUNCHER intent and clicks
 * through it. It then builds MainActivity from the intent the guide recorded and uses settle to
 * wait for network work before checking that both home lists have rows. print lays the decor view
 * out at a fixed 1080x1920, walks it with dump to produce a text listing, and writes a PNG under
 * target/screens.
 */
package com.example.aituzhuang.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.aituzhuang.R;
import com.example.aituzhuang.activity.GuideActivity;
import com.example.aituzhuang.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stub server, opens the launcher as a tap on the app's
 * icon would, prints each screen (visible views with their id and text) and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends FlowSupport {

    @Test
    public void launcherThenHomePage() throws Exception {
        // Setting the class name explicitly aims the launcher-style intent at GuideActivity, so
        // the guide sees the same action and category as a start from the icon.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.example.aituzhuang", GuideActivity.class.getName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        print("guide", guide);

        guide.findViewById(R.id.activity_guide_home).performClick();
        // Robolectric only records the started intent, so the test checks its target and then
        // builds MainActivity from it by hand.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        print("home", main);

        RecyclerView home = main.findViewById(R.id.frame_home_list);
        // The home list only has rows once settle has let the start-up requests finish, and the
        // menu must show more than one entry.
        assertTrue(home.getAdapter().getItemCount() > 0);
        RecyclerView menu = main.findViewById(R.id.menu_drop_down_list);
        assertTrue(menu.getAdapter().getItemCount() > 1);
    }

    private static void print(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The fixed size does not depend on the device's display metrics, so the layout and the
        // bitmap below always have the same dimensions and the draw fills the bitmap exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("==== screen: " + name + " (" + activity.getClass().getSimpleName() + ")");
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        // The first run creates target/screens here; on later runs mkdirs just returns false.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==== png: " + png.getAbsolutePath());
    }

    private static void dump(View view, String indent) {
        // Any view that is not VISIBLE is skipped, GONE and INVISIBLE alike, together with its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id has a non-positive id that has no resource entry, so the name
        // lookup is skipped for it.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Only views with an id or text get a line, but the children of unprinted groups are still
        // walked, and each level adds two spaces of indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
