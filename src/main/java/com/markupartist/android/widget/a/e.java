/*
 * Holds four constant int arrays of 7, 1, 13 and 4 elements. Each array is shared by every reader
 * through its static field.
 */
package com.markupartist.android.widget.a;

public final class e {
    public static final int[] b = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
    public static final int[] a = {2130771992};
    public static final int[] c = {2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
    public static final int[] d = {2130771968, 2130771969, 2130771970, 2130771971};
}
