// Stand-in for the action of the markupartist ActionBar widget, which no registry serves:
// an icon drawable and b(), run when its button is tapped.
package com.markupartist.android.widget;

public abstract class a_2 {
    final int drawable;

    public a_2(int drawable) {
        this.drawable = drawable;
    }

    public abstract void b();
}
