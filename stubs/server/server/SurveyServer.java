// Stand-in for the survey server the app talks to at http://203.0.113.10/gmyd_edy/ (api.php?c=..&a=.. and
// Public/download/androidQui.txt) and for its file upload socket (port 8791, the protocol of BigFileUploadTool).
// One plain program on the JDK's HttpServer and Gson; all state is in memory, loaded from survey-data.json
// (stubs/server/survey-data.json from the working dir, or -Dsurvey.data=FILE).
// Run: java -cp <gson.jar>:<classes> server.SurveyServer [httpPort [uploadPort]]   (defaults 8080 and 8791)
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurveyServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject db;
    private final List<JsonObject> answers = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String[]> tickets = new HashMap<>();      // ticket -> {uid, sid}
    private final Map<String, Upload> uploads = new HashMap<>();        // sourceid -> upload so far
    private int seq = 1;
    private HttpServer http;
    private ServerSocket uploadSocket;
    private volatile boolean down;
    private volatile long dropUploadsAfter = -1;
    private volatile long delay;

    private static class Upload {
        String id, path;
        long length;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    public SurveyServer() throws IOException {
        String file = System.getProperty("survey.data", "stubs/server/survey-data.json");
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        SurveyServer s = new SurveyServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8791);
        System.out.println("survey server: http port " + port + ", upload port " + s.uploadPort());
    }

    /** Starts HTTP on port and the upload socket on a free port; 0 = a free port. Returns the HTTP port. */
    public int start(int port) throws IOException {
        return start(port, 0);
    }

    public int start(int port, int uploadPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
        uploadSocket = new ServerSocket(uploadPort);
        Thread t = new Thread(this::acceptUploads, "survey-upload");
        t.setDaemon(true);
        t.start();
        return http.getAddress().getPort();
    }

    public int uploadPort() {
        return uploadSocket.getLocalPort();
    }

    /** Points the app's setting (ApiAddress) at this server; call before ApiAddress is loaded. */
    public void setAppProperties() {
        System.setProperty("survey.host", "127.0.0.1:" + http.getAddress().getPort());
        System.setProperty("survey.uploadPort", String.valueOf(uploadPort()));
    }

    /** Down: every HTTP call is answered 503 (an unreachable or overloaded server) until set back. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Each upload connection is cut (reset) after this many file bytes, as by a lost network; -1 = never.
     *  What arrived is kept for a resume. */
    public void dropUploadsAfter(long bytes) {
        dropUploadsAfter = bytes;
    }

    /** Each HTTP reply is held back this many ms (a slow server); 0 = at once. */
    public void setDelay(long ms) {
        delay = ms;
    }

    public void stop() throws IOException {
        http.stop(0);
        uploadSocket.close();
    }

    /** Stored answers: the saveAnswerOffline params plus aid, uid, status and files {question_no: path}. */
    public synchronized List<JsonObject> answers() {
        return new ArrayList<>(answers);
    }

    /** The data in memory (users, tasks, version, ...): tests set up and read back through it, under synchronized (server). */
    public JsonObject data() {
        return db;
    }

    /** A stored file's bytes by the path the server answered with, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> upload = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, upload);
        } else {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/gmyd_edy/";
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (down) {
            code = 503;
            out = "service unavailable".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/gmyd_edy/api.php")) {
            out = GSON.toJson(api(p.get("c") + "/" + p.get("a"), p, upload, base)).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/gmyd_edy/Public/download/androidQui.txt")) {
            JsonObject v = db.getAsJsonObject("version").deepCopy();
            v.addProperty("url", base + v.get("url").getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("status", 1);
            r.addProperty("message", "");
            r.add("data", v);
            out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/gmyd_edy/") && files.containsKey(path.substring(10))) {
            out = files.get(path.substring(10));
        } else {
            code = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject api(String call, Map<String, String> p, Map<String, byte[]> upload, String base) {
        switch (call) {
            case "user/login": {
                JsonObject u = find("users", "username", p.get("username"));
                if (u == null || !u.get("password").getAsString().equals(p.get("password")))
                    return fail("用户名或密码错误");
                if (str(u, "sn").isEmpty()) u.addProperty("sn", "sn-" + UUID.randomUUID());
                return ok(publicUser(u));
            }
            case "user/regVisitor": {
                if (empty(p.get("username")) || empty(p.get("password"))) return fail("用户名和密码不能为空");
                if (find("users", "username", p.get("username")) != null) return fail("用户名已存在");
                JsonObject u = new JsonObject();
                u.addProperty("uid", String.valueOf(db.getAsJsonArray("users").size() + 1));
                for (String k : new String[]{"username", "password", "nickname", "email", "mobile", "company_id"})
                    u.addProperty(k, p.getOrDefault(k, ""));
                u.addProperty("avatar", "");
                u.addProperty("sn", "");
                db.getAsJsonArray("users").add(u);
                return ok(publicUser(u));
            }
            case "user/companyList":
                return ok(list(db.getAsJsonArray("companies"), p, null));
            case "user/checksn": {
                JsonObject d = new JsonObject();
                JsonObject u = me(p);
                d.addProperty("code", u == null ? "-1" : "1".equals(str(u, "sn_expired")) ? "-2" : "1");
                return ok(d);
            }
        }
        JsonObject me = me(p);
        if (me == null) return fail("凭证无效");
        String uid = str(me, "uid");
        switch (call) {
            case "user/getinfo":
                return ok(publicUser(me));
            case "user/setAvatar": {
                if (!files.containsKey(p.get("path"))) return fail("文件不存在");
                me.addProperty("avatar", base + p.get("path"));
                JsonObject d = new JsonObject();
                d.addProperty("url", base + p.get("path"));
                return ok(d);
            }
            case "survey/gettasks":
                p.put("uid", uid);
                return ok(list(db.getAsJsonArray("tasks"), p, "project_name", "uid", "status", "project_id", "ptype"));
            case "survey/getprojects":
                return ok(list(db.getAsJsonArray("projects"), p, "name", "status", "ptype"));
            case "survey/getHallProjects":
                p.put("hall", "1");
                return ok(list(db.getAsJsonArray("projects"), p, "name", "hall", "status", "ptype"));
            case "survey/getnotices":
                return ok(list(db.getAsJsonArray("notices"), p, "title", "ntype", "project_id"));
            case "survey/getTopAds":
                return ok(list(db.getAsJsonArray("ads"), p, null));
            case "survey/getQuestion": {
                String qid = p.get("question_id");
                if (empty(qid)) {
                    JsonObject pr = find("projects", "id", p.get("project_id"));
                    qid = pr == null ? null : str(pr, "1".equals(p.get("flag")) ? "short_question_id" : "question_id");
                }
                JsonElement q = qid == null ? null : db.getAsJsonObject("questions").get(qid);
                return q == null ? fail("问卷不存在") : ok(q);
            }
            case "survey/projectdetail": {
                JsonObject pr = find("projects", "id", p.get("id"));
                return pr == null ? fail("项目不存在") : ok(pr);
            }
            case "survey/getAreaList":
                return ok(db.getAsJsonArray("areas"));
            case "survey/taskstatus": {
                JsonObject t = myTask(p.get("id"), uid);
                if (t == null) return fail("任务不存在");
                t.addProperty("status", p.get("status"));
                return ok(t);
            }
            case "survey/getStatistics": {
                int total = 0, done = 0;
                for (JsonObject a : answers)
                    if (str(a, "uid").equals(uid)) {
                        total++;
                        if ("2".equals(str(a, "status"))) done++;
                    }
                JsonObject d = new JsonObject();
                d.addProperty("mcomplete_num", String.valueOf(done));
                d.addProperty("mtotal_num", String.valueOf(total));
                return ok(d);
            }
            case "survey/saveAnswerOffline": {
                JsonObject t = myTask(p.get("task_id"), uid);
                if (t == null) return fail("任务不存在");
                JsonObject a = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet())
                    if (!e.getKey().equals("sn") && !e.getKey().equals("c") && !e.getKey().equals("a"))
                        a.addProperty(e.getKey(), e.getValue());
                a.addProperty("aid", String.valueOf(answers.size() + 1));
                a.addProperty("uid", uid);
                a.addProperty("status", "1");
                a.add("files", new JsonObject());
                answers.add(a);
                add(t, "act_num");
                return ok(aid(a));
            }
            case "file/getticket": {
                if (answer(p.get("sid"), uid) == null) return fail("答卷不存在");
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, new String[]{uid, p.get("sid")});
                JsonObject d = new JsonObject();
                d.addProperty("ticket", ticket);
                return ok(d);
            }
            case "survey/saveAnswerData": {
                JsonObject a = answer(p.get("answer_id"), uid);
                if (a == null || !str(a, "task_id").equals(p.get("task_id"))) return fail("答卷不存在");
                a.getAsJsonObject("files").addProperty(p.get("question_no"), p.get("answer_data"));
                return ok(aid(a));
            }
            case "survey/answerstatus": {
                JsonObject a = answer(p.get("answer_id"), uid);
                if (a == null || !str(a, "task_id").equals(p.get("task_id"))) return fail("答卷不存在");
                if ("2".equals(p.get("status")) && !"2".equals(str(a, "status"))) add(myTask(p.get("task_id"), uid), "complete_num");
                a.addProperty("status", p.get("status"));
                return ok(aid(a));
            }
            case "file/upload":
            case "file/uploadPicture": {
                if (!upload.containsKey("file")) return fail("没有文件");
                String path = "Uploads/" + p.getOrDefault("stype", "0") + "/" + (seq++) + "_" + p.get("file");
                store(path, upload.get("file"));
                JsonObject d = new JsonObject();
                d.addProperty("path", path);
                return ok(d);
            }
        }
        return fail("未知接口 " + call);
    }

    /** Items whose keys equal the params given (empty or "0" = any), name param contained in nameKey; sorted by
     *  _field/_order and paged by page_index (from 1)/page_size: {ls, total}. */
    private JsonObject list(JsonArray all, Map<String, String> p, String nameKey, String... keys) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = empty(p.get("name")) || nameKey == null || str(o, nameKey).contains(p.get("name"));
            for (String k : keys)
                if (!empty(p.get(k)) && !"0".equals(p.get(k)) && !str(o, k).equals(p.get(k))) ok = false;
            if (ok) hits.add(o);
        }
        String field = p.get("_field");
        if (!empty(field)) {
            int sign = "desc".equals(p.get("_order")) ? -1 : 1;
            hits.sort((a, b) -> sign * compare(str(a, field), str(b, field)));
        }
        int size = empty(p.get("page_size")) ? 10 : Integer.parseInt(p.get("page_size"));
        int index = empty(p.get("page_index")) ? 1 : Math.max(1, Integer.parseInt(p.get("page_index")));
        JsonArray ls = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(hits.size(), index * size); i++) ls.add(hits.get(i));
        JsonObject d = new JsonObject();
        d.add("ls", ls);
        d.addProperty("total", String.valueOf(hits.size()));
        return d;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    private JsonObject me(Map<String, String> p) {
        return empty(p.get("sn")) ? null : find("users", "sn", p.get("sn"));
    }

    private JsonObject myTask(String id, String uid) {
        JsonObject t = find("tasks", "id", id);
        return t != null && str(t, "uid").equals(uid) ? t : null;
    }

    private JsonObject answer(String aid, String uid) {
        for (JsonObject a : answers)
            if (str(a, "aid").equals(aid) && str(a, "uid").equals(uid)) return a;
        return null;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(table))
            if (value != null && str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject c = u.deepCopy();
        c.remove("password");
        return c;
    }

    private static JsonObject aid(JsonObject a) {
        JsonObject d = new JsonObject();
        d.addProperty("aid", str(a, "aid"));
        return d;
    }

    private static void add(JsonObject o, String key) {
        o.addProperty(key, String.valueOf(Integer.parseInt(str(o, key)) + 1));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", 1);
        r.addProperty("msg", "");
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", 0);
        r.addProperty("msg", msg);
        return r;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (empty(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Fields go to p (a file field's value is its file name), file contents to files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String s = new String(body, StandardCharsets.ISO_8859_1), b = "--" + boundary.replace("\"", "");
        Pattern name = Pattern.compile("name=\"([^\"]*)\""), filename = Pattern.compile("filename=\"([^\"]*)\"");
        for (int i = s.indexOf(b); i >= 0 && !s.startsWith("--", i + b.length()); ) {
            int head = s.indexOf("\r\n\r\n", i), next = s.indexOf("\r\n" + b, head);
            String h = s.substring(i, head), value = s.substring(head + 4, next);
            Matcher n = name.matcher(h), f = filename.matcher(h);
            if (n.find()) {
                if (f.find()) {
                    p.put(n.group(1), utf8(f.group(1)));
                    files.put(n.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    p.put(n.group(1), utf8(value));
                }
            }
            i = next + 2;
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- upload socket

    private void acceptUploads() {
        while (!uploadSocket.isClosed()) {
            try {
                Socket s = uploadSocket.accept();
                Thread t = new Thread(() -> receive(s), "survey-upload-file");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** In: "Content-Length=N;filename=F;sourceid=S;uid=U;ticket=T\r\n" then the bytes from the answered position.
     *  Out: "sourceid=S;position=P;path=PATH\r\n" (path=false when the ticket is not this user's). */
    private void receive(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            Map<String, String> h = new HashMap<>();
            for (String kv : readLine(in).split(";")) {
                int i = kv.indexOf('=');
                if (i > 0) h.put(kv.substring(0, i), kv.substring(i + 1));
            }
            Upload u;
            long position;
            synchronized (this) {
                String[] t = tickets.get(h.get("ticket"));
                if (t == null || !t[0].equals(h.get("uid"))) {
                    s.getOutputStream().write("sourceid=;position=0;path=false\r\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                u = uploads.get(h.get("sourceid"));
                if (u == null) {
                    u = new Upload();
                    u.id = String.valueOf(seq++);
                    u.length = Long.parseLong(h.get("Content-Length"));
                    String ext = h.get("filename").replaceAll(".*?(\\.[A-Za-z0-9]+)?$", "$1");
                    u.path = "Uploads/answer/" + t[1] + "/" + u.id + ext;
                    uploads.put(u.id, u);
                }
                position = u.data.size();
            }
            s.getOutputStream().write(("sourceid=" + u.id + ";position=" + position + ";path=" + u.path + "\r\n").getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[8192];
            long end = dropUploadsAfter < 0 ? u.length : Math.min(u.length, position + dropUploadsAfter);
            for (int n; position < end && (n = in.read(buf, 0, (int) Math.min(buf.length, end - position))) != -1; position += n) {
                synchronized (this) {
                    u.data.write(buf, 0, n);
                }
            }
            if (position < u.length) s.setSoLinger(true, 0);   // cut: closing resets the connection
            synchronized (this) {
                if (u.data.size() == u.length) store(u.path, u.data.toByteArray());
            }
        } catch (IOException e) {
            // the client went away; what arrived is kept for a resume
        }
    }

    /** Keeps an uploaded file, and says so on the console. */
    private void store(String path, byte[] data) {
        files.put(path, data);
        System.out.println("[server] stored " + path + " (" + data.length + " bytes)");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') line.write(c);
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
