// Library stand-in: the 1.x name com.scwang.smartrefresh.layout.footer.ClassicsFooter (not served),
// the served 2.0.5 ClassicsFooter under its old name.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }
}
