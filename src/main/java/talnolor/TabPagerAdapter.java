/*
 * Supplies four fragment pages by position, passing behavior 1 (resume only the current fragment)
 * to FragmentPagerAdapter.
 */
package talnolor;

public final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
        super(fragmentManager, 1);
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int i) {
        if (i == 0) {
            return new LogsFragment();
        }
        if (i == 1) {
            return new RuntimeInfoFragment();
        }
        // Position 2 gives build info; position 3 and any other position give library versions.
        if (i != 2) {
            return new LibraryVersionsFragment();
        }
        return new BuildInfoFragment();
    }

    @Override
    public int getCount() {
        return 4;
    }
}
