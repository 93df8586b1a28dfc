/*
 * Stands in for the app's HTTP API (BaseApi.API_DOMAIN), which cannot be had here.
 * A small server on 127.0.0.1 that answers the calls the app makes, computing each answer
 * from the request and from its data: /apiserver/data.json (news, banners, dictionaries,
 * users) and /apiserver/city.json (the app's own region list), both read from the class path.
 * The JSON shapes and codes follow the app's beans (com.talvenex.sunshine.bean) and their readers.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** 登录接口返回的 tokenPrefix，app 把 tokenPrefix + token 整体放进 Authorization 头 */
    private static final String TOKEN_PREFIX = "Bearer ";
    private static final String OK = "成功";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;

    private final JsonObject typeNames;
    private final List<JsonObject> news = new ArrayList<>();
    private final JsonArray banners;
    private final JsonObject dicts;
    private final JsonArray regions;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Authorization 头的值 -> userId，只认本服务签发的 token */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private int userSeq;

    private ApiServer(int port) throws IOException {
        JsonObject data = readJson("/apiserver/data.json").getAsJsonObject();
        typeNames = data.getAsJsonObject("typeNames");
        banners = data.getAsJsonArray("banners");
        dicts = data.getAsJsonObject("dicts");
        regions = readJson("/apiserver/city.json").getAsJsonArray();
        for (JsonElement e : data.getAsJsonArray("news")) {
            news.add(e.getAsJsonObject());
        }
        // 置顶(isTop 为 0，列表显示“置顶”)在前，其余按发布时间从新到旧
        news.sort((a, b) -> {
            int top = Integer.compare(isTop(a), isTop(b));
            return top != 0 ? top : str(b, "publishTime").compareTo(str(a, "publishTime"));
        });
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(str(u, "userId"), u);
        }
        userSeq = 1000 + users.size();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + port() + "/";
    }

    /** 在 127.0.0.1 的 port 端口启动；port 为 0 时取任一空闲端口 */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** args[0] 为端口，缺省 18080；启动后一直运行 */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ApiServer s = start(port);
        System.out.println("ApiServer listening on " + s.base);
    }

    // ---------------------------------------------------------------- 请求分发

    private void handle(HttpExchange ex) throws IOException {
        try {
            // 用请求行的原文：LoginApi.getUserData 的地址以 "/" 开头，拼上域名后成了 "//ams/..."，
            // 按 URI 解析会把 "ams" 当成主机名
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            String query = q < 0 ? null : target.substring(q + 1);
            String method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("/img/") && path.endsWith(".png")) {
                sendPng(ex, decode(path.substring(5, path.length() - 4)));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject answer;
            if (auth != null && !tokens.containsKey(auth)) {
                answer = result(10023, "token失效", JsonNull.INSTANCE);
            } else {
                answer = route(method, path, query, ex);
            }
            if (answer == null) {
                send(ex, 404, result(404, "接口不存在", JsonNull.INSTANCE));
            } else {
                send(ex, 200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, result(500, "服务器错误", JsonNull.INSTANCE));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String method, String path, String query, HttpExchange ex) throws IOException {
        if (method.equals("GET")) {
            if (path.startsWith("/news/list")) {
                // NewsApiManager.getList 直接把参数接在 "news/list" 后面：多数以 "?" 开头，
                // 搜索页在没有语言行时以 "&" 开头，那时整个参数串都在路径里
                String rest = path.substring("/news/list".length());
                if (rest.isEmpty() || rest.startsWith("&")) {
                    return newsList(params(rest + (query == null ? "" : "&" + query)));
                }
            }
            if (path.startsWith("/news/info/")) {
                return newsInfo(decode(path.substring("/news/info/".length())));
            }
            if (path.startsWith("/ams/common/dict/dataListByType/")) {
                return dictList(decode(path.substring("/ams/common/dict/dataListByType/".length())));
            }
            if (path.startsWith("/region/findListByLevel/")) {
                int level = Integer.parseInt(decode(path.substring("/region/findListByLevel/".length())));
                return regionList("level", String.valueOf(level));
            }
            if (path.startsWith("/region/findListBySuperiorCode/")) {
                return regionList("regionSuperiorCode", decode(path.substring("/region/findListBySuperiorCode/".length())));
            }
            if (path.equals("/banner/list")) {
                return bannerList(params(query == null ? "" : query).get("type"));
            }
            if (path.startsWith("/ams/user/userExtendInfo/")) {
                return userInfo(decode(path.substring("/ams/user/userExtendInfo/".length())));
            }
        } else if (method.equals("POST")) {
            if (path.equals("/ams/auth/login/weChatApp")) {
                return loginWeChat(JsonParser.parseString(body(ex)).getAsJsonObject());
            }
            if (path.equals("/ams/account/split")) {
                return split(formOrJson(ex));
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 新闻

    /**
     * 按 typeId、type、language、关键字(标题包含)和地区筛选，再分页。
     * 地区：不带地区参数时为全国，列出全部；带了的话，新闻的省、市、区各级若有值，须与请求的同级相同，
     * 所以全国新闻处处可见，省级新闻在本省及其下各市区可见，市级新闻只在本市及其下各区可见。
     * newsId(最近点开的新闻，app 只在加载更多时带上)不影响结果，否则会打乱分页。
     */
    private JsonObject newsList(Map<String, String> p) {
        String typeId = p.get("typeId");
        String type = p.get("type");
        String language = p.get("language");
        String keyword = p.get("keyword");
        String province = regionParam(p.get("provinceId"));
        String city = regionParam(p.get("cityId"));
        String district = regionParam(p.get("districtId"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : news) {
            if (!isBlank(typeId) && !typeId.equals(str(n, "typeId"))) continue;
            if (!isBlank(type) && !type.equals(str(n, "type"))) continue;
            if (!isBlank(language) && !language.equals(language(n))) continue;
            if (!isBlank(keyword) && !str(n, "title").toLowerCase().contains(keyword.trim().toLowerCase())) continue;
            if (!sameRegion(province, str(n, "provinceId")) || !sameRegion(city, str(n, "cityId"))
                    || !sameRegion(district, str(n, "districtId"))) continue;
            hits.add(n);
        }
        int pageNum = Math.max(1, intParam(p.get("pageNum"), 1));
        int pageSize = Math.max(1, intParam(p.get("pageSize"), 15));
        JsonArray dataList = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(hits.size(), pageNum * pageSize); i++) {
            JsonObject item = newsItem(hits.get(i));
            item.remove("content");
            dataList.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalElements", hits.size());
        page.addProperty("totalPages", (hits.size() + pageSize - 1) / pageSize);
        page.add("dataList", dataList);
        // NewsItemBean.code 是字符串，由 GoodCodeUtils.getReturnMsg 判断，"0" 为成功
        return result("0", OK, page);
    }

    /** 新闻详情(GetNewsDetail)；没有这条新闻时 data 为 null */
    private JsonObject newsInfo(String id) {
        for (JsonObject n : news) {
            if (str(n, "newsId").equals(id)) {
                JsonObject item = newsItem(n);
                JsonObject d = new JsonObject();
                for (String f : new String[]{"newsId", "typeId", "title", "intro", "content", "keywords", "source",
                        "author", "publishTime", "thumbImg", "videoUrl"}) {
                    d.add(f, item.get(f));
                }
                d.add("type_name", item.get("typeName"));
                return result(0, OK, d);
            }
        }
        return result(10004, "新闻不存在", JsonNull.INSTANCE);
    }

    /** data.json 里的一条新闻补齐 NewsItemDetail 的字段：缺省值、类别名、图片地址 */
    private JsonObject newsItem(JsonObject n) {
        JsonObject item = n.deepCopy();
        for (String f : new String[]{"provinceId", "cityId", "districtId", "keywords", "specialId", "videoUrl"}) {
            item.addProperty(f, str(n, f));
        }
        item.addProperty("language", language(n));
        item.addProperty("isTop", isTop(n));
        item.addProperty("isNationwide", str(n, "provinceId").isEmpty() ? 1 : 0);
        JsonObject names = typeNames.getAsJsonObject(str(n, "type"));
        item.addProperty("typeName", names == null ? "" : str(names, str(n, "typeId")));
        item.addProperty("thumbImg", str(n, "thumbImg").isEmpty() ? "" : image(str(n, "thumbImg")));
        item.addProperty("videoUrl", str(n, "videoUrl").replace("{base}", base));
        item.addProperty("content", str(n, "content").replace("{base}", base));
        item.addProperty("status", 1);
        item.addProperty("deflag", 0);
        return item;
    }

    // ---------------------------------------------------------------- 字典、地区、轮播图

    /** 该类型字典的数据本身(可改)，供运行时换值 */
    public JsonArray dict(String type) {
        return dicts.getAsJsonArray(type);
    }

    /** 新闻数据本身(可改，按列表顺序：置顶在前，其余从新到旧)，供运行时增删 */
    public List<JsonObject> news() {
        return news;
    }

    /** 字典(ItemData)：data.json 的 dicts 里该类型的各项，按顺序编号 */
    private JsonObject dictList(String type) {
        JsonArray list = new JsonArray();
        JsonArray items = dicts.getAsJsonArray(type);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                JsonObject d = items.get(i).getAsJsonObject().deepCopy();
                d.addProperty("dictCode", i + 1);
                d.addProperty("dictSort", i + 1);
                d.addProperty("dictType", type);
                d.addProperty("isDefault", i == 0 ? "Y" : "N");
                d.addProperty("status", "0");
                list.add(d);
            }
        }
        return result(0, OK, list);
    }

    /** 地区列表(CityListItem)：city.json 中 field 等于 value 的各项，按文件顺序 */
    private JsonObject regionList(String field, String value) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < regions.size(); i++) {
            JsonObject r = regions.get(i).getAsJsonObject();
            if (str(r, field).equals(value)) {
                JsonObject d = r.deepCopy();
                d.addProperty("regionId", str(r, "regionId"));
                d.addProperty("sort", i);
                d.addProperty("deflag", 0);
                list.add(d);
            }
        }
        return result("00000", OK, list);
    }

    /** 轮播图(SpecialItemBean)：type 为 tab1(新闻首页)或 tab2(正能量)，按 sort 排序 */
    private JsonObject bannerList(String type) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            if (isBlank(type) || type.equals(str(b, "type"))) {
                JsonObject d = b.deepCopy();
                d.addProperty("imageUrl", image(str(b, "imageUrl")));
                d.addProperty("status", 1);
                d.addProperty("deflag", 0);
                hits.add(d);
            }
        }
        hits.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < hits.size(); i++) {
            hits.get(i).addProperty("position", i);
            list.add(hits.get(i));
        }
        return result(0, OK, list);
    }

    // ---------------------------------------------------------------- 用户

    /** 微信登录(LoginStatus)：按 unionId 找用户，没有就新建一个，签发 token */
    private JsonObject loginWeChat(JsonObject body) {
        String unionId = str(body, "unionId");
        if (unionId.isEmpty()) {
            return result(10010, "unionId不能为空", JsonNull.INSTANCE);
        }
        JsonObject user;
        synchronized (users) {
            user = null;
            for (JsonObject u : users.values()) {
                if (str(u, "unionId").equals(unionId)) {
                    user = u;
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userId", "u" + (++userSeq));
                user.addProperty("userName", "wx_" + userSeq);
                user.addProperty("nickName", str(body, "nickName"));
                user.addProperty("gender", str(body, "gender"));
                user.addProperty("iconImg", str(body, "avatarUrl"));
                user.addProperty("unionId", unionId);
                user.addProperty("registerType", 2);
                user.addProperty("userType", 1);
                user.addProperty("createTime", now());
                users.put(str(user, "userId"), user);
            }
            user.addProperty("lastLoginTime", now());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(TOKEN_PREFIX + token, str(user, "userId"));
        JsonObject d = new JsonObject();
        d.addProperty("userId", str(user, "userId"));
        d.addProperty("tokenPrefix", TOKEN_PREFIX);
        d.addProperty("token", token);
        return result(0, OK, d);
    }

    /** 用户信息(LoginBean)：data 为用户本身，subUserList 为其绑定的各账号(手机 1、微信 2、邮箱 3) */
    private JsonObject userInfo(String userId) {
        synchronized (users) {
            JsonObject u = users.get(userId);
            if (u == null) {
                return result(10004, "用户不存在", JsonNull.INSTANCE);
            }
            JsonObject d = new JsonObject();
            for (String f : new String[]{"userId", "userName", "nickName", "gender", "signature", "userEmail",
                    "userPhone", "createTime", "lastLoginTime"}) {
                d.addProperty(f, str(u, f));
            }
            d.addProperty("iconImg", str(u, "iconImg").isEmpty() || str(u, "iconImg").startsWith("http")
                    ? str(u, "iconImg") : image(str(u, "iconImg")));
            d.addProperty("registerType", u.get("registerType").getAsInt());
            d.addProperty("userType", u.get("userType").getAsInt());
            d.addProperty("equipmentType", "android");
            JsonArray subs = new JsonArray();
            addSubUser(subs, u, 1, "userPhone");
            addSubUser(subs, u, 2, "unionId");
            addSubUser(subs, u, 3, "userEmail");
            JsonObject answer = result(0, OK, d);
            answer.add("subUserList", subs);
            return answer;
        }
    }

    private void addSubUser(JsonArray subs, JsonObject u, int registerType, String field) {
        if (str(u, field).isEmpty()) {
            return;
        }
        JsonObject s = new JsonObject();
        s.addProperty("userId", str(u, "userId") + "-" + registerType);
        s.addProperty("userMainId", str(u, "userId"));
        s.addProperty("userCode", str(u, field));
        s.addProperty("registerType", registerType);
        s.addProperty("userType", u.get("userType").getAsInt());
        s.addProperty("userPhone", registerType == 1 ? str(u, "userPhone") : "");
        s.addProperty("userEmail", registerType == 3 ? str(u, "userEmail") : "");
        s.addProperty("createTime", str(u, "createTime"));
        s.addProperty("deflag", 0);
        subs.add(s);
    }

    /** 解绑(LogoutBean)：splitType 2 解除用户的微信绑定；data 为是否真的解除了一个绑定 */
    private JsonObject split(Map<String, String> p) {
        synchronized (users) {
            JsonObject u = users.get(p.get("userId"));
            if (u == null) {
                return result(10004, "用户不存在", false);
            }
            boolean done = "2".equals(p.get("splitType")) && !str(u, "unionId").isEmpty();
            if (done) {
                u.addProperty("unionId", "");
            }
            return result(0, OK, done);
        }
    }

    // ---------------------------------------------------------------- 图片

    /** 按名字生成一张纯色 PNG(颜色由名字决定)，生成一次后缓存 */
    private void sendPng(HttpExchange ex, String name) throws IOException {
        byte[] png = images.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    private String image(String name) {
        return base + "img/" + name + ".png";
    }

    // ---------------------------------------------------------------- 工具

    private static JsonObject result(Object code, String msg, Object data) {
        JsonObject o = new JsonObject();
        if (code instanceof Number) {
            o.addProperty("code", (Number) code);
        } else {
            o.addProperty("code", (String) code);
        }
        o.addProperty("msg", msg);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 表单(OkHttpClientManager.post)或 JSON 请求体 */
    private static Map<String, String> formOrJson(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = body(ex);
        if (type != null && type.contains("json")) {
            Map<String, String> p = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            }
            return p;
        }
        return params(body);
    }

    /** 解析 "a=1&b=2"(可带开头的 "?" 或 "&")，值按 UTF-8 解码 */
    private static Map<String, String> params(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String part : s.split("[&?]")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            if (eq < 0) {
                p.put(decode(part), "");
            } else {
                p.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return p;
    }

    /** 百分号解码；"+" 保持原样(OkHttp 把空格编成 %20) */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static JsonElement readJson(String resource) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("class path resource not found: " + resource);
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String language(JsonObject n) {
        return str(n, "language").isEmpty() ? "zh" : str(n, "language");
    }

    /** app 里 isTop 为 0 的条目显示为置顶；data.json 只给置顶的写 "isTop": 0，其余为 1 */
    private static int isTop(JsonObject n) {
        return str(n, "isTop").isEmpty() ? 1 : n.get("isTop").getAsInt();
    }

    /** 空或 "0" 表示没有选这一级 */
    private static String regionParam(String v) {
        return isBlank(v) || v.equals("0") ? null : v;
    }

    private static boolean sameRegion(String asked, String own) {
        return asked == null || own.isEmpty() || asked.equals(own);
    }

    private static int intParam(String v, int def) {
        return isBlank(v) ? def : Integer.parseInt(v.trim());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
