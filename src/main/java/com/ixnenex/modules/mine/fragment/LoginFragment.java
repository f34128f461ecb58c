/*
 * Offers third-party sign-in through ShareSDK with WeChat, QQ or Sina Weibo buttons. A button
 * click picks a Platform, registers this fragment as its PlatformActionListener and calls
 * authorize; ShareSDK then calls back onComplete, onError or onCancel. On completion the
 * platform's PlatformDb supplies the token, avatar, user id and name. A non-empty user id leads to
 * a LoginEvent on the EventBus, after which the fragment pops itself off the back stack; otherwise
 * a failure toast is shown and the screen stays. The preferences helper created in onCreate
 * records which platform was used.
 */
package com.ixnenex.modules.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnenex.R;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.model.LoginExtraInfo;
import com.ixnenex.common.util.PrefsHelper;
import com.ixnenex.modules.mine.event.LoginEvent;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {

    private String title;
    /**
     * Created in onCreate, so onComplete depends on onCreate having run before any authorization
     * finishes.
     */
    private PrefsHelper preferences;
    private LinearLayout wechatButton;
    private LinearLayout qqButton;
    private LinearLayout weiboButton;

    public LoginFragment() {
    }

    public static LoginFragment newInstance(String title) {
        LoginFragment fragment = new LoginFragment();
        fragment.setTitle(title);
        return fragment;
    }

    /**
     * Pops the top back-stack entry, which assumes this fragment was pushed as the topmost one.
     */
    private void closeFragment() {
        this.getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        this.setupToolbar(view, this.title);

        wechatButton = (LinearLayout) view.findViewById(R.id.login_btn_wechat);
        qqButton = (LinearLayout) view.findViewById(R.id.login_btn_qq);
        weiboButton = (LinearLayout) view.findViewById(R.id.login_btn_weibo);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

    }

    /**
     * The LoginEvent carries the name, avatar, id and encoded extra info; the accessToken argument
     * is not put into it. The fragment then closes itself.
     */
    protected void onLoginSuccess(String userName, String userAvatar, String userId, String accessToken, String extraInfo) {
        EventBus.getDefault().post(new LoginEvent(userName, userAvatar, userId, extraInfo));
        closeFragment();
    }

    /**
     * The WeChat and Weibo methods follow the same three steps: look up the platform by its NAME,
     * route its callbacks to this fragment, then start authorization.
     */
    protected void loginWithQQ() {
        Platform plat = ShareSDK.getPlatform(getContext(), QQ.NAME);
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists before any login callback can write the platform name into it.
        preferences = new PrefsHelper(getContext(), "IXNENEX_PREFERENCE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    protected void loginWithWechat() {
        Platform plat = ShareSDK.getPlatform(getContext(), Wechat.NAME);
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    protected void loginWithWeibo() {
        Platform plat = ShareSDK.getPlatform(getContext(), SinaWeibo.NAME);
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one platform; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.login_btn_wechat:
                loginWithWechat();
                break;
            case R.id.login_btn_weibo:
                loginWithWeibo();
                break;
            case R.id.login_btn_qq:
                loginWithQQ();
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // A null PlatformDb skips straight to the failure toast.
        PlatformDb db = platform.getDb();
        if(db != null) {
            // The platform name is stored before the user id is checked, so it is saved even when
            // the login then fails.
            preferences.putString("APP_LOGIN_PLATFORM", platform.getName());
            String token = db.getToken();
            String avatar = db.getUserIcon();
            String platName = platform.getName();
            // The "unionid" entry goes into LoginExtraInfo as the open id, together with the
            // platform name.
            String openId = db.get("unionid");
            LoginExtraInfo extra = new LoginExtraInfo(platName, openId);
            // Request the larger QQ avatar instead of the 40px one
            if (platform.getName().compareTo(QQ.NAME) == 0 && avatar.endsWith("/40")) {
                // Example: an avatar ending in ".../40" loses its last three characters "/40" and
                // becomes ".../100".
                avatar = avatar.substring(0, avatar.length() - 3) + "/100";
            }
            String userId = db.getUserId();
            String userName = db.getUserName();

            // TextUtils.isEmpty treats both null and "" as missing, so either one counts as a
            // failed login.
            if(!TextUtils.isEmpty(userId)) {
                Gson gson = new Gson();
                // The extra info becomes JSON via Gson and is then Base64-encoded with DEFAULT
                // flags, which wrap long output with line breaks; the bytes come from the platform
                // default charset.
                onLoginSuccess(userName, avatar, userId, token, new String(Base64.encode(gson.toJson(extra).getBytes(), Base64.DEFAULT)));
                return;
            }
        }
        
        // Reached when the db is null or the user id is empty; unlike onError, the fragment stays
        // open so another platform can be tried.
        Toast.makeText(getActivity(), "登录失败：拉取用户信息失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Toast.makeText(getActivity(), "登录失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        // Shows the throwable's message and then closes the login screen.
        closeFragment();
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }
}
