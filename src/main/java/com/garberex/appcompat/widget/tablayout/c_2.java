package com.garberex.appcompat.widget.tablayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a COUITabLayout in step with a ViewPager2: hands on to Material's TabLayoutMediator.
 */
public final class c_2 {
    /**
     * Sets up the tab made for a page, e.g. its text.
     */
    public interface a_2 {
        void a(@NonNull TabLayout.Tab tab, int position);
    }

    private final TabLayoutMediator mediator;

    public c_2(@NonNull COUITabLayout tabLayout, @NonNull ViewPager2 viewPager, boolean autoRefresh,
               @NonNull a_2 strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, autoRefresh, strategy::a);
    }

    /**
     * Links the tabs to the pager and fills them from the pager's adapter.
     */
    public void a() {
        mediator.attach();
    }
}
