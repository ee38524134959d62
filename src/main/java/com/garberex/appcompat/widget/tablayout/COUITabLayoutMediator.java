package com.garberex.appcompat.widget.tablayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a COUITabLayout in step with a ViewPager2: hands on to Material's TabLayoutMediator.
 */
public final class COUITabLayoutMediator {
    /**
     * Sets up the tab made for a page, e.g. its text.
     */
    public interface TabConfigurationStrategy {
        void onConfigureTab(@NonNull TabLayout.Tab tab, int position);
    }

    private final TabLayoutMediator mediator;

    public COUITabLayoutMediator(@NonNull COUITabLayout tabLayout, @NonNull ViewPager2 viewPager, boolean autoRefresh,
               @NonNull TabConfigurationStrategy strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, autoRefresh, strategy::onConfigureTab);
    }

    /**
     * Links the tabs to the pager and fills them from the pager's adapter.
     */
    public void attach() {
        mediator.attach();
    }
}
