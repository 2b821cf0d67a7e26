// Stand-in for the Android system that hosts the app; Robolectric plays the device. It launches
// the manifest's launcher activity, then starts every activity and service the app asks for as
// the system would, destroys the activities the app finishes, and prints each screen it shows
// (activity name and visible texts), each dialog and each toast, for -Dhost.seconds seconds.
// Started by the README's command against the running stand-ins; it is not a test.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altetor.phonecall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(600, 0));
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String screen = "", dialog = "", toast = null;
        long end = System.currentTimeMillis() + Long.getLong("host.seconds", 60) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                start(next);
            }
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                print("start service " + next.getComponent().getShortClassName());
                Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
                        .create().startCommand(0, 1);
            }
            activities.removeIf(c -> {
                if (c.get().isFinishing()) {
                    print("finish " + c.get().getLocalClassName());
                    c.pause().stop().destroy();
                }
                return c.get().isDestroyed();
            });
            if (!activities.isEmpty()) {
                Activity top = activities.get(activities.size() - 1).get();
                String shown = top.getLocalClassName() + ": " + texts(top.getWindow().getDecorView());
                if (!shown.equals(screen)) {
                    print("screen " + (screen = shown));
                }
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            String d = latest != null && latest.isShowing() ? texts(latest.getWindow().getDecorView()) : "";
            if (!d.equals(dialog) && !(dialog = d).isEmpty()) {
                print("dialog: " + d);
            }
            if (!Objects.equals(toast, ShadowToast.getTextOfLatestToast())) {
                print("toast: " + (toast = ShadowToast.getTextOfLatestToast()));
            }
            Thread.sleep(50);
        }
    }

    /** An activity of the app is created, then started and resumed unless it finished in onCreate; any other intent is the system's own screen. */
    private void start(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            print("system screen: " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) { // an instance of it in the stack comes to the top
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).get().getComponentName().equals(intent.getComponent()) && !activities.get(i).get().isFinishing()) {
                    for (ActivityController<? extends Activity> above : activities.subList(i + 1, activities.size())) {
                        above.get().finish();
                    }
                    print("new intent " + intent.getComponent().getShortClassName());
                    activities.get(i).newIntent(intent);
                    return;
                }
            }
        }
        print("start " + intent.getComponent().getShortClassName());
        ActivityController<? extends Activity> created = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        if (created.get().isFinishing()) { // finished in onCreate: the system destroys it without starting it
            print("finish " + created.get().getLocalClassName());
            created.destroy();
            return;
        }
        activities.add(created.start().postCreate(null).resume().visible().topActivityResumed(true));
    }

    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) { // an empty field shows its hint
            TextView tv = (TextView) view;
            String text = String.valueOf(tv.length() > 0 || tv.getHint() == null ? tv.getText() : tv.getHint()).trim();
            return text.isEmpty() ? "" : "[" + text + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }
}
