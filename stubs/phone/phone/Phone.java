// Stand-in for the phone: Robolectric is the app's host here. It starts the survey server stand-in, points the app
// at it, starts the launcher activity and plays the user: one step a line from standard input, and after each step
// it prints the screen (each visible view's id, class and text, and any dialog, pop-up or toast), following into
// whatever screen opens. Steps:
//   type ID TEXT    set the text of an EditText
//   click ID|TEXT   click the view with that id, or the visible view showing that text
//   row ID N        pick row N (from 0) of a list or spinner
//   back            press back
//   wait            let the network answer
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.com.dranomex.nationalreading.ctrlview.activity.HomeProjectActivity;
import server.SurveyServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private int toasts;
    private Activity last;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        SurveyServer server = new SurveyServer();
        server.start(0);
        server.setAppProperties();
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the user grants what the app asks for
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        open(HomeProjectActivity.class, new Intent(), -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            if (line.trim().isEmpty()) continue;
            System.out.println("> " + line);
            try {
                step(line.trim().split(" ", 3));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private void step(String[] w) {
        Dialog dialog = dialog();
        switch (w[0]) {
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "click":
                View v = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
                if (!v.performClick() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int p = list.getPositionForView(v);
                    list.performItemClick(v, p, list.getItemIdAtPosition(p));
                }
                break;
            case "row":
                View lv = find(w[1]);
                if (lv instanceof PullToRefreshAdapterViewBase) lv = ((PullToRefreshAdapterViewBase<?>) lv).getRefreshableView();
                int n = Integer.parseInt(w[2]);
                if (lv instanceof Spinner) {
                    ((Spinner) lv).setSelection(n);
                } else {
                    AdapterView<?> av = (AdapterView<?>) lv;
                    if (av instanceof ListView) n += ((ListView) av).getHeaderViewsCount();
                    av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getItemIdAtPosition(n));
                }
                break;
            case "back":
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "wait":
                break;
            default:
                System.out.println("! steps: type ID TEXT | click ID|TEXT | row ID N | back | wait");
        }
    }

    /** Runs the main looper until the network has had time to answer, then follows screens that opened or closed. */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(last).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() == null) System.out.println("(outside the app: " + next.intent.getAction() + ")");
                else open(Class.forName(next.intent.getComponent().getClassName()), next.intent, next.requestCode);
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

    @SuppressWarnings("unchecked")
    private void open(Class<?> cls, Intent intent, int requestCode) {
        stack.add(Robolectric.buildActivity((Class<Activity>) cls, intent).setup());
        last = top();
        requestCodes.add(requestCode);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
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

    private View find(String target) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = id != 0 ? root().findViewById(id) : null;
        if (v == null) v = byText(root(), target);
        if (v == null) throw new IllegalArgumentException("no view " + target + " on this screen");
        return v;
    }

    private View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
        for (; toasts < shown.size(); toasts++) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (v.getId() > 0 || !text.isEmpty()) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
            System.out.println(indent + id + " " + v.getClass().getSimpleName() + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (v instanceof ViewGroup) {
            int first = v instanceof ListView ? ((ListView) v).getFirstVisiblePosition() - ((ListView) v).getHeaderViewsCount() : 0;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (v instanceof AdapterView) System.out.println(indent + "row " + (first + i) + ":");
                print(((ViewGroup) v).getChildAt(i), v instanceof AdapterView ? indent + "  " : indent);
            }
        }
    }
}
