package cn.com.dranomex.nationalreading;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import server.SurveyServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The survey server stand-in (one per JVM, the app pointed at it before ApiAddress loads), a logged-in user, and waiting on the main looper. */
public final class TestSupport {
    private static SurveyServer server;

    /**
     * Synchronized so only one server starts per JVM. Port 0 lets the system pick a free port, and
     * setAppProperties runs only after start.
     */
    public static synchronized SurveyServer server() {
        if (server == null) {
            try {
                server = new SurveyServer();
                server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.setAppProperties();
        }
        return server;
    }

    /** What LoginActivity leaves behind for user 1 of the server's data (uid 1, live sn). */
    public static UserBean login() {
        server();
        UserBean user = new UserBean();
        user.setUid(1);
        user.setSn("sn-0001-live");
        user.setNickname("张访员");
        SvaApplication app = SvaApplication.getInstance();
        app.setLoginUser(user);
        SharedPreferenceUtil.saveData(app, "save_file_name", "sn", user.getSn());
        return user;
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        // Sleeps between idles so work on other threads, such as server replies, can progress. The
        // last idle runs what the final step posted.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper for ms, its clock moving as real time does (delayed posts fire). */
    public static void runFor(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // Each pass moves the looper clock 10 ms and sleeps 10 ms, so delayed posts fire about
            // when they would in real time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
