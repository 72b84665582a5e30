// Library stand-in: the 1.x name com.scwang.smartrefresh.layout.constant.SpinnerStyle (not served),
// giving the served 2.0.5 spinner styles.
package com.scwang.smartrefresh.layout.constant;

public class SpinnerStyle {

    public static final com.scwang.smart.refresh.layout.constant.SpinnerStyle Translate =
            com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate;
}
