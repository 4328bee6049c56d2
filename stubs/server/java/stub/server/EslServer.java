/*
 * Stand-in for the store's ESL server (the server that commands access points and shelf labels).
 * The real one cannot be had here, so this small JDK HTTP server answers the endpoints the app
 * calls from an in-memory state seeded from stubs/server/store.json.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the store's ESL server. Serves every endpoint under {@code /prismart/} and answers
 * 404 to any other path; the session travels as the path parameter {@code ;jsessionid=<id>}.
 *
 * <p>Tests: {@code EslServer s = EslServer.start(0); s.baseUrl(); ... s.stop();}. The live state is
 * the JSON tree of the data file ({@link #data()}); read or change it inside
 * {@code synchronized (server)}. {@link #newSession(String, String)} makes a signed-in session.
 */
public class EslServer {

    /** The seed data file, relative to the working directory (the project folder for tests and runs). */
    public static final String DATA_FILE = "stubs/server/store.json";

    private static final String TAG = "EslServer";
    private static final Pattern SESSION = Pattern.compile(";jsessionid=([^/;?]*)");
    private static final Pattern RELATIVE_TIME = Pattern.compile("^(now|today)(?:([+-])(\\d+)([dhms]))?$");

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, String[]> sessions = new HashMap<String, String[]>(); // id -> {user, storeId}

    /** Set by a test: the body sent for every path (after prismart/) that starts with the key. */
    public final Map<String, String> replies = new HashMap<String, String>();
    /** Set by a test: real milliseconds each reply waits, as over a slow network. */
    public volatile long delay;

    private EslServer(int port, JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) with the seed data of {@link #DATA_FILE}. */
    public static EslServer start(int port) throws IOException {
        InputStream in = new FileInputStream(DATA_FILE);
        try {
            JSONObject root = new JSONObject(new String(readAll(in), "UTF-8"));
            resolveTimes(root, System.currentTimeMillis());
            return new EslServer(port, root);
        } catch (JSONException e) {
            throw new IOException("bad data file " + DATA_FILE, e);
        } finally {
            in.close();
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app stores as its server ("shopweb_python_ip"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/prismart/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state: users, profile and stores (goods, labels, history, failures, aps, dashboard). */
    public JSONObject data() {
        return data;
    }

    /** A session for the user bound to the store, as after sign-in and store choice. */
    public synchronized String newSession(String username, String storeId) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        sessions.put(id, new String[]{username, storeId});
        return id;
    }

    /** The goods with that sku in any store, or null. */
    public synchronized JSONObject goodsBySku(String sku) {
        JSONArray stores = data.optJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            for (JSONObject g : list(stores.optJSONObject(i), "goods")) {
                if (sku.equals(g.optString("sku"))) {
                    return g;
                }
            }
        }
        return null;
    }

    /** The label with that id (any accepted form) in any store, or null. */
    public synchronized JSONObject label(String eslId) {
        JSONArray stores = data.optJSONArray("stores");
        for (int i = 0; i < stores.length(); i++) {
            JSONObject l = findLabel(stores.optJSONObject(i), eslId);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        EslServer server = start(port);
        System.out.println(TAG + " running at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            String sid = null;
            Matcher m = SESSION.matcher(raw);
            if (m.find()) {
                sid = m.group(1);
                raw = raw.substring(0, m.start()) + raw.substring(m.end());
            }
            String path = URLDecoder.decode(raw, "UTF-8");
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            String body = new String(readAll(ex.getRequestBody()), "UTF-8");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Object result = null;
            if (path.startsWith("prismart/")) {
                synchronized (this) {
                    result = route(ex.getRequestMethod(), path.substring("prismart/".length()), sid, query, body);
                    for (Map.Entry<String, String> r : replies.entrySet()) {
                        if (path.startsWith("prismart/" + r.getKey())) {
                            result = r.getValue();
                        }
                    }
                }
            }
            Thread.sleep(delay);
            if (result == null) {
                code = 404;
                result = new JSONObject().put("resultCode", 1005);
            }
            reply = result.toString();
        } catch (Exception e) {
            code = 500;
            reply = "{\"resultCode\":1002,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object route(String method, String path, String sid, Map<String, String> q, String body)
            throws JSONException {
        if (path.equals("ogi2/hsswogi_ucenter_login")) {
            return login(form(body));
        }
        String[] session = sid == null ? null : sessions.get(sid);
        if (path.startsWith("ogi2/")) {
            if (session == null) {
                return new JSONObject().put("resRuntimeCode", "RUNTIME_SESSION_TIMEOUT").put("resultCode", 1007);
            }
            if (path.startsWith("ogi2/hsswcgi_client_getaccessstores")) {
                return accessStores(session[0]);
            }
            if (path.startsWith("ogi2/hsswcgi_client_setaccessstores")) {
                return setAccessStore(sid, session, form(body).get("id"));
            }
            return null;
        }
        if (session == null) {
            return new JSONObject().put("resultCode", 1007);
        }
        String[] seg = path.split("/");
        JSONObject store = sessionStore(session);
        String name = seg[0];
        if (name.equals("pda") && seg.length > 1 && seg[1].equals("profile")) {
            return ok(data.optJSONObject("profile"));
        }
        if (name.equals("queryAllGoods")) {
            return queryAllGoods(store, new JSONObject(body));
        }
        if (name.equals("setGoodsListUpdate")) {
            return setGoodsListUpdate(store, new JSONArray(body));
        }
        if (name.equals("bind")) {
            return bind(store, new JSONArray(body));
        }
        if (name.equals("unbind")) {
            return unbind(store, new JSONArray(body));
        }
        if (name.equals("getPr") && seg.length > 1) {
            return getPr(store, seg[1]);
        }
        if (name.equals("getBindingEsls") && seg.length > 3) {
            return bindingEsls(store(seg, 1, store), seg[3]);
        }
        if (path.startsWith("goods/artcles/calendar/")) {
            return calendar(store(seg, 3, store), q);
        }
        if (path.startsWith("dashboard/statistics/") && seg.length > 2) {
            JSONObject s = store(seg, 3, store);
            if (seg[2].equals("state")) {
                return state(s);
            }
            if (seg[2].equals("static")) {
                return statistics(s);
            }
            if (seg[2].equals("sequence")) {
                return sequence(s, q);
            }
            return null;
        }
        if (name.equals("getEslUpdateHistoryCount")) {
            JSONObject b = new JSONObject(body);
            return ok(history(store, b.optInt("updateStatus"), b.optInt("hourTime", 72)).size());
        }
        if (name.equals("getEslUpdateHistory")) {
            return updateHistory(store, new JSONObject(body));
        }
        if (name.equals("getEslsWithHeartbeat")) {
            return eslsWithHeartbeat(store, new JSONObject(body));
        }
        if (name.equals("getEslsWithGood")) {
            return eslsWithGood(store, new JSONObject(body));
        }
        if (path.startsWith("esl/failure/")) {
            return failures(store(seg, 2, store), q);
        }
        if (path.startsWith("esl/lowpower/")) {
            return lowPower(store(seg, 2, store), q);
        }
        if (name.equals("repushSelected")) {
            return repush(store, new JSONArray(body));
        }
        if (path.startsWith("cgi/api/ap/delete/") && seg.length > 4) {
            return apDelete(store, seg[4]);
        }
        if (path.startsWith("cgi/api/ap/") && seg.length > 4 && method.equals("POST")) {
            return apBind(store, seg[3]);
        }
        return null;
    }

    // ------------------------------------------------------------------ sign-in

    private JSONObject login(Map<String, String> form) throws JSONException {
        JSONObject user = user(form.get("username"));
        if (user == null || !user.optString("password").equals(form.get("password"))) {
            return new JSONObject().put("resRuntimeCode", "RUNTIME_FAILURE");
        }
        String id = newSession(user.optString("username"), null);
        return new JSONObject().put("resRuntimeCode", "RUNTIME_SUCCESS")
                .put("resObjs", new JSONObject().put("jsessionid", id));
    }

    private JSONObject accessStores(String username) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject s : userStores(username)) {
            out.put(new JSONObject().put("id", s.optString("id")).put("name", s.optString("name"))
                    .put("customerStoreCode", s.optString("customerStoreCode"))
                    .put("storeCode", s.optString("storeCode")));
        }
        return new JSONObject().put("resRuntimeCode", "RUNTIME_SUCCESS").put("resObjs", out);
    }

    private JSONObject setAccessStore(String sid, String[] session, String storeId) throws JSONException {
        for (JSONObject s : userStores(session[0])) {
            if (s.optString("id").equals(storeId)) {
                session[1] = storeId;
                return new JSONObject().put("resRuntimeCode", "RUNTIME_SUCCESS")
                        .put("resObjs", new JSONObject().put("jsessionid", sid));
            }
        }
        return new JSONObject().put("resRuntimeCode", "RUNTIME_FAILURE");
    }

    private JSONObject user(String username) {
        for (JSONObject u : list(data, "users")) {
            if (u.optString("username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    private List<JSONObject> userStores(String username) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject user = user(username);
        JSONArray ids = user == null ? null : user.optJSONArray("stores");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            for (JSONObject s : list(data, "stores")) {
                if (s.optString("id").equals(ids.optString(i))) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /** The session's chosen store, or the user's first store before a choice. */
    private JSONObject sessionStore(String[] session) {
        List<JSONObject> stores = list(data, "stores");
        if (session[1] == null) {
            List<JSONObject> mine = userStores(session[0]);
            return mine.isEmpty() ? stores.get(0) : mine.get(0);
        }
        for (JSONObject s : stores) {
            if (s.optString("id").equals(session[1])) {
                return s;
            }
        }
        return stores.get(0);
    }

    /** The store named by path segments i (customerStoreCode) and i+1 (storeCode), else the fallback. */
    private JSONObject store(String[] seg, int i, JSONObject fallback) {
        if (seg.length > i + 1) {
            for (JSONObject s : list(data, "stores")) {
                if (s.optString("customerStoreCode").equals(seg[i]) && s.optString("storeCode").equals(seg[i + 1])) {
                    return s;
                }
            }
        }
        return fallback;
    }

    // ------------------------------------------------------------------ goods

    private JSONObject queryAllGoods(JSONObject store, JSONObject body) throws JSONException {
        JSONArray expressions = body.optJSONArray("expressionList");
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject g : list(store, "goods")) {
            boolean result = true;
            for (int i = 0; expressions != null && i < expressions.length(); i++) {
                JSONObject e = expressions.getJSONObject(i);
                boolean c = matches(g, e.optString("field"), e.optString("op"), e.optString("value"));
                if (i == 0) {
                    result = c;
                } else if (e.optString("logicOp", "AND").equalsIgnoreCase("OR")) {
                    result = result || c;
                } else {
                    result = result && c;
                }
            }
            if (result) {
                hits.add(g);
            }
        }
        return ok(array(page(hits, body.optInt("start"), body.optInt("count", -1))));
    }

    private static boolean matches(JSONObject goods, String field, String op, String value) {
        String actual = text(goods.opt(field));
        List<String> values = new ArrayList<String>();
        if (field.equals("ean")) {
            for (String part : actual.split(",")) {
                values.add(part.trim());
            }
        } else {
            values.add(actual);
        }
        if (op.equals("IS")) {
            return actual.isEmpty();
        }
        if (op.equals("IS_NOT")) {
            return !actual.isEmpty();
        }
        if (op.equals("NOT_EQUALS")) {
            return !values.contains(value);
        }
        if (op.equals("EQUALS")) {
            return values.contains(value);
        }
        if (op.equals("CONTAINS")) {
            String v = value.toLowerCase(Locale.ROOT);
            for (String s : values) {
                if (s.toLowerCase(Locale.ROOT).contains(v)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject setGoodsListUpdate(JSONObject store, JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject goods = findGoods(store, item.optString("id"));
            if (goods == null) {
                return code(1005);
            }
            Iterator<String> keys = item.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = item.get(key);
                if (key.equals("id")) {
                    continue;
                }
                // Numbers stay numbers when the app sends them as text (Edit_Acty sends "2.49").
                if (goods.opt(key) instanceof Number && value instanceof String && !((String) value).isEmpty()) {
                    try {
                        String t = (String) value;
                        value = t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
                    } catch (NumberFormatException e) {
                        // keep the text
                    }
                }
                goods.put(key, value);
            }
        }
        return code(1001);
    }

    private JSONObject bindingEsls(JSONObject store, String sku) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject l : list(store, "labels")) {
            for (JSONObject b : list(l, "goods")) {
                JSONObject g = findGoods(store, b.optString("goodsId"));
                if (g != null && g.optString("sku").equals(sku)) {
                    JSONObject o = new JSONObject().put("sku", sku).put("eslId", l.optString("eslId"))
                            .put("lastHbTime", l.optLong("lastHeartbeatTime"));
                    if (l.has("image")) {
                        o.put("image", l.optString("image"));
                    }
                    out.put(o);
                    break;
                }
            }
        }
        return ok(out);
    }

    /** Goods whose date field is at least -content periods old, optionally only bound ones. */
    private JSONObject calendar(JSONObject store, Map<String, String> q) throws JSONException {
        String field = str(q, "field", "");
        long now = System.currentTimeMillis();
        String period = str(q, "period", "DAY");
        long unit = period.equals("MONTH") ? 30 * 86400000L : period.equals("WEEK") ? 7 * 86400000L : 86400000L;
        long limit = now + Long.parseLong(str(q, "content", "0")) * unit;
        boolean bound = Boolean.parseBoolean(str(q, "bound", "false"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject g : list(store, "goods")) {
            long date = g.optLong(field);
            JSONArray esls = boundEsls(store, g.optString("id"));
            if (!text(g.opt(field)).isEmpty() && date <= limit && (!bound || esls.length() > 0)) {
                hits.add(new JSONObject().put("id", g.optString("id")).put("sku", g.optString("sku"))
                        .put("itemName", g.optString("itemName")).put(field, date).put("bindEsls", esls));
            }
        }
        final String order = str(q, "order", "sku");
        Collections.sort(hits, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optString(order).compareTo(b.optString(order));
            }
        });
        int start = Integer.parseInt(str(q, "start", "0"));
        List<JSONObject> page = page(hits, start, Integer.parseInt(str(q, "count", "20")));
        return ok(new JSONObject().put("total", hits.size()).put("start", start).put("count", page.size())
                .put("timeMillis", now).put("resultSet", array(page)));
    }

    // ------------------------------------------------------------------ labels

    private JSONObject bind(JSONObject store, JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject label = findLabel(store, item.optString("eslId"));
            JSONObject goods = findGoods(store, item.optString("goodsId"));
            int result = label == null ? 1006 : goods == null ? 1005 : 1001;
            if (result == 1001) {
                int position = item.optInt("position", 0);
                JSONArray bindings = label.getJSONArray("goods");
                for (int j = bindings.length() - 1; j >= 0; j--) {
                    if (bindings.getJSONObject(j).optInt("position") == position) {
                        bindings.remove(j);
                    }
                }
                bindings.put(new JSONObject().put("goodsId", goods.optString("id")).put("position", position));
                goods.put("lastBindTime", System.currentTimeMillis());
                updated(store, label, 53);
            }
            out.put(new JSONObject().put("eslId", item.optString("eslId")).put("resultCode", result));
        }
        return ok(out);
    }

    private JSONObject unbind(JSONObject store, JSONArray items) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject label = findLabel(store, item.optString("eslId"));
            int result = label == null ? 1006 : 1001;
            if (label != null) {
                JSONArray bindings = label.getJSONArray("goods");
                boolean removed = false;
                for (int j = bindings.length() - 1; j >= 0; j--) {
                    JSONObject b = bindings.getJSONObject(j);
                    boolean hit = !item.has("goodsId") || (b.optString("goodsId").equals(item.optString("goodsId"))
                            && (!item.has("position") || b.optInt("position") == item.optInt("position")));
                    if (hit) {
                        bindings.remove(j);
                        removed = true;
                    }
                }
                if (item.has("goodsId") && !removed) {
                    result = 1005;
                } else {
                    updated(store, label, 54);
                }
            }
            out.put(new JSONObject().put("eslId", item.optString("eslId")).put("resultCode", result));
        }
        return ok(out);
    }

    private JSONObject getPr(JSONObject store, String eslId) throws JSONException {
        JSONObject l = findLabel(store, eslId);
        if (l == null) {
            return code(1006);
        }
        JSONArray goods = new JSONArray();
        for (JSONObject b : sortedBindings(l)) {
            JSONObject g = findGoods(store, b.optString("goodsId"));
            if (g != null) {
                goods.put(new JSONObject().put("position", b.optInt("position")).put("goods", new JSONObject()
                        .put("id", g.optString("id")).put("sku", g.optString("sku"))
                        .put("itemName", g.optString("itemName")).put("ean", g.optString("ean"))));
            }
        }
        JSONObject d = new JSONObject().put("resultCode", 1001).put("eslId", l.optString("eslId"));
        for (String k : new String[]{"battery", "firmware", "updateReason", "gstatus", "refreshTimes", "screenSize", "rom"}) {
            d.put(k, l.optInt(k));
        }
        d.put("lastUpdateTime", l.optLong("lastUpdateTime")).put("lastHeartbeatTime", l.optLong("lastHeartbeatTime"));
        return ok(d.put("goods", goods));
    }

    private JSONObject repush(JSONObject store, JSONArray ids) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            JSONObject label = findLabel(store, ids.optString(i));
            if (label == null) {
                return code(1006);
            }
            JSONArray failures = store.getJSONArray("failures");
            for (int j = failures.length() - 1; j >= 0; j--) {
                if (failures.getJSONObject(j).optString("eslId").equals(label.optString("eslId"))) {
                    failures.remove(j);
                }
            }
            updated(store, label, 42);
        }
        return code(1001);
    }

    /** A label refreshed its screen: status, reason, time and a success entry in the history. */
    private void updated(JSONObject store, JSONObject label, int reason) throws JSONException {
        long now = System.currentTimeMillis();
        label.put("updateReason", reason).put("gstatus", 207).put("lastUpdateTime", now)
                .put("refreshTimes", label.optInt("refreshTimes") + 1);
        store.getJSONArray("history").put(new JSONObject().put("eslId", label.optString("eslId"))
                .put("updateStatus", 0).put("finishTime", now));
    }

    // ------------------------------------------------------------------ monitoring

    private JSONObject state(JSONObject store) throws JSONException {
        JSONObject d = new JSONObject(store.optJSONObject("dashboard").toString());
        return ok(d.put("apList", new JSONArray(store.optJSONArray("aps").toString())));
    }

    private JSONObject statistics(JSONObject store) throws JSONException {
        int bound = 0, low = 0, offline = 0;
        for (JSONObject l : list(store, "labels")) {
            bound += l.getJSONArray("goods").length() > 0 ? 1 : 0;
            low += l.optInt("battery") < 25 ? 1 : 0;
        }
        for (JSONObject ap : list(store, "aps")) {
            offline += ap.optBoolean("online") ? 0 : 1;
        }
        JSONObject summary = new JSONObject().put("eslAmount", list(store, "labels").size())
                .put("apAmount", list(store, "aps").size()).put("boundEslAmount", bound)
                .put("offlineAmount", offline).put("lowPowerEslAmount", low);
        JSONObject tasks = new JSONObject().put("success", history(store, 0, 72).size())
                .put("fail", store.getJSONArray("failures").length()).put("process", 0).put("cancel", 0);
        return ok(new JSONObject().put("storeSummary", summary).put("taskSummary", tasks));
    }

    /** Successful updates per timeSpan minutes from lastTimestamp up to now. */
    private JSONObject sequence(JSONObject store, Map<String, String> q) throws JSONException {
        long now = System.currentTimeMillis();
        long from = Long.parseLong(str(q, "lastTimestamp", String.valueOf(midnight(now))));
        long span = Long.parseLong(str(q, "timeSpan", "60")) * 60000L;
        JSONArray out = new JSONArray();
        for (long t = from; t <= now && span > 0; t += span) {
            int count = 0;
            for (JSONObject h : list(store, "history")) {
                long f = h.optLong("finishTime");
                count += h.optInt("updateStatus") == 0 && f >= t && f < t + span ? 1 : 0;
            }
            out.put(new JSONObject().put("timestamp", t).put("eslUpdateCount", count));
        }
        return ok(out);
    }

    /** History entries with that status within the last hours, newest first. */
    private List<JSONObject> history(JSONObject store, int status, int hours) {
        long since = System.currentTimeMillis() - hours * 3600000L;
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject h : list(store, "history")) {
            if (h.optInt("updateStatus") == status && h.optLong("finishTime") >= since) {
                out.add(h);
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("finishTime"), a.optLong("finishTime"));
            }
        });
        return out;
    }

    private JSONObject updateHistory(JSONObject store, JSONObject body) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject h : history(store, body.optInt("updateStatus"), body.optInt("time", 72))) {
            rows.add(withGoods(store, findLabel(store, h.optString("eslId")), h.optString("eslId"))
                    .put("finishTime", h.optLong("finishTime")));
        }
        return ok(array(page(rows, body.optInt("start"), body.optInt("count", -1))));
    }

    private JSONObject eslsWithHeartbeat(JSONObject store, JSONObject body) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject l : list(store, "labels")) {
            if (l.optLong("lastHeartbeatTime") > 0) {
                rows.add(withGoods(store, l, l.optString("eslId")).put("lastHeartbeatTime", l.optLong("lastHeartbeatTime")));
            }
        }
        int start = body.optInt("start");
        List<JSONObject> page = page(rows, start, body.optInt("count", -1));
        return ok(new JSONObject().put("total", rows.size()).put("start", start).put("count", page.size())
                .put("resultSet", array(page)));
    }

    private JSONObject eslsWithGood(JSONObject store, JSONObject body) throws JSONException {
        String status = body.optString("bindStatus");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject l : list(store, "labels")) {
            boolean isBound = l.getJSONArray("goods").length() > 0;
            if (status.equals("bind") ? isBound : !status.equals("unbind") || !isBound) {
                rows.add(withGoods(store, l, l.optString("eslId")));
            }
        }
        return ok(array(page(rows, body.optInt("start"), body.optInt("count", -1))));
    }

    private JSONObject failures(JSONObject store, Map<String, String> q) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : list(store, "failures")) {
            JSONObject row = flat(store, f.optString("eslId"));
            rows.add(row.put("reason", f.optInt("reason")));
        }
        return pageOf(rows, q);
    }

    private JSONObject lowPower(JSONObject store, Map<String, String> q) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject l : list(store, "labels")) {
            if (l.optInt("battery") < 25) {
                rows.add(flat(store, l.optString("eslId")).put("battery", l.optInt("battery")));
            }
        }
        return pageOf(rows, q);
    }

    private JSONObject pageOf(List<JSONObject> rows, Map<String, String> q) throws JSONException {
        int start = Integer.parseInt(str(q, "start", "0"));
        List<JSONObject> page = page(rows, start, Integer.parseInt(str(q, "count", "20")));
        return ok(new JSONObject().put("total", rows.size()).put("start", start).put("count", page.size())
                .put("resultSet", array(page)));
    }

    private JSONObject apBind(JSONObject store, String mac) throws JSONException {
        mac = mac.toUpperCase(Locale.ROOT).replace('-', ':');
        if (findAp(store, mac) >= 0) {
            return code(1002);
        }
        store.getJSONArray("aps").put(new JSONObject().put("ip", "").put("mac", mac)
                .put("status", "OFFLINE").put("online", false));
        return code(1001);
    }

    private JSONObject apDelete(JSONObject store, String mac) throws JSONException {
        int i = findAp(store, mac.toUpperCase(Locale.ROOT).replace('-', ':'));
        if (i < 0) {
            return code(1005);
        }
        store.getJSONArray("aps").remove(i);
        return code(1001);
    }

    // ------------------------------------------------------------------ lookups

    private static JSONObject findGoods(JSONObject store, String id) {
        for (JSONObject g : list(store, "goods")) {
            if (g.optString("id").equals(id)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Accepts the label id forms the app sends (see the app's isEslid): XX-XX-XX-XX, the id's last
     * 6 hex digits, or its value in 15 or 18 decimal digits; any case.
     */
    private static JSONObject findLabel(JSONObject store, String eslId) {
        String want = eslId.replace("-", "").toUpperCase(Locale.ROOT);
        if (want.matches("[0-9]{15}|[0-9]{18}")) {
            want = String.format(Locale.ROOT, "%08X", Long.parseLong(want));
        }
        if (want.isEmpty()) {
            return null;
        }
        for (JSONObject l : list(store, "labels")) {
            String id = l.optString("eslId").replace("-", "").toUpperCase(Locale.ROOT);
            if (id.equals(want) || (want.length() == 6 && id.endsWith(want))) {
                return l;
            }
        }
        return null;
    }

    private static int findAp(JSONObject store, String mac) {
        List<JSONObject> aps = list(store, "aps");
        for (int i = 0; i < aps.size(); i++) {
            if (aps.get(i).optString("mac").equalsIgnoreCase(mac)) {
                return i;
            }
        }
        return -1;
    }

    private static List<JSONObject> sortedBindings(JSONObject label) {
        List<JSONObject> out = list(label, "goods");
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt("position") - b.optInt("position");
            }
        });
        return out;
    }

    private static JSONArray boundEsls(JSONObject store, String goodsId) {
        JSONArray out = new JSONArray();
        for (JSONObject l : list(store, "labels")) {
            for (JSONObject b : list(l, "goods")) {
                if (b.optString("goodsId").equals(goodsId)) {
                    out.put(l.optString("eslId"));
                    break;
                }
            }
        }
        return out;
    }

    /** {eslId, goods{id,itemName,sku}} with the label's first bound goods, if any. */
    private static JSONObject withGoods(JSONObject store, JSONObject label, String eslId) throws JSONException {
        JSONObject row = new JSONObject().put("eslId", eslId);
        JSONObject g = firstGoods(store, label);
        if (g != null) {
            row.put("goods", new JSONObject().put("id", g.optString("id")).put("itemName", g.optString("itemName"))
                    .put("sku", g.optString("sku")));
        }
        return row;
    }

    /** {eslId, sku, itemName} with the label's first bound goods ("" when none). */
    private static JSONObject flat(JSONObject store, String eslId) throws JSONException {
        JSONObject label = findLabel(store, eslId);
        JSONObject g = label == null ? null : firstGoods(store, label);
        return new JSONObject().put("eslId", eslId).put("sku", g == null ? "" : g.optString("sku"))
                .put("itemName", g == null ? "" : g.optString("itemName"));
    }

    private static JSONObject firstGoods(JSONObject store, JSONObject label) {
        if (label == null) {
            return null;
        }
        for (JSONObject b : sortedBindings(label)) {
            JSONObject g = findGoods(store, b.optString("goodsId"));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("resultCode", 1001).put("data", data);
    }

    private static JSONObject code(int resultCode) throws JSONException {
        return new JSONObject().put("resultCode", resultCode);
    }

    /** The objects of store[key] (a live view of the elements, not of the array). */
    private static List<JSONObject> list(JSONObject owner, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray arr = owner == null ? null : owner.optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            if (arr.optJSONObject(i) != null) {
                out.add(arr.optJSONObject(i));
            }
        }
        return out;
    }

    /** start/count paging; a negative or missing count means all. */
    private static List<JSONObject> page(List<JSONObject> rows, int start, int count) {
        int from = Math.max(0, Math.min(start, rows.size()));
        int to = count < 0 ? rows.size() : Math.min(rows.size(), from + count);
        return rows.subList(from, to);
    }

    private static JSONArray array(List<JSONObject> rows) {
        JSONArray out = new JSONArray();
        for (JSONObject o : rows) {
            out.put(o);
        }
        return out;
    }

    /** A field value as text: "" for absent or null. */
    private static String text(Object value) {
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    private static String str(Map<String, String> q, String key, String def) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return out;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                // skip a malformed pair
            }
        }
        return out;
    }

    /** Replaces "now-90d", "now+2h", "today+9h" ... strings anywhere in the tree by epoch millis. */
    private static void resolveTimes(Object node, long now) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            Iterator<String> keys = o.keys();
            List<String> names = new ArrayList<String>();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
            for (String k : names) {
                Long t = time(o.get(k), now);
                if (t != null) {
                    o.put(k, t.longValue());
                } else {
                    resolveTimes(o.get(k), now);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Long t = time(a.get(i), now);
                if (t != null) {
                    a.put(i, t.longValue());
                } else {
                    resolveTimes(a.get(i), now);
                }
            }
        }
    }

    private static Long time(Object value, long now) {
        Matcher m = value instanceof String ? RELATIVE_TIME.matcher((String) value) : null;
        if (m == null || !m.matches()) {
            return null;
        }
        long base = m.group(1).equals("today") ? midnight(now) : now;
        if (m.group(2) != null) {
            long unit = "d".equals(m.group(4)) ? 86400000L : "h".equals(m.group(4)) ? 3600000L
                    : "m".equals(m.group(4)) ? 60000L : 1000L;
            long delta = Long.parseLong(m.group(3)) * unit;
            base = m.group(2).equals("-") ? base - delta : base + delta;
        }
        // "today+9h" is a time of this day, but never later than now.
        return m.group(1).equals("today") ? Math.min(base, now) : base;
    }

    /** Local midnight of the day of the time. */
    private static long midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
