package de.talnolor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.talnolor.navigation.NavigationService;
import talnolor.HostActivity;

/**
 * Boots the app as Android does (the manifest's Application, then the launcher activity) and
 * runs its startup tasks to the end, as a user who allows what the app asks for. Starts the
 * stand-in servers of stubs/ that the app's config points at. Used by the start (AppStart) and
 * by the job tests.
 */
public final class StartRunner {

    private static Object answered;

    private StartRunner() {
    }

    /** Starts the app on a menu tag (home, departure, ...), a deep link, or "" for the launcher. */
    public static HostActivity start(String target) {
        startServers();
        // Android hands the host the binder of the NavigationService it binds; Robolectric needs
        // it handed over.
        Application app = RuntimeEnvironment.getApplication();
        // Android names the app's process after its package when the manifest names none
        // (WorkManager runs its work in that process only)
        app.getApplicationInfo().processName = app.getPackageName();
        NavigationService service = Robolectric.buildService(NavigationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NavigationService.class), service.onBind(new Intent()));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (target.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        } else if (!target.isEmpty()) {
            intent = new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", target);
        }
        HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        waitFor(activity, () -> activity.getInitialized().get(), 20000);
        return activity;
    }

    /**
     * Hands the running host a show-stack intent for the menu tag, as a shortcut, a link or a menu
     * entry of another screen does, and waits for it.
     */
    public static void showStack(HostActivity activity, String tag) {
        try {
            java.lang.reflect.Method onNewIntent = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(activity, new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", tag));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        waitFor(activity, () -> true, 200);
    }

    /**
     * Runs the main looper and the app's background work until the condition holds; the main
     * looper's clock goes on with the time waited, so delayed work and animations run too.
     */
    public static boolean waitFor(HostActivity activity, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            answerPermissions(activity);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The user allows what the app asks for. */
    private static void answerPermissions(HostActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of the type (with the text, if given) in the tree. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views under the view, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Lays the view out on a phone screen and saves it as a PNG. */
    public static void screenshot(View root, File png) throws IOException {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The stand-in servers at the ports that res/raw/haf_config.properties names. */
    private static synchronized void startServers() {
        server(8089, "stubs/hci/server.py");
        server(8090, "stubs/rss/rss_server.py");
        server(8091, "stubs/web/web_server.py");
        server(8093, "stubs/web/web_server.py", "--pages", "stubs/ticketweb/pages");
        server(8094, "stubs/booking/booking_stub.py");
        server(8095, "stubs/web/web_server.py", "--pages", "stubs/networkmaps/pages");
    }

    private static void server(int port, String script, String... args) {
        if (listening(port)) {
            return;
        }
        String[] command = new String[4 + args.length];
        command[0] = "python3";
        command[1] = script;
        command[2] = "--port";
        command[3] = String.valueOf(port);
        System.arraycopy(args, 0, command, 4, args.length);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File("target", "stub-" + port + ".log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 100 && !listening(port); i++) {
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server " + script + " does not start", e);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
