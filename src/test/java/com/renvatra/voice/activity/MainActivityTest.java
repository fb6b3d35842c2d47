/*
 * Checks MainActivity's first screen: five tabs with the control string first, and a "more" menu
 * of nine rows whose last row reads more_about.
 */
package com.renvatra.voice.activity;

import com.renvatra.voice.R;
import com.renvatra.voice.Screens;

import android.support.design.widget.TabLayout;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithOneTabPerGroupAndNineMenuItems() {
        MainActivity main = Screens.startMain().get();
        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals(5, tabs.getTabCount());
        assertEquals(main.getString(R.string.control), tabs.getTabAt(0).getText().toString());
        // The popup and its list exist only after this click, so it must come before popupWindow
        // is read.
        main.findViewById(R.id.linearLayout_more).performClick();
        ListView list = main.popupWindow.getContentView().findViewById(R.id.listview);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.more_about), list.getAdapter().getItem(8));
    }
}
