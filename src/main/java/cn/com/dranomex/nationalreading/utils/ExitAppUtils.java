/*
 * Keeps registered activities in one eagerly created singleton. exit walks a copy of the list, so
 * activities that remove themselves while finishing do not disturb the loop, and then clears it.
 * Duplicates are kept, and each remove drops a single entry.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面, exit()关闭全部
 */
public class ExitAppUtils {

    private static final ExitAppUtils instance = new ExitAppUtils();
    private final List<Activity> activityList = new ArrayList<>();

    private ExitAppUtils() {
    }

    public static ExitAppUtils getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void exit() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
