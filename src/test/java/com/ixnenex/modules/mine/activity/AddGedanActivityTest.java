/*
 * Drives playlist creation from the mine tab's add button. Hosting.startNext turns the start
 * recorded for the activity into a running activity that the test then uses. Saving with no name
 * closes the screen and creates nothing; naming the list and pressing Done creates it. After a
 * settle the mine tab shows the count and the new row and hides the add button.
 */
package com.ixnenex.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddGedanActivityTest {

    @After
    public void tearDown() {
        Hosting.stop();
    }

    @Test
    public void namedAndDoneCreatesThePlaylistThatTheMineTabThenLists() throws Exception {
        CDMainActivity main = Hosting.start().get();
        main.findViewById(R.id.addgedan_btn).performClick();
        Activity add = Hosting.startNext(main);
        // Saved with no name, the screen closes and creates nothing.
        add.findViewById(R.id.common_title_rightbtn).performClick();
        assertTrue(add.isFinishing());
        // The list store lives in the IxnenexHifi singleton, which is checked directly.
        assertTrue(IxnenexHifi.getInstance().getMyMusicListInfo().isEmpty());

        main.findViewById(R.id.addgedan_btn).performClick();
        // The first screen has finished, so a second tap starts a fresh one.
        add = Hosting.startNext(main);
        assertEquals("新建歌单", ((TextView) add.findViewById(R.id.common_title_textview)).getText().toString());

        EditText input = (EditText) add.findViewById(R.id.add_gedan_et);
        input.setText("Road Songs");
        // The counter shows the length over 20: "Road Songs" has 10 characters, giving 10/20.
        assertEquals("10/20", ((TextView) add.findViewById(R.id.gedan_name_limit_tv)).getText().toString());
        // The keyboard's Done action saves, just as the right button does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(add.isFinishing());

        // Settling lets the mine tab refresh after the screen closes.
        Hosting.settle();
        assertEquals("1", ((TextView) main.findViewById(R.id.mine_gedan_num)).getText().toString());
        assertEquals(Arrays.asList("Road Songs", "0首"), Hosting.texts(main.findViewById(R.id.mine_gedan_list)));
        // Once a playlist exists, the add button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.addgedan_btn).getVisibility());
    }
}
