/*
 * Launches the app in Robolectric as the system would and keeps what came up in static fields that
 * EmoticonTest reads through a static import. launch builds the launcher activity, drains every
 * activity it started, builds Splash if it is among them, then runs a second of the main looper;
 * texts reads a dialog's visible words in view order.
 */
package mp.random.emoticon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's start in Robolectric, its host here, printing what the screen shows; the tests launch through it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static Emoticon_MAIN main;
    static Splash splash;
    static List<Intent> started;

    @Test
    public void start() {
        launch();
        System.out.println("page: " + shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        started.forEach(intent -> System.out.println("started: " + intent));
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(d -> System.out.println("dialog: " + texts(d)));
        System.out.println(splash.isFinishing() ? "splash closed" : "splash open");
    }

    /** Does the host's part: TedPermission's provider, the launcher intent, the activities started, the main looper. */
    static void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Set up first, since TedPermission's builder takes its context from this provider.
        Robolectric.setupContentProvider(TedPermissionProvider.class);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, during which it may start
        // others.
        main = Robolectric.buildActivity(Emoticon_MAIN.class, launcher).setup().get();
        started = new ArrayList<>();
        // Each started intent is taken once, in order, and kept in started, which is rebuilt on
        // every launch.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; started.add(next)) {
            if (next.getComponent().getClassName().equals(Splash.class.getName())) {
                splash = Robolectric.buildActivity(Splash.class, next).setup().get();
            }
        }
        // One second of main-looper time lets posted and delayed work run before tests inspect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts that a dialog shows, buttons included. */
    static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> found) {
        // Only shown TextViews with text count; depth-first order gives, for instance, a title,
        // the message, then the buttons.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        // A view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
