/*
 * Screen for naming and creating a new playlist. onCreate reads the title extra, then initViews
 * wires the toolbar, a live character counter and keyboard submit actions onto a single text
 * field. The toolbar's right button and the editor's submit action both call createPlaylist and
 * then close the screen with the slide-out animation. The keyboard is requested on every resume
 * and hidden on destroy, and both steps go through the shared input field.
 */
package com.ixnenex.modules.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.common.base.BaseActivity;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;

import de.greenrobot.event.EventBus;

public class AddGedanActivity extends BaseActivity {

    /**
     * limitText shows the typed length out of 20. input is the only name field; createPlaylist
     * reads it and toggleKeyboard uses it for its window token.
     */
    private TextView limitText;
    private EditText input;

    /**
     * Stays null when there is no intent or extra, and setText(null) then leaves the toolbar title
     * blank.
     */
    private String title;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gedan);

        if (getIntent() != null) {
            // This must be read before initViews runs, because that method copies
            // title into the toolbar title view.
            title = getIntent().getStringExtra("INTENT_PARAM_TITLE");
        }

        initViews();

    }

    /**
     * The back key closes with the same slide-out animation as the toolbar back button, and the
     * default finish is not called.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard using the window token of input, which initViews assigned
        // in onCreate.
        toggleKeyboard(false);
    }

    /**
     * With show true it asks for the soft keyboard on input; with false it hides the keyboard
     * through input's window token. Either branch does nothing when the input method service is
     * unavailable. input must already be assigned, so this can only run after initViews.
     */
    private void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (show) {
            if (imm != null) {
                imm.showSoftInput(input, 0);
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is requested each time the screen returns to the foreground, so typing can
        // start without tapping the field.
        toggleKeyboard(true);
    }

    // Creates the playlist with the entered name and notifies listeners to refresh
    private void createPlaylist() {
        // The name is passed exactly as typed. The counter in afterTextChanged only displays a
        // count and never shortens the text. The refresh event is posted after the create call so
        // that listeners reloading their lists see the new playlist. An empty name creates nothing.
        toggleKeyboard(false);
        // Only a zero-length name is rejected, so a name made only of spaces still passes.
        if (TextUtils.isEmpty(input.getText())) {
            return;
        }
        IxnenexHifi.getInstance().createMyMusicList(input.getText().toString());
        EventBus.getDefault().post(new PlaylistsRefreshEvent());
    }

    protected void initViews() {

        applyStatusBarPadding();

        View toolbarView = findViewById(R.id.fragment_toolbar);
        // Title, back and right-button wiring happens only when the layout holds the toolbar; the
        // name field's editor action and the back key work either way.
        if (toolbarView != null) {
            final TextView titleView = (TextView) findViewById(R.id.common_title_textview);
            if (titleView != null) {
                titleView.setText(title);
            }
            ImageView backBtn = (ImageView) findViewById(R.id.common_goback_btn);
            if (backBtn != null) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithSlideOut();
                    }
                });
            }

            // The right button confirms. createPlaylist runs first, then the screen closes whether
            // or not a playlist was made.
            TextView rightBtn = (TextView) findViewById(R.id.common_title_rightbtn);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createPlaylist();
                    finishWithSlideOut();
                }
            });
        }

        limitText = (TextView) findViewById(R.id.gedan_name_limit_tv);
        input = (EditText) findViewById(R.id.add_gedan_et);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter reads the field's full length and caps only the shown value. For
                // example, 25 characters display as 20/20 and 7 as 7/20.
                int count = input.getText().length();
                if (count > 20) {
                    limitText.setText("20/20");
                } else {
                    limitText.setText(count + "/20");
                }
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Accepts the send or done IME actions, or a hardware Enter only on its down
                // event, so one Enter press is handled once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    createPlaylist();
                    finishWithSlideOut();
                    return true;
                }

                // Returning false leaves any other action to the default handling.
                return false;
            }
        });
    }
}
