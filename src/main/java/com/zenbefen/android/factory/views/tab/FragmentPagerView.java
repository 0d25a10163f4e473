/*
 * Builds a vertical screen from three parts: an optional titled action bar, an inflated tab layout
 * and a fragment pager. The constructor finds the first TabLayout inside the inflated layout and
 * makes the pager's page changes move its cursor. Tab taps are not wired here, so a caller sets
 * the TabLayout's page-select listener to turn the pager. Pages come later through setViews, and
 * swiping stays off until setEnablePager(true).
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.ModuleActionBar;

import java.util.List;
import java.util.Map;

/**
 * A tab strip (the layout given, holding a TabLayout) over a pager of fragments, one page per tab.
 * The module's action bar, when the module has a name, sits above the strip. Swiping a page moves
 * the tab cursor with it.
 */
public class FragmentPagerView extends LinearLayout {
    private final View tabPagerView;
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    /**
     * Starts false, and while false both touch overrides return false, so the pager ignores swipes
     * and only setCurrentItem changes the page.
     */
    private boolean enablePager;

    public FragmentPagerView(Context context, int layoutRes, Map<String, String> moduleData, ModuleActionBar actionBar) {
        super(context);
        setOrientation(VERTICAL);
        // When the name comes back empty the action bar is left out, even if one was passed.
        String name = ConfigureUtils.getMultiValue(moduleData, "name", "");
        if (actionBar != null && !name.isEmpty()) {
            actionBar.setTitle(name);
            addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Inflated with attachToRoot false so its root's layout params are read against this
        // LinearLayout, then added by hand on the next line.
        tabPagerView = LayoutInflater.from(context).inflate(layoutRes, this, false);
        addView(tabPagerView);
        tabLayout = findTabLayout(tabPagerView);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return enablePager && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return enablePager && super.onTouchEvent(ev);
            }
        };
        // FragmentPagerAdapter names its fragments after the container's id, so the pager needs an
        // id before an adapter is set.
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.updatePosition(position, true);
            }
        });
        // Height 0 with weight 1 gives the pager all the height left below the action bar and the
        // tab layout.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /**
     * Searches depth-first and returns the first TabLayout met, or null when the tree has none.
     */
    private static TabLayout findTabLayout(View v) {
        if (v instanceof TabLayout) return (TabLayout) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TabLayout found = findTabLayout(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether pages can be swiped (else they change only through the tabs). */
    public void setEnablePager(boolean enable) {
        enablePager = enable;
    }

    public View getTabPagerView() {
        return tabPagerView;
    }

    public TabLayout getTagLayout() {
        return tabLayout;
    }

    /** The pages, in tab order, kept by fm. */
    public void setViews(final List<Fragment> fragments, FragmentManager fm) {
        // Only the shown page is resumed and the others stay started. getItem is asked only for
        // positions fm holds no fragment for yet, so the list's order has to match the tabs'.
        viewPager.setAdapter(new FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
