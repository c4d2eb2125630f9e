/*
 * Backend stand-in: the app's real server (Constant.BASE_ADDRESS) can't be had, so the app's tests and its start
 * command run against this small HTTP server on 127.0.0.1. It loads <backend.data>/backend.json once, keeps its
 * state in memory (nothing is written back) and answers every address of the shared spec with the JSON shapes the
 * app parses. As the http proxy of the JVM it also answers any picture address with placeholder.png.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final Object LOCK = new Object();
    private static HttpServer server;
    private static String base;
    private static JSONObject db;
    private static byte[] placeholder;
    private static final Set<String> likes = new HashSet<>(); // "uid|recordId"
    private static int orderSeq = 0;

    /** A refusal: answered as {"code":0,"msg":...}. */
    private static class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Refuse(String msg) { super(msg); }
    }

    /** Starts the server once per JVM and returns its address (http://127.0.0.1:port). */
    public static synchronized String start() {
        String known = System.getProperty("dzw.base.address");
        if (known != null) return known;
        try {
            Path dir = Paths.get(System.getProperty("backend.data", "stubs/data"));
            db = JSON.parseObject(new String(Files.readAllBytes(dir.resolve("backend.json")), StandardCharsets.UTF_8),
                    Feature.OrderedField);
            placeholder = Files.readAllBytes(dir.resolve("placeholder.png"));
            int port = Integer.parseInt(System.getProperty("backend.port", "0"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so its dispatcher thread is a daemon too and a JVM using it can still end
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
        int port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("dzw.base.address", base);
        return base;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in at " + start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            String lower = path.toLowerCase();
            // A real HTTP proxy would fetch the picture from the host named in the request. Here
            // every path ending in .png, .jpg or .jpeg gets the same placeholder bytes, always
            // labelled image/png, and the host is never looked at.
            if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                send(ex, 200, "image/png", placeholder);
                return;
            }
            Map<String, String> p = params(ex);
            Object answer;
            synchronized (LOCK) {
                try {
                    answer = route(path, p);
                } catch (Refuse r) {
                    answer = fail(r.getMessage());
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // picture paths kept in the data ("/img/x.png") become addresses of this server
            String json = JSON.toJSONString(answer).replace("\"/img/", "\"" + base + "/img/");
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query parameters, then form-encoded body parameters (UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded") || type.startsWith("text/"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- endpoints

    private static Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/app/login": {
                String name = need(p, "userName"), pass = need(p, "password");
                for (JSONObject u : list("users"))
                    if (name.equals(u.getString("userName")) && pass.equals(u.getString("password")))
                        return ok(userData(u), "登录成功");
                throw new Refuse("用户名或密码错误");
            }
            case "/app/getUserByOpenId":
                return ok(userData(find("users", "openId", need(p, "openId"), "用户不存在")), "获取成功");
            case "/app/getHomeData": {
                JSONArray cats = new JSONArray();
                for (JSONObject c : list("homeCategories")) cats.add(c);
                return ok(obj("categories", cats), "获取成功");
            }
            case "/app/getGoodsItemByGoodsId": {
                String goodsId = need(p, "goodsId");
                goods(goodsId);
                JSONArray items = new JSONArray();
                for (JSONObject i : list("goodsItems"))
                    if (goodsId.equals(i.getString("goodsId"))) items.add(pick(i, "id", "itemName", "needScore"));
                return ok(obj("goodsItems", items), "获取成功");
            }
            case "/app/createOrder": {
                JSONObject user = find("users", "id", need(p, "userId"), "用户不存在");
                JSONObject item = find("goodsItems", "id", need(p, "goodsItemId"), "商品不存在");
                long score = (long) Double.parseDouble(user.getString("score"));
                long cost = Long.parseLong(item.getString("needScore"));
                if (score < cost) throw new Refuse("积分不足");
                user.put("score", String.valueOf(score - cost));
                scoreLog(user.getString("id")).add(0, obj("creatorTime", now("yyyy-MM-dd HH:mm:ss"),
                        "rechargeNum", "-" + cost, "content", item.getString("itemName")));
                return ok(null, "下单成功");
            }
            case "/app/getScoreGoods":
                return ok(obj("scoreGoods", db.getJSONArray("scoreGoods")), "获取成功");
            case "/app/scoreRecharge":
                return recharge(need(p, "payType"), find("scoreGoods", "id", need(p, "scoreId"), "充值套餐不存在"),
                        find("users", "id", need(p, "userId"), "用户不存在"));
            case "/app/getScoreLog": {
                String uid = need(p, "user_id");
                find("users", "id", uid, "用户不存在");
                return ok(obj("records", page(scoreLog(uid), p)), "获取成功");
            }
            case "/app/getShuoShuo": {
                JSONArray items = db.getJSONObject("shuoshuo").getJSONArray(p.getOrDefault("qq", "").trim());
                if (items == null || items.isEmpty()) throw new Refuse("没有找到该QQ的说说");
                return ok(items, "获取成功");
            }
            case "/app/getArticleList": {
                String type = p.getOrDefault("articleType", ""); // userId ("" from the app) filters nothing
                JSONArray out = new JSONArray();
                for (JSONObject a : list("articles"))
                    if (type.isEmpty() || type.equals(a.getString("articleType"))) out.add(a);
                return ok(out, "获取成功");
            }
            case "/app/zanArticle": {
                JSONObject a = find("articles", "id", need(p, "id"), "文章不存在");
                a.put("zanNum", String.valueOf(Long.parseLong(a.getString("zanNum")) + 1));
                return ok(null, "点赞成功");
            }
            case "/app_mhzj/getRandData": {
                String uid = p.getOrDefault("uid", "");
                List<Object> out = new ArrayList<>();
                for (JSONObject r : list("records")) if ("1".equals(r.getString("status"))) out.add(record(r, uid));
                return ok(obj("records", page(out, p)), "获取成功");
            }
            case "/app_mhzj/getShuoShuoLog": {
                JSONArray texts = db.getJSONObject("shuoshuoLogs").getJSONArray(need(p, "stype"));
                if (texts == null) throw new Refuse("类型不存在");
                List<Object> out = new ArrayList<>();
                for (Object t : texts) out.add(obj("content", t));
                return ok(obj("records", page(out, p)), "获取成功");
            }
            case "/app_mhzj/getPictureLog": {
                List<Object> out = new ArrayList<>();
                for (Object img : db.getJSONArray("pictureLog")) out.add(obj("image", img));
                return ok(obj("records", page(out, p)), "获取成功");
            }
            case "/app_supprt_pic/getAllSupperPic": {
                String pid = need(p, "pid"), uid = p.getOrDefault("uid", ""), status = p.getOrDefault("status", "");
                find("tags", "pid", pid, "分类不存在");
                List<Object> out = new ArrayList<>();
                for (JSONObject r : list("records"))
                    if (pid.equals(r.getString("pid")) && (status.isEmpty() || status.equals(r.getString("status"))))
                        out.add(record(r, uid));
                return ok(obj("records", page(out, p)), "获取成功");
            }
            case "/app_supprt_pic/zanSupperPic": {
                String uid = user(need(p, "uid")), id = need(p, "id");
                find("records", "id", id, "图片不存在");
                return ok(null, likes.add(uid + "|" + id) ? "点赞成功" : "已经点过赞了");
            }
            case "/app_supprt_pic/collectSupperPic": {
                String uid = user(need(p, "uid")), id = need(p, "id"), type = need(p, "type");
                find("records", "id", id, "图片不存在");
                if (collection(uid, type, id) != null) return ok(null, "已经收藏过了");
                db.getJSONArray("collections").add(0, obj("uid", uid, "type", type, "id", id));
                return ok(null, "收藏成功");
            }
            case "/app_supprt_pic/getCollectPic": {
                String uid = user(need(p, "uid")), type = need(p, "type");
                List<Object> out = new ArrayList<>();
                for (JSONObject c : list("collections"))
                    if (uid.equals(c.getString("uid")) && type.equals(c.getString("type"))) {
                        JSONObject r = find("records", "id", c.getString("id"), "图片不存在");
                        out.add(obj("supperPic", pick(r, "id", "iconUrl", "content", "status")));
                    }
                return ok(obj("records", page(out, p)), "获取成功");
            }
            case "/app_supprt_pic/deleteSupperPic": {
                JSONObject c = collection(need(p, "uid"), need(p, "type"), need(p, "pid"));
                if (c == null) throw new Refuse("收藏不存在");
                db.getJSONArray("collections").remove(c);
                return ok(null, "删除成功");
            }
            case "/app_supprt_pic/getFirstData":
                return db.getJSONArray("categories");
            case "/app_supprt_pic/getScendData": {
                String cid = need(p, "cid");
                find("categories", "cid", cid, "频道不存在");
                JSONArray out = new JSONArray();
                for (JSONObject t : list("tags"))
                    if (cid.equals(t.getString("cid"))) out.add(pick(t, "pid", "c_name_child", "pic"));
                return out;
            }
            default:
                return null;
        }
    }

    /** aliPay: data = order string; wxPay: data = the fields WeChat's PayReq needs. No score changes. */
    private static Object recharge(String payType, JSONObject sg, JSONObject user) {
        String orderNo = "DZW" + now("yyyyMMddHHmmss") + String.format("%04d", ++orderSeq);
        String amount = String.format("%.2f", sg.getDouble("price"));
        String subject = "充值" + sg.getLong("score") + "积分";
        if ("aliPay".equals(payType)) {
            String order = "app_id=2021000000000000&out_trade_no=" + orderNo + "&total_amount=" + amount
                    + "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8) + "&user_id=" + user.getString("id");
            return ok(order + "&sign=" + md5(order), "获取成功");
        }
        if ("wxPay".equals(payType)) {
            JSONObject d = obj("appid", "wxstandin0000001", "partnerid", "1900000109",
                    "prepayid", "wx" + orderNo + md5(orderNo + amount).substring(0, 8),
                    "package", "Sign=WXPay", "noncestr", md5(orderNo + "|" + user.getString("id")),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder s = new StringBuilder();
            for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"})
                s.append(k).append('=').append(d.getString(k)).append('&');
            d.put("sign", md5(s + "key=standin").toUpperCase());
            return ok(d, "获取成功");
        }
        throw new Refuse("不支持的支付方式");
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok(Object data, String msg) {
        JSONObject o = obj("code", 1, "msg", msg);
        if (data != null) o.put("data", data);
        return o;
    }

    private static JSONObject fail(String msg) {
        return obj("code", 0, "msg", msg);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refuse("参数错误");
        return v.trim();
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(String key) {
        return (List<JSONObject>) (List<?>) db.getJSONArray(key);
    }

    private static JSONObject find(String key, String field, String value, String notFound) {
        for (JSONObject o : list(key)) if (value.equals(o.getString(field))) return o;
        throw new Refuse(notFound);
    }

    private static String user(String uid) {
        return find("users", "id", uid, "用户不存在").getString("id");
    }

    private static JSONObject goods(String goodsId) {
        for (JSONObject c : list("homeCategories"))
            for (Object g : c.getJSONArray("goods"))
                if (goodsId.equals(((JSONObject) g).getString("id"))) return (JSONObject) g;
        throw new Refuse("商品不存在");
    }

    private static JSONObject userData(JSONObject u) {
        return pick(u, "id", "openId", "phone", "qq", "score");
    }

    private static JSONObject record(JSONObject r, String uid) {
        JSONObject o = pick(r, "id", "content", "iconUrl", "status");
        o.put("cNameChild", find("tags", "pid", r.getString("pid"), "分类不存在").getString("c_name_child"));
        o.put("remark", likes.contains(uid + "|" + r.getString("id")) ? "1" : "0");
        return o;
    }

    private static JSONObject collection(String uid, String type, String id) {
        for (JSONObject c : list("collections"))
            if (uid.equals(c.getString("uid")) && type.equals(c.getString("type")) && id.equals(c.getString("id")))
                return c;
        return null;
    }

    private static JSONArray scoreLog(String uid) {
        JSONObject logs = db.getJSONObject("scoreLogs");
        if (!logs.containsKey(uid)) logs.put(uid, new JSONArray());
        return logs.getJSONArray(uid);
    }

    /** offset = 1-based page number, limit = page size (defaults 1 and 10). */
    private static List<Object> page(List<?> all, Map<String, String> p) {
        int offset, limit;
        try {
            offset = Integer.parseInt(p.getOrDefault("offset", "1").trim());
            limit = Integer.parseInt(p.getOrDefault("limit", "10").trim());
        } catch (NumberFormatException e) {
            throw new Refuse("参数错误");
        }
        if (offset < 1 || limit < 1) throw new Refuse("参数错误");
        long from = (long) (offset - 1) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
