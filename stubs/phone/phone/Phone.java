// Stand-in for the phone: Robolectric is the app's host here. It starts the survey server stand-in, points the app
// at it, starts the launcher activity and plays the user: one step a line from standard input, and after each step
// it prints the screen (each visible view's id, class and text, and any dialog, pop-up or toast), following into
// whatever screen opens. The app's clock runs as real time does. It is also the device: the back key, the GPS, the
// camera (writes a small JPEG, or a short Motion-JPEG clip, where the app asked) and the microphone (Microphone).
// Steps (ID#N, wherever an ID is taken: the N-th visible view with that id, from 1):
//   type ID TEXT    set the text of an EditText (a RatingBar: type ID N sets the rating)
//   click ID|TEXT   click the view with that id, or the visible view showing that text
//   hold ID|TEXT    long-press a view;  hold ID N  long-press row N of a list
//   row ID N        pick row N (from 0) of a list or spinner
//   pull ID down|up pull a list down to refresh, or up for its next page
//   back            press the back key
//   wait            let the network answer
//   start CLASS [--es KEY VALUE] [--ei KEY N] ...   open a screen by an explicit intent, like am start
//   gps LAT LNG     the GPS reports that fix now
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.com.dranomex.nationalreading.ctrlview.activity.HomeProjectActivity;
import server.SurveyServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Microphone.class)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int toasts;
    private Activity last;
    private long clock = System.nanoTime();   // real time the app's clock last caught up with
    private Location fix;                     // where the GPS is; it reports it each second of the app's clock
    private long reported;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("java.awt.headless", "true");
        SurveyServer server = new SurveyServer();
        server.start(0);
        server.setAppProperties();
        Thread quit = new Thread(() -> System.out.println("== the app has closed =="));   // the app ends the process itself
        Runtime.getRuntime().addShutdownHook(quit);
        Result result = JUnitCore.runClasses(Phone.class);
        Runtime.getRuntime().removeShutdownHook(quit);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the user grants what the app asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        open(HomeProjectActivity.class, new Intent(), -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            try {
                step(line.trim());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split(" ", 3);
        Dialog dialog = dialog();
        switch (w[0]) {
            case "type":
                View field = find(w[1]);
                if (field instanceof RatingBar) ((RatingBar) field).setRating(Float.parseFloat(w[2]));
                else ((TextView) field).setText(w.length > 2 ? w[2] : "");
                break;
            case "click":
                View v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                if (!v.performClick() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int p = list.getPositionForView(v);
                    list.performItemClick(v, p, list.getItemIdAtPosition(p));
                }
                break;
            case "hold":
                View held = w.length > 2 && w[2].matches("\\d+") ? list(find(w[1])) : null;
                if (held instanceof AdapterView) {
                    AdapterView<?> av = (AdapterView<?>) held;
                    int n = position(av, Integer.parseInt(w[2]));
                    if (av.getOnItemLongClickListener() != null) av.getOnItemLongClickListener().onItemLongClick(av, av.getAdapter().getView(n, null, av), n, av.getItemIdAtPosition(n));
                } else {
                    find(w.length > 2 ? w[1] + " " + w[2] : w[1]).performLongClick();
                }
                break;
            case "row":
                View lv = list(find(w[1]));
                int n = Integer.parseInt(w[2]);
                if (lv instanceof Spinner) {
                    ((Spinner) lv).setSelection(n);
                } else {
                    AdapterView<?> av = (AdapterView<?>) lv;
                    n = position(av, n);
                    av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getItemIdAtPosition(n));
                }
                break;
            case "pull":
                // as the finger leaves a pull: the list refreshes from the end it was pulled at
                PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) find(w[1]);
                PullToRefreshBase.Mode end = "up".equals(w[2]) ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START;
                if (ptr.getMode() != end && ptr.getMode() != PullToRefreshBase.Mode.BOTH) break;
                ReflectionHelpers.setField(ptr, "mCurrentMode", end);
                ptr.setRefreshing(false);
                break;
            case "back":
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "start":
                String[] a = line.split(" ");
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity(a[1]));
                for (int i = 2; i + 2 < a.length; i += 3) {
                    if (a[i].equals("--ei")) intent.putExtra(a[i + 1], Integer.parseInt(a[i + 2]));
                    else intent.putExtra(a[i + 1], a[i + 2]);
                }
                open(Class.forName(intent.getComponent().getClassName()), intent, -1);
                break;
            case "gps":
                fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(w[1]));
                fix.setLongitude(Double.parseDouble(w[2]));
                fix.setAccuracy(5);
                report();
                break;
            case "wait":
                break;
            default:
                System.out.println("! steps: type ID TEXT | click ID|TEXT | hold ID|TEXT | hold ID N | row ID N | pull ID down|up | back | wait"
                        + " | start CLASS [--es KEY VALUE] [--ei KEY N] ... | gps LAT LNG");
        }
    }

    /** The GPS reports where it is, now. */
    private void report() {
        Location now = new Location(fix);
        now.setTime(System.currentTimeMillis());
        now.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(now);
        reported = SystemClock.elapsedRealtime();
    }

    /** The app's activity named CLASS: its whole name, or the last part of it. */
    private static String activity(String name) throws PackageManager.NameNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) return info.name;
        }
        throw new IllegalArgumentException("no screen " + name + " in the app");
    }

    private static View list(View v) {
        return v instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : v;
    }

    /** The adapter position of row n (from 0) of a list, past its headers. */
    private static int position(AdapterView<?> av, int n) {
        return av instanceof ListView ? n + ((ListView) av).getHeaderViewsCount() : n;
    }

    /** Runs the main looper, the app's clock moving on as real time does, until the network has had time to answer,
     *  then follows screens that opened or closed and plays the camera for a screen that asked for it. */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            long now = System.nanoTime();
            shadowOf(getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            if (fix != null && SystemClock.elapsedRealtime() - reported >= 1000) report();
            Thread.sleep(25);
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(last).getNextStartedActivityForResult()) != null) {
                String action = next.intent.getAction();
                if (next.intent.getComponent() != null) open(Class.forName(next.intent.getComponent().getClassName()), next.intent, next.requestCode);
                else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) camera(next);
                else System.out.println("(outside the app: " + action + ")");
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                Activity a = stack.get(k).get();
                if (!a.isFinishing()) continue;
                int code = requestCodes.remove(k);
                ActivityController<? extends Activity> done = stack.remove(k);
                if (code >= 0 && k > 0) {
                    shadowOf(stack.get(k - 1).get()).receiveResult(done.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                done.pause().stop().destroy();
                if (k == stack.size() && k > 0) stack.get(k - 1).restart().start().resume();
            }
        }
        show();
    }

    /** The camera: writes a picture (or a clip) where the intent asked, and returns RESULT_OK to the screen on top. */
    private void camera(ShadowActivity.IntentForResult asked) throws IOException {
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = "file".equals(out.getScheme()) ? new File(out.getPath())
                : new File(Environment.getExternalStorageDirectory(), out.getPath().substring(out.getPath().indexOf('/', 1)));   // the FileProvider's external-path
        file.getParentFile().mkdirs();
        byte[] jpeg = picture();
        Files.write(file.toPath(), MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction()) ? jpeg : clip(jpeg, 10));
        System.out.println("(camera: " + file + ", " + file.length() + " bytes)");
        shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    /** A 160x120 JPEG of a colour ramp. */
    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) image.setRGB(x, y, (x * 255 / 160) << 16 | (y * 255 / 120) << 8 | 128);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A Motion-JPEG AVI of the frame shown for the given number of frames at 10 a second. */
    private static byte[] clip(byte[] frame, int frames) {
        int pad = frame.length % 2, movi = 4 + frames * (8 + frame.length + pad);
        ByteBuffer b = ByteBuffer.allocate(228 + movi + 16 * frames).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(b, "RIFF").putInt(b.capacity() - 8);
        fourcc(b, "AVI LIST").putInt(192);
        fourcc(b, "hdrlavih").putInt(56).putInt(100000).putInt(0).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1)
                .putInt(0).putInt(160).putInt(120).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(b, "LIST").putInt(116);
        fourcc(b, "strlstrh").putInt(56);
        fourcc(b, "vidsMJPG").putInt(0).putInt(0).putInt(0).putInt(1).putInt(10).putInt(0).putInt(frames).putInt(0)
                .putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0).putShort((short) 160).putShort((short) 120);
        fourcc(b, "strf").putInt(40).putInt(40).putInt(160).putInt(120).putShort((short) 1).putShort((short) 24);
        fourcc(b, "MJPG").putInt(160 * 120 * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        fourcc(b, "LIST").putInt(movi);
        fourcc(b, "movi");
        for (int i = 0; i < frames; i++) fourcc(b, "00dc").putInt(frame.length).put(frame).put(new byte[pad]);
        fourcc(b, "idx1").putInt(16 * frames);
        for (int i = 0; i < frames; i++) fourcc(b, "00dc").putInt(0x10).putInt(4 + i * (8 + frame.length + pad)).putInt(frame.length);
        return b.array();
    }

    private static ByteBuffer fourcc(ByteBuffer b, String ids) {
        return b.put(ids.getBytes(StandardCharsets.US_ASCII));
    }

    /** The microphone: the file a recorder was given holds, when it stops, AMR-NB frames for the time it ran. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private String path;
        private long started;

        @Override
        @Implementation
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            this.path = path;
        }

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try (OutputStream out = new FileOutputStream(path)) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                for (long t = started; t <= SystemClock.uptimeMillis(); t += 20) {   // one 12.2 kbit/s frame each 20 ms
                    byte[] frame = new byte[32];
                    frame[0] = 0x3C;
                    out.write(frame);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Class<?> cls, Intent intent, int requestCode) {
        stack.add(Robolectric.buildActivity((Class<Activity>) cls, intent).setup());
        last = top();
        requestCodes.add(requestCode);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The dialog on top, unless the screen it belongs to has gone (its window went with it). */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        Context owner = d != null ? d.getContext() : null;
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return d != null && d.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed()) ? d : null;
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private View root() {
        if (dialog() != null) return dialog().getWindow().getDecorView();
        if (popup() != null) return popup().getContentView();
        return top().getWindow().getDecorView();
    }

    /** The visible view with that id (ID#N: the N-th of them), else the visible view showing that text. */
    private View find(String target) {
        int n = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(target.substring(hash + 1));
            target = target.substring(0, hash);
        }
        List<View> views = new ArrayList<>();
        visible(root(), views);
        for (View v : views) {
            if (target.equals(name(v)) && --n == 0) return v;
        }
        for (View v : views) {
            if (v instanceof TextView && target.equals(((TextView) v).getText().toString())) return v;
        }
        throw new IllegalArgumentException("no view " + target + " on this screen");
    }

    /** A view's id as the app's (or Android's) resources name it; "-" for none. */
    private static String name(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        } catch (android.content.res.Resources.NotFoundException e) {
            return "-";
        }
    }

    private static void visible(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed ==");
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName() + " ==");
        print(top().getWindow().getDecorView(), "  ");
        if (popup() != null) {
            System.out.println("[pop-up]");
            print(popup().getContentView(), "  ");
        }
        if (dialog() != null) {
            System.out.println("[dialog]");
            print(dialog().getWindow().getDecorView(), "  ");
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        String state = v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]")
                : v instanceof RatingBar ? " (rating " + ((RatingBar) v).getRating() + ")" : "";
        if (v.getId() > 0 || !text.isEmpty() || !state.isEmpty() || v instanceof AdapterView) {
            String id = name(v);
            System.out.println(indent + id + " " + v.getClass().getSimpleName() + state + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\"")
                    + (v instanceof AdapterView ? " (" + rows((AdapterView<?>) v) + " rows)" : ""));
        }
        if (v instanceof MapView) {
            for (OverlayOptions o : ((MapView) v).getMap().getOverlays()) {
                if (!(o instanceof MarkerOptions)) continue;
                MarkerOptions m = (MarkerOptions) o;
                System.out.println(indent + "  marker " + m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getTitle());
            }
        }
        if (v instanceof ViewGroup) {
            int first = v instanceof ListView ? ((ListView) v).getFirstVisiblePosition() - ((ListView) v).getHeaderViewsCount() : 0;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (v instanceof AdapterView) System.out.println(indent + "row " + (first + i) + ":");
                print(((ViewGroup) v).getChildAt(i), v instanceof AdapterView ? indent + "  " : indent);
            }
        }
    }

    /** The rows a list's adapter holds, its headers and footers left out. */
    private static int rows(AdapterView<?> av) {
        if (av.getAdapter() == null) return 0;
        int rows = av.getAdapter().getCount();
        return av instanceof ListView ? rows - ((ListView) av).getHeaderViewsCount() - ((ListView) av).getFooterViewsCount() : rows;
    }
}
