/*
 * Shows the current track and playback controls on a screen that appears over the lock screen.
 * onCreate sets the window flags, binds the views, registers with EventBus, then calls
 * initPlayModes, which first draws the current track. PlayerManager's singleton supplies the
 * track, play state and play mode, and PlayStateEvent and MusicChangedEvent refresh the screen on
 * the main thread. A cover URL change runs showCurrentMusic, then loadCoverImage, whose completion
 * listener hands the bitmap to blurCover; that AsyncTask blurs it off the main thread and sets it
 * as the background. The back key is ignored, so the left-edge swipe is the way to close the
 * screen.
 */
package com.ixnenex.modules.player.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.util.FastBlur;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.modules.player.event.MusicChangedEvent;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.widget.RotateCircleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * SwipeBackActivity finishes the activity on a swipe, and this class handles all button clicks
 * itself by dispatching on the view id.
 */
public class LockScreenActivity extends SwipeBackActivity implements View.OnClickListener {
	private ImageView backgroundView = null;
	private TextView musicNameView = null;
	private TextView artistNameView = null;
	private ImageView albumIconView = null;
	private ImageView likeButton = null;
	private ImageView modeButton = null;
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private ImageView playButton = null;
	private RelativeLayout modeContainer = null;
	private RotateCircleView coverView = null;
	private SwipeBackLayout swipeBackLayout = null;

	/**
	 * The last track shown; showCurrentMusic keeps using it when PlayerManager reports no current
	 * track.
	 */
	private CDMusicInfo musicInfo = null;
	/**
	 * Fixed cycle order for the mode button; it is null until initPlayModes runs, and
	 * switchPlayMode needs it filled.
	 */
	private ArrayList<PlayerManager.PlayMode> playModes = null;

	/**
	 * Starts empty so the first showCurrentMusic always loads a cover; afterwards it is compared
	 * with the new URL so the same cover is not loaded twice.
	 */
	private String albumImgUrl = "";
	/**
	 * Kept so that a newer blur request can cancel one still running.
	 */
	private AsyncTask<Void, Void, Boolean> blurTask = null;
	/**
	 * Handed from the image loader's callback to the blur task and cleared once the task finishes.
	 */
	private Bitmap coverBitmap;
	private Bitmap blurredBitmap;

	/**
	 * The checks are separate ifs, so a mode outside these four leaves the current icon unchanged.
	 */
	private void updateModeIcon(PlayerManager.PlayMode playMode) {
		if (playMode == PlayerManager.PlayMode.MusicPlayerMode_Loop) {
			modeButton.setImageResource(R.drawable.loop_play);
		}
		if (playMode == PlayerManager.PlayMode.MusicPlayerMode_LoopList) {
			modeButton.setImageResource(R.drawable.looplist_play);
		}
		if (playMode == PlayerManager.PlayMode.MusicPlayerMode_Sequence) {
			modeButton.setImageResource(R.drawable.seq_play);
		}
		if (playMode == PlayerManager.PlayMode.MusicPlayerMode_Random) {
			modeButton.setImageResource(R.drawable.random_play);
		}
	}

	/**
	 * While playing, the button shows the suspended icon and the round cover rotates; otherwise it
	 * shows the play icon and the rotation pauses.
	 */
	private void updatePlayState(boolean isPlaying) {
		if(isPlaying) {
			playButton.setImageResource(R.drawable.suspended);
		}else {
			playButton.setImageResource(R.drawable.play);
		}

		if(isPlaying) {
			coverView.start();
		}else {
			coverView.pause();
		}
	}

	private void updateLikeState(boolean like) {
		if(like) {
			likeButton.setImageResource(R.drawable.liked);
		}else {
			likeButton.setImageResource(R.drawable.like);
		}
	}

	/**
	 * Moves to the next mode in playModes and wraps at the end; for example, Random at index 1
	 * gives (1+1)%4 = 2, which is LoopList. A mode missing from the list gives index -1, which
	 * becomes 0, Sequence.
	 */
	private void switchPlayMode() {
		PlayerManager.PlayMode playMode = PlayerManager.getInstance().getPlayMode();
		int curIndex = playModes.indexOf(playMode);
		curIndex = (curIndex+1) % playModes.size();
		playMode = playModes.get(curIndex);
		PlayerManager.getInstance().setPlayMode(playMode);
		updateModeIcon(playMode);
	}

	/**
	 * Draws the current track before building the list; the icon update at the end needs only the
	 * mode from PlayerManager.
	 */
	protected void initPlayModes() {
		showCurrentMusic();
		playModes = new ArrayList<>();
		playModes.add(PlayerManager.PlayMode.MusicPlayerMode_Sequence);
		playModes.add(PlayerManager.PlayMode.MusicPlayerMode_Random);
		playModes.add(PlayerManager.PlayMode.MusicPlayerMode_LoopList);
		playModes.add(PlayerManager.PlayMode.MusicPlayerMode_Loop);
		updateModeIcon(PlayerManager.getInstance().getPlayMode());
	}

	protected void showCurrentMusic() {
		CDMusicInfo currentMusic = PlayerManager.getInstance().getCurrentMusic();
		if(currentMusic != null) {
			// 封面改变 or 第一次
			if(TextUtils.isEmpty(albumImgUrl) || !albumImgUrl.equals(currentMusic.getAlbumImg())) {
				// The field is stored before loadCoverImage because that method reads the URL from
				// the field, not from a parameter.
				albumImgUrl = currentMusic.getAlbumImg();
				loadCoverImage();
				ImageLoader.getInstance().displayImage(albumImgUrl, coverView, ImageOptions.getInstance().getPlayerCoverOptions());
			}

			musicInfo = currentMusic;

			updatePlayState(PlayerManager.getInstance().isPlaying());
			artistNameView.setText(musicInfo.getArtist());
			musicNameView.setText(musicInfo.getName());
		}

		// When there is no current track, this falls back to whatever musicInfo was set in
		// onCreate or by an earlier call; with none at all there is nothing more to show.
		if(musicInfo == null) {
			return;
		}
		// Network tracks show an icon loaded from getPlayTechnology and fetch their like state;
		// local tracks hide the icon but keep its layout space and leave the like button as it
		// was.
		if(!musicInfo.isLocal()) {
			albumIconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(musicInfo.getPlayTechnology(), albumIconView, ImageOptions.getInstance().getOptions(true));
			updateLikeState(IxnenexHifi.getInstance().isInMyLove(musicInfo.getMusicId()));
		}else {
			albumIconView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * An empty URL loads nothing, so the background keeps its previous image; only a completed
	 * load starts a blur.
	 */
	protected void loadCoverImage() {
		if (!TextUtils.isEmpty(albumImgUrl)) {
			ImageLoader.getInstance().displayImage(albumImgUrl, backgroundView,
					ImageOptions.getInstance().getPlayerCoverOptions(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							coverBitmap = loadedImage;
							blurCover();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}

	/**
	 * The earlier task is cancelled, and AsyncTask does not call onPostExecute for a cancelled
	 * task, so only the latest task sets the background.
	 */
	protected void blurCover() {
		if(blurTask != null) {
			blurTask.cancel(true);
		}

		blurTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// With no new cover, blurredBitmap keeps its earlier value; if no blur has run
				// yet, the background turns black.
				if(coverBitmap != null) {
					blurredBitmap = FastBlur.getBlurBitmap(LockScreenActivity.this, coverBitmap, 18.0F);
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean isSuccessful) {
				super.onPostExecute(isSuccessful);

				if(blurredBitmap == null) {
					backgroundView.setImageResource(R.color.black);
				}else {
					backgroundView.setImageBitmap(blurredBitmap);
				}

				// Cleared so that a later blur runs only on a freshly loaded image.
				if(coverBitmap != null) {
					coverBitmap = null;
				}
			}
		};

		blurTask.execute();
	}

	/**
	 * Empty on purpose: the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Toggles the saved state from the SDK's isInMyLove answer; the icon changes only in a
			// success callback, and a failure shows a toast instead.
			case R.id.player_like: {
				CDMusicInfo curMusicInfo = PlayerManager.getInstance().getCurrentMusic();
				if (curMusicInfo != null) {
					if (IxnenexHifi.getInstance().isInMyLove(curMusicInfo.getMusicId())) {
						IxnenexHifi.getInstance().removeFromMyLove(curMusicInfo.getMusicId(), new IxnenexHifi.SDKLoveListener() {
							@Override
							public void onRemoveLove(SDKResult sdkResult) {
								super.onRemoveLove(sdkResult);

								if(sdkResult.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
									updateLikeState(false);
								}else {
									Toast.makeText(LockScreenActivity.this, "移除收藏失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						IxnenexHifi.getInstance().addToMyLove(curMusicInfo.getMusicId(), new IxnenexHifi.SDKLoveListener() {
							@Override
							public void onAddLove(SDKResult sdkResult) {
								super.onAddLove(sdkResult);

								if(sdkResult.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
									updateLikeState(true);
								}else {
									Toast.makeText(LockScreenActivity.this, "添加收藏失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
				break;
			}
			// The icon flips right away from the negated state, then playback pauses or resumes; a
			// later PlayStateEvent sets the icon again from the real state.
			case R.id.player_btn:
				updatePlayState(!PlayerManager.getInstance().isPlaying());
				if(PlayerManager.getInstance().isPlaying()) {
					PlayerManager.getInstance().pause();
				}else {
					PlayerManager.getInstance().resume();
				}
				break;
			case R.id.player_left:
				PlayerManager.getInstance().playPrevious();
				break;
			case R.id.player_right:
				PlayerManager.getInstance().playNext();
				break;
			// Both ids run the same handler, but onCreate attaches a listener only to
			// player_mode_container.
			case R.id.player_mode_container:
			case R.id.playerlist_mode_container:
				switchPlayMode();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets the activity show over the keyguard and asks the system to dismiss the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.activity_lock_screen);

		swipeBackLayout = getSwipeBackLayout();
		// A swipe can start anywhere in the left half of the screen, and only from the left edge.
		swipeBackLayout.setEdgeSize(getResources().getDisplayMetrics().widthPixels / 2);
		swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		// Set here so showCurrentMusic has a track to fall back on.
		musicInfo = PlayerManager.getInstance().getCurrentMusic();

		// Registered here and unregistered in onDestroy, so events reach only a live activity.
		EventBus.getDefault().register(this);
		backgroundView = (ImageView) findViewById(R.id.player_background);
		musicNameView = (TextView) findViewById(R.id.player_music_name);
		artistNameView = (TextView) findViewById(R.id.player_artist_name);
		albumIconView = (ImageView) findViewById(R.id.player_icon_image);
		likeButton = (ImageView) findViewById(R.id.player_like);
		modeButton = (ImageView) findViewById(R.id.player_mode);
		leftButton = (ImageView) findViewById(R.id.player_left);
		rightButton = (ImageView) findViewById(R.id.player_right);
		playButton = (ImageView) findViewById(R.id.player_btn);
		modeContainer = (RelativeLayout) findViewById(R.id.player_mode_container);
		coverView = (RotateCircleView) findViewById(R.id.music_round_cover);

		playButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		modeContainer.setOnClickListener(this);

		initPlayModes();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Updates only the play button and cover rotation; the track text stays as it is.
	 */
	public void onEventMainThread(PlayStateEvent event) {
		updatePlayState(event.getPlaying());
	}

	/**
	 * Redraws the track, which reloads the cover and blur only when the album image URL changed.
	 */
	public void onEventMainThread(MusicChangedEvent event) {
		showCurrentMusic();
	}
}
