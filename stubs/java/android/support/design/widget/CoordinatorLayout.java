package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the support design library's CoordinatorLayout, which no served registry has. The
 * served refresh layout only checks whether its parent is one; the app uses none.
 */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
