/*
 * Checks that the logged-in user persists across a simulated process restart, that a server update
 * merges into it, and that logging out leaves no user or stored sn. A restart builds a new
 * application object on the old base context, so stored data carries over.
 */
package cn.com.dranomex.nationalreading;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.com.dranomex.nationalreading.constant.Constant;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SvaApplicationTest {

    /** A new application object on the same storage, as after the app process restarts. */
    private static SvaApplication restart() throws Exception {
        SvaApplication fresh = new SvaApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        // attachBaseContext is protected, hence the reflection; reusing the old base context keeps
        // the same preference storage.
        attach.invoke(fresh, SvaApplication.getInstance().getBaseContext());
        fresh.onCreate();
        // Confirms that onCreate registered the new object as the instance that later calls
        // return.
        assertSame(fresh, SvaApplication.getInstance());
        return fresh;
    }

    @Test
    public void loginUserSurvivesRestartAndMerges() throws Exception {
        SvaApplication app = SvaApplication.getInstance();
        assertEquals(0, app.getLoginUser().getUid());   // never null, even before any login
        UserBean user = new UserBean();
        user.setUid(1);
        user.setSn("sn-0001-live");
        user.setNickname("张访员");
        app.setLoginUser(user);

        UserBean restored = restart().getLoginUser();
        assertEquals(1, restored.getUid());
        assertEquals("sn-0001-live", restored.getSn());
        assertEquals("张访员", restored.getNickname());

        // what the server sends back only overrides what it holds
        UserBean fromServer = new UserBean();
        fromServer.setAvatar("a.png");
        fromServer.setNickname("李访员");
        // Only avatar and nickname are set here, so uid and sn must survive from the stored user.
        SvaApplication.getInstance().updateUser(fromServer);
        UserBean merged = restart().getLoginUser();
        assertEquals(1, merged.getUid());
        assertEquals("sn-0001-live", merged.getSn());
        assertEquals("李访员", merged.getNickname());
        assertEquals("a.png", merged.getAvatar());
    }

    @Test
    public void logoutLeavesNoUserNorSnAfterRestart() throws Exception {
        TestSupport.login();
        SvaApplication app = SvaApplication.getInstance();
        app.setLoginUser(new UserBean());
        app.clearSn();
        // The default "x" tells an empty stored sn apart from a missing one.
        assertEquals("", SharedPreferenceUtil.getData(app, Constant.FILE_NAME, Constant.KEY_SN, "x"));
        UserBean after = restart().getLoginUser();
        assertNotNull(after);
        // The fresh UserBean stored at logout reads back with uid 0 and a null sn.
        assertEquals(0, after.getUid());
        assertEquals(null, after.getSn());
    }
}
