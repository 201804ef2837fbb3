package backend;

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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local stand-in for the app's backend (the real one cannot be had): serves every endpoint the app calls, under
 * the same paths whatever the host, on in-memory state seeded from data.json beside this class. Replies use the
 * app's envelope {"code":0,"data":…}; code 4 = missing or unknown token, code 1 + msg = refused. No SMS, payment or
 * shopping platform is reached: login codes are printed, card orders stay unpaid, links come from the data file.
 */
public class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The answer key of /api/good/getUrl per platform type 1..4 (type 1's answer is not read by the app). */
    private static final String[] LINK_KEYS = {"url", "shortUrl", "schemaUrl", "deeplinkUrl"};

    private final HttpServer server;
    private final Data data;
    private final Random random = new Random();
    /** The last SMS code sent to each phone number; a successful check uses it up. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** Uploaded head pictures by user id, served back at /head/<id>.jpg. */
    private final Map<String, byte[]> heads = new HashMap<>();
    /** Unpaid PLUS card orders by outtradeno; nothing pays them here. */
    private final Map<String, User> cardOrders = new HashMap<>();

    /** The data file's shape. */
    static class Data {
        String customerServicePhone;
        Version version;
        JsonObject home;
        Map<String, JsonArray> adverts;
        List<Category> categories;
        List<Goods> goods;
        List<CardType> cardTypes;
        List<ExchangeCode> exchangeCodes;
        List<User> users;
    }

    static class Version {
        String num, feature, packageUrl;
    }

    /** type is the platform "1".."4" or a group name, as asked by getCategoryList. */
    static class Category {
        String name, cid, itemId, type;
    }

    /** A goods row as the app reads it, plus its category and the link getUrl answers (none: taken down). */
    static class Goods {
        String goodsId, goodsUrl, couponUrl, type, cid, title, img, price, payment, back, plus, volume, freeShipping, link;
    }

    static class CardType {
        String id;
        int faceAmount;
        double firstBuyPrice, secondBuyPrice;
    }

    static class ExchangeCode {
        String code;
        double amount;
        boolean used;
    }

    /** Amounts in yuan except the orders' plusQuota and userCommission, in fen. */
    static class User {
        String id, phoneNo, userName, headUrl, inviteCode, unionId, token, realName, alipayAccount;
        int sex;
        double plusBalance, plusTotal;
        boolean boughtCard;
        List<Order> orders = new ArrayList<>();
        List<PlusRecord> plusRecords = new ArrayList<>();
        List<Withdrawal> withdrawals = new ArrayList<>();
    }

    /** orderStatus 1 paid, 3 received, 5 settled (its commission is withdrawable), 7 invalid. */
    static class Order {
        String orderId;
        int orderStatus;
        String orderStatusStr;
        int type;
        String goodsImg, goodsName, actualCostPriceStr;
        long plusQuota, userCommission;
        String createTimeStr;
    }

    static class PlusRecord {
        int type;
        String goodsName, createDate, amount;
    }

    static class Withdrawal {
        String date;
        double amount;
    }

    /** A refused request, answered with its code and msg. */
    static class Refused extends RuntimeException {
        final int code, status;

        Refused(int code, String msg, int status) {
            super(msg);
            this.code = code;
            this.status = status;
        }
    }

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        for (User u : data.users) {
            if (!empty(u.token)) {
                tokens.put(u.token, u);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] http://127.0.0.1:" + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] head = heads.get(path.replaceAll("^/head/(\\w+)\\.jpg$", "$1"));
        if (head != null) {
            send(ex, 200, "image/jpeg", head);
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        try {
            Map<String, String> p = params(ex);
            Map<String, String> shown = new TreeMap<>(p);
            if (shown.containsKey("file")) {
                shown.put("file", shown.get("file").length() + " bytes");
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " " + shown);
            Object result = route(path, p);
            reply.put("code", 0);
            reply.put("data", result);
        } catch (Refused r) {
            status = r.status;
            reply.put("code", r.code);
            reply.put("msg", r.getMessage());
            reply.put("data", null);
        } catch (RuntimeException e) {
            reply.put("code", 1);
            reply.put("msg", "请求参数错误");
            reply.put("data", null);
        }
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query string, then the body (form, JSON or multipart; a file part is kept as ISO-8859-1 text), then header token. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("multipart")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (String part : buffer.toString("ISO-8859-1").split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
                if (m.find()) {
                    String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                    p.put(m.group(1), part.substring(0, split).contains("filename=") ? value
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (type.contains("json")) {
            JsonElement body = JsonParser.parseString(buffer.toString("UTF-8"));
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
        } else {
            form(buffer.toString("UTF-8"), p);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token != null && !p.containsKey("token")) {
            p.put("token", token);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) throws IOException {
        if (empty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private Object route(String path, Map<String, String> p) {
        switch (path) {
            case "/api/app/login/code": {
                String phone = p.get("phoneNo");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    throw refuse("手机号格式不正确");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[backend] login code for " + phone + ": " + code);
                return null;
            }
            case "/api/app/login":
                return login(p);
            case "/api/app/user/info": {
                User u = user(p);
                return map("customerServicePhone", data.customerServicePhone, "appUserInfo", appUserInfo(u),
                        "plus", map("balance", u.plusBalance, "ifMember", u.plusTotal > 0));
            }
            case "/api/app/logout":
                user(p);
                tokens.remove(p.get("token"));
                return null;
            case "/api/app/user/name": {
                User u = user(p);
                if (empty(p.get("userName"))) {
                    throw refuse("昵称不能为空");
                }
                u.userName = p.get("userName");
                return map("userName", u.userName);
            }
            case "/api/app/user/head/upload": {
                User u = user(p);
                heads.put(u.id, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
                u.headUrl = "http://127.0.0.1:" + port() + "/head/" + u.id + ".jpg";
                return map("headUrl", u.headUrl, "userName", u.userName);
            }
            case "/merchant/merchantstaffinfo/validateVersion":
                return newer(data.version.num, p.get("num"))
                        ? map("updateMode", 1, "feature", data.version.feature, "packageUrl", data.version.packageUrl)
                        : map("updateMode", 0);
            case "/api/app/user/guessLike": {
                JsonArray rows = new JsonArray();
                for (Goods g : page(data.goods, p.get("page"), p.get("pageSize"))) {
                    JsonObject row = GSON.toJsonTree(g).getAsJsonObject();
                    row.addProperty("plus", Double.parseDouble(g.plus));
                    row.addProperty("type", Integer.parseInt(g.type));
                    rows.add(row);
                }
                return rows;
            }
            case "/api/home/index":
                return data.home;
            case "/api/home/getGoodsList":
            case "/api/good/goodsList":
            case "/api/home/search":
                return goodsList(p);
            case "/api/home/getCategoryList": {
                List<Category> list = new ArrayList<>();
                for (Category c : data.categories) {
                    if (c.type.equals(p.get("type"))) {
                        list.add(c);
                    }
                }
                return list;
            }
            case "/api/good/getUrl":
                for (Goods g : data.goods) {
                    if (g.goodsId.equals(p.get("goodId")) || g.goodsUrl.equals(p.get("goodId"))) {
                        if (empty(g.link)) {
                            throw refuse("商品已下架");
                        }
                        return map(LINK_KEYS[Integer.parseInt(g.type) - 1], g.link);
                    }
                }
                throw refuse("商品不存在");
            case "/advert/advertdetail/getListByLocationId":
                return data.adverts.containsKey(p.get("locationId")) ? data.adverts.get(p.get("locationId")) : new JsonArray();
            case "/plus/pluscardtype/getCardInfoList":
                return map("firstBuy", !user(p).boughtCard, "cardList", data.cardTypes);
            case "/pay/buyCard":
                return buyCard(user(p), p);
            case "/plus/pluscardorder/getPayAfterAmount": {
                User u = user(p);
                if (cardOrders.get(p.get("sysTransNo")) != u) {
                    throw refuse("订单不存在");
                }
                return plusAmounts(u);
            }
            case "/plus/pluscard/activation":
                return activate(user(p), p.get("cardId"));
            case "/plus/pluscardpayrecord/getUserRecordList":
                return map("list", page(newestFirst(user(p).plusRecords), p.get("page"), p.get("limit")));
            case "/cash/commissionamount/getCommissionAmount":
                return wallet(user(p));
            case "/cash/withdrawalDetailAlipay/checkWithdrawal":
                return alipayInfo(byId(p));
            case "/cash/withdrawalUserInfo/saveAlipay": {
                User u = byId(p);
                checkCode(p.get("telephoneNumber"), p.get("code"));
                u.realName = p.get("realName");
                u.alipayAccount = p.get("alipayAccount");
                return alipayInfo(u);
            }
            case "/cash/withdrawalDetailAlipay/getPersonalTax":
                return tax(Double.parseDouble(p.get("withdrawalAmount")));
            case "/cash/withdrawalDetailAlipay/initiatingWithdrawal":
                return withdraw(byId(p), Double.parseDouble(p.get("withdrawalAmount")));
            case "/cash/withdrawalDetailAlipay/getAllWithdrawalRecord":
                return map("record", newestFirst(user(p).withdrawals));
            case "/cash/commissionrecord/getCommissionRecordPageList":
                return rebateRecords(user(p));
            case "/api/app/user/order/list":
                return orders(user(p), p);
            default:
                throw new Refused(1, "接口不存在", 404);
        }
    }

    /**
     * Phone login checks the SMS code and creates the user on first login. WeChat login takes code as the
     * WeChat identity (unionId): a bound user logs in, anyone else gets token "" so the app asks to bind a phone.
     * isBind "true" binds that identity to the phone's user.
     */
    private Object login(Map<String, String> p) {
        if ("wechat".equals(p.get("loginType"))) {
            String unionId = p.get("code");
            if (empty(unionId)) {
                throw refuse("微信授权失败");
            }
            for (User u : data.users) {
                if (unionId.equals(u.unionId)) {
                    return loginReply(u);
                }
            }
            return map("token", "", "appUserInfo", map("id", "", "userName", "", "phoneNo", "", "headUrl", "", "sex", 0,
                    "inviteCode", "", "oauthType", "wechat", "unionId", unionId));
        }
        String phone = p.get("phoneNo");
        checkCode(phone, p.get("code"));
        User u = null;
        for (User each : data.users) {
            if (each.phoneNo.equals(phone)) {
                u = each;
            }
        }
        if (u == null) {
            u = new User();
            int id = 1000;
            for (User each : data.users) {
                id = Math.max(id, Integer.parseInt(each.id));
            }
            u.id = String.valueOf(id + 1);
            u.phoneNo = phone;
            u.userName = "用户" + phone.substring(phone.length() - 4);
            u.headUrl = "";
            u.inviteCode = "YQ" + u.id;
            u.unionId = "";
            u.realName = "";
            u.alipayAccount = "";
            data.users.add(u);
        }
        if ("true".equals(p.get("isBind")) && !empty(p.get("unionId"))) {
            u.unionId = p.get("unionId");
        }
        return loginReply(u);
    }

    private Object loginReply(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return map("token", token, "appUserInfo", appUserInfo(u));
    }

    private static Map<String, Object> appUserInfo(User u) {
        return map("id", u.id, "userName", u.userName, "phoneNo", u.phoneNo, "headUrl", u.headUrl, "sex", u.sex,
                "inviteCode", u.inviteCode, "oauthType", empty(u.unionId) ? "" : "wechat", "unionId", u.unionId);
    }

    private void checkCode(String phone, String code) {
        if (empty(code) || !code.equals(smsCodes.get(phone))) {
            throw refuse("验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** type matches the goods' platform or its category's itemId; sortType 1/2 sales, 3/4 price paid, up/down. */
    private Object goodsList(Map<String, String> p) {
        String type = p.get("type"), cid = p.get("category"), keyWord = p.get("keyWord"), sort = p.get("sortType");
        List<Goods> list = new ArrayList<>();
        for (Goods g : data.goods) {
            String itemId = null;
            for (Category c : data.categories) {
                if (c.cid.equals(g.cid)) {
                    itemId = c.itemId;
                }
            }
            if ((empty(type) || type.equals(g.type) || type.equals(itemId)) && (empty(cid) || cid.equals(g.cid))
                    && (empty(keyWord) || g.title.contains(keyWord))) {
                list.add(g);
            }
        }
        if ("1".equals(sort) || "2".equals(sort)) {
            list.sort(Comparator.comparingDouble(g -> Double.parseDouble(g.volume)));
        } else if ("3".equals(sort) || "4".equals(sort)) {
            list.sort(Comparator.comparingDouble(g -> Double.parseDouble(g.payment)));
        }
        if ("2".equals(sort) || "4".equals(sort)) {
            Collections.reverse(list);
        }
        return map("total", String.valueOf(list.size()), "list", page(list, p.get("pageNo"), p.get("pageSize")));
    }

    private Object buyCard(User u, Map<String, String> p) {
        boolean known = false;
        for (CardType c : data.cardTypes) {
            known |= c.id.equals(p.get("cardTypeId"));
        }
        if (!known) {
            throw refuse("卡类型不存在");
        }
        String no = "PC" + System.currentTimeMillis() + random.nextInt(10);
        String nonce = Long.toHexString(random.nextLong());
        if ("0".equals(p.get("payType"))) {
            cardOrders.put(no, u);
            return map("appid", "wx_stand_in", "partnerid", "1900000000", "prepayid", "wx" + no, "noncestr", nonce,
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STAND-IN", "outtradeno", no);
        }
        if ("1".equals(p.get("payType"))) {
            cardOrders.put(no, u);
            return map("alipay", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount="
                    + p.get("realAmount") + "&sign=STAND-IN", "outtradeno", no);
        }
        throw refuse("不支持的支付方式");
    }

    /** A used or unknown code is answered inside data with code 9999, as the activation screen reads it. */
    private Object activate(User u, String cardId) {
        for (ExchangeCode c : data.exchangeCodes) {
            if (c.code.equals(cardId) && !c.used) {
                c.used = true;
                u.plusBalance += c.amount;
                u.plusTotal += c.amount;
                PlusRecord r = new PlusRecord();
                r.type = 15;
                r.goodsName = "PLUS卡激活";
                r.createDate = now();
                r.amount = String.format("%.2f", c.amount);
                u.plusRecords.add(r);
                return plusAmounts(u);
            }
        }
        Map<String, Object> reply = plusAmounts(u);
        reply.put("code", 9999);
        return reply;
    }

    private static Map<String, Object> plusAmounts(User u) {
        return map("currAmount", u.plusBalance, "totalAmount", u.plusTotal);
    }

    /** {settled, pending, withdrawable} in fen: settled orders' commission less withdrawals is withdrawable. */
    private static long[] commission(User u) {
        long settled = 0, pending = 0, withdrawn = 0;
        for (Order o : u.orders) {
            if (o.orderStatus == 5) {
                settled += o.userCommission;
            } else if (o.orderStatus != 7) {
                pending += o.userCommission;
            }
        }
        for (Withdrawal w : u.withdrawals) {
            withdrawn += Math.round(w.amount * 100);
        }
        return new long[]{settled, pending, settled - withdrawn};
    }

    private static Map<String, Object> wallet(User u) {
        long[] c = commission(u);
        return map("amount", c[2] / 100.0, "settlementAmount", c[1] / 100.0, "totalAmount", (c[0] + c[1]) / 100.0);
    }

    private static Map<String, Object> alipayInfo(User u) {
        return map("userInfoDTO", map("ifBingdingAlipay", empty(u.alipayAccount) ? 0 : 1, "realName", u.realName,
                "alipayAccount", u.alipayAccount), "amount", map("amount", commission(u)[2] / 100.0));
    }

    /** Personal tax on a withdrawal: nothing up to 800 yuan, 20% of the part above 800. */
    private static double tax(double amount) {
        return amount <= 800 ? 0 : Math.round((amount - 800) * 20) / 100.0;
    }

    private Object withdraw(User u, double amount) {
        if (empty(u.alipayAccount)) {
            throw refuse("请先绑定支付宝账户");
        }
        if (amount < 5) {
            throw refuse("提现金额不能少于5元");
        }
        if (Math.round(amount * 100) > commission(u)[2]) {
            throw refuse("可提现金额不足");
        }
        Withdrawal w = new Withdrawal();
        w.date = now();
        w.amount = amount;
        u.withdrawals.add(w);
        return null;
    }

    /** The user's valid orders as rebate records, grouped by day, newest first; record null when there are none. */
    private static Object rebateRecords(User u) {
        Map<String, List<Order>> days = new LinkedHashMap<>();
        for (Order o : newestOrders(u)) {
            if (o.orderStatus != 7) {
                days.computeIfAbsent(o.createTimeStr.substring(0, 10), k -> new ArrayList<>()).add(o);
            }
        }
        List<Object> record = new ArrayList<>();
        for (Map.Entry<String, List<Order>> day : days.entrySet()) {
            long fen = 0;
            List<Object> rows = new ArrayList<>();
            for (Order o : day.getValue()) {
                fen += o.userCommission;
                rows.add(map("platformItemId", o.type, "goodsName", o.goodsName,
                        "userAmount", String.format("%.2f", o.userCommission / 100.0), "createOrderDate", o.createTimeStr,
                        "orderId", o.orderId, "status", o.orderStatus == 5 ? 1 : 0));
            }
            record.add(map("date", day.getKey(), "totalAmount", fen / 100.0, "recordList", rows));
        }
        Map<String, Object> amounts = wallet(u);
        return map("settlementAmount", amounts.get("settlementAmount"), "totalAmount", amounts.get("totalAmount"),
                "record", record.isEmpty() ? null : record);
    }

    /** status "" = all, else the orderStatus; type = platform 1..4. */
    private static Object orders(User u, Map<String, String> p) {
        List<Order> list = new ArrayList<>();
        for (Order o : newestOrders(u)) {
            if (String.valueOf(o.type).equals(p.get("type"))
                    && (empty(p.get("status")) || String.valueOf(o.orderStatus).equals(p.get("status")))) {
                list.add(o);
            }
        }
        return map("list", page(list, p.get("page"), p.get("limit")));
    }

    private static List<Order> newestOrders(User u) {
        List<Order> list = new ArrayList<>(u.orders);
        list.sort((a, b) -> b.createTimeStr.compareTo(a.createTimeStr));
        return list;
    }

    private User user(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null) {
            throw new Refused(4, "请先登录", 200);
        }
        return u;
    }

    private User byId(Map<String, String> p) {
        for (User u : data.users) {
            if (u.id.equals(p.get("withdrawalUserId"))) {
                return u;
            }
        }
        throw refuse("用户不存在");
    }

    private static Refused refuse(String msg) {
        return new Refused(1, msg, 200);
    }

    /** True when version latest ("V1.2.0") is above current. */
    private static boolean newer(String latest, String current) {
        String[] l = latest.replaceAll("[^0-9.]", "").split("\\."), c = current.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(l.length, c.length); i++) {
            int a = i < l.length ? Integer.parseInt(l[i]) : 0, b = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    /** Page number from 1, size 20 unless given. */
    private static <T> List<T> page(List<T> list, String page, String size) {
        int n = empty(size) ? 20 : Integer.parseInt(size), from = (empty(page) ? 0 : Integer.parseInt(page) - 1) * n;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + n, list.size())));
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
