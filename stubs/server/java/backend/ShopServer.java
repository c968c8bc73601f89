/*
 * Loads the data JSON once, rewrites "today±n" dates and adds one account per demo login name,
 * then maps each route to its handler; start() must run before stop() and sets base, which every
 * returned URL uses. serve() handles each request under the object's lock: it keeps uploads in
 * memory, reads pay pages from the data file's folder, builds downloads from db, and otherwise
 * lets answer() pick the route by exact path or path suffix. answer() takes the caller from the
 * UserId header or body, else the last account logged in or registered, and wraps the result with
 * the message the handler just set.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop app's own back-end server: the service behind APPUrl.getTransPath("User/...",
 * "Pm/...", "Pay/..."), the pay service at buy_product_html + "svt/ProductInteraction.shtml" and the
 * H5 bundle / app downloads. A JDK HttpServer on 127.0.0.1 that keeps accounts, verification codes,
 * system configs, print settings, contacts, products, bills, settlements and pay orders in memory,
 * starting from a JSON data file, and answers with the envelope {IsSuccess, Code, Message, Data}.
 * The caller is the account named by the UserId header (or body field), else the last one logged in.
 */
public class ShopServer {

    interface Api { Object call(JsonObject in, JsonObject me) throws Refused; }

    static class Refused extends Exception {
        Refused(String message) { super(message); }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** SaveSysConfig's ConfigType numbers (setting.config.Config) to the config names the app reads. */
    private static final String CONFIG_TYPES = "3=IsOpenWriteOff 4=IsOpenAccountPeriod 7=IsAllowNegativeInventory 8=IsCheckSalePrice"
            + " 9=IsOpenAutoCompleteSaleReceiveAmt 10=IsOpenAutoCompleteBuyReceiveAmt 11=IsShareClient 12=IsShareSupplier"
            + " 13=PriceDecimalDigits 14=CountDecimalDigits 15=StapleUnit 16=IsOpenMultipleWarehouse 18=OddProcess"
            + " 20=IsOpenSaleDetailDiscount 21=IsOpenRedPacket 34=IntelligentSelectWarehouse 35=SaleReturnCountConfig"
            + " 49=IsNotAllowBillForLowerSalePrice 51=SaleReturnOddProcess 53=IsOpenQuickAddClient 54=IsAllowClientTelRepeat"
            + " 55=IsGenMutiInstallOrder 58=SaleNearPriceFlag 59=SaleOrderUpdatePrice 60=IsOpenAutoCompleteSaleReturnReceiveAmt"
            + " 61=BuyNearPriceFlag 62=IsShowSaleProfit 99=IsOpenActivity 100=IsOpenHouseholdActivity";
    /** Trade codes as the trade screens number them (SelectTradeForRegisterActivity). */
    private static final String TRADES = "3=烟酒食品 8=家电数码 4=服装箱包 18=五金建材 11=母婴玩具 6=日化用品 7=文体图书 16=汽修汽配 15=其他行业";
    private static final String BILL_NAMES = "Sale=销售单 SaleReturn=销售退货单 Buy=采购单 BuyReturn=采购退货单 Receive=收款单"
            + " Pay=付款单 SaleOrder=销售订单 BuyOrder=采购订单 Transfer=调拨单";

    /** Bill types as the settlement's bill lists number them (SelectReceivePayListActivity.goToBillDetail). */
    private static final String BUSI_TYPES = "Sale=12 Buy=13 SaleReturn=4 BuyReturn=2 Transfer=7 Receive=24 Pay=25 SaleOrder=31";

    /** Bill types as the overall search (User/Query/SearchList) numbers them; products are "0". */
    private static final String SEARCH_TYPES = "Sale=1 SaleReturn=2 Buy=3 BuyReturn=4 Transfer=7 SaleOrder=11";

    private final JsonObject db;
    private final Map<String, Api> api = new HashMap<>();
    /** Paths answered without a logged-in caller. */
    private final Set<String> openPaths = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    /** The folder of the data file, which holds the pages served under pay/. */
    private final Path pages;
    private String base = "";
    private JsonObject last;
    private String message;

    public ShopServer(Path dataFileOrNull) throws IOException {
        db = dataFileOrNull == null ? new JsonObject()
                : JsonParser.parseString(Files.readString(dataFileOrNull)).getAsJsonObject();
        // dates written as "today", "today-3", "today+14" are counted from the server's today
        for (String[] f : new String[][]{{"Bills", "BillDate"}, {"Accounts", "DeadLineDate"}, {"Accounts", "RegisterTime"}, {"News", "PubDate"}}) {
            for (JsonElement e : coll(f[0])) {
                JsonObject b = e.getAsJsonObject();
                String d = s(b, f[1]);
                if (d.startsWith("today")) {
                    b.addProperty(f[1], day(d.length() > 5 ? Integer.parseInt(d.substring(5)) : 0));
                }
            }
        }
        pages = dataFileOrNull == null ? null : dataFileOrNull.toAbsolutePath().getParent();
        // the demo logins (DemoLogins: the role's user name, password and login names) join the demo shop,
        // each with the rights of its role (DemoRights by user name; the shop manager is an administrator)
        JsonObject rights = db.has("DemoRights") ? db.getAsJsonObject("DemoRights") : new JsonObject();
        for (JsonObject group : rows(db.getAsJsonArray("DemoLogins")).collect(Collectors.toList())) {
            for (JsonElement name : group.getAsJsonArray("Names")) {
                JsonObject a = db.getAsJsonObject("DemoShop").deepCopy();
                a.addProperty("UserId", "demo-" + name.getAsString());
                a.addProperty("UserLoginName", name.getAsString());
                a.addProperty("UserName", s(group, "UserName"));
                a.addProperty("PassWord", s(group, "PassWord"));
                a.addProperty("IsAdmin", "店长".equals(s(group, "UserName")));
                if (rights.has(s(group, "UserName"))) {
                    a.add("Resource", rights.get(s(group, "UserName")).deepCopy());
                }
                coll("Accounts").add(a);
            }
        }
        routes();
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The data the server holds (same shape as the data file), for tests to seed and inspect. */
    public synchronized JsonObject db() {
        return db;
    }

    /** The last verification code sent to this phone, or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** Arguments: [port (default: the one the app's setting http_server_ip names)] [data file (default stubs/server/data.json)]. */
    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        java.util.regex.Matcher setting = java.util.regex.Pattern.compile("name=\"http_server_ip\">[^<]*:(\\d+)<")
                .matcher(Files.readString(Paths.get("src/main/res/values/strings.xml")));
        int port = new ShopServer(data).start(args.length > 0 ? Integer.parseInt(args[0]) : setting.find() ? Integer.parseInt(setting.group(1)) : 0);
        System.out.println("ShopServer on http://127.0.0.1:" + port + "/ with " + data);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        // the request's own path: a page asked for as "//pay/x.htm" is no URI with the authority "pay"
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] in = ex.getRequestBody().readAllBytes();
        byte[] out;
        int status = 200;
        synchronized (this) {
            if (path.startsWith("files/") && "POST".equals(ex.getRequestMethod())) {
                files.put(path, in);
                out = envelope(true, "上传成功", obj("Url", base + path)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("pay/[\\w.]+\\.htm") && pages != null && Files.isRegularFile(pages.resolve(path))) {
                out = Files.readAllBytes(pages.resolve(path));
            } else if (path.matches("(files|shop|s|download)/.*")) {
                out = download(URLDecoder.decode(path, StandardCharsets.UTF_8));
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                } else if (path.startsWith("s/")) {
                    ex.getResponseHeaders().add("Location", new String(out, StandardCharsets.UTF_8));
                    status = 302;
                }
            } else {
                out = answer(path, new String(in, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("UserId"))
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().add("Content-Type", path.matches("shop/.*|pay/.*\\.htm|download/.*") ? "text/html; charset=utf-8"
                : path.startsWith("files/") ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String path, String body, String userId) {
        String key = api.containsKey(path) ? path
                : api.keySet().stream().filter(k -> path.endsWith("/" + k)).findFirst().orElse(null);
        if (key == null) {
            return envelope(false, "未知的接口：" + path, null);
        }
        message = "操作成功";
        try {
            JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject me = find("Accounts", "UserId", userId != null ? userId : s(in, "UserId"));
            me = me != null ? me : last;
            if (me == null && !openPaths.contains(key)) {
                throw new Refused("登录超时，请重新登录！");
            }
            Object data = api.get(key).call(in, me);
            if (data instanceof JsonObject && ((JsonObject) data).has("STATUS")) {
                ((JsonObject) data).addProperty("IsSuccess", true);
                return (JsonObject) data;
            }
            JsonObject out = envelope(true, message, data);
            if (data == null && key.startsWith("User/Activity/")) {
                out.remove("Data"); // no activity: the screens test has("Data")
            }
            return out;
        } catch (Refused r) {
            return envelope(false, r.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(false, "服务器处理失败：" + e, null);
        }
    }

    private static JsonObject envelope(boolean ok, String msg, Object data) {
        return obj("IsSuccess", ok, "Code", ok ? "0" : "1", "Message", msg, "Data", data);
    }

    private byte[] download(String path) {
        String name = path.substring(path.indexOf('/') + 1);
        JsonObject vue = db.has("Vue") ? db.getAsJsonObject("Vue") : new JsonObject();
        JsonObject held = db.has("Files") ? db.getAsJsonObject("Files") : new JsonObject();
        if (files.containsKey(path)) {
            return files.get(path);
        } else if (path.equals("files/vue.zip")) {
            return zip(vue.has("Files") ? vue.getAsJsonObject("Files") : obj("index.html", "H5 " + s(vue, "Version")));
        } else if (path.equals("files/app.apk")) {
            return zip(obj("version.txt", s(db.getAsJsonObject("App"), "AppVers")));
        } else if (path.startsWith("files/qr/")) {
            return qr(name.substring(3).replaceFirst("\\.png$", ""));
        } else if (path.startsWith("files/print/")) {
            String[] t = name.substring(6).replaceFirst("\\.png$", "").split("/", 2); // [template/]bill
            JsonObject bill = find("Bills", "BillId", t[t.length - 1]);
            JsonObject wo = find("WriteOffs", "woid", t[t.length - 1]); // a settlement
            return bill == null && wo == null ? null : qr((t.length > 1 ? t[0] + "\n" : "") + (bill != null ? billText(bill)
                    : "核销单 " + s(wo, "wono") + " " + s(wo, "clientname") + s(wo, "suppliername") + "\n合计 " + s(wo, "saleamt")));
        } else if (path.startsWith("shop/")) {
            JsonObject a = find("Accounts", "ContactId", name);
            if (a == null) {
                return null;
            }
            // the page hands the app's share what it shares: the shop's name, address, this page and its logo
            String share = GSON.toJson(obj("Type", 1, "Title", s(a, "ContactName"), "Content", s(a, "ContactAddress"),
                    "Url", base + "shop/" + name + "?ContactId=" + name, "ImageUrl", s(a, "ContactLogo")));
            return ("<html><body><h1>" + s(a, "ContactName") + "</h1><p>" + s(a, "ContactAddress") + "</p>\n<script>\n"
                    + "if (window.SysClientJs) SysClientJs.setShareParam(JSON.stringify(" + share + "));\n</script></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("download/app")) { // the page of download_app_url: the app to install
            return ("<html><body><h3>下载安装</h3><p>" + s(db.getAsJsonObject("App"), "AppVers") + "</p><a href=\"" + base
                    + "files/app.apk\">下载安装</a></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("s/")) {
            JsonObject link = find("ShortUrls", "Key", name);
            return link == null ? null : s(link, "Url").getBytes(StandardCharsets.UTF_8);
        }
        return held.has(name) ? held.get(name).getAsString().getBytes(StandardCharsets.UTF_8) : null;
    }

    private static byte[] zip(JsonObject entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (String name : entries.keySet()) {
                z.putNextEntry(new ZipEntry(name));
                z.write(entries.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A PNG QR code holding the text (shop invitation links, bill print images). */
    private static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The first non-empty value among the keys, as text ("" if none). */
    static String s(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            String v = e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static double d(JsonObject o, String... keys) {
        String v = s(o, keys);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private JsonArray coll(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private static Stream<JsonObject> rows(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        (array == null ? new JsonArray() : array).forEach(e -> rows.add(e.getAsJsonObject()));
        return rows.stream();
    }

    private Stream<JsonObject> all(String name) {
        return rows(coll(name));
    }

    /** The rows of a collection that belong to the caller's shop. */
    private Stream<JsonObject> mine(String name, JsonObject me) {
        return all(name).filter(r -> s(r, "ContactId").equals(s(me, "ContactId")));
    }

    private JsonObject find(String name, String key, String value) {
        return all(name).filter(r -> !value.isEmpty() && value.equalsIgnoreCase(s(r, key))).findFirst().orElse(null);
    }

    private JsonObject mineById(String name, JsonObject me, String key, String value, String missing) throws Refused {
        return mine(name, me).filter(r -> value.equals(s(r, key))).findFirst().orElseThrow(() -> new Refused(missing));
    }

    private static JsonObject page(List<JsonObject> rows, JsonObject in) {
        int page = Math.max(1, (int) d(in, "Page", "page", "PageIndex"));
        int size = (int) d(in, "PageSize", "pageSize", "Rp");
        return obj("List", size <= 0 ? rows : rows.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList()),
                "Count", rows.size());
    }

    private static boolean hit(JsonObject r, String key, String... fields) {
        return key.isEmpty() || Stream.of(fields).anyMatch(f -> s(r, f).toLowerCase().contains(key.toLowerCase()));
    }

    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /** Whether a date (yyyy-MM-dd...) lies within from .. to (either may be empty). */
    private static boolean within(String date, String from, String to) {
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return (from.isEmpty() || day.compareTo(from.length() > 10 ? from.substring(0, 10) : from) >= 0)
                && (to.isEmpty() || day.compareTo(to.length() > 10 ? to.substring(0, 10) : to) <= 0);
    }

    private static String word(String table, String key) {
        return Stream.of(table.split(" ")).filter(p -> p.startsWith(key + "=")).map(p -> p.substring(key.length() + 1))
                .findFirst().orElse(key);
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    private JsonObject configs(JsonObject me) {
        if (!db.has("Configs")) {
            db.add("Configs", new JsonObject());
        }
        JsonObject all = db.getAsJsonObject("Configs");
        if (!all.has(s(me, "ContactId"))) {
            all.add(s(me, "ContactId"), new JsonObject());
        }
        return all.getAsJsonObject(s(me, "ContactId"));
    }

    private JsonObject config(JsonObject me, String code) {
        String v = s(configs(me), code);
        return obj("ConfigCode", code, "ConfigValue", v.isEmpty() ? "0" : v);
    }

    private void useCode(String phone, String code) throws Refused {
        if (!codes.containsKey(phone)) {
            throw new Refused("请先获取验证码");
        }
        if (!codes.get(phone).equals(code)) {
            throw new Refused("验证码错误");
        }
    }

    private JsonObject account(String name) {
        return all("Accounts").filter(a -> !name.isEmpty() && (name.equals(s(a, "UserLoginName")) || name.equals(s(a, "UserPhone"))))
                .findFirst().orElse(null);
    }

    private void put(String path, Api call) {
        api.put(path, call);
    }

    private void open(String path, Api call) {
        api.put(path, call);
        openPaths.add(path);
    }

    // ---------------------------------------------------------------- bills

    private static Stream<JsonObject> lines(JsonObject bill) {
        return rows(bill.getAsJsonArray("Lines"));
    }

    private double amount(JsonObject bill) {
        return bill.has("Lines") ? lines(bill).mapToDouble(l -> d(l, "Count") * d(l, "Price")).sum() : d(bill, "Amount");
    }

    private double cost(JsonObject bill) {
        return lines(bill).mapToDouble(l -> d(l, "Count") * (l.has("Cost") ? d(l, "Cost")
                : d(find("Products", "ProductId", s(l, "ProductId")), "BuyPrice"))).sum();
    }

    private double unsettled(JsonObject bill) {
        return Math.round((amount(bill) - d(bill, "WoAmt")) * 100) / 100.0;
    }

    private Stream<JsonObject> bills(JsonObject me, String type, String from, String to) {
        return mine("Bills", me).filter(b -> type.equals(s(b, "BillType"))
                && (from.isEmpty() || s(b, "BillDate").compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to.isEmpty() || s(b, "BillDate").compareTo(to.substring(0, Math.min(10, to.length()))) <= 0));
    }

    private long count(JsonObject me, String name, Predicate<JsonObject> which) {
        return mine(name, me).filter(which).count();
    }

    private JsonObject client(JsonObject bill) {
        return find("Clients", "ClientId", s(bill, "ClientId"));
    }

    private JsonObject supplier(JsonObject bill) {
        return find("Suppliers", "SupplierId", s(bill, "SupplierId"));
    }

    private String contactName(JsonObject bill) {
        return client(bill) != null ? s(client(bill), "ClientName") : s(supplier(bill), "SupplierName");
    }

    private String productName(JsonObject line) {
        return s(find("Products", "ProductId", s(line, "ProductId")), "ProductName");
    }

    /** A bill as its *ById query answers it: keys named after the bill type (SaleNo, SaleDetails, ...). */
    private JsonObject billView(JsonObject b) {
        String t = s(b, "BillType");
        JsonObject v = obj(t + "Id", s(b, "BillId"), t + "No", s(b, "BillNo"), t + "Date", s(b, "BillDate"), t + "Amt", amount(b),
                t + "Remark", s(b, "Remark"), t + "UserName", s(b, "UserName"), "BusiId", s(b, "BillId"), "BillNo", s(b, "BillNo"),
                "WarehouseName", s(b, "WarehouseName"), "RealPayAmt", d(b, "WoAmt"), "RealReceAmt", d(b, "WoAmt"), "IsPrint", s(b, "IsPrint"),
                "ClientId", s(b, "ClientId"), "ClientName", s(client(b), "ClientName"),
                "SupplierId", s(b, "SupplierId"), "SupplierName", s(supplier(b), "SupplierName"));
        v.add(t + "Details", GSON.toJsonTree(lines(b).map(l -> {
            JsonObject p = find("Products", "ProductId", s(l, "ProductId"));
            return obj("ProductId", s(l, "ProductId"), "ProductName", s(p, "ProductName"), "ProductCode", s(p, "ProductCode"),
                    "BarCode", s(p, "BarCode"), "ProductForm", s(p, "ProductForm"), "ProductUnitName", s(p, "ProductUnitName"),
                    t + "Count", d(l, "Count"), t + "Price", d(l, "Price"), t + "Amt", d(l, "Count") * d(l, "Price"), "IsGift", "0");
        }).collect(Collectors.toList())));
        return v;
    }

    private String billText(JsonObject b) {
        return word(BILL_NAMES, s(b, "BillType")) + " " + s(b, "BillNo") + " " + contactName(b) + "\n"
                + lines(b).map(l -> productName(l) + " x" + s(l, "Count") + " @" + s(l, "Price") + "\n").collect(Collectors.joining())
                + "合计 " + amount(b);
    }

    private Object billById(JsonObject in, JsonObject me) throws Refused {
        String bill = s(in, "SaleId", "BuyId", "BuyReturnId", "SaleReturnId", "TransferId", "IOId", "BillId", "Id");
        return billView(mineById("Bills", me, "BillId", bill, "单据不存在或已被删除"));
    }

    /** A bill with what is left to settle on it, as the receive/pay lists show it. */
    private JsonObject unsettledBill(JsonObject b) {
        String type = word(BUSI_TYPES, s(b, "BillType"));
        return obj("BusiId", s(b, "BillId"), "BusiType", type.matches("\\d+") ? Integer.parseInt(type) : 0, "BusiTypeStr", word(BILL_NAMES, s(b, "BillType")),
                "BusiNo", s(b, "BillNo"), "BusiDate", s(b, "BillDate"), "WoAmt", amount(b), "HasWoAmt", d(b, "WoAmt"),
                "NoWoAmt", unsettled(b), "BranchId", s(b, "BranchId"), "CreateUserId", s(b, "UserId"),
                "ProductNames", lines(b).map(this::productName).collect(Collectors.joining(",")));
    }

    /** Counts of what waits to be dealt with, from the bills and clients the shop holds. */
    private JsonObject deal(JsonObject me) {
        Predicate<JsonObject> undone = b -> "0".equals(s(b, "State"));
        long deliver = count(me, "Bills", b -> "0".equals(s(b, "DeliverState")));
        return obj("OnlineSaleCount", bills(me, "OnlineOrder", "", "").filter(undone).count(),
                "SaleOrderCount", bills(me, "SaleOrder", "", "").filter(undone).count(),
                "BuyOrderCount", bills(me, "BuyOrder", "", "").filter(undone).count(),
                "NoAuditClientCount", count(me, "Clients", c -> "0".equals(s(c, "IsAudit"))),
                "SaleDeliverCount", deliver, "DeliveryCount", deliver,
                "InStorageCount", count(me, "Bills", b -> "1".equals(s(b, "IOState"))),
                "OutStorageCount", count(me, "Bills", b -> "2".equals(s(b, "IOState"))),
                "ClientArrearsCount", bills(me, "Sale", "", "").filter(b -> unsettled(b) > 0).map(b -> s(b, "ClientId")).distinct().count(),
                "SupplierArrearsCount", bills(me, "Buy", "", "").filter(b -> unsettled(b) > 0).map(b -> s(b, "SupplierId")).distinct().count(),
                "UnInstallOrderCount", bills(me, "InstallOrder", "", "").filter(undone).count(),
                "UnRepairOrderCount", bills(me, "RepairOrder", "", "").filter(undone).count(),
                "UnWaitCount", bills(me, "InstallOrder", "", "").filter(b -> "1".equals(s(b, "State"))).count(),
                "UnWaitRepairCount", bills(me, "RepairOrder", "", "").filter(b -> "1".equals(s(b, "State"))).count());
    }

    /** Sales, returns, purchases and profit of a period (StartDate .. EndDate, default today). */
    private Object report(JsonObject in, JsonObject me) {
        String from = s(in, "StartDate", "BeginDate").isEmpty() ? day(0) : s(in, "StartDate", "BeginDate");
        String to = s(in, "EndDate").isEmpty() ? day(0) : s(in, "EndDate");
        double sale = bills(me, "Sale", from, to).mapToDouble(this::amount).sum();
        double back = bills(me, "SaleReturn", from, to).mapToDouble(this::amount).sum();
        double cost = bills(me, "Sale", from, to).mapToDouble(this::cost).sum() - bills(me, "SaleReturn", from, to).mapToDouble(this::cost).sum();
        return obj("SaleAmt", sale, "SaleCount", bills(me, "Sale", from, to).count(), "SaleReturnAmt", back, "NetSaleAmt", sale - back,
                "BuyAmt", bills(me, "Buy", from, to).mapToDouble(this::amount).sum(), "CostAmt", cost, "ProfitAmt", sale - back - cost,
                "SaleGrossprofitAmt", sale - back - cost, "ReceiveAmt", bills(me, "Sale", from, to).mapToDouble(b -> d(b, "WoAmt")).sum(),
                "StartDate", from, "EndDate", to);
    }

    // ---------------------------------------------------------------- contacts

    /** Client or supplier list: search by name, code, phone or link man, filter by class and stop state, sort. */
    private JsonObject contacts(String kind, JsonObject in, JsonObject me) {
        String key = s(in, "SearchKey", "searchKey");
        String sortCol = s(in, "SortCol", "SortName").isEmpty() ? kind + "Code" : s(in, "SortCol", "SortName");
        List<JsonObject> rows = mine(kind + "s", me).filter(r -> hit(r, key, kind + "Name", kind + "Code", kind + "Tel", kind + "Link")
                && (s(in, "ClassId").isEmpty() || s(in, "ClassId").equals(s(r, "ClassId")))
                && (s(in, "IsShared").isEmpty() || s(in, "IsShared").equals(s(r, "IsShared").isEmpty() ? "0" : s(r, "IsShared")))
                && (!"0".equals(s(in, "IsStop")) || !"1".equals(s(r, "IsStop"))))
                .sorted(Comparator.comparing(r -> s(r, sortCol))).map(r -> {
                    JsonObject c = r.deepCopy();
                    c.addProperty("DefaultOption", s(r, "DefaultOption").isEmpty() ? "0" : s(r, "DefaultOption"));
                    return c;
                }).collect(Collectors.toList());
        if ("desc".equalsIgnoreCase(s(in, "SortFlag", "SortOrder"))) {
            Collections.reverse(rows);
        }
        return page(rows, in);
    }

    private Object saveClass(String kind, JsonObject in, JsonObject me) throws Refused {
        String name = s(in, "ClassName").trim();
        String parent = s(in, "ParentClassId");
        if (name.isEmpty()) {
            throw new Refused("请输入分类名称");
        }
        if (mine(kind + "Classes", me).anyMatch(c -> name.equals(s(c, "ClassName")) && parent.equals(s(c, "ParentClassId"))
                && !s(in, "ClassId").equals(s(c, "ClassId")))) {
            throw new Refused("分类名称已存在");
        }
        JsonObject c = find(kind + "Classes", "ClassId", s(in, "ClassId"));
        if (c == null) {
            c = obj("ClassId", id(), "ParentClassId", parent, "IsSys", "0", "ContactId", s(me, "ContactId"));
            coll(kind + "Classes").add(c);
        }
        c.addProperty("ClassName", name);
        message = "保存成功";
        return c;
    }

    private Object removeClass(String kind, JsonObject in, JsonObject me) throws Refused {
        JsonObject c = mineById(kind + "Classes", me, "ClassId", s(in, "ClassId"), "分类不存在或已被删除");
        if ("1".equals(s(c, "IsSys"))) {
            throw new Refused("系统分类不能删除");
        }
        if (mine(kind + "s", me).anyMatch(r -> s(c, "ClassId").equals(s(r, "ClassId")))) {
            throw new Refused("该分类下存在" + ("Client".equals(kind) ? "客户" : "供应商") + "，不能删除");
        }
        coll(kind + "Classes").remove(c);
        message = "删除成功";
        return null;
    }

    // ---------------------------------------------------------------- login side

    private Object login(JsonObject in, JsonObject me) throws Refused {
        JsonObject a = account(s(in, "UserLoginName", "UserPhone"));
        String union = s(in, "WXLoginUnionId", "WXCode");
        if (a == null && !union.isEmpty()) {
            a = find("Accounts", "WXUnionId", union);
            if (a == null) {
                throw new Refused("该微信尚未绑定账号，请使用手机号登录");
            }
        } else if (a == null) {
            throw new Refused("该账号未注册，请先注册");
        } else if (in.has("PassWord")) {
            if (!s(a, "PassWord").equals(s(in, "PassWord"))) {
                throw new Refused("密码错误，请重新输入");
            }
        } else if (in.has("VerifyCode") || in.has("VerificationCode")) {
            useCode(s(a, "UserPhone"), s(in, "VerifyCode", "VerificationCode"));
            codes.remove(s(a, "UserPhone"));
        } else if (!s(a, "ContactId").equals(s(in, "ContactId"))) {
            throw new Refused("登录信息有误，请重新登录");
        }
        for (String k : new String[]{"WXUnionId", "WXNickName", "WXHeadImgUrl", "PushChannelId"}) {
            if (!s(in, k).isEmpty()) {
                a.addProperty(k, s(in, k));
            }
        }
        last = a;
        JsonObject data = a.deepCopy();
        Stream.of("PassWord", "Resource", "Sobs", "SettingStr").forEach(data::remove);
        configs(a).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        data.addProperty("IsDeadLine", s(a, "DeadLineDate").compareTo(day(0)) < 0);
        data.addProperty("NowBillCount", count(a, "Bills", b -> true));
        data.addProperty("NowMonthBillCount", count(a, "Bills", b -> s(b, "BillDate").startsWith(day(0).substring(0, 7))));
        data.addProperty("OrderShopShareUrl", base + "shop/" + s(a, "ContactId") + "?ContactId=" + s(a, "ContactId"));
        data.addProperty("DeadLineDateStr", s(a, "DeadLineDate"));
        return data;
    }

    private Object register(JsonObject in) throws Refused {
        String phone = s(in, "UserPhone", "RegisterPhone", "UserLoginName", "LoginPhone", "PhoneNum");
        if (phone.isEmpty() || account(phone) != null) {
            throw new Refused("该手机号码已经注册");
        }
        String password = s(in, "PassWord", "Password");
        if (password.length() < 6) {
            throw new Refused("密码长度不符合规则");
        }
        useCode(phone, s(in, "VerifyCode", "VerificationCode", "Code"));
        codes.remove(phone);
        int product = (int) d(in, "ProductType", "ProductVersion");
        JsonObject a = obj("UserId", id(), "ContactId", id(), "UserLoginName", phone, "UserPhone", phone, "PassWord", password,
                "UserName", phone, "ContactName", phone, "ContactCode", phone, "SOBId", id(), "BranchId", id(), "BranchName", "总店",
                "IsAdmin", true, "IsRoot", 1, "UserStatus", 0, "ProductVersion", product > 0 ? product : 1, "TradeCode", "",
                "IsPay", false, "IsBasicVersion", false, "DeadLineDate", day(14), "RegisterTime", day(0),
                "Recommend", s(in, "Recommender", "Recommend", "RecommendPhone"));
        for (String k : new String[]{"ContactName", "UserName", "Email", "WXUnionId", "WXNickName", "WXHeadImgUrl"}) {
            if (!s(in, k).isEmpty()) {
                a.addProperty(k, s(in, k));
            }
        }
        coll("Accounts").add(a);
        last = a;
        message = "注册成功";
        return obj("UserId", s(a, "UserId"), "ContactId", s(a, "ContactId"));
    }

    private Object sendCode(JsonObject in, boolean forNew) throws Refused {
        String phone = s(in, "RegisterPhone", "LoginPhone", "UserPhone", "PhoneNum", "UserLoginName");
        if (!phone.matches("1\\d{10}")) {
            throw new Refused("请输入正确的手机号码");
        }
        if (forNew == (account(phone) != null)) {
            throw new Refused(forNew ? "该手机号码已经注册" : "该手机号码未注册");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        message = "短信发送成功";
        return obj("State", 3);
    }

    private Object setPassword(JsonObject a, String password) throws Refused {
        if (password.length() < 6) {
            throw new Refused("密码长度不符合规则");
        }
        a.addProperty("PassWord", password);
        message = "密码修改成功";
        return null;
    }

    private Object saveConfig(JsonObject in, JsonObject me) throws Refused {
        String code = s(in, "ConfigCode").isEmpty() ? word(CONFIG_TYPES, s(in, "ConfigType")) : s(in, "ConfigCode");
        if (code.isEmpty()) {
            throw new Refused("缺少配置项");
        }
        JsonObject cfg = configs(me);
        in.keySet().stream().filter(k -> !k.matches("Config(Type|Code|Value|Name)|IsNeedUpdateEndDate|UserId|ContactId|SOBId"))
                .forEach(k -> cfg.add(k, in.get(k)));
        cfg.addProperty(code, s(in, "ConfigValue"));
        message = "系统设置更新成功";
        return null;
    }

    // ---------------------------------------------------------------- settlement

    /** Saves a write-off: each chosen bill gets its amount settled; side 1 and side 2 must each come to the total. */
    private Object saveWriteOff(JsonObject in, JsonObject me) throws Refused {
        JsonElement list = in.has("BillDetail") ? in.get("BillDetail") : in.get("BillDtlList");
        JsonArray details = list == null ? new JsonArray()
                : list.isJsonArray() ? list.getAsJsonArray() : JsonParser.parseString(list.getAsString()).getAsJsonArray();
        double total = d(in, "TotalAmt", "WOAmt");
        if (details.size() == 0) {
            throw new Refused("请选择要核销的单据");
        }
        if (total <= 0) {
            throw new Refused("核销金额必须大于0");
        }
        double[] side = new double[3];
        for (JsonObject dtl : rows(details).collect(Collectors.toList())) {
            JsonObject bill = mineById("Bills", me, "BillId", s(dtl, "BusiId", "busiid"), "单据不存在：" + s(dtl, "busino", "BusiNo"));
            double amt = d(dtl, "thiswoamt");
            if (amt <= 0 || amt > unsettled(bill) + 0.001) {
                throw new Refused("单据" + s(bill, "BillNo") + "的核销金额不能超过未核销金额" + unsettled(bill));
            }
            side["1".equals(s(dtl, "detailtype")) ? 1 : 2] += amt;
            dtl.addProperty("BusiId", s(bill, "BillId"));
            dtl.addProperty("busino", s(bill, "BillNo"));
            dtl.addProperty("busitypestr", word(BILL_NAMES, s(bill, "BillType")));
            dtl.addProperty("woamt", amount(bill));
        }
        if (Math.abs(side[2] - total) > 0.001 || side[1] > 0 && Math.abs(side[1] - total) > 0.001) {
            throw new Refused("核销金额不一致");
        }
        for (JsonObject dtl : rows(details).collect(Collectors.toList())) {
            JsonObject bill = find("Bills", "BillId", s(dtl, "BusiId"));
            bill.addProperty("WoAmt", d(bill, "WoAmt") + d(dtl, "thiswoamt"));
        }
        String type = s(in, "BusinessType", "WOType");
        String user = s(in, "WOUserId", "ClearanceUserId").isEmpty() ? s(me, "UserId") : s(in, "WOUserId", "ClearanceUserId");
        String date = s(in, "WODate", "ClearanceDate").isEmpty() ? day(0) : s(in, "WODate", "ClearanceDate");
        JsonObject wo = obj("woid", id(), "wono", s(in, "BillNo").isEmpty() ? woNo(me) : s(in, "BillNo"),
                "wotype", type, "wotypestr", "1".equals(type) ? "预收冲应收" : "2".equals(type) ? "预付冲应付" : "应收冲应付",
                "clientname", s(in, "ClientName"), "suppliername", s(in, "SupplierName"), "saleamt", total,
                "wodatestr", date, "wodatesdf", date, "wouserid", user, "wousername", s(find("Accounts", "UserId", user), "UserName"),
                "createuserid", s(me, "UserId"), "branchid", s(in, "BranchId"), "branchname", s(me, "BranchName"), "writeback", "0",
                "woremark", s(in, "Remark", "WORemark"), "createdate", day(0), "createusername", s(me, "UserName"), "ContactId", s(me, "ContactId"),
                "upbilldetail", rows(details).filter(x -> "1".equals(s(x, "detailtype"))).collect(Collectors.toList()),
                "downbilldetail", rows(details).filter(x -> !"1".equals(s(x, "detailtype"))).collect(Collectors.toList()));
        coll("WriteOffs").add(wo);
        message = "保存成功";
        return obj("WOId", s(wo, "woid"), "WONo", s(wo, "wono"));
    }

    private String woNo(JsonObject me) {
        return String.format("HX%s%03d", day(0).replace("-", ""), mine("WriteOffs", me).count() + 1);
    }

    private Object removeWriteOff(JsonObject in, JsonObject me) throws Refused {
        JsonObject wo = mineById("WriteOffs", me, "woid", s(in, "WOId", "woid", "Id"), "核销单不存在或已被删除");
        Stream.concat(rows(wo.getAsJsonArray("upbilldetail")), rows(wo.getAsJsonArray("downbilldetail"))).forEach(dtl -> {
            JsonObject bill = find("Bills", "BillId", s(dtl, "BusiId"));
            bill.addProperty("WoAmt", d(bill, "WoAmt") - d(dtl, "thiswoamt"));
        });
        coll("WriteOffs").remove(wo);
        message = "删除成功";
        return null;
    }

    // ---------------------------------------------------------------- service orders

    /** The pay service (buy_product_html + "svt/ProductInteraction.shtml"): a sign request makes an unpaid order; nothing marks one paid. */
    private Object payService(JsonObject in, JsonObject me) {
        String trans = s(in, "TransId");
        JsonObject order = find("PayOrders", "payOrderno", s(in, "outTradeNo", "orderNo"));
        if (trans.endsWith("PaySignLogic")) {
            if (s(in, "outTradeNo").isEmpty() || d(in, "totalFee") <= 0) {
                return obj("STATUS", "0", "MSG", "订单信息不完整");
            }
            if (order == null) {
                coll("PayOrders").add(obj("payOrderno", s(in, "outTradeNo"), "clientUserId", s(in, "clientUserId"),
                        "payMoneyDesc", s(in, "totalFee"), "payDatetime", String.valueOf(System.currentTimeMillis()),
                        "payContentUser", s(in, "subject"), "payType", trans.startsWith("ali") ? "支付宝" : "微信",
                        "payStatus", "0", "payStatusDes", "未支付"));
            }
            String nonce = id().replace("-", "");
            JsonObject app = db.has("WXPay") ? db.getAsJsonObject("WXPay") : new JsonObject(); // the merchant's WeChat pay app
            return obj("STATUS", "1", "sign", nonce, "signData", "out_trade_no=" + s(in, "outTradeNo") + "&total_fee=" + s(in, "totalFee"),
                    "appid", s(app, "AppId"), "partnerid", s(app, "PartnerId"), "prepayid", s(in, "outTradeNo"), "noncestr", nonce,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        } else if ("clientOrderLogic".equals(trans)) {
            // orders are made under the buyer's UserId and listed by the company's ContactId
            List<JsonObject> list = all("PayOrders").filter(o -> s(in, "clientUserId").equals(s(o, "clientUserId"))
                    || s(in, "clientUserId").equals(s(find("Accounts", "UserId", s(o, "clientUserId")), "ContactId")))
                    .sorted(Comparator.comparing((JsonObject o) -> d(o, "payDatetime")).reversed()).collect(Collectors.toList());
            return obj("STATUS", "1", "DATA", obj("orderList", page(list, in).get("List")));
        } else if ("clientOrderDetailLogic".equals(trans) && order != null) {
            return obj("STATUS", "1", "DATA", obj("orderDetailList", List.of(obj("name", s(order, "payContentUser"),
                    "type", s(order, "payType"), "price", s(order, "payMoneyDesc"), "startData", "", "endDate", ""))));
        }
        return obj("STATUS", "0", "MSG", order == null ? "订单不存在" : "未知的交易：" + trans);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // start: login, user data, configs, versions
        open("User/Login/Login", this::login);
        open("User/Common/CheckUserLoginNameIsExist", (in, me) -> {
            JsonObject a = account(s(in, "UserLoginName", "UserPhone", "RegisterPhone"));
            // State 2: an account of the other product (51, the ERP app) than the asking app's
            boolean other = a != null && !s(in, "ProductVersion").isEmpty() && (d(a, "ProductVersion") == 51) != (d(in, "ProductVersion") == 51);
            if (other) {
                message = "此账号为" + (d(a, "ProductVersion") == 51 ? "ERP" : "进销存") + "账号，请下载对应版本APP使用";
            }
            return a == null ? obj("State", 3, "UserStatus", 0) : obj("State", other ? 2 : 1, "UserStatus", (int) d(a, "UserStatus"),
                    "IsBindWX", !s(a, "WXUnionId").isEmpty(),
                    "IsRoot", (int) d(a, "IsRoot"), "ContactCode", s(a, "ContactCode"), "ProductVersion", (int) d(a, "ProductVersion"),
                    "IsHouseholdVersion", (int) d(a, "IsHouseholdVersion"));
        });
        put("User/User/QueryResource", (in, me) -> {
            JsonObject a = find("Accounts", "UserId", s(in, "QueryUserId"));
            a = a == null ? me : a;
            JsonObject r = a.has("Resource") ? a.getAsJsonObject("Resource").deepCopy() : new JsonObject();
            r.addProperty("IsAdmin", a.has("IsAdmin") && a.get("IsAdmin").getAsBoolean());
            return r;
        });
        put("User/Databorad/DataboradSettingRedis", (in, me) -> {
            if (in.has("SettingStr")) {
                me.addProperty("SettingStr", s(in, "SettingStr"));
            }
            return obj("SettingStrFromRedis", s(me, "SettingStr"));
        });
        put("User/SystemConfig/QueryAllSysConfig", (in, me) -> configs(me).entrySet().stream()
                .map(e -> obj("ConfigCode", e.getKey(), "ConfigValue", s(configs(me), e.getKey()))).collect(Collectors.toList()));
        put("User/SystemConfig/SaveSysConfig", this::saveConfig);
        put("User/Sys/SaveConfig", this::saveConfig);
        put("User/SystemConfig/SaveSysConfigForRegister", (in, me) -> {
            JsonObject a = find("Accounts", "ContactId", s(in, "ContactId"));
            a = a == null ? me : a;
            if (in.has("SelectTrade")) {
                a.addProperty("TradeCode", s(in, "SelectTrade"));
                a.addProperty("TradeName", word(TRADES, s(in, "SelectTrade")));
            }
            configs(a).addProperty("SelectType", s(in, "SelectType"));
            return null;
        });
        put("User/SystemConfig/UpdateTrade", (in, me) -> {
            String name = word(TRADES, s(in, "TradeCode"));
            if (name.equals(s(in, "TradeCode"))) {
                throw new Refused("请选择行业");
            }
            String shop = s(in, "ContactId").isEmpty() ? s(me, "ContactId") : s(in, "ContactId");
            all("Accounts").filter(a -> shop.equals(s(a, "ContactId"))).forEach(a -> {
                a.addProperty("TradeCode", s(in, "TradeCode"));
                a.addProperty("TradeName", name);
            });
            message = "更新商户行业成功";
            return null;
        });
        put("User/SystemConfig/UploadContactLogo", (in, me) -> {
            byte[] logo;
            try {
                logo = java.util.Base64.getMimeDecoder().decode(s(in, "ContactLogo"));
            } catch (IllegalArgumentException e) {
                logo = new byte[0];
            }
            if (logo.length == 0) {
                throw new Refused("请选择Logo图片");
            }
            String shop = s(in, "ContactId").isEmpty() ? s(me, "ContactId") : s(in, "ContactId");
            String path = "files/logo/" + shop + "-" + files.size() + ".png";
            files.put(path, logo);
            all("Accounts").filter(a -> shop.equals(s(a, "ContactId"))).forEach(a -> a.addProperty("ContactLogo", base + path));
            return base + path;
        });
        put("User/SystemConfig/QueryRecordByonfigCode", (in, me) -> config(me, s(in, "ConfigCode")));
        for (String r : ("User/Config/RealTimeIO=IsOpenIO User/Config/SN=IsOpenSN User/Config/TaxRateBuy=BuyTaxRate"
                + " User/Config/TaxRateSale=SaleTaxRate User/ConfigValue/PriceDecimalDigits=PriceDecimalDigits").split(" ")) {
            put(r.split("=")[0], (in, me) -> config(me, r.split("=")[1]));
        }
        put("User/IO/QueryIOState", (in, me) -> obj("IsOpenIO", s(config(me, "IsOpenIO"), "ConfigValue")));
        put("User/Warehouse/QueryHasPermWarehouseListByUserId", (in, me) -> mine("Warehouses", me).map(w -> { // with its store
            JsonObject c = w.deepCopy();
            c.addProperty("BranchId", s(w, "BranchId").isEmpty() ? s(me, "BranchId") : s(w, "BranchId"));
            c.addProperty("BranchName", s(w, "BranchName").isEmpty() ? s(me, "BranchName") : s(w, "BranchName"));
            return c;
        }).collect(Collectors.toList()));
        put("User/User/UpdateUserLocation", (in, me) -> {
            me.addProperty("Latitude", s(in, "Latitude"));
            me.addProperty("Longitude", s(in, "Longitude"));
            return null;
        });
        open("User/Mobile/GetMobileVersion", (in, me) -> {
            JsonObject app = db.has("App") ? db.getAsJsonObject("App") : obj("AppVers", "0");
            boolean newer = version(s(app, "AppVers")).compareTo(version(s(in, "AppVers"))) > 0;
            return obj("AppState", newer ? ("true".equals(s(app, "Force")) ? 3 : 2) : 1, "AppVers", s(app, "AppVers"),
                    "AppDes", s(app, "AppDes"), "AppUrl", base + "files/app.apk");
        });
        open("User/Common/CheckVueVersion", (in, me) -> {
            JsonObject vue = db.has("Vue") ? db.getAsJsonObject("Vue") : obj("Version", 0);
            return obj("HasNew", d(vue, "Version") > d(in, "VueVersion"), "Url", base + "files/vue.zip", "NowVersion", (int) d(vue, "Version"),
                    "VueDesc", s(vue, "Desc"), "VueSize", Math.max(1, download("files/vue.zip").length / 1024) + "KB");
        });
        for (String r : "GetSplash=Splash GetMenuActivity=Menu GetHome=Home".split(" ")) {
            open("User/Activity/" + r.split("=")[0], (in, me) -> all("Activities").filter(a -> r.endsWith("=" + s(a, "Type"))).findFirst().orElse(null));
        }
        put("User/Dataindex/QueryActivityHomeList", (in, me) -> all("Activities").filter(a -> "HomeList".equals(s(a, "Type"))).collect(Collectors.toList()));
        put("User/News/GetTopNews", (in, me) -> all("News").filter(n -> !s(n, "ReadBy").contains(s(me, "UserId") + ";"))
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "PubDate")).reversed()).map(n -> {
                    JsonObject row = n.deepCopy();
                    row.addProperty("StrPubDate", s(n, "PubDate"));
                    row.addProperty("IsNew", s(n, "PubDate").compareTo(day(-7)) >= 0);
                    row.remove("ReadBy");
                    return row;
                }).collect(Collectors.toList()));
        put("User/News/GetNewsById", (in, me) -> {
            JsonObject n = find("News", "NewsId", s(in, "NewsId"));
            if (n == null) {
                throw new Refused("公告不存在或已被删除");
            }
            return obj("NewsId", s(n, "NewsId"), "Title", s(n, "Title"), "PubPerson", s(n, "PubPerson"), "PubDate", s(n, "PubDate"), "Content", s(n, "Content"));
        });
        put("User/News/MarkNewsRead", (in, me) -> {
            JsonObject n = find("News", "NewsId", s(in, "NewsId"));
            String user = s(in, "UserId").isEmpty() ? s(me, "UserId") : s(in, "UserId");
            if (n != null && !s(n, "ReadBy").contains(user + ";")) {
                n.addProperty("ReadBy", s(n, "ReadBy") + user + ";");
            }
            return null;
        });
        open("User/ErpActive/ActiveErpData", (in, me) -> {
            JsonObject a = account(s(in, "UserLoginName"));
            if (a == null || !s(a, "PassWord").equals(s(in, "Password"))) {
                throw new Refused("密码错误，请重新输入");
            }
            a.addProperty("State", 0);
            return obj("RedisKey", s(a, "UserId"));
        });
        open("User/ErpActive/GetActiveProcess", (in, me) -> obj("Process", find("Accounts", "UserId", s(in, "RedisKey")) == null ? 0 : 100));
        open("User/OneKeyLogin/GetLoginPhone", (in, me) -> {
            throw new Refused("一键登录不可用，请使用手机号登录");
        });

        // register, codes, passwords, settings
        open("User/User/SendRegisterCode", (in, me) -> sendCode(in, true));
        open("User/User/SendUpdatePasswordCode", (in, me) -> sendCode(in, false));
        open("User/User/SendLoginCode", (in, me) -> sendCode(in, false));
        open("User/Common/CheckVerificationCode", (in, me) -> {
            useCode(s(in, "PhoneNum", "UserPhone"), s(in, "VerificationCode", "VerifyCode"));
            return null;
        });
        open("User/User/Register", (in, me) -> register(in));
        open("User/User/FindPassword", (in, me) -> {
            JsonObject a = account(s(in, "LoginPhone"));
            if (a == null) {
                throw new Refused("该手机号码未注册");
            }
            useCode(s(in, "LoginPhone"), s(in, "VerifyCode"));
            codes.remove(s(in, "LoginPhone"));
            return setPassword(a, s(in, "NewPassword"));
        });
        put("User/User/UpdatePassword", (in, me) -> {
            if (!s(me, "PassWord").equals(s(in, "OldPassword", "OldPassWord", "OldPwd"))) {
                throw new Refused("原密码错误");
            }
            return setPassword(me, s(in, "NewPassword", "NewPassWord", "NewPwd"));
        });
        put("User/User/UpdateUserPush", (in, me) -> {
            in.keySet().stream().filter(k -> k.matches("(Is|Show|Online).*")).forEach(k -> configs(me).add(k, in.get(k)));
            return null;
        });
        put("User/Balance/QueryBalanceList", (in, me) -> rows(me.getAsJsonArray("Sobs")).collect(Collectors.toList()));

        // home page figures and reports
        put("User/Dataindex/SaleData", (in, me) -> {
            double today = bills(me, "Sale", day(0), day(0)).mapToDouble(this::amount).sum();
            double before = bills(me, "Sale", day(-1), day(-1)).mapToDouble(this::amount).sum();
            return obj("SaleAmt", today, "SaleCount", bills(me, "Sale", day(0), day(0)).count(),
                    "SaleGrossprofitAmt", today - bills(me, "Sale", day(0), day(0)).mapToDouble(this::cost).sum(),
                    "SaleAmtRate", before == 0 ? "" : String.format("%.2f", (today - before) / before * 100));
        });
        put("User/Dataindex/BuyCountData", (in, me) -> deal(me));
        put("User/Dataindex/QueryNeedDealCount", (in, me) -> deal(me));
        put("User/Dataindex/StockAmtData", (in, me) -> obj("ProductAmt", mine("Products", me).mapToDouble(p -> d(p, "CurStoreCount") * d(p, "BuyPrice")).sum()));
        put("User/Dataindex/QpbNearCountData", (in, me) -> obj("Count", count(me, "Products",
                p -> !s(p, "ExpireDate").isEmpty() && s(p, "ExpireDate").compareTo(day(30)) <= 0)));
        put("User/OrderPlusShopIndex/GetOnlineShopBaseData", (in, me) -> obj("ShelfProductCount", count(me, "Products", p -> "1".equals(s(p, "IsShelf")))));
        put("User/OrderPlusShopIndex/GetOnlineShopData", (in, me) -> obj("ClientCount", bills(me, "OnlineOrder", day(0), day(0))
                .map(b -> s(b, "ClientId")).distinct().count(), "TotalDayVisitUserCount", (int) d(me, "TodayVisitCount"), "UserHeaderImage", ""));
        put("User/SaleReport/Total", this::report);
        put("User/ProfitReport/QueryProfitData", this::report);
        put("Pm/PMStaff/GetStaffInfoByContactId", (in, me) -> {
            JsonObject staff = db.has("Staff") ? db.getAsJsonObject("Staff").deepCopy() : null;
            if (staff != null) {
                staff.addProperty("DiffDays", ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(me, "DeadLineDate"))));
            }
            return staff == null ? "" : staff;
        });
        put("Pm/ContactCoupon/CouponCountByCondition", (in, me) -> obj("Count", count(me, "Coupons", c -> s(c, "EndDate").compareTo(day(0)) >= 0),
                "NearOverdueCount", count(me, "Coupons", c -> s(c, "EndDate").compareTo(day(0)) >= 0
                        && s(c, "EndDate").compareTo(day((int) Math.max(7, d(in, "MaxTermDays")))) <= 0)));
        put("Pay/PayOrderTrade/QueryLastPayDays", (in, me) -> {
            String paid = all("PayOrders").filter(o -> "1".equals(s(o, "payStatus")) && s(me, "UserId").equals(s(o, "clientUserId")))
                    .map(o -> s(o, "payDate")).max(String::compareTo).orElse("");
            return obj("PayDays", paid.isEmpty() ? "" : String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(paid), LocalDate.now())));
        });
        put("User/NoviceTask/QueryState", (in, me) -> me.has("NoviceTasks") ? me.get("NoviceTasks") : new JsonArray());
        put("User/Common/GetContactPoint", (in, me) -> obj("Point", d(me, "Point")));
        for (String p : ("Report/GetRecommendType Product/GetStoreTafficProduct MarketSms/GetSmsInfo Service/QueryFBList"
                + " Report/OnlineInvClient Report/OnlineInvClientDetail Report/OnlineVisitTrend Report/OnlineClientComponent Report/OnlineSituation").split(" ")) {
            put("User/" + p, (in, me) -> page(mine("Online" + p.replaceAll(".*/", ""), me).collect(Collectors.toList()), in));
        }
        for (String p : ("Common/InsertLog Common/InsertPageLog Common/InsertDeepLinkRecord RescueItem/Save"
                + " Recommend/SendShareSuccessMsg Main/GetMainActivity").split(" ")) {
            open("User/" + p, (in, me) -> {
                in.addProperty("Path", p);
                coll("Logs").add(in);
                return null;
            });
        }

        // products, serial numbers, search
        put("User/Product/QueryProductByBarCode", (in, me) -> {
            String code = s(in, "BarCode").trim();
            JsonObject p = mine("Products", me).filter(r -> code.equalsIgnoreCase(s(r, "BarCode")) || code.equalsIgnoreCase(s(r, "ProductCode")))
                    .findFirst().orElse(null);
            JsonObject bySn = mine("Products", me).filter(r -> hasSn(r, code)).findFirst().orElse(null);
            if (p != null || bySn == null) {
                JsonObject out = p == null ? new JsonObject() : p.deepCopy();
                out.addProperty("HasData", p != null);
                return out;
            }
            JsonObject row = bySn.deepCopy();
            row.addProperty("SN", code);
            return obj("HasData", true, "IsSn", true, "ProductList", List.of(row));
        });
        put("User/Common/SearchProductDetail", (in, me) -> {
            JsonObject p = mineById("Products", me, "ProductId", s(in, "ProductId"), "商品不存在或已被删除").deepCopy();
            double ordered = bills(me, "SaleOrder", "", "").filter(b -> "0".equals(s(b, "State"))).flatMap(ShopServer::lines)
                    .filter(l -> s(p, "ProductId").equals(s(l, "ProductId"))).mapToDouble(l -> d(l, "Count")).sum();
            p.addProperty("StockCount", d(p, "CurStoreCount"));
            p.addProperty("OrderStockCount", ordered);
            p.addProperty("AvailableStockCount", d(p, "CurStoreCount") - ordered);
            if (!p.has("UnitList")) { // a product of one unit
                p.add("UnitList", GSON.toJsonTree(List.of(obj("UnitName", s(p, "ProductUnitName"), "IsMainUnit", "1", "BarCode", s(p, "BarCode"),
                        "SalePrice", d(p, "SalePrice"), "PFPrice", d(p, "PFPrice")))));
            }
            p.addProperty("WarehouseCount", count(me, "Warehouses", w -> true));
            return p;
        });
        // the product's stock per warehouse: what the bills of each other warehouse moved (in: Buy, SaleReturn;
        // out: Sale, BuyReturn), the rest of the product's stock in the shop's first warehouse; open sale orders
        // hold stock in their warehouse (the first if they name none)
        put("User/Report/QueryProductStockSpreadList", (in, me) -> {
            JsonObject p = (JsonObject) api.get("User/Common/SearchProductDetail").call(in, me);
            List<JsonObject> ws = mine("Warehouses", me).collect(Collectors.toList());
            Map<String, double[]> at = new HashMap<>(); // warehouse name -> {stock, ordered}
            ws.forEach(w -> at.put(s(w, "WarehouseName"), new double[2]));
            String first = ws.isEmpty() ? "" : s(ws.get(0), "WarehouseName");
            mine("Bills", me).forEach(b -> {
                String move = word("Buy=1 SaleReturn=1 Sale=-1 BuyReturn=-1", s(b, "BillType"));
                double sign = move.matches("-?1") ? Double.parseDouble(move) : 0;
                boolean held = "SaleOrder".equals(s(b, "BillType")) && "0".equals(s(b, "State"));
                double[] w = at.getOrDefault(at.containsKey(s(b, "WarehouseName")) ? s(b, "WarehouseName") : first, new double[2]);
                lines(b).filter(l -> s(p, "ProductId").equals(s(l, "ProductId"))).forEach(l -> {
                    w[0] += sign * d(l, "Count");
                    w[1] += held ? d(l, "Count") : 0;
                });
            });
            double others = ws.stream().skip(1).mapToDouble(w -> at.get(s(w, "WarehouseName"))[0]).sum();
            return ws.stream().map(w -> {
                double[] k = at.get(s(w, "WarehouseName"));
                double stock = w == ws.get(0) ? d(p, "StockCount") - others : k[0];
                return obj("BranchName", s(me, "BranchName"), "WarehouseName", s(w, "WarehouseName"), "IsStop", "0",
                        "StockCount", stock, "AvailableStockCount", stock - k[1],
                        "OrderStockCount", k[1], "WInStockCount", 0, "WOutStockCount", 0);
            }).collect(Collectors.toList());
        });
        put("User/Query/SearchList", (in, me) -> {
            String key = s(in, "SearchKey");
            List<JsonObject> found = Stream.concat(mine("Bills", me).filter(b -> hit(b, key, "BillNo"))
                    .map(b -> obj("BusiId", s(b, "BillId"), "BusiType", word(SEARCH_TYPES, s(b, "BillType")), "BusiNo", s(b, "BillNo"), "WriteBack", "0")),
                    mine("Products", me).filter(p -> key.equalsIgnoreCase(s(p, "BarCode")) || key.equalsIgnoreCase(s(p, "ProductCode"))
                            || hasSn(p, key) || hit(p, key, "ProductName"))
                    .map(p -> obj("BusiId", s(p, "ProductId"), "ProductName", s(p, "ProductName"), "BusiType", "0")))
                    .collect(Collectors.toList());
            JsonObject out = page(found, in);
            out.addProperty("ListCount", found.size());
            return out;
        });
        put("User/ProductLDBusiness/QuerySnExist", (in, me) -> {
            List<String> sns = new ArrayList<>();
            (in.has("SNList") ? in.getAsJsonArray("SNList") : new JsonArray())
                    .forEach(e -> sns.add(e.isJsonPrimitive() ? e.getAsString() : s(e.getAsJsonObject(), "SN", "SNCode")));
            Map<Boolean, List<String>> split = sns.stream().collect(Collectors.partitioningBy(sn -> mine("Products", me).anyMatch(p -> hasSn(p, sn))));
            return obj("IsExist", !split.get(true).isEmpty(), "ExistSNList", split.get(true), "NotExistSNList", split.get(false));
        });
        Api snList = (in, me) -> {
            List<JsonObject> found = new ArrayList<>();
            mine("Products", me).filter(p -> s(in, "Id", "ProductId").isEmpty() || s(in, "Id", "ProductId").equals(s(p, "ProductId")))
                    .forEach(p -> (p.has("Sns") ? p.getAsJsonArray("Sns") : new JsonArray()).forEach(sn -> {
                        if ("1".equals(s(in, "IsExact")) ? sn.getAsString().equals(s(in, "SearchKey")) : sn.getAsString().contains(s(in, "SearchKey"))) {
                            found.add(obj("SN", sn.getAsString(), "ProductId", s(p, "ProductId"), "ProductName", s(p, "ProductName")));
                        }
                    }));
            return page(found, in);
        };
        put("User/Product/QuerySnList", snList);
        put("User/IO/IOSNSelect", snList);
        put("User/Product/QueryPropertyNameList", (in, me) -> page(mine("Products", me).flatMap(p -> rows(p.getAsJsonArray("PropertyList")))
                .map(pr -> s(pr, "PropertyName")).distinct().map(n -> obj("PropertyName", n, "ColumnShowName", n)).collect(Collectors.toList()), in));
        put("User/Product/QueryProductNearPrice", (in, me) -> {
            JsonObject p = mineById("Products", me, "ProductId", s(in, "ProductId"), "商品不存在或已被删除");
            String near = bills(me, "Sale", "", "").filter(b -> s(in, "CSName").equals(contactName(b)))
                    .sorted(Comparator.comparing((JsonObject b) -> s(b, "BillDate")).reversed()).flatMap(ShopServer::lines)
                    .filter(l -> s(p, "ProductId").equals(s(l, "ProductId"))).map(l -> s(l, "Price")).findFirst().orElse("");
            return List.of(obj("Type", "1", "Price", s(p, "SalePrice"), "ClientRank", s(find("Clients", "ClientName", s(in, "CSName")), "ClientRank")),
                    obj("Type", "2", "Price", s(p, "PFPrice")), obj("Type", "6", "Price", near));
        });

        // bills, receive/pay, printing
        for (String p : ("Sale/QuerySaleById Buy/QueryBuyById BuyReturn/QueryBuyReturnById SaleReturn/QuerySaleReturnById"
                + " SaleOrder/QuerySaleOrderById Transfer/QueryTransferById IO/QueryIOINDetail IO/QueryIOOUTDetail").split(" ")) {
            put("User/" + p, this::billById);
        }
        put("User/Common/SetBillPrinted", (in, me) -> {
            for (String bill : s(in, "BusiIds").split(",")) {
                mine("Bills", me).filter(b -> bill.trim().equals(s(b, "BillId"))).forEach(b -> b.addProperty("IsPrint", s(in, "IsPrint")));
            }
            return null;
        });
        put("User/Print/SavePrintSetting", (in, me) -> {
            JsonObject saved = in.deepCopy();
            saved.addProperty("UserId", s(in, "UserId").isEmpty() ? s(me, "UserId") : s(in, "UserId"));
            saved.addProperty("SaveTime", System.nanoTime());
            coll("PrintSettings").remove(printSetting(saved));
            coll("PrintSettings").add(saved);
            message = "保存成功";
            return null;
        });
        put("User/Print/GetSettingByUserIdAndType", (in, me) -> {
            JsonObject set = printSetting(obj("UserId", s(in, "UserId").isEmpty() ? s(me, "UserId") : s(in, "UserId"), "BusiType", s(in, "BusiType")));
            return obj("HasData", set != null, "SettingData", set == null ? new JsonObject() : set);
        });
        put("User/Print/GetDefaultPrintDeviceByUserId", (in, me) -> {
            String user = s(in, "UserId").isEmpty() ? s(me, "UserId") : s(in, "UserId");
            JsonObject set = all("PrintSettings").filter(p -> user.equals(s(p, "UserId")) && !s(p, "PrintIP").isEmpty())
                    .max(Comparator.comparing(p -> d(p, "SaveTime"))).orElse(null);
            return obj("HasData", set != null, "PrintIP", s(set, "PrintIP"), "PrintName", s(set, "PrintName"));
        });
        put("User/Print/GetPrintReportImage", (in, me) -> {
            if ("11".equals(s(in, "BusiType"))) { // a settlement
                mineById("WriteOffs", me, "woid", s(in, "BusiId"), "核销单不存在或已被删除");
            } else {
                billById(obj("BillId", s(in, "BusiId")), me);
            }
            return obj("PrintImageUrl", base + "files/print/" + s(in, "TemplateCode") + "/" + s(in, "BusiId") + ".png");
        });
        put("User/ReceiveAndPay/ReceivePayDetail", (in, me) -> {
            List<JsonObject> list = mine("Bills", me).filter(b -> s(in, "Id").equals(s(b, "ClientId")) || s(in, "Id").equals(s(b, "SupplierId")))
                    .filter(b -> unsettled(b) != 0).map(this::unsettledBill).collect(Collectors.toList());
            JsonObject out = page(list, in);
            out.addProperty("TotalAmt", list.stream().mapToDouble(r -> d(r, "NoWoAmt")).sum());
            return out;
        });

        // settlement (write-off)
        put("User/Clearance/QueryReceivePayList", (in, me) -> page(mine("Bills", me).filter(b -> unsettled(b) > 0 && !s(b, "BillType").endsWith("Order")
                && (s(in, "BillType").isEmpty() || word("1=Sale 2=Buy 3=Receive 4=Pay", s(in, "BillType")).equals(s(b, "BillType")))
                && (client(b) != null && s(in, "ClientName").equals(s(client(b), "ClientName"))
                || supplier(b) != null && s(in, "SupplierName").equals(s(supplier(b), "SupplierName")))
                && hit(b, s(in, "SearchKey"), "BillNo")).sorted(Comparator.comparing(b -> s(b, "BillDate")))
                .map(this::unsettledBill).collect(Collectors.toList()), in));
        put("User/Clearance/AddClearance", this::saveWriteOff);
        put("User/Clearance/RemoveClearance", this::removeWriteOff);
        put("User/Clearance/QueryClearanceDetail", (in, me) ->
                obj("WriteOff", mineById("WriteOffs", me, "woid", s(in, "WOId", "woid", "Id"), "核销单不存在或已被删除")));
        put("User/Clearance/QueryClearanceList", (in, me) -> {
            String sort = s(in, "SortCol", "SortName", "SortType").toLowerCase().replaceFirst("^(wodate)?$", "wodatestr");
            List<JsonObject> list = mine("WriteOffs", me).filter(w -> hit(w, s(in, "SearchKey"), "wono", "clientname", "suppliername", "woremark")
                    && within(s(w, "wodatestr"), s(in, "BusiStartDate"), s(in, "BusiEndDate"))
                    && within(s(w, "createdate"), s(in, "CreateStartDate"), s(in, "CreateEndDate"))
                    && Stream.of("CreateUserId=createuserid", "WOUserId=wouserid", "BusinessType=wotype", "BranchId=branchid")
                    .map(f -> f.split("=")).allMatch(f -> s(in, f[0]).isEmpty() || s(in, f[0]).equals(s(w, f[1]))))
                    .sorted(Comparator.comparing((JsonObject w) -> "saleamt".equals(sort) ? String.format("%015.2f", d(w, sort)) : s(w, sort))
                            .thenComparing(w -> s(w, "wono"))).collect(Collectors.toList());
            if (!"asc".equalsIgnoreCase(s(in, "SortFlag", "SortOrder", "SortBy"))) {
                Collections.reverse(list);
            }
            return page(list, in);
        });

        // contacts, online shop links
        for (String kind : new String[]{"Client", "Supplier"}) {
            put("User/" + kind + "/Query" + kind, (in, me) -> "1".equals(s(in, "IsSelect")) ? contacts(kind, in, me).get("List") : contacts(kind, in, me));
            put("User/" + kind + "/Query" + kind + "ById", (in, me) -> mineById(kind + "s", me, kind + "Id", s(in, kind + "Id", "Id"), "资料不存在或已被删除"));
            put("User/" + kind + "/Query" + kind + "DropDown", (in, me) -> contacts(kind, in, me).get("List"));
            put("User/" + kind + "/Query" + kind + "ClassByParentClassId", (in, me) -> mine(kind + "Classes", me)
                    .filter(c -> s(in, "ParentClassId").equals(s(c, "ParentClassId"))).map(c -> {
                        JsonObject v = c.deepCopy();
                        v.addProperty("ChildCount", count(me, kind + "Classes", x -> s(c, "ClassId").equals(s(x, "ParentClassId"))));
                        return v;
                    }).collect(Collectors.toList()));
            put("User/" + kind + "/Save" + kind + "Class", (in, me) -> saveClass(kind, in, me));
            put("User/" + kind + "/Remove" + kind + "Class", (in, me) -> removeClass(kind, in, me));
        }
        put("User/Client/QueryClientInfoByName", (in, me) -> {
            JsonObject c = mine("Clients", me).filter(r -> s(in, "ClientName").equals(s(r, "ClientName"))).findFirst().orElse(null);
            return obj("ClientIsExist", c != null, "BranchId", s(c, "BranchId"), "IsShared", s(c, "IsShared"), "BusiUserId", s(c, "BusiUserId"));
        });
        put("User/SystemConfig/QuerySystemAllDefault", (in, me) -> obj(
                "DefaulstClientList", mine("Clients", me).filter(c -> "1".equals(s(c, "DefaultOption"))).collect(Collectors.toList()),
                "DefaulstSupplierList", mine("Suppliers", me).filter(c -> "1".equals(s(c, "DefaultOption"))).collect(Collectors.toList())));
        // only the settlement screen asks for a new number (SetType 11)
        put("User/Common/QueryBillNoByType", (in, me) -> obj("BillNo", woNo(me)));
        put("User/BankAccount/QueryAccountList", (in, me) -> page(mine("BankAccounts", me)
                .filter(a -> s(in, "BranchId").isEmpty() || s(in, "BranchId").equals(s(a, "BranchId"))).collect(Collectors.toList()), in));
        put("User/Employee/QueryEmployee", (in, me) -> page(mine("Accounts", me).filter(a -> hit(a, s(in, "SearchKey"), "UserName"))
                .map(a -> obj("UserId", s(a, "UserId"), "UserName", s(a, "UserName"), "BranchId", s(a, "BranchId"), "BranchName", s(a, "BranchName")))
                .collect(Collectors.toList()), in));
        put("User/Client/GetInvitationQRCodeImg", (in, me) -> {
            String url = base + "shop/" + s(me, "ContactId");
            return obj("InvitationUrl", url, "QRCodeImageUrl", base + "files/qr/" + URLEncoder.encode(url, StandardCharsets.UTF_8) + ".png");
        });
        put("User/Common/GenShortUrlByUrl", (in, me) -> {
            String key = Integer.toString(coll("ShortUrls").size() + 1, 36);
            coll("ShortUrls").add(obj("Key", key, "Url", s(in, "LongUrl")));
            return base + "s/" + key;
        });
        open("svt/ProductInteraction.shtml", this::payService);
        // barcode pay (sale_pay_url): the scanned code (DynamicId) and amount in cents are kept as a pay record;
        // no money moves here, so the trade is answered unpaid (TradeStatus 2)
        put("pay/sale", (in, me) -> {
            if (s(in, "DynamicId").isEmpty() || d(in, "Amount") <= 0) {
                throw new Refused("付款码或金额有误");
            }
            JsonObject pay = obj("TradeNo", id().replace("-", ""), "TradeStatus", 2, "TradeTime", day(0), "DynamicId", s(in, "DynamicId"),
                    "Amount", s(in, "Amount"), "BusinessId", s(in, "BusinessId"), "ContactId", s(me, "ContactId"));
            coll("PayRecords").add(pay);
            message = "用户未付款";
            return pay;
        });
    }

    private JsonObject printSetting(JsonObject key) {
        return all("PrintSettings").filter(p -> s(key, "UserId").equals(s(p, "UserId")) && s(key, "BusiType").equals(s(p, "BusiType")))
                .findFirst().orElse(null);
    }

    /** A version as comparable text: "12.15.0" gives "00012.00015.00000". */
    private static String version(String v) {
        return Stream.of((v + ".0.0.0").split("\\.")).limit(4).map(x -> String.format("%05d", Integer.parseInt("0" + x.replaceAll("\\D", ""))))
                .collect(Collectors.joining("."));
    }

    private static boolean hasSn(JsonObject product, String sn) {
        return product.has("Sns") && product.getAsJsonArray("Sns").contains(new com.google.gson.JsonPrimitive(sn));
    }
}
