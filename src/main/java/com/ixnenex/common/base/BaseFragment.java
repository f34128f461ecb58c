/*
 * Base fragment that gives subclasses a toolbar setup. initViews pushes the toolbar below the
 * status bar on API 21 and up and swallows clicks on the root layout. setupToolbar sets the title
 * and makes the back button pop the back stack. The status bar height is looked up by reflection
 * and cached per fragment.
 */
package com.ixnenex.common.base;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnenex.R;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    private int statusBarHeight = -1;

    /**
     * CDMainActivity asks the top fragment on Back; true means it has handled Back. Defaults to
     * false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Same lookup as in BaseActivity: -1 means not yet found, and a failure returns 75 pixels
     * without caching them.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }

        try {
            Class<?> clsTmp = Class.forName("com.android.internal.R$dimen");
            Object inst = clsTmp.newInstance();
            Field field = clsTmp.getField("status_bar_height");
            Object fieldVal = field.get(inst);
            int result = Integer.parseInt(fieldVal.toString());
            return statusBarHeight = getResources().getDimensionPixelSize(result);
        }catch (Exception e) {
            Log.d("statusBarHeight", "get status bar height fail");
            e.printStackTrace();
            return 75;
        }
    }

    private void applyStatusBarPadding(View view) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        View toolbarView = view.findViewById(R.id.fragment_toolbar);
        if (toolbarView == null) {
            return;
        }

        ViewGroup.LayoutParams params = toolbarView.getLayoutParams();
        int statusBarHeight = getStatusBarHeight();
        // Height and top padding grow by the same amount; initViews is the only caller, so running
        // it twice on one layout adds the height twice.
        params.height += statusBarHeight;
        toolbarView.setLayoutParams(params);
        toolbarView.setPadding(toolbarView.getPaddingLeft(), statusBarHeight + toolbarView.getPaddingTop(), toolbarView.getPaddingRight(), toolbarView.getPaddingBottom());
    }


    protected void initViews(View layout) {
        applyStatusBarPadding(layout);
        // 拦截点击，避免穿透到下层视图
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    protected void setupToolbar(View layout, String title) {
        // The title and back button are wired only when the layout has a toolbar view, and each is
        // skipped if its own view is missing.
        final View toolbar = layout.findViewById(R.id.fragment_toolbar);
        if (toolbar != null) {
            TextView textView = (TextView) layout.findViewById(R.id.common_title_textview);
            if (textView != null) {
                textView.setText(title);
            }
            ImageView goBackBtn = (ImageView) layout.findViewById(R.id.common_goback_btn);
            if (goBackBtn != null) {
                goBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops the top entry from the host activity's support fragment back stack.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }
        }
    }
}
