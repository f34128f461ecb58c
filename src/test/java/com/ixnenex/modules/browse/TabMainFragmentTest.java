/*
 * Checks that the 音乐 tab's three labels switch its ViewPager, and that the radio title jumps
 * straight to page 2. The selected label is then drawn in tab_top_text_2 and the others in
 * tab_top_text_1.
 */
package com.ixnenex.modules.browse;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMainFragmentTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    @Test
    public void subTabsSwitchPagesAndTheRadioTitleTurnsToRadio() throws Exception {
        CDMainActivity main = Hosting.start().get();
        TabMainFragment tabs = Browse.openMusicTab(main);
        ViewGroup indicator = (ViewGroup) tabs.getView().findViewById(R.id.fragment_tabmain_indicator);
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.fragment_tabmain_viewPager);
        assertEquals(Arrays.asList("推荐", "歌单", "电台"), Hosting.texts(indicator));

        indicator.getChildAt(1).performClick();
        Hosting.settle();
        assertEquals(1, pager.getCurrentItem());

        // This title sits on the tab itself and selects page 2, as a tap on the third label would.
        tabs.getView().findViewById(R.id.radio_channel_title).performClick();
        Hosting.settle();
        assertEquals(2, pager.getCurrentItem());
        // The colors are compared as the labels' current text colors, so the check reflects the
        // state after the switch.
        int selected = main.getResources().getColor(R.color.tab_top_text_2);
        assertEquals(selected, ((TextView) indicator.getChildAt(2)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.tab_top_text_1),
                ((TextView) indicator.getChildAt(0)).getCurrentTextColor());
    }
}
