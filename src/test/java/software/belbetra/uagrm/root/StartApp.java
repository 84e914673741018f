/*
 * Finds the launcher activity through the package manager's launch intent, builds it through the
 * full Robolectric lifecycle and drains the main looper. It then walks the window's view tree,
 * printing the title and each visible text, hint or spinner selection.
 */
package software.belbetra.uagrm.root;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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

/**
 * The app's start, with Robolectric as the host: the launcher activity that the manifest declares
 * is started as on a fresh install, and what its screen shows is printed.
 * Run: mvn -q test -Dtest=StartApp 2>/dev/null
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher, and the
        // next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the screen is laid out as
        // a user would see it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Running the work posted during setup means the printed texts are the settled ones.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view stops the walk, so nothing beneath it is printed either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins, an empty field shows its hint in brackets, and a view with neither is
            // skipped.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : null;
            if (shown != null) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof android.widget.Spinner) {
            System.out.println("  Spinner: " + ((android.widget.Spinner) view).getSelectedItem());
        }
        // Adapter views are not entered, so a spinner is reported only by its selected item.
        if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
