/*
 * A list footer that shows one of four states: nothing, a loading spinner with text, an end
 * marker, or a network-error view. The base layout is inflated at construction. Each state's view
 * sits in a ViewStub that is inflated the first time that state is entered and is afterwards only
 * toggled between VISIBLE and GONE. setState does nothing when the requested state equals the
 * current one, and each branch hides the other states' views before showing its own.
 */
package com.ixnenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnenex.R;

public class LoadingFooter extends RelativeLayout {

    protected LoadingState state = LoadingState.Normal;

    public enum LoadingState {
        Normal,
        TheEnd,
        Loading,
        NetWorkError
    }

    /**
     * This view and the ones below stay null until their stub is inflated, which the null checks
     * in setState rely on.
     */
    private View loadingView;

    private TextView loadingText;

    private ProgressBar loadingProgress;

    private View networkErrorView;

    private View endView;

    public LoadingState getState() {
        return state;
    }

    public LoadingFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.sample_common_list_footer, this);
        // Setting even a null listener makes the view clickable, so the footer takes taps without
        // running any action.
        setOnClickListener(null);
        // The state field already starts as Normal, so this call hits the equality check and
        // changes nothing, and every stub stays uninflated.
        setState(LoadingState.Normal, true);
    }

    public void setState(LoadingState status) {
        setState(status, true);
    }

    /**
     * With showView false the state is still recorded and the stub still inflated, but the view is
     * left GONE. A later call with the same state and showView true returns early, so the view
     * stays hidden until the state changes.
     */
    public void setState(LoadingState status, boolean showView) {
        if (state != status) {
            state = status;
            switch (status) {
                case Normal:
                    setOnClickListener(null);

                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (endView != null) {
                        endView.setVisibility(View.GONE);
                    }
                    if (networkErrorView != null) {
                        networkErrorView.setVisibility(View.GONE);
                    }
                    break;
                case Loading:
                    setOnClickListener(null);

                    if (endView != null) {
                        endView.setVisibility(View.GONE);
                    }
                    if (networkErrorView != null) {
                        networkErrorView.setVisibility(View.GONE);
                    }
                    if (loadingView == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                        // ViewStub.inflate replaces the stub in the hierarchy, so its id can be
                        // looked up only once; that is why the inflated view is cached.
                        loadingView = viewStub.inflate();
                        loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
                        loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
                    } else {
                    	loadingView.setVisibility(View.VISIBLE);
                    }
    				// This overrides the VISIBLE set just above whenever showView is false.
    				loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadingText.setText(R.string.list_footer_loading);

                    break;
                case TheEnd:
                    setOnClickListener(null);

                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (networkErrorView != null) {
                        networkErrorView.setVisibility(View.GONE);
                    }
                    if (endView == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                        endView = viewStub.inflate();
                    } else {
                    	endView.setVisibility(View.VISIBLE);
                    }
                    endView.setVisibility(showView ? View.VISIBLE : View.GONE);
                    break;
                // Unlike the other branches this one does not reset the click listener, so a
                // listener the caller set stays active while the error shows.
                case NetWorkError:
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (endView != null) {
                        endView.setVisibility(View.GONE);
                    }
                    if (networkErrorView == null) {
                        ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
                        networkErrorView = viewStub.inflate();
                    } else {
                    	networkErrorView.setVisibility(View.VISIBLE);
                    }
                    networkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
                    break;
				default:
					break;
            }
        }
    }
}
