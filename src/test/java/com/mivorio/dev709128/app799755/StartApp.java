/*
 * Runs the launcher activity headless and reports what it shows. main runs the single test through
 * JUnit and turns the result into an exit code. The test sets the activity up, gives thumbnail
 * loads time to arrive, prints the tree of visible views with their ids, texts, image state and
 * sizes, and saves a PNG of the whole window.
 */
package com.mivorio.dev709128.app799755;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's launcher screen in Robolectric, prints what it shows and writes a screenshot
 * to target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Runs the class through JUnit directly, so the Robolectric runner still sets up the
        // Android environment.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 when the test passed and 1 otherwise, so a calling script can check
        // the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ActivityController<Gallery152261> controller = Robolectric.buildActivity(Gallery152261.class).setup();
        Gallery152261 activity = controller.get();
        // Thumbnails decode on the loader's thread and arrive on the main thread.
        for (int i = 0; i < 100; i++) {
            // Waits a fixed 100 rounds of 50 ms, about five seconds, idling the main looper so
            // posted thumbnails get set; it waits for a time, not for a condition.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        print(decor, "");
        // The bitmap is sized to the laid-out decor view, and drawing the decor into a canvas over
        // it produces the screenshot.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, so the file lands in the target folder under the working directory,
        // which must already exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped, together with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Prints the id's resource entry name; views with no id get no name.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            // Marks image views by whether a drawable has been set, which shows whether a
            // thumbnail arrived.
            line += ((ImageView) view).getDrawable() != null ? " [image]" : " [no image]";
        }
        // Every line ends with the view's laid-out size in pixels.
        System.out.println(line + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of children is indented by two more spaces.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
