/*
 * Runs the whole app in Robolectric as a launcher would and prints what the user sees. It resolves
 * the launcher activity from the manifest, then, for a set number of seconds, runs the main looper
 * and opens each activity the app starts as a new screen on top, pausing and stopping the one
 * below. At the end it prints every screen's visible texts in view-tree order and draws the last
 * unfinished screen into a PNG. Native graphics mode and a fixed 400 by 800 dp size give the views
 * real measured sizes for the screenshot.
 */
package nl.ralnerel.pubhopper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the stand-in server, then the launcher activity from the
 * manifest, the main looper running while each screen the app opens is started on top. Prints
 * every screen with its visible texts and saves a screenshot of the last one. The device's user
 * has allowed the location. Run: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppRun {
    /**
     * Relative path, so the file lands under the working directory the test runs in.
     */
    private static final String SCREENSHOT = "target/screenshot.png";

    @Test
    public void run() throws IOException {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        // The first activity the package manager resolves for MAIN with LAUNCHER is taken as the
        // start screen; an empty result would throw here.
        screens.add(open(launchers.get(0).activityInfo.name, launch));

        // The run time comes from the system property run.seconds, 8 by default, so 8 gives an
        // 8000 ms loop.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            Backend.idle(50);
            // A started intent may be recorded on the application or on the top activity, so both
            // are polled, the application first; at most one intent is taken per pass of the loop.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) next = shadowOf(screens.get(screens.size() - 1).get()).getNextStartedActivity();
            // Intents without a component, such as a browser link, are dropped and never opened as
            // screens.
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
                // A screen that is finishing is left as it is; one staying open is paused and
                // stopped as it would be when covered.
                if (!top.get().isFinishing()) top.pause().stop();
                screens.add(open(next.getComponent().getClassName(), next));
            }
        }

        Activity last = null;
        for (int i = 0; i < screens.size(); i++) {
            Activity a = screens.get(i).get();
            System.out.println("== Screen " + (i + 1) + ": " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finished)" : ""));
            print(a.getWindow().getDecorView(), "   ");
            // Finished screens are printed but skipped, so the screenshot shows the latest screen
            // still open.
            if (!a.isFinishing()) last = a;
        }
        View root = last.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + last.getClass().getSimpleName() + ": " + SCREENSHOT);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(String className, Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Backend.idle(300);
            return controller;
        } catch (ClassNotFoundException e) {
            // A component name that does not load as a class ends the run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks the tree depth first in child order; a view that is not VISIBLE is skipped with all
     * its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint in brackets instead, so an empty field with hint
            // Email prints [Email]; other empty texts print nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString() : view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            // Line breaks become " / " so each text stays on one output line.
            if (!shown.isEmpty()) System.out.println(indent + shown.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The same indent is passed down, so the output is a flat list rather than an indented
            // tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
