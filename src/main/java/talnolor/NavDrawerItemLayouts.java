/*
 * Maps navigation drawer item types 1 to 4 to their layout resources, and offers a helper that
 * appends four strings to a builder in order.
 */
package talnolor;

import de.talnolor.android.R;

public final class NavDrawerItemLayouts {

    public static void appendStrings( StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static int[] getLayoutTypes() {
        return OrdinalArrays.range(4);
    }

    public static int getLayoutResId(int i) {
        switch (i) {
            // Any type outside 1 to 4 ends in a NullPointerException through throw null.
            default:
                throw null;
            case 1:
                return R.layout.haf_nav_draweritem_title;
            case 2:
                return R.layout.haf_nav_draweritem;
            case 3:
                return R.layout.haf_nav_draweritem_divider;
            case 4:
                return R.layout.haf_nav_draweritem_expandable;
        }
    }
}
