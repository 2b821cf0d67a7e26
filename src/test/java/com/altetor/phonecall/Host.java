package com.altetor.phonecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.altetor.phonecall.activity.LoginActivity;
import com.altetor.phonecall.activity.MainActivity;
import com.altetor.phonecall.service.WebSocketService;
import com.altetor.phonecall.util.CacheUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests need of the system around the app: the stand-ins (stubs/) in a child JVM, the
 * main looper turned while the app's threads work, and a login through LoginActivity.
 */
final class Host {
    static final String ACCOUNT = "operator", PASSWORD = "123456", USER_ID = "7";
    private static Process standIns;
    private static final List<String> lines = new ArrayList<>();

    /** Starts the stand-ins once per JVM (surefire gives each test class its own). */
    static synchronized void startStandIns() throws Exception {
        if (standIns != null) {
            return;
        }
        standIns = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
                "-Dstandin.keystore=" + System.getProperty("standin.keystore"),
                "-Dstandin.password=" + System.getProperty("standin.password"),
                "-Dstandin.data=" + System.getProperty("standin.data"),
                "-Dstandin.exitOnStdinEof=true", "standin.StandIns").redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(standIns.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder seen = new StringBuilder();
        String l;
        while ((l = r.readLine()) != null && !l.startsWith("stand-ins up")) {
            seen.append(l).append('\n');
        }
        assertNotNull("stand-ins did not start:\n" + seen, l);
        Thread t = new Thread(() -> r.lines().forEach(x -> {
            System.out.println("[stand-ins] " + x);
            synchronized (lines) {
                lines.add(x);
            }
        }));
        t.setDaemon(true);
        t.start();
    }

    /** Where the stand-ins' output stands now; await(mark, ...) reads what comes after. */
    static int mark() {
        synchronized (lines) {
            return lines.size();
        }
    }

    /** The first stand-in line after mark that contains text, waited for while the app runs. */
    static String await(int mark, String text) {
        String[] found = new String[1];
        waitUntil("stand-ins to print: " + text, () -> {
            synchronized (lines) {
                for (int i = mark; i < lines.size(); i++) {
                    if (lines.get(i).contains(text)) {
                        found[0] = lines.get(i);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** The stand-in lines printed since mark. */
    static List<String> linesSince(int mark) {
        synchronized (lines) {
            return new ArrayList<>(lines.subList(mark, lines.size()));
        }
    }

    /** Types a command into the stand-ins (the lane device's "call <userId> <sn>"). */
    static void command(String line) throws Exception {
        OutputStream in = standIns.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Runs the main looper (its clock 20 ms a turn) until the condition holds, for 20 s at most. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The system's part before any screen: the alarm sound can be played, overlays are allowed.
     * What the app keeps in static fields starts as in a new process (this also initialises
     * WebSocketService on the main thread, as the system's start of the service does).
     */
    static void prepareSystem() {
        WebSocketService.inRoom = false;
        WebSocketService.iscall = false;
        CacheUtil.seatserial = "0";
        CacheUtil.carmreaId = "";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.altetor.phonecall/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(600, 0));
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The phone loses its network: every request of the app fails at once. */
    static void networkDown() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The captcha is shown and its session stored. The image alone is not enough: the binding is
     * static, so an earlier screen's late captcha can fill it before this screen's session is kept.
     */
    static void awaitCaptcha() {
        waitUntil("the captcha and its session", () -> LoginActivity.binding.ibCode.getDrawable() != null
                && !TextUtils.isEmpty(CacheUtil.dbGet(app(), "PHPSESSID")));
    }

    /** Logs in through LoginActivity with the captcha the stand-in printed; returns the started intent. */
    static Intent login() {
        prepareSystem();
        int mark = mark();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        String code = await(mark, "captcha ").substring("captcha ".length());
        awaitCaptcha();
        LoginActivity.binding.etAccont.setText(ACCOUNT);
        LoginActivity.binding.etPswd.setText(PASSWORD);
        LoginActivity.binding.etCode.setText(code);
        LoginActivity.binding.btJoin.performClick();
        Intent[] next = new Intent[1];
        waitUntil("MainActivity after login", () -> (next[0] = shadowOf(login.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A login remembered from an earlier run, whose session and token the server no longer knows. */
    static void storeStaleLogin() {
        prepareSystem();
        CacheUtil.dbSet(app(), "userid", USER_ID);
        CacheUtil.dbSet(app(), "admin_remember", "stale-token");
        CacheUtil.dbSet(app(), "PHPSESSID", "stale-session");
    }

    /** Fails unless activity, among the screens it started (taken here), started screen. */
    static void assertStarted(Activity activity, Class<? extends Activity> screen) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return;
            }
        }
        fail(screen.getSimpleName() + " was not started");
    }

    /** Logs in, then opens MainActivity as the system would. */
    static ActivityController<MainActivity> loginAndOpenMain() {
        Intent intent = login();
        MainActivity.webservice = null;
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Starts the call service MainActivity asked for, as the system would. */
    static ServiceController<WebSocketService> startCallService(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(WebSocketService.class, intent).create().startCommand(0, 1);
    }

    /** The row at position of the list with that id under root, once the list has laid it out. */
    static View row(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        waitUntil("row " + position, () -> rv.getLayoutManager() != null && rv.getLayoutManager().findViewByPosition(position) != null);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** The page the bottom navigation shows. */
    static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main2)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Host() {
    }
}
