// Stand-in for the markupartist ActionBar widget's intent action: a tap starts its intent.
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;

public class c extends a_2 {
    private final Context context;
    private final Intent intent;

    public c(Context context, Intent intent, int drawable) {
        super(drawable);
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void b() {
        context.startActivity(intent);
    }
}
