/*
 * Gives Robolectric tests static helpers that drive the app from the main thread. waitFor and
 * settle alternate running what the main looper has queued with short real sleeps, so replies
 * built on other threads get posted back and run. launch and follow take an activity through setup
 * into its resumed, visible state, and first and texts walk a view tree depth first. The helpers
 * keep no state of their own, and manager() reads the static instance afresh on each call.
 */
package flipboard.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import flipboard.service.FlipboardManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app: the app starts on the stand-in server (StandInApp), and
 * these helpers let its background requests answer while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Not cached: StandInApp clears the instance whenever a test's application is created, so a
     * kept reference would point at the test before.
     */
    protected static FlipboardManager manager() {
        return FlipboardManager.instance;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit is wall-clock time; a condition met by work already queued returns after the
        // first idle with no sleep, while one waiting on a background thread is polled about every
        // 20 ms until it holds or ten seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets background work and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This last idle runs what background threads posted during the final sleep; settle(0)
        // does only this one idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, resumes and shows the activity of the intent. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible in that order.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity that the given one started last, launched in its turn. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        // getNextStartedActivity takes the intent off the recorded list, so calling follow again
        // moves on to the next start; the application is asked as well because starts made through
        // it are recorded there.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            fail("no activity was started");
        }
        try {
            // Needs an explicit intent, since the class is loaded from the component's name.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
            // it starts the task only in place of a screen that closes, or in a task of its own
            shadowOf(controller.get()).setIsTaskRoot(from.isFinishing() || (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // setup() comes after setIsTaskRoot so the activity already sees its task-root state
            // while it is created and resumed.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of the tree, parents before children, that the test accepts; or null. */
    public static View first(View view, Predicate<View> test) {
        // Parents are tested before children; e.g. a LinearLayout holding two TextViews, searched
        // for a TextView, gives its first child, while a test for LinearLayout gives the layout
        // itself.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts that the shown views of the tree hold, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // Returning here skips the whole subtree, so children of an INVISIBLE or GONE group are
        // never read, whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // E.g. a visible group with TextViews "A", "" and a GONE "B" gives [A].
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
