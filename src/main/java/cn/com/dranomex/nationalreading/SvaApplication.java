/*
 * Holds the process-wide application object and the logged-in user. onCreate stores the singleton
 * and starts LitePal, so getInstance, getContext and the LitePal beans rely on it having run
 * first. The user is loaded lazily from SharedPreferences as Gson JSON and cached in loginUser.
 * Every setLoginUser writes the whole object back, so the cache and storage stay in step.
 */
package cn.com.dranomex.nationalreading;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import org.litepal.LitePal;

import cn.com.dranomex.nationalreading.constant.Constant;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

public class SvaApplication extends Application {

    private static SvaApplication instance;
    private UserBean loginUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    public static SvaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public UserBean getLoginUser() {
        if (loginUser == null) {
            // When nothing is stored under KEY_USER the default comes back and parsing is skipped.
            String json = (String) SharedPreferenceUtil.getData(this, Constant.FILE_NAME, Constant.KEY_USER, "");
            if (!json.equals("")) {
                loginUser = new Gson().fromJson(json, UserBean.class);
            }
            // Covers both the no-saved-JSON case and Gson yielding null, so callers always get a
            // non-null user, possibly empty with uid 0.
            if (loginUser == null) {
                loginUser = new UserBean();
            }
        }
        return loginUser;
    }

    public void setLoginUser(UserBean userBean) {
        loginUser = userBean;
        SharedPreferenceUtil.saveData(this, Constant.FILE_NAME, Constant.KEY_USER, new Gson().toJson(userBean));
    }

    //把服务器返回的用户信息合并到当前用户
    public UserBean updateUser(UserBean userBean) {
        // Only values the server actually sent overwrite the cached user: a uid of 0 or a null
        // string keeps the old value. For example, a reply with only nickname set leaves uid, sn
        // and avatar unchanged.
        UserBean user = getLoginUser();
        if (userBean != null) {
            if (userBean.getUid() != 0) user.setUid(userBean.getUid());
            if (userBean.getSn() != null) user.setSn(userBean.getSn());
            if (userBean.getNickname() != null) user.setNickname(userBean.getNickname());
            if (userBean.getAvatar() != null) user.setAvatar(userBean.getAvatar());
        }
        // Runs even when userBean is null, so the current user is saved again unchanged.
        setLoginUser(user);
        return user;
    }

    /**
     * Writes KEY_SN, a key separate from the KEY_USER JSON, so the cached user's sn is not
     * touched.
     */
    public void clearSn() {
        SharedPreferenceUtil.saveData(this, Constant.FILE_NAME, Constant.KEY_SN, "");
    }
}
