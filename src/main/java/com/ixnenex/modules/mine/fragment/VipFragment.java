/*
 * Shows a user's avatar and name, their VIP status from the IxnenexHifi SDK, and a bottom sheet
 * listing purchasable VIP plans. Picking a plan runs a chain of callbacks: createOrder, then
 * getOrderInfo, then a pay-method dialog, then PayManager.pay, and two seconds after a reported
 * success, activateVip, which refreshes the status header and posts a FlagEvent. A typed ticket
 * code takes a shorter path through activateTicket to the same refresh and event. The view fields
 * are assigned in initViews and then read by these asynchronous callbacks. The arguments set by
 * newInstance must be read in onCreate before initViews uses them.
 */
package com.ixnenex.modules.mine.fragment;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.application.CDApplication;
import com.ixnenex.cardreamsdk.IxnenexHifi;
import com.ixnenex.cardreamsdk.common.SDKResult;
import com.ixnenex.cardreamsdk.model.CDOrderInfo;
import com.ixnenex.cardreamsdk.model.CDVipInfo;
import com.ixnenex.cardreamsdk.model.CDVipSetInfo;
import com.ixnenex.common.base.BaseFragment;
import com.ixnenex.common.model.PayMethod;
import com.ixnenex.common.util.ImageOptions;
import com.ixnenex.common.widget.PayMethodDialog;
import com.ixnenex.modules.mine.event.FlagEvent;
import com.ixnenex.modules.pay.PayManager;
import com.ixnenex.modules.pay.model.PayParam;

import java.util.ArrayList;

public class VipFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    public static final String ARG_IMAGE_URL = "ARG_IMAGE_URL";
    public static final String ARG_USER_NAME = "ARG_USER_NAME";

    /**
     * Both stay null when the fragment was created without arguments, and initViews passes them on
     * to the image loader and the name view as they are.
     */
    private String imageUrl;
    private String userName;

    private ImageView headPicView;
    private TextView userNameView;
    // 开通Vip
    private LinearLayout kaitongContainer;
    // 下载开通指引
    private LinearLayout downloadContainer;
    private RelativeLayout gobackLayout;
    // 服务套餐列表适配器
    private VipSetAdapter vipAdapter;
    // 服务套餐列表
    private RecyclerView vipListView;
    /**
     * Null until initViews runs; the close button, the plan-list opener and the payment callback
     * all check it before changing the sheet state.
     */
    private BottomSheetBehavior bottomSheet;
    // 收起套餐列表按钮
    private Button closeButton;

    // vip图标
    private ImageView vipIcon;
    // vip到期时间
    private TextView deadlineView;
    // 开通会员
    private TextView memberTextView;
    // 电子券输入框
    private EditText ticketEditText;
    // 点击激活电子券
    private LinearLayout jihuoContainer;

    /**
     * Holds the last info received by loadVipInfo, even when that info was null; refreshVip does
     * not update it.
     */
    private CDVipInfo vipInfo;

    public VipFragment() {
    }


    /**
     * Packs the avatar URL and user name into the argument bundle so that they come back through
     * onCreate.
     */
    public static VipFragment newInstance(String imageUrl, String userName) {

        VipFragment fragment = new VipFragment();

        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putString(ARG_USER_NAME, userName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化
        PayManager.init(getActivity());

        // Without arguments, imageUrl and userName keep their null defaults.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
            userName = getArguments().getString(ARG_USER_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化控件
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // 头像
        headPicView = (ImageView) view.findViewById(R.id.user_headpic_iv);
        // Loads the avatar asynchronously into headPicView using the shared display options.
        ImageLoader.getInstance().displayImage(this.imageUrl, this.headPicView,
                ImageOptions.getInstance().getOptions(true));

        // 用户名
        userNameView = (TextView) view.findViewById(R.id.user_name_tv);
        userNameView.setText(this.userName);

        // 返回键
        gobackLayout = (RelativeLayout) view.findViewById(R.id.vip_goback_rl);
        gobackLayout.setOnClickListener(this);

        // 开通Vip
        kaitongContainer = (LinearLayout) view.findViewById(R.id.vip_kaitong_container_ll);
        kaitongContainer.setOnClickListener(this);

        // 下载开通指引
        downloadContainer = (LinearLayout) view.findViewById(R.id.download_kaitong_container_ll);
        downloadContainer.setOnClickListener(this);

        // 套餐列表
        vipListView = (RecyclerView) view.findViewById(R.id.vip_list_view);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // changes to the items do not force a relayout of the list's bounds.
        vipListView.setHasFixedSize(true);
        vipListView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 初始化BottomSheet
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.vip_bottom_list_container);
        // BottomSheetBehavior.from throws IllegalArgumentException unless the scroll view is a
        // CoordinatorLayout child with a bottom-sheet behavior set in the layout.
        bottomSheet = BottomSheetBehavior.from(scrollView);

        // 关闭列表
        closeButton = (Button) view.findViewById(R.id.vip_list_close);
        closeButton.setOnClickListener(this);

        // 会员logo
        vipIcon = (ImageView) view.findViewById(R.id.vip_icon_view);

        // 会员到期时间
        deadlineView = (TextView) view.findViewById(R.id.vip_dead_line_time);

        // 开通会员
        memberTextView = (TextView) view.findViewById(R.id.become_member_text_view);

        // 电子券
        ticketEditText = (EditText) view.findViewById(R.id.dianzi_quan_text_view);
        // The listener field is initialised when the fragment is constructed, so it already exists
        // when it is attached here.
        ticketEditText.setOnEditorActionListener(editorActionListener);

        // 激活
        jihuoContainer = (LinearLayout) view.findViewById(R.id.jihuo_container_ll);
        jihuoContainer.setOnClickListener(this);

        // 拉取Vip信息
        loadVipInfo();
    }

    @Override
    public void onClick(View view) {

        // Any view id not listed here falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.vip_goback_rl:
                // Leaves this screen by popping the top entry of the activity's fragment back
                // stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.vip_kaitong_container_ll:
                // 展开套餐列表
                openVipSheet();
                break;
            case R.id.download_kaitong_container_ll:
                // 下载开通指引
                downloadKaitong();
                break;
            case R.id.jihuo_container_ll:
                // 点击开通
                activateTicket();
                break;
            case R.id.vip_list_close:
                // 关闭套餐列表
                if (bottomSheet != null) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
        }
    }

    /**
     * 开启Vip套餐列表
     */
    private void openVipSheet() {
        // 开启BottomSheet
        if (bottomSheet != null) {
            // Nothing happens if the sheet has not been set up in initViews yet.
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 拉取Vip信息并设置套餐列表
     */
    private void loadVipInfo() {

        // Only a success result changes the screen: it updates the status header and replaces the
        // plan-list adapter. A failure shows a toast, and only while the fragment is still
        // attached.
        IxnenexHifi.getInstance().getVipInfo(new IxnenexHifi.SDKVipInfoListener() {
            @Override
            public void onVipInfo(CDVipInfo info, SDKResult result) {
                super.onVipInfo(info, result);

                if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {

                    if (info != null) {
                        // An active membership shows the VIP icon and the end date with the "到期"
                        // suffix and sets the xufei_vip text. Otherwise the icon and date are
                        // hidden and the kaitong_vip text is shown.
                        if (info.isInService()) {
                            if (vipIcon != null) {
                                vipIcon.setVisibility(View.VISIBLE);
                            }
                            if (deadlineView != null) {
                                deadlineView.setVisibility(View.VISIBLE);
                                deadlineView.setText(info.getEndDate() + "到期");
                            }
                            memberTextView.setText(R.string.xufei_vip);

                        } else {
                            vipIcon.setVisibility(View.GONE);
                            deadlineView.setVisibility(View.GONE);
                            memberTextView.setText(R.string.kaitong_vip);
                        }
                    }

                    // Stored even when info is null. The adapter then gets a null list,
                    // getItemCount returns 0, and the sheet shows no rows.
                    vipInfo = info;

                    // 设置适配器
                    vipAdapter = new VipSetAdapter(getActivity(), vipInfo != null ? vipInfo.getVipSets() : null);
                    // Each successful load replaces any earlier adapter rather than updating it.
                    vipListView.setAdapter(vipAdapter);
                } else if (isAdded()) {
                    // 拉取失败
                    Toast.makeText(getActivity(), "拉取Vip套餐信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 下载开通指引
     */
    private void downloadKaitong() {

    }

    /**
     * Only the keyboard's Done action is handled. It hides the soft keyboard for the ticket field,
     * starts activation and returns true to consume the event. Every other action returns false,
     * so the default editor handling still runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager methodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                methodManager.hideSoftInputFromWindow(ticketEditText.getWindowToken(), 0);

                activateTicket();
                return true;
            }
            return false;
        }
    };

    /**
     * 使用电子券激活
     */
    private void activateTicket() {

        // The text is not trimmed, so input made only of spaces counts as non-empty and is sent to
        // the SDK as the code; only a truly empty field gets the "请输入电子券" prompt.
        if (ticketEditText != null) {

            String code = ticketEditText.getText().toString();

            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "请输入电子券", Toast.LENGTH_SHORT).show();
            } else {
                // 请求激活
                IxnenexHifi.getInstance().activeMusicTicket(code, new IxnenexHifi.SDKCommonListener() {
                    @Override
                    public void onCommonInfo(SDKResult sdkResult) {
                        super.onCommonInfo(sdkResult);

                        // On success the VIP display is refreshed and FlagEvent(true) goes out; on
                        // failure no FlagEvent is sent, unlike activateVip. As there, the toasts use
                        // the null-checked application context, as this fragment may be gone.
                        Context context = CDApplication.getInstance().getContext();
                        // refreshVip runs before the event is posted, and both run before the
                        // toast.
                        if (sdkResult.getState() == SDKResult.SDKResultState.SDKResultState_Success) {

                            refreshVip();

                            // 激活成功发送事件
                            EventBus.getDefault().post(new FlagEvent(true));

                            if (context != null) {
                                Toast.makeText(context, "激活成功", Toast.LENGTH_LONG).show();
                            }
                        } else if (context != null) {
                            Toast.makeText(context, "激活失败，请检查电子券是否输入正确", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds each CDVipSetInfo to one row that shows its name and price. Tapping a row starts the
     * order flow in createOrder through the enclosing fragment.
     */
    protected class VipSetAdapter extends RecyclerView.Adapter {
        private Context context;
        // 套餐列表
        private ArrayList<CDVipSetInfo> vipSets;

        public VipSetAdapter(Context context, ArrayList<CDVipSetInfo> vipSets) {
            this.context = context;
            this.vipSets = vipSets;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so onBindViewHolder is never asked to index a null
            // list.
            return vipSets != null ? vipSets.size() : 0;
        }

        /**
         * The price is printed with the "元" suffix, so a plan priced 19.9 reads "19.9元". The
         * position is captured as a final value, and the click handler looks the plan up again by
         * that index.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // 绑定数据
            ((VipSetViewHolder) holder).nameView.setText(vipSets.get(position).getName());
            ((VipSetViewHolder) holder).priceView.setText(String.valueOf(vipSets.get(position).getPrice()) + "元");
            ((VipSetViewHolder) holder).containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CDVipSetInfo vipSet = vipSets.get(position);
                    // A null entry in the list makes its row do nothing when tapped. Otherwise a
                    // "creating order" toast is shown and the plan's product id, price and name
                    // are sent with an empty extra.
                    if (vipSet != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.creating_order), Toast.LENGTH_SHORT).show();
                        // 请求创建订单
                        createOrder(vipSet.getProductId(), vipSet.getPrice(), vipSet.getName(), "");
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with the parent but without attaching lets the row keep the layout
            // parameters from its XML, while leaving the RecyclerView to add the row itself.
            return new VipSetViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vip_list_item, parent, false));
        }

        /**
         * Looks up the row's three views once so that later binds can reuse them.
         */
        protected class VipSetViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView priceView;

            public LinearLayout containerView;

            /**
             * Each find must match an id in layout_vip_list_item; a missing id leaves that field
             * null, and the first bind then fails.
             */
            public VipSetViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.vip_list_item_text);
                priceView = (TextView) itemView.findViewById(R.id.vip_list_item_price_text);
                containerView = (LinearLayout) itemView.findViewById(R.id.vip_item_container);
            }
        }
    }

    /**
     * 创建订单
     *
     * @param productId  产品ID
     * @param price      价格
     * @param orderTitle 订单名称
     * @param extra      扩展内容
     */
    private void createOrder(final String productId, float price, String orderTitle, String extra) {

        // A second SDK call fetches the details of the new order by its id. A failure at either
        // step shows the same create_order_failed toast through the application context, because
        // this fragment may no longer be attached by then.
        IxnenexHifi.getInstance().createOrder(productId, price, orderTitle, 0, extra, new IxnenexHifi.SDKCreateOrderListener() {
            @Override
            public void onCreateOrder(String orderId, SDKResult result) {
                super.onCreateOrder(orderId, result);

                if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                    // 继续下单
                    // 请求获取订单信息
                    IxnenexHifi.getInstance().getOrderInfo(orderId, new IxnenexHifi.SDKGetOrderInfoListener() {
                        @Override
                        public void onOrderInfo(final CDOrderInfo orderInfo, SDKResult result) {
                            super.onOrderInfo(orderInfo, result);
                            if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                                // Once this screen is gone there is nothing to show the choice on.
                                if (!isAdded()) {
                                    return;
                                }

                                // 打开支付方式选择框
                                PayMethodDialog payMethodDialog = new PayMethodDialog();
                                // The chosen method goes to startPayment together with the order
                                // details just fetched; closing the dialog without choosing starts
                                // no payment.
                                payMethodDialog.show(getActivity(), "", new PayMethodDialog.OnPayMethodSelectListener() {
                                    @Override
                                    public void onPayMethodSelected(PayMethod method) {
                                        // 用选择的支付方式跳转支付
                                        startPayment(orderInfo, method);
                                    }
                                });
                            } else {
                                // The application context is fetched fresh and null-checked before
                                // any toast.
                                Context context = CDApplication.getInstance().getContext();
                                if (context != null) {
                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.create_order_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } else {
                    Context context = CDApplication.getInstance().getContext();
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.create_order_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 打开支付
     */
    private void startPayment(CDOrderInfo orderInfo, PayMethod payMethod) {
        // A null orderInfo starts no payment and shows no message.
        if (orderInfo != null) {
            final PayParam payParam = new PayParam();
            payParam.setOrderId(orderInfo.getOrderId());
            payParam.setTitle(orderInfo.getTitle());
            // The order price is in yuan; PayParam takes fen, so 19.9 becomes 1990.
            payParam.setPrice(Math.round(orderInfo.getPrice() * 100));
            // The callback work is posted to the main looper, so the sheet change, the toasts and
            // the delayed activation all run on the UI thread, whatever thread calls done.
            PayManager.pay(payParam, payMethod, getActivity(), new BCCallback() {
                @Override
                public void done(BCResult bcResult) {
                    // The cast assumes PayManager always returns a BCPayResult to this callback.
                    final BCPayResult bcPayResult = (BCPayResult) bcResult;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is folded away whatever the payment outcome.
                            if (bottomSheet != null) {
                                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            Context context = CDApplication.getInstance().getContext();
                            // Only the three result strings listed here produce a toast; any other
                            // value skips every branch.
                            switch (bcPayResult.getResult()) {
                                case "SUCCESS":
                                    if (context != null) {
                                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                                    }
                                    // Activation starts 2000 ms after the success toast, on the
                                    // main looper.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The order id from the payment is the value
                                            // activateVip receives and passes on to activeVip.
                                            activateVip(payParam.getOrderId());
                                        }
                                    }, 2000);
                                    break;
                                case "CANCEL":
                                    if (context != null) {
                                        Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "FAIL":
                                    if (context != null) {
                                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 调用SDK激活VIP
     */
    private void activateVip(String productId) {

        // Both outcomes post a FlagEvent: true after a success, once refreshVip has been started,
        // and false after a failure. The toasts use the null-checked application context, as the
        // fragment may be gone by then.
        IxnenexHifi.getInstance().activeVip(productId, new IxnenexHifi.SDKCommonListener() {
            @Override
            public void onCommonInfo(SDKResult result) {
                super.onCommonInfo(result);

                if (result.getState() == SDKResult.SDKResultState.SDKResultState_Success) {
                    // 激活成功
                    Context context = CDApplication.getInstance().getContext();
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.active_vip_success),
                                Toast.LENGTH_SHORT).show();
                    }
                    // 拉取Vip信息
                    refreshVip();

                    // 激活成功发送事件
                    EventBus.getDefault().post(new FlagEvent(true));
                } else {
                    // 激活失败
                    Context context = CDApplication.getInstance().getContext();
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.active_vip_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    // 激活失败发送事件
                    EventBus.getDefault().post(new FlagEvent(false));
                }
            }
        });
    }

    /**
     * 更新Vip
     */
    private void refreshVip() {
        // Repeats the status-header update from loadVipInfo, but it leaves vipInfo and the plan
        // list untouched and does nothing at all when the SDK call fails.
        IxnenexHifi.getInstance().getVipInfo(new IxnenexHifi.SDKVipInfoListener() {
            @Override
            public void onVipInfo(CDVipInfo cdVipInfo, SDKResult sdkResult) {
                super.onVipInfo(cdVipInfo, sdkResult);

                if (sdkResult.getState() == SDKResult.SDKResultState.SDKResultState_Success) {

                    if (cdVipInfo != null) {
                        // Same two cases as in loadVipInfo: the icon, date and xufei_vip text for
                        // an active membership, and the kaitong_vip text with the icon and date
                        // hidden otherwise.
                        if (cdVipInfo.isInService()) {
                            if (vipIcon != null) {
                                vipIcon.setVisibility(View.VISIBLE);
                            }
                            if (deadlineView != null) {
                                deadlineView.setVisibility(View.VISIBLE);
                                deadlineView.setText(cdVipInfo.getEndDate() + "到期");
                            }
                            memberTextView.setText(R.string.xufei_vip);

                        } else {
                            vipIcon.setVisibility(View.GONE);
                            deadlineView.setVisibility(View.GONE);
                            memberTextView.setText(R.string.kaitong_vip);
                        }
                    }
                }
            }
        });
    }
}
