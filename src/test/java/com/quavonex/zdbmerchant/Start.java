/*
 * Starts the app under Robolectric the way a device launcher would. It starts the backend through
 * AppTestSupport.backend, builds the activity named by the package's launch intent, and advances
 * the main looper's clock five seconds so any delayed work that activity posted runs. It then
 * builds the activity it started, advances two more seconds, and prints that screen's visible
 * views that carry an id or text.
 */
package com.quavonex.zdbmerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README): starts the backend stand-in, launches the manifest's launcher, lets the
 * splash run and prints the screen it lands on. Not a test: surefire runs it only when named,
 * {@code mvn -B -ntp -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        AppTestSupport.backend();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry rather than a fixed name, so the run
        // follows whatever activity the manifest declares.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This takes the first activity the launcher started. The next line needs it to be
        // non-null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("launched " + splash.getClass().getName() + ", landed on " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE is skipped together with its
     * children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // View.NO_ID is -1, so views without an id print no id.
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            // Only printed views deepen the indent, so unnamed layout containers add no nesting to
            // the output.
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an id that
     * is not a resource, such as one generated at runtime. In that case the view prints without an
     * id.
     */
    private static String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return "";
        }
    }
}
