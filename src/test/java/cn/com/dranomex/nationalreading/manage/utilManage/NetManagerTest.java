/*
 * Checks NetManager's POST and file upload against the test server. A reply with success 1 reaches
 * onSuccess with its data. Other replies, unreadable pages and failed connections reach onError
 * with a message, along with the Call object. post clears the recorded answers, sends, waits for
 * the first answer and checks that exactly one is recorded at that point. An empty saved sn makes
 * sendPost fail before any request goes out.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    /**
     * Results are prefixed "ok " or "error ", so one list records both paths in order. The calls
     * list keeps each Call handed to onError.
     */
    private final List<String> results = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();

    private final NetCallBack callBack = new NetCallBack() {
        @Override
        public void onSuccess(String result) {
            results.add("ok " + result);
        }

        @Override
        public void onError(String error, Call call) {
            results.add("error " + error);
            calls.add(call);
        }
    };

    /** Posts and waits for the one answer. */
    private String post(String url, Map<String, String> params) {
        results.clear();
        calls.clear();
        NetManager.sendPost(url, params, callBack);
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> p = new HashMap<>();
        p.put(key, value);
        return p;
    }

    @Test
    public void postWithTheSavedSnGetsTheServersDataOrItsError() {
        TestSupport.login();

        // With a null parameter map the request still succeeds, carrying only the saved sn.
        String info = post(ApiAddress.getinfo, null);   // the server knows the user by the saved sn alone
        assertTrue(info, info.startsWith("ok "));
        // substring(3) drops the "ok " prefix, leaving the reply's data, here the user as JSON.
        JsonObject user = JsonParser.parseString(info.substring(3)).getAsJsonObject();
        assertEquals("1", user.get("uid").getAsString());
        assertEquals("sn-0001-live", user.get("sn").getAsString());

        // For a refused request the error text is the server's message followed by success!=1.
        assertEquals("error 项目不存在success!=1", post(ApiAddress.projectdetail, params("id", "999")));

        SharedPreferenceUtil.saveData(SvaApplication.getInstance(), "save_file_name", "sn", "");
        results.clear();
        NetManager.sendPost(ApiAddress.getinfo, null, callBack);
        // With the sn emptied, onError runs before sendPost returns, which is why results is
        // checked at once without waiting.
        assertEquals("fails at once, without the server", "[error sn为空！]", results.toString());
    }

    @Test
    public void repliesOtherThanSuccessOneEndInOnError() throws Exception {
        TestSupport.login();

        // success 0: a stale sn
        SharedPreferenceUtil.saveData(SvaApplication.getInstance(), "save_file_name", "sn", "sn-old");
        // A stale sn gets success 0 and the same message-plus-success!=1 form.
        assertEquals("error 凭证无效success!=1", post(ApiAddress.getinfo, null));
        // Logging in again restores the live sn for the steps that follow.
        TestSupport.login();

        // a broken reply: a page that is not JSON (a stored file the server hands out as it is)
        File page = new File(SvaApplication.getInstance().getFilesDir(), "busy.html");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html>busy</html>".getBytes("UTF-8"));
        }
        results.clear();
        // The page is uploaded first, and the upload's reply gives the path the server stores it
        // under.
        NetManager.sendFile(ApiAddress.upload, params("stype", "1"), page, callBack);
        TestSupport.waitFor(() -> !results.isEmpty());
        String path = JsonParser.parseString(results.get(0).substring(3)).getAsJsonObject().get("path").getAsString();
        // Posting to that stored file returns HTML rather than JSON, which NetManager reports as
        // empty or malformed data.
        assertEquals("error 返回的数据为空或格式不对！", post(ApiAddress.Host + path, null));

        // no answer at all: the call is handed back
        TestSupport.server().setDown(true);
        try {
            String down = post(ApiAddress.getinfo, null);
            // With the server down, the message starts with "error:" and carries the 503 status,
            // and onError receives a non-null Call.
            assertTrue(down, down.startsWith("error error:") && down.contains("503"));
            assertNotNull(calls.get(0));
        } finally {
            TestSupport.server().setDown(false);
        }
    }
}
