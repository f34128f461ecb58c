/*
 * Shows the current track's cover as a rotating disc, with a circular progress bar that also seeks
 * and an elapsed/total time label. onCreateView finds the views and calls initProgress, which
 * builds a 100 ms polling task; bindPlayer loads the cover, wires drag-to-seek and restarts that
 * task. Event-bus handlers, active only between onResume and onPause, start, pause or reset the
 * rotation and rebind on a track change. Player state is read from the PlayerManager singleton,
 * not kept here.
 */
package com.ixnenex.modules.player.fragment;

import de.greenrobot.event.EventBus;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.util.TimeFormatter;
import com.ixnenex.modules.player.event.MusicChangedEvent;
import com.ixnenex.modules.player.event.PlaybackCompleteEvent;
import com.ixnenex.modules.player.event.PlaybackStopEvent;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.widget.CircleProgressBar;
import com.ixnenex.modules.player.widget.RotateCircleView;

public class PlayerCoverFragment extends BaseFragment {
    private TextView durationText;
    private CircleProgressBar progressBar;
    private RotateCircleView coverView;

    private String albumImageUrl;

    private Runnable progressTask;
    private Handler progressHandler;

    /**
     * Track length in ms as last read by the poller while playing. It stays 0 until the first such
     * poll, so a seek made before then lands at position 0.
     */
    private int duration = 0;  // 音乐时长， ms
    /**
     * Bar resolution: 60000 ms played of 240000 ms gives a rate of 0.25 and a bar value of 250.
     */
    private int maxProgress = 1000;

    private void setCoverRotating(boolean rotating) {
        if (rotating) {
            coverView.start();
        } else {
            coverView.pause();
        }
    }

    /**
     * Must run after the views are found, because bindPlayer uses them and posts to the handler
     * created just above.
     */
    protected void initProgress() {
        progressBar.setMax(maxProgress);
        progressHandler = new Handler();
        progressTask = new Runnable() {
            @Override
            public void run() {
                // While not playing, the bar and text keep their last values, but the loop still
                // reschedules itself below.
                if (PlayerManager.getInstance().isPlaying()) {
                    int progress = PlayerManager.getInstance().getCurrentPosition();
                    int duration = PlayerManager.getInstance().getDuration();
                    PlayerCoverFragment.this.duration = duration;
                    float rate = (float) progress / (float) duration;
                    float barProgress = rate * PlayerCoverFragment.this.maxProgress;
                    // Skipped during a drag so the poll does not pull the thumb away from the
                    // user's finger.
                    if (progressBar != null && !progressBar.isDraging()) {
                        PlayerCoverFragment.this.progressBar.setProgress(barProgress);
                    }
                    if (durationText != null) {
                        durationText.setText(TimeFormatter.getInstance().formatProgress(progress, duration));
                    }
                }
                // Reposts with no end condition; only removeCallbacksAndMessages in bindPlayer or
                // onDestroyView stops it.
                progressHandler.postDelayed(progressTask, 100);
            }
        };
        bindPlayer();
    }

    /**
     * Runs on creation and on every MusicChangedEvent; with no current track the previous cover
     * URL is shown again.
     */
    protected void bindPlayer() {
        CDMusicInfo info = PlayerManager.getInstance().getCurrentMusic();
        if (info != null) {
            albumImageUrl = info.getAlbumImg();
        }
        ImageLoader.getInstance().displayImage(albumImageUrl, coverView, ImageOptions.getInstance().getPlayerCoverOptions());
        progressBar.setOnProgressChangeListener(new CircleProgressBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(float progress) {
                // Inverse of the poll's scaling: bar 500 with duration 240000 ms seeks to 500 /
                // 1000 * 240000 = 120000 ms.
                float time = progress / PlayerCoverFragment.this.maxProgress * PlayerCoverFragment.this.duration;
                PlayerManager.getInstance().seekTo((int) time);
            }
        });
        // Clearing pending posts first keeps repeated rebinding from running two loops at once.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.post(progressTask);
        durationText.setText(TimeFormatter.getInstance().formatProgress(0, PlayerManager.getInstance().getDuration()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_cover, null);
        coverView = (RotateCircleView) view.findViewById(R.id.music_round_cover);
        progressBar = (CircleProgressBar) view.findViewById(R.id.player_progress_bar);
        durationText = (TextView) view.findViewById(R.id.player_duration_text);

        progressBar.updateWH(this.getActivity().getResources().getDimensionPixelSize(R.dimen.round_progress_width), this.getActivity().getResources().getDimensionPixelSize(R.dimen.round_progress_width));

        initProgress();
        return view;
    }

    public void onEventMainThread(PlaybackStopEvent event) {
        coverView.resetRotate();
        coverView.pause();
    }

    public void onEventMainThread(PlayStateEvent event) {
        setCoverRotating(event.getPlaying());
    }

    public void onEventMainThread(PlaybackCompleteEvent event) {
        setCoverRotating(false);
        coverView.resetRotate();
    }

    public void onEventMainThread(MusicChangedEvent event) {
        bindPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The 100 ms loop holds this fragment and its views; it ends with them (a new view starts
        // its own loop in onCreateView).
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused are missed, which is why onResume re-reads isPlaying.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        setCoverRotating(PlayerManager.getInstance().isPlaying());
    }
}
