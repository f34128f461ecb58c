/*
 * Hosts the main screen, with every page a fragment in one container. onCreate sets up ShareSDK,
 * the network service, the player connection and sticky EventBus handlers, then adds the root
 * fragment and passes any launch URI to handleIntentUri. handleIntentUri looks up a track through
 * the SDK and opens the player on success. A player bar's rotating image follows playback through
 * PlayerInitEvent, PlayStateEvent and onResume. onDestroy unregisters, stops the service and
 * downloads, and clears the download callback.
 */
package com.ixnenex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ixnenex.R;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.SDKApp;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.common.base.BaseActivity;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.model.AppConfig;
import com.ixnenex.common.storage.StorageConstants;
import com.ixnenex.common.misc.ExitEvent;
import com.ixnenex.common.util.FileUtils;
import com.ixnenex.common.util.PlayerLauncher;
import com.ixnenex.home.MainFragment;
import com.ixnenex.home.TaskStateCache;
import com.ixnenex.modules.loading.event.PlayerInitEvent;
import com.ixnenex.modules.main.MainPresenter;
import com.ixnenex.modules.mine.event.LoginEvent;
import com.ixnenex.modules.mine.event.PlaylistUpdateEvent;
import com.ixnenex.modules.player.event.PlayStateEvent;
import com.ixnenex.modules.player.manager.PlayerManager;
import com.ixnenex.modules.player.widget.RotateCircleView;
import com.ixnenex.receiver.NetworkChangeReceiver;
import com.ixnenex.service.NetStatusService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CDMainActivity extends BaseActivity implements View.OnClickListener{

	private MainPresenter mainPresenter;
	private RelativeLayout playerBar;  
	/**
	 * Spins fast with the loading drawable while the player initialises, and slowly with the logo
	 * while music plays.
	 */
	private RotateCircleView loadingView;

	/**
	 * Splits the query on '&' and then each pair on '=', so "a=1&musicId=42" looks up track "42".
	 * A pair without '=' or with an empty key or value is skipped, and text after a second '=' in
	 * a pair is dropped. Each musicId pair starts its own lookup.
	 */
	private void handleIntentUri(Uri uri) {
		if (uri != null) {
			String query = uri.getQuery();
			if (!TextUtils.isEmpty((query))) {
				String[] params = query.split("&");
				for (String param : params) {
					if (!TextUtils.isEmpty(param)) {
						String[] pairs = param.split("=");
						if (pairs.length > 1) {
							String key = pairs[0];
							String value = pairs[1];
							if (!TextUtils.isEmpty(key) && key.equals("musicId") && !TextUtils.isEmpty(value)) {
								// The result arrives later through the listener: success starts
								// the track and opens the player screen, anything else shows a
								// short toast.
								IxnenexHifi.getInstance().getMusicInfo(value, new IxnenexHifi.SDKMusicInfoListener() {
									@Override
									public void onGetMusicInfo(CDMusicInfo musicInfo, SDKResult result) {
										super.onGetMusicInfo(musicInfo, result);
										if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
											PlayerManager.getInstance().playMusic(musicInfo);
											PlayerLauncher.openPlayer(CDMainActivity.this);
										}
										else {
											Toast.makeText(CDMainActivity.this, "播放音乐失败", Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						}
					}
				}
			}
		}
	}

/**
 * Copies the bundled asset logo.png to StorageConstants.LOGO_PATH, but only if no file exists there
 * yet. The copy runs in an AsyncTask's background method. If FileUtils.createFile returns false,
 * nothing is written.
 */
private void copyLogo() {
	String logoPath = StorageConstants.LOGO_PATH;
	File file = new File(logoPath);
	// new File never returns null, so only the existence test decides; the check runs on the
	// calling thread before the copy starts.
	if (file == null || !file.exists()) {
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objs) {
				try {
					// The outer finally closes the asset stream even when createFile fails or the
					// write throws. An IOException from any step is only printed, so the logo
					// stays missing until a later start retries.
					InputStream is = getAssets().open("logo.png");
					if (is != null) {
						try {
							boolean success = FileUtils.createFile(logoPath);
							if (success) {
								File logoFile = new File(logoPath);
								FileOutputStream os = new FileOutputStream(logoFile);
								try {
									// Copies in 1 KB chunks; read returns -1 at end of stream, and
									// only the bytes read are written, so a last chunk of 300
									// bytes writes 300.
									byte[] buffer = new byte[1024];
									int length = -1;
									while ((length = is.read(buffer)) != -1) {
										os.write(buffer, 0, length);
									}
								} finally {
									os.close();
								}
							}
						} finally {
							is.close();
						}
					}
				}
				catch (IOException exception) {
					exception.printStackTrace();
				}

				return null;
			}
		};
		task.execute();
	}
}

	/**
	 * The root page gets no back-stack entry, so Back on it falls through to the activity's
	 * default handling. onCreate calls this once each time it runs.
	 */
	protected void addMainFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		MainFragment fragment = new MainFragment();
		transaction.add(R.id.main_fragment_container, fragment);
		transaction.commit();
	}
	
	/**
     * 新页面跳转（带栈管理，）
     * @param fragment
     */
    public void pushFragment(BaseFragment fragment)  
    {  
    	FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The pushed page slides in from the right and slides out to the right when popped; the
		// page beneath has no animation.
		transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
		transaction.add(R.id.main_fragment_container, fragment);
		// This entry is what lets super.onBackPressed pop the pushed page before closing the
		// activity.
		transaction.addToBackStack(null);
		// Allowing state loss lets a push run even after the activity has saved its state, though
		// such a transaction can be lost on restore.
		transaction.commitAllowingStateLoss();
    }

	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		List<Fragment> fragments = manager.getFragments();
		// Only the topmost non-null fragment is checked. If its onBackPressed() returns true, Back is
		// swallowed entirely. Every fragment here is cast to BaseFragment. An empty list falls
		// through to the default Back handling.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			if (fragment == null) {
				continue;
			}

			Log.e("lzy", "" + fragment);
			BaseFragment baseFragment = (BaseFragment) fragment;
			if (baseFragment.onBackPressed()) {
				return;
			}
			break;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Only the player bar is handled, and a tap on it does nothing until the player has a
		// current track.
		switch (view.getId()) {
			case R.id.player_bar_view:
				if( PlayerManager.getInstance().hasCurrentMusic() ){
					PlayerLauncher.openPlayer(this);
				}
				break;
			default:
				break;
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabmain);
        ShareSDK.initSDK(this);  
        mainPresenter = new MainPresenter(this); 

		copyLogo();
        
        //开启网络监控服务
        startService(new Intent(this, NetStatusService.class));
        
        // registerSticky also delivers any event last posted as sticky to the onEventMainThread
        // handlers below, so state posted before this activity existed still reaches them.
        EventBus.getDefault().registerSticky(this); 
        
		PlayerManager.getInstance().connect();
		playerBar = (RelativeLayout) findViewById(R.id.player_bar_view);
		playerBar.setOnClickListener(this);
		loadingView = (RotateCircleView) findViewById(R.id.player_bar_imgview);
		final FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.main_fragment_container);
		// Passes the window insets to every child of the container, not only the first child that
		// consumes them, so each stacked fragment can fit the system bars. The container consumes
		// the system-window insets when any child did.
		ViewCompat.setOnApplyWindowInsetsListener(fragmentContainer, new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				// The container's own default handling runs first; if that already consumes the
				// insets, the children are skipped.
				insets = ViewCompat.onApplyWindowInsets(v, insets);
				WindowInsetsCompat newInsets = insets;
				if (!insets.isConsumed()) {
					boolean consumed = false;
					for (int i = 0, count = fragmentContainer.getChildCount(); i < count; i++) {
						// Insets are immutable: a child's consumption shows only in the insets it returns.
						if (ViewCompat.dispatchApplyWindowInsets(fragmentContainer.getChildAt(i), insets).isConsumed()) {
							consumed = true;
						}
					}

					if (consumed) {
						newInsets = insets.consumeSystemWindowInsets();
					} else {
						newInsets = insets;
					}
				}
				return newInsets;
			}
		});

		addMainFragment();

		// Download progress from the SDK is kept in TaskStateCache by music id. onDestroy clears this
		// callback.
		IxnenexHifi.getInstance().setDownloadCallback(new IxnenexHifi.SDKDownloadListener() {
			@Override
			public void onDownload(String musicId, int status, int progress, String speed, String totalSize, String downloadedSize) {
				TaskStateCache.put(musicId, status, progress, speed, totalSize, downloadedSize);
			}
		});

		// Screen size and density are only logged.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e("@@", "width = " + dm.widthPixels + " height = " + dm.heightPixels + " density = " + dm.density + " densityDpi = " + dm.densityDpi);

		// Runs after the root fragment is added and before the launch intent is handled.
		mainPresenter.init();

		//处理启动时URL
		Intent intent = getIntent();
		// Only a VIEW intent with the "ixnenex" scheme reaches the URI handler. onNewIntent
		// applies the same check.
		if (intent != null && ! TextUtils.isEmpty(intent.getAction())) {
			if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				if (! TextUtils.isEmpty(intent.getScheme()) && intent.getScheme().equals(AppConfig.APP_SCHEMA)) {
					Uri uri = intent.getData();
					handleIntentUri(uri);
				}
			}
		}
    }

    @Override
    protected void onDestroy() {
		// Stops ShareSDK, the event subscription, the network service and any running downloads.
		// The download callback is cleared so progress no longer reaches TaskStateCache through
		// this activity.
		super.onDestroy();
        ShareSDK.stopSDK(this);
        EventBus.getDefault().unregister(this);
        stopService(new Intent(this, NetStatusService.class));
		NetworkChangeReceiver.stopAllDownloads();
		IxnenexHifi.getInstance().setDownloadCallback(null);
	}
    
    /**
     * Receiving an ExitEvent closes this activity.
     */
    public void onEventMainThread(ExitEvent event){
    	finish();
    } 
    
    
	/**
	 * Uses rotate step 7, against 1 during playback.
	 */
	public void onEventMainThread(PlayerInitEvent event) {
		loadingView.setImageResource(R.drawable.player_loading);
    	loadingView.setRotateStep(7);
    	loadingView.start();
	}
	
	/**
	 * While playing, the rotation is reset and restarted slowly on the logo. When stopped it only
	 * pauses, keeping its current angle and image.
	 */
	public void onEventMainThread(PlayStateEvent event) {
		if (event.getPlaying()) {
			loadingView.resetRotate();
			loadingView.pause();
			loadingView.setRotateStep(1);
			
			loadingView.setImageResource(R.drawable.logo_recommend);
			loadingView.start();
		} else {
			loadingView.pause();
		}
	}

	/**
	 * 登录事件，需要在本Activity中处理
	 * @param event
	 */
	public void onEventMainThread(LoginEvent event){
		if( null!=event ){
			// Sends the event's credentials to the SDK; only a successful login posts
			// PlaylistUpdateEvent, and a failure posts nothing.
			SDKApp.getInstance().login( event.getUserName(), event.getUserId(), event.getDeviceId(), event.getToken(), new SDKApp.SDKLoginCallbackListener() {

				@Override
				public void onLogin(SDKResult result) {
					super.onLogin(result);
					if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {//登录成功
						EventBus.getDefault().post(new PlaylistUpdateEvent());
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles intents for the running instance. The EXIT action releases the player before
		// finishing, and a notification click opens the player only when a track is loaded.
		if (intent != null && ! TextUtils.isEmpty(intent.getAction())) {
			if (intent.getAction().equals("ixnenex.intent.action.EXIT")) {
				PlayerManager.getInstance().release();
				finish();
			}
			else if (intent.getAction().equals("ACTION_CLICK_NOTIFY")) {
				if( PlayerManager.getInstance().hasCurrentMusic() ){
					PlayerLauncher.openPlayer(this);
				}
			}
			else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				if (! TextUtils.isEmpty(intent.getScheme()) && intent.getScheme().equals(AppConfig.APP_SCHEMA)) {
					Uri uri = intent.getData();
					handleIntentUri(uri);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Brings the spinner in line with the player's actual state whenever the activity comes
		// back to the front.
		if (PlayerManager.getInstance().isPlaying()) {
			loadingView.start();
		}
		else {
			loadingView.pause();
		}
	}
}
