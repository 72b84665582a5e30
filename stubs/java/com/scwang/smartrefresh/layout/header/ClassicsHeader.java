// Library stand-in: the 1.x name com.scwang.smartrefresh.layout.header.ClassicsHeader (not served),
// the served 2.0.5 ClassicsHeader under its old name.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }
}
