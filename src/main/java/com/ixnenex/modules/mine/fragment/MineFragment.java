/*
 * The "mine" tab shows a guest or logged-in user header, the VIP status, a two-column grid of info
 * entries and the user's playlists. initViews runs from onCreateView and starts a background
 * playlist load. onResume refreshes VIP info, reloads the saved login user and listens for
 * back-stack changes until onPause. EventBus events for login, the VIP flag and playlist changes
 * arrive on the main thread and update the same views and fields. refreshVipInfo combines a fresh
 * playlist load, an info adapter refresh and an asynchronous VIP query whose success shows the VIP
 * badge. Clicks open the login, VIP, playlist or add-playlist screens through
 * CDMainActivity.pushFragment.
 */
package com.ixnenex.modules.mine.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDVipInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.util.ShareHelper;
import com.ixnenex.modules.mine.adapter.DividerItemDecoration;
import com.ixnenex.modules.mine.adapter.MineInfoAdapter;
import com.ixnenex.modules.mine.adapter.PlaylistManageAdapter;
import com.ixnenex.modules.mine.event.FlagEvent;
import com.ixnenex.modules.mine.event.LoginEvent;
import com.ixnenex.modules.mine.event.MusicDeletedEvent;
import com.ixnenex.modules.mine.event.PlaylistUpdateEvent;
import com.ixnenex.modules.mine.event.PlaylistsRefreshEvent;
import com.ixnenex.modules.mine.playlist.Playlist;
import com.ixnenex.modules.mine.playlist.UserInfo;
import com.ixnenex.modules.mine.playlist.PlaylistHelper;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener, View.OnClickListener {

    private ImageView loginButton;
    private RelativeLayout guestView;
    private RelativeLayout userView;
    private TextView gedanCountText;
    private LinearLayout gedanEntry;
    private LinearLayout vipContainer;
    private CircleImageView avatar;
    private ImageView vipIcon;
    private RelativeLayout addPlaylistButton;
    private RecyclerView playlistList;
    private RecyclerView infoList;
    private ImageView backgroundImage;
    private TextView vipText;

    private MineInfoAdapter infoAdapter;
    /**
     * Last loaded list, null until the first PlaylistLoadTask finishes; it is passed as it stands
     * to PlaylistFragment when the playlist entry is tapped.
     */
    private ArrayList<Playlist> playlists;
    /**
     * Holds only the most recently started task, so startPlaylistLoad can cancel it before
     * replacing it.
     */
    private PlaylistLoadTask loadTask;
    /**
     * Set to true by setVip and overwritten with its argument by updateUser.
     */
    private boolean vip = false;
    /**
     * Stored together with userName by updateUser so the VIP screen can be opened with them.
     */
    private String avatarUrl;
    private String userName;

    public MineFragment() {
    }

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onResume, from a back-stack change that leaves the stack empty, and on
     * PlaylistUpdateEvent. The playlist load and the info refresh start at once; the VIP answer
     * comes later through the listener.
     */
    private void refreshVipInfo() {
        startPlaylistLoad();
        if(infoAdapter != null) {
            infoAdapter.refresh();
        }
        IxnenexHifi.getInstance().getVipInfo(new IxnenexHifi.SDKVipInfoListener() {
            @Override
            public void onVipInfo(CDVipInfo vipInfo, SDKResult result) {
                super.onVipInfo(vipInfo, result);
                // Only a success with an in-service vipInfo turns VIP on, and a success without
                // active service leaves the badge as it is. On failure the toast is shown only
                // while the fragment is attached, since getActivity can be null otherwise.
                if(result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                    if(vipInfo != null && vipInfo.isInService() == true) {
                        setVip();
                    }
                }else if(isAdded()) {
                    Toast.makeText(getActivity(), "拉取Vip套餐信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadUserInfo() {
        // A null user means no saved login, and the guest view is then left unchanged.
        UserInfo user = ShareHelper.getLoginUser(getActivity());
        if(user != null) {
            // VIP is passed as false here; the badge is turned on only by refreshVipInfo or by a
            // FlagEvent.
            updateUser(user.getUserName(), user.getUserId(), user.getAvatarUrl(), false);
        }
    }

    private void setVip() {
        this.vip = true;
        showVipBadge();
    }

    /**
     * Does nothing until initViews has bound vipText and the fragment is attached. vipIcon is
     * bound in the same place as vipText, so it is set whenever vipText is.
     */
    private void showVipBadge() {
        if(vipText != null && isAdded() == true) {
            vipText.setText("已开通");
            vipIcon.setVisibility(View.VISIBLE);
        }
    }

    private void openAddPlaylist() {
        PlaylistHelper.openAddPlaylist(getContext());
    }

    private void openPlaylists() {
        // Casts the host to CDMainActivity and pushes PlaylistFragment with the current list,
        // which is still null if no load has finished.
        CDMainActivity activity = (CDMainActivity)this.getActivity();
        activity.pushFragment(PlaylistFragment.newInstance(getContext().getResources().getString(R.string.fragment_title_gedanlist), this.playlists));
    }

    private void openLogin() {
        CDMainActivity activity = (CDMainActivity)this.getActivity();
        activity.pushFragment(LoginFragment.newInstance(getContext().getResources().getString(R.string.fragment_title_login)));
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        gedanCountText = (TextView) view.findViewById(R.id.mine_gedan_num);
        infoList = (RecyclerView) view.findViewById(R.id.mine_info);
        backgroundImage = (ImageView) view.findViewById(R.id.mine_pic_background);
        loginButton = (ImageView) view.findViewById(R.id.login_btn);
        vipText = (TextView) view.findViewById(R.id.vip_icon_text);
        vipIcon = (ImageView) view.findViewById(R.id.vip_icon_view);
        infoList.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        // The adapter keeps this fragment, and refreshVipInfo later calls refresh on it.
        infoAdapter = new MineInfoAdapter(this);
        infoList.setAdapter(infoAdapter);
        infoList.setHasFixedSize(true);
        infoList.addItemDecoration(new DividerItemDecoration());
        gedanEntry = (LinearLayout) view.findViewById(R.id.mine_gedan_ll);
        gedanEntry.setOnClickListener(this);
        guestView = (RelativeLayout) view.findViewById(R.id.guest_view);
        userView = (RelativeLayout) view.findViewById(R.id.user_view);
        avatar = (CircleImageView) view.findViewById(R.id.user_headpic_iv);
        vipContainer = (LinearLayout) view.findViewById(R.id.huiyuan_container);
        addPlaylistButton = (RelativeLayout) view.findViewById(R.id.addgedan_btn);
        playlistList = (RecyclerView) view.findViewById(R.id.mine_gedan_list);
        playlistList.setHasFixedSize(true);
        playlistList.setLayoutManager(new LinearLayoutManager(getContext()));
        addPlaylistButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The first playlist load starts during view creation, so the count and the list fill in
        // as soon as the task returns.
        reloadPlaylists();
    }

    /**
     * The values are stored before any view is touched so the VIP screen can use them even when
     * views are not bound; each view update is skipped while its view is null.
     */
    protected void updateUser(String userName, String userId, String userAvatar, boolean vip) {
        this.avatarUrl = userAvatar;
        this.userName = userName;
        this.vip = vip;

        if(this.vip) {
            showVipBadge();
        }
        if(userView != null) {
            userView.setVisibility(View.VISIBLE);
            if(vipContainer != null) {
                // The purchase container is hidden for VIP users and shown otherwise.
                vipContainer.setVisibility(this.vip ? View.GONE : View.VISIBLE);
            }
            vipContainer.setOnClickListener(this);
            if(avatar != null) {
                // A null or empty avatar URL falls back to the bundled header drawable; otherwise
                // ImageLoader fetches the image with options from ImageOptions.
                if(!TextUtils.isEmpty(userAvatar)) {
                    ImageLoader.getInstance().displayImage(userAvatar, avatar, ImageOptions.getInstance().getOptions(true));
                }else {
                    avatar.setImageResource(R.drawable.header);
                }
            }
        }
        if(guestView != null) {
            guestView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads playlists through PlaylistHelper on a background thread and applies them to the views
     * in onPostExecute on the UI thread.
     */
    protected class PlaylistLoadTask extends AsyncTask<Void, Void, ArrayList<Playlist>> {

        @Override
        protected ArrayList<Playlist> doInBackground(Void... params) {
            return fetchPlaylists(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Playlist> result) {
            onPlaylistsLoaded(result);
        }

        protected ArrayList<Playlist> fetchPlaylists(Void... params) {
            return PlaylistHelper.loadPlaylists();
        }

        protected void onPlaylistsLoaded(ArrayList<Playlist> result) {
            super.onPostExecute(result);

            // Replaces the shared playlists field that openPlaylists later hands on.
            playlists = result;

            // Example: three playlists set the count to "3", show the list and hide the add
            // button; a null or empty result sets "0", hides the list and shows the add button.
            if (playlists != null && playlists.size() > 0) {

                gedanCountText.setText(String.valueOf(playlists.size()));
                playlistList.setVisibility(View.VISIBLE);
                addPlaylistButton.setVisibility(View.GONE);
                playlistList.setAdapter(new PlaylistManageAdapter(MineFragment.this, playlists));
            }else {
                gedanCountText.setText("0");
                playlistList.setVisibility(View.GONE);
                addPlaylistButton.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void startPlaylistLoad() {
        // cancel(true) interrupts a running load, and a cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so an older result cannot overwrite the views after a newer
        // load has started.
        if(this.loadTask != null) {
            loadTask.cancel(true);
        }
        this.loadTask = new PlaylistLoadTask();
        this.loadTask.execute();
    }

    protected void reloadPlaylists() {
        this.startPlaylistLoad();
    }

    /**
     * Swaps the header back to the guest layout; it runs on a MusicDeletedEvent.
     */
    protected void showGuest() {
        if(userView != null) {
            userView.setVisibility(View.GONE);
        }
        if(guestView != null) {
            guestView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Fires only when the stack becomes empty, for example when LoginFragment pops itself
        // after a login, so returning to this screen refreshes VIP info and playlists.
        if (this.getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.refreshVipInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                this.openLogin();
                break;
            // The VIP screen gets the stored avatar URL and name, which stay null until updateUser
            // has run.
            case R.id.huiyuan_container: {
                ((CDMainActivity)this.getActivity()).pushFragment(VipFragment.newInstance(this.avatarUrl, this.userName));
            }
                break;
            case R.id.mine_gedan_ll:
                this.openPlaylists();
                break;
            case R.id.addgedan_btn:
                this.openAddPlaylist();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribe to onEventMainThread callbacks
        EventBus.getDefault().register(this);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views are bound here, before the view is returned, so they exist before onResume starts
        // the first refresh.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with register in onCreate, so events keep arriving while the fragment is
        // paused; the handlers guard against unbound views only in some paths.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A FlagEvent with a true flag turns VIP on; a false flag is ignored.
     */
    public void onEventMainThread(FlagEvent event) {
        if(event != null) {
            if(event.getFlag()) {
                setVip();
            }
        }
    }

    public void onEventMainThread(PlaylistUpdateEvent event) {
        refreshVipInfo();
    }

    public void onEventMainThread(LoginEvent event) {
        if(event != null) {
            // Logins from LoginFragment arrive here with VIP false; the refresh triggered when the
            // login screen's pop empties the back stack can set VIP afterwards.
            updateUser(event.getUserName(), event.getUserId(), event.getUserAvatar(), false);
        }
    }

    public void onEventMainThread(MusicDeletedEvent event) {
        showGuest();
    }

    public void onEventMainThread(PlaylistsRefreshEvent event) {
        startPlaylistLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here and added again in onResume, so back-stack changes trigger a refresh only
        // while this fragment is resumed.
        this.getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // VIP info is refreshed first, then the back-stack listener is attached, then the saved
        // user is shown.
        this.refreshVipInfo();
        this.getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        this.loadUserInfo();
    }
}
