/*
 * Holds one compile-time int constant that can be read without creating an instance.
 */
package com.markupartist.android.widget.a;

public final class d {
    public static final int a = 2131492866;
}
