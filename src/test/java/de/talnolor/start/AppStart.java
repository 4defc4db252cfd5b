package de.talnolor.start;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;

import talnolor.HostActivity;

/**
 * The start: boots the app under Robolectric as Android does (the manifest's Application, then
 * the launcher activity) and opens the screen named by -Dstart: a menu tag (home, departure,
 * connection, ...) or a deep link (any text with a colon). Prints the texts on screen and saves
 * a screenshot to target/start-<name>.png. Not a test (the build's test run leaves it out): run
 * it with build/start [tag].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        String target = System.getProperty("start", "");
        HostActivity activity = StartRunner.start(target);
        View root = activity.getWindow().getDecorView();
        String name = target.isEmpty() ? "start" : target;
        System.out.println("=== screen " + name + " ===");
        System.out.print(StartRunner.texts(root));
        File png = new File("target", "start-" + name.replaceAll("\\W", "_") + ".png");
        StartRunner.screenshot(root, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
