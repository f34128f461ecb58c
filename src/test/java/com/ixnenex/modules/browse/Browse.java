/*
 * Static helpers shared by the browse tests: they find views by their shown text and drive taps,
 * and each tap is followed by Hosting.settle so the next lookup sees its result. withText walks
 * the view tree depth-first, rowOf climbs from the found view to its RecyclerView row, and
 * awaitTop polls until a fragment of the wanted class shows a given text. The private constructor
 * keeps the class from being instantiated.
 */
package com.ixnenex.modules.browse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnenex.Hosting;
import com.ixnenex.R;
import com.ixnenex.activity.CDMainActivity;

import java.util.concurrent.Callable;

/** Small helpers the 音乐 tab's tests share: reaching the tab, finding shown texts, tapping rows. */
final class Browse {

    private Browse() {
    }

    /** Taps the main screen's 音乐 tab and returns the TabMainFragment it shows. */
    static TabMainFragment openMusicTab(CDMainActivity main) throws Exception {
        // The tab label is searched in the whole window; a label that is not shown gives null, and
        // the click then throws.
        withText(main.getWindow().getDecorView(), "音乐").performClick();
        Hosting.settle();
        // TabMainFragment is a child of a root fragment, so each root's child manager is searched
        // and the first match wins.
        for (Fragment root : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : root.getChildFragmentManager().getFragments()) {
                if (child instanceof TabMainFragment) {
                    return (TabMainFragment) child;
                }
            }
        }
        throw new AssertionError("no TabMainFragment");
    }

    /** The fragment last pushed on CDMainActivity's container. */
    static Fragment top(CDMainActivity main) {
        // Looks the fragment up by container id rather than by the order of the fragment list.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** Waits until the top fragment is of the given class and shows the given text. */
    static <T extends Fragment> T awaitTop(final CDMainActivity main, final Class<T> type, final String text) throws Exception {
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment top = top(main);
                // The view must already exist, because its texts are read; until it does, polling
                // continues.
                return type.isInstance(top) && top.getView() != null && Hosting.texts(top.getView()).contains(text);
            }
        });
        return type.cast(top(main));
    }

    /** The first shown TextView under the view with exactly this text. */
    static View withText(View view, String text) {
        // isShown also checks the ancestors, so a hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return null;
        }
        // Only an exact match of the full text counts, and the pre-order walk returns the earliest
        // match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    static View rowOf(View root, String text) {
        View row = withText(root, text);
        // The text must be shown inside a RecyclerView row; the loop climbs until the parent is
        // the list, so the row returned is the list's direct child.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(View root, String text) throws Exception {
        rowOf(root, text).performClick();
        Hosting.settle();
    }

    /** Scrolls the list to its last row and lays it out there at once, as a drag to the end does. */
    static void scrollToEnd(RecyclerView list) {
        // Two passes: the item count is read again in the second pass, so a row added by the first
        // layout, such as a footer, is reached too.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // Measuring and laying out at the current size makes the scroll take effect now,
            // without waiting for a frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
    }

    /** Taps a PosterLayout, whose image takes its clicks. */
    static void tapPoster(View poster) throws Exception {
        // The clicks go to the image inside the poster, not to the layout itself.
        poster.findViewById(R.id.poster_image_view).performClick();
        Hosting.settle();
    }
}
