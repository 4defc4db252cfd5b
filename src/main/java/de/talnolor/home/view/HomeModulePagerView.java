/*
 * Base for home modules that show paged content in a ViewPager2, with a TabLayout as page
 * indicator. Subclasses call initViews first to inflate their layout and find both views.
 * setPagerAdapter swaps adapters and links the tabs again through a TabLayoutMediator. Each method
 * does nothing while no pager was found.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import talnolor.PageChangeListener;
import talnolor.TabStyles;

public abstract class HomeModulePagerView extends HomeModuleView {

    public ViewPager2 pager;
    public TabLayout tabLayout;
    private TabLayoutMediator tabMediator;

    public HomeModulePagerView(Context context) {
        super(context, null, 0);
    }

    public HomeModulePagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void resetToFirstPage(boolean reset) {
        if (pager != null && reset) {
            pager.setCurrentItem(0);
        }
    }

    public void setPagerAdapter(RecyclerView.Adapter adapter) {
        if (pager != null) {
            // The old mediator is detached before a new one is attached, so only one links the
            // tabs to the pager.
            if (tabMediator != null) {
                tabMediator.detach();
            }
            pager.setAdapter(adapter);
            tabMediator = new TabLayoutMediator(tabLayout, pager, TabStyles.DEFAULT);
            tabMediator.attach();
        }
    }

    public void setPagerVisible(boolean isVisible) {
        ViewGroup pager = this.pager;
        if (pager != null) {
            pager.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // Hiding removes the pager with GONE but keeps the tabs' space with INVISIBLE.
            tabLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void initViews(int contentLayoutId, int pagerId, int tabLayoutId) {
        inflateContent(contentLayoutId);
        pager = findViewById(pagerId);
        tabLayout = findViewById(tabLayoutId);
        if (pager != null) {
            pager.registerOnPageChangeCallback(new PageChangeListener(this));
        }
    }
}
