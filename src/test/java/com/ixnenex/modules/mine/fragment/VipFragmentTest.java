/*
 * Drives the VIP screen through the main activity under Robolectric: openVip logs in with QQ and
 * opens the screen, and payFirstPlan taps the first plan and picks the first pay method. Each test
 * then checks the toasts, dialogs and bottom sheet that follow. A FlagWatcher registered on the
 * default EventBus keeps the flag of the last FlagEvent, so a test can tell whether activation
 * reported success, failure or nothing at all. BCPay.setNextResultForTest chooses the outcome of
 * the next payment. tearDown clears that choice, unregisters the watcher and stops Hosting, so no
 * state carries into the next test.
 */
package com.ixnenex.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;
import com.ixnenex.modules.mine.event.FlagEvent;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

    /**
     * Set by openVip; payFirstPlan and the tests look up views through it, so openVip must run
     * first in every test.
     */
    private CDMainActivity main;
    /**
     * One watcher per test instance: openVip registers it and tearDown unregisters it.
     */
    private final FlagWatcher watcher = new FlagWatcher();

    @After
    public void tearDown() {
        // Null clears any chosen result. With no result set, a payment ends in 支付失败, as the first
        // check of anUnpaidOrCancelledPaymentActivatesNothing shows.
        BCPay.setNextResultForTest(null);
        EventBus.getDefault().unregister(watcher);
        Hosting.stop();
    }

    /** Keeps the last FlagEvent, as the mine tab would see it. */
    public static class FlagWatcher {
        /**
         * Stays null until a FlagEvent arrives, so null means no activation result was ever
         * posted.
         */
        Boolean last;

        /**
         * EventBus finds this handler by its onEventMainThread name, so it runs on the main looper
         * and fills last only once that looper has been idled.
         */
        public void onEventMainThread(FlagEvent event) {
            last = event.getFlag();
        }
    }

    /** Logs in with QQ from the mine tab, then opens the VIP screen from the user header. */
    private ActivityController<CDMainActivity> openVip() throws Exception {
        ActivityController<CDMainActivity> controller = Hosting.start();
        main = controller.get();
        // Registered before login, so events posted while logging in or opening the screen are
        // recorded too.
        EventBus.getDefault().register(watcher);
        // Each click brings up the view that the next click needs, so every click is followed by
        // Hosting.settle before the next findViewById.
        main.findViewById(R.id.login_btn).performClick();
        Hosting.settle();
        main.findViewById(R.id.login_btn_qq).performClick();
        Hosting.settle();
        main.findViewById(R.id.huiyuan_container).performClick();
        Hosting.settle();
        return controller;
    }

    /** Taps the first plan, then 支付宝 in the pay method dialog; returns the last toast. */
    private String payFirstPlan() throws Exception {
        RecyclerView plans = (RecyclerView) main.findViewById(R.id.vip_list_view);
        // Position 0 is the first plan; its view holder must already be laid out. The click shows
        // the order toast at once, before any settle.
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("正在创建订单…", ShadowToast.getTextOfLatestToast());
        Hosting.settle();
        // The pay method dialog exists only after settle, and it must list both 支付宝 and 微信支付.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Hosting.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("支付宝", "微信支付")));
        ListView methods = dialog.getListView();
        // Row 0 is 支付宝. The toast is read after settle, so it carries the payment result rather
        // than the order toast.
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        Hosting.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void plansAreShownInTheSheetThatOpensAndCloses() throws Exception {
        openVip();
        assertTrue(Hosting.texts(main).containsAll(Arrays.asList("开通", "一个月会员", "15.0元", "三个月会员",
                "40.0元", "年度会员", "148.0元")));
        // The behavior is taken once from the container, so both waits poll the same object; each
        // idleUntil waits for the sheet to reach its state, because the state does not change on
        // the click itself.
        final BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.vip_bottom_list_container));
        main.findViewById(R.id.vip_kaitong_container_ll).performClick();
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sheet.getState() == BottomSheetBehavior.STATE_EXPANDED;
            }
        });
        main.findViewById(R.id.vip_list_close).performClick();
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED;
            }
        });
    }

    @Test
    public void anUnpaidOrCancelledPaymentActivatesNothing() throws Exception {
        openVip();
        assertEquals("支付失败", payFirstPlan());
        // Only the second payment is cancelled; the first ran with no result set and failed.
        BCPay.setNextResultForTest(BCPayResult.RESULT_CANCEL);
        assertEquals("支付取消", payFirstPlan());
        // Three seconds of looper time leave room for any delayed activation to post a FlagEvent;
        // last still being null shows that none came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, watcher.last);
    }

    @Test
    public void aPaidOrderGoesOnToActivationWhichIsRefused() throws Exception {
        openVip();
        BCPay.setNextResultForTest(BCPayResult.RESULT_SUCCESS);
        assertEquals("支付成功", payFirstPlan());
        // The looper is advanced 2.1 s before settling, so work posted with a delay after the
        // successful payment has run; the toast and a false flag then show that activation was
        // refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Hosting.settle();
        assertEquals("开通VIP失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, watcher.last);
    }

    @Test
    public void anEmptyTicketIsAskedForAndACodeIsRefused() throws Exception {
        openVip();
        // With the ticket field still empty, tapping the activate row only asks for a ticket.
        main.findViewById(R.id.jihuo_container_ll).performClick();
        assertEquals("请输入电子券", ShadowToast.getTextOfLatestToast());

        EditText ticket = (EditText) main.findViewById(R.id.dianzi_quan_text_view);
        ticket.setText("TICKET-1");
        // IME_ACTION_DONE on the field sends the ticket, and TICKET-1 is refused with the error
        // toast.
        ticket.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Hosting.settle();
        assertEquals("激活失败，请检查电子券是否输入正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheAppBeforeTheAnswersArriveIsSafe() throws Exception {
        ActivityController<CDMainActivity> controller = openVip();
        // A plan is tapped and a ticket sent; Back, and the screen is opened again, which asks for
        // the VIP info; the app closes before any answer arrives, which then must not crash it.
        RecyclerView plans = (RecyclerView) main.findViewById(R.id.vip_list_view);
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        EditText ticket = (EditText) main.findViewById(R.id.dianzi_quan_text_view);
        ticket.setText("TICKET-1");
        ticket.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Back leaves the VIP screen while the order and ticket requests are still unanswered.
        main.onBackPressed();
        main.findViewById(R.id.huiyuan_container).performClick();
        // Runs the reopening transaction at once, so its VIP info request starts before the
        // activity is torn down.
        main.getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        // Settling after destroy delivers the waiting answers to a destroyed activity; the test
        // passes as long as nothing throws.
        Hosting.settle();
    }
}
