/*
 * Stand-in server routes for car hailing (apwycapi/ and the apego/ paths of selrito): cities, car
 * groups and fares, orders kept with their states, coupons, comments, the user's saved addresses,
 * company sites, scenes and car-use applications (kept among DalsaniaRoutes' applications). An
 * order moves on when a test says so (driverAccepts, tripStarts, tripEnds), as the ride-hailing
 * providers would.
 */
package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SelritoRoutes {

    /** The cities served: id, name, centre lat, centre lng. */
    static final Object[][] CITIES = {
            {1, "北京", 39.9042, 116.4074}, {2, "上海", 31.2304, 121.4737},
            {3, "济南", 36.6512, 117.1201}, {4, "青岛", 36.0671, 120.3826}};
    /** Car groups: menu id, name, then provider (0 滴滴, 1 首汽, 2 曹操), car level, level name, fare a km, the cities served. */
    static final Object[][] GROUPS = {
            {1, "经济型", 0, "100", "快车", 2.2, "1,2,3,4"}, {1, "经济型", 1, "101", "畅享", 2.4, "1,2,3,4"},
            {2, "舒适型", 0, "200", "专车", 3.6, "1,2,3,4"}, {2, "舒适型", 1, "201", "舒适", 3.5, "1,2"},
            {2, "舒适型", 2, "202", "专车", 3.3, "3,4"}};
    static final String[] PROVIDERS = {"滴滴", "首汽", "曹操"};

    /** Scenes of car use by company: id, company, the list ("" car hailing, "/cs" time-share rental), name, type, isLimitDiffer, isAudit. */
    static final Object[][] SCENES = {{11, 1, "", "加班用车", "overtime", 0, 0}, {12, 1, "", "通勤班车", "commute", 1, 0},
            {1, 1, "/cs", "加班用车", "overtime", 0, 0}};
    /** Company sites: name, address, lat, lng, the scenes they serve. */
    static final String[][] COMPANY_SITES = {{"总部大楼", "经十路1号", "36.6512", "117.1201", "11,12"},
            {"研发中心", "舜华路2号", "36.6680", "117.1380", "11,12"}, {"一号园区", "工业南路3号", "36.6800", "117.0900", "11,12"},
            {"二号园区", "工业北路4号", "36.7000", "117.0500", "11,12"}, {"物流基地", "港兴三路5号", "36.7200", "117.0200", "11"},
            {"培训中心", "文化东路6号", "36.6610", "117.0400", "11"}, {"客服中心", "历山路7号", "36.6590", "117.0350", "11"},
            {"数据中心", "新泺大街8号", "36.6700", "117.1300", "11"}, {"仓储中心", "二环西路9号", "36.6400", "116.9600", "11"},
            {"维修站", "北园大街10号", "36.6900", "117.0100", "11"}, {"南区办公楼", "旅游路11号", "36.6300", "117.1100", "11"},
            {"东区办公楼", "凤鸣路12号", "36.6800", "117.2000", "11"}};

    /** Orders by id; each keeps its customer. */
    static final Map<String, Map<String, Object>> ORDERS = new LinkedHashMap<>();
    /** Saved addresses, coupons: by customer. */
    static final Map<String, Map<String, Map<String, Object>>> SITES = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Map<String, Object>>> COUPONS = new ConcurrentHashMap<>();
    static final AtomicInteger SEQUENCE = new AtomicInteger(1000);

    static void register(Server server) {
        server.route("apwycapi/api/wyc/city/getCityId", r -> {
            Object[] city = nearestCity(num(r.param("lat")), num(r.param("lng")));
            return wyc(Server.map("id", city[0], "name", city[1]));
        });
        server.route("apwycapi/api/wyc/city/getPrice", r -> {
            if (cityName(r.param("wycCityId")) == null) {
                return wycFail("该城市暂未开通网约车服务");
            }
            Map<Object, Map<String, Object>> menu = new LinkedHashMap<>();
            for (Object[] g : GROUPS) {
                if (!serves((String) g[6], r.param("wycCityId"))) {
                    continue;
                }
                Map<String, Object> entry = menu.computeIfAbsent(g[0], k -> Server.map("id", g[0], "name", g[1], "group", new ArrayList<>()));
                groupOf(entry).add(Server.map("capacitySP", g[2], "carLevel", g[3], "cLevelName", g[4]));
            }
            return wyc(new ArrayList<>(menu.values()));
        });
        server.route("apwycapi/api/wyc/common/getBatchFarePrediction", r -> {
            double km = distanceKm(num(r.param("flat")), num(r.param("flng")), num(r.param("tlat")), num(r.param("tlng")));
            List<Object> prices = new ArrayList<>();
            for (String wanted : r.param("requireGroup").split(",")) {
                String level = wanted.substring(wanted.indexOf(':') + 1);
                Object[] g = group(level);
                if (g != null) {
                    double price = fare(g, km);
                    prices.add(Server.map("code", level, "price", price, "disMoney", round(price * 1.1),
                            "dynamicMd5", md5(level + ":" + price)));
                }
            }
            return wyc(prices);
        });
        server.route("apwycapi/api/wyc/order/getUnFinishedOrderId", r -> {
            Map<String, Object> order = unfinished(AccountRoutes.customerId(r));
            return order == null ? Server.map() : Server.map("orderId", order.get("orderId"));
        });
        server.route("apwycapi/api/wyc/order/createOrder", SelritoRoutes::createOrder);
        server.route("apwycapi/api/wyc/order/getOrderDetail", r -> {
            Map<String, Object> order = ORDERS.get(r.param("orderId"));
            return order == null ? wycFail("订单不存在") : wyc(order);
        });
        server.route("apwycapi/api/wyc/order/cancel", r -> {
            Map<String, Object> order = ORDERS.get(r.param("orderId"));
            if (order == null) {
                return wycFail("订单不存在");
            }
            if ((Integer) order.get("status") >= 500) {
                return wycFail("行程已开始，无法取消");
            }
            order.put("status", 311);
            return wyc(null);
        });
        server.route("apwycapi/api/wyc/order/getCoupons", r -> {
            Map<String, Object> order = ORDERS.get(r.param("orderId"));
            List<Object> usable = new ArrayList<>();
            for (Map<String, Object> coupon : coupons(AccountRoutes.customerId(r)).values()) {
                if (order != null && (Double) order.get("totalPrice") >= (Double) coupon.get("minPrice")) {
                    usable.add(coupon);
                }
            }
            return usable;
        });
        server.route("apwycapi/api/wyc/order/pay", SelritoRoutes::pay);
        server.route("apwycapi/api/wyc/comment/submit", r -> {
            Map<String, Object> order = ORDERS.get(r.param("orderId"));
            if (order == null || (Integer) order.get("status") != 700) {
                return wycFail("订单未支付，不能评价");
            }
            order.put("comment", Server.map("level", r.param("level"), "comment", r.param("comment")));
            return wyc(null);
        });

        for (String list : new String[]{"", "/cs"}) {
            server.route("apego/scene/listForUser" + list, r -> {
                int company = AccountRoutes.customer(AccountRoutes.customerId(r)).company;
                List<Object> scenes = new ArrayList<>();
                for (Object[] s : SCENES) {
                    if (s[1].equals(company) && s[2].equals(list)) {
                        scenes.add(Server.map("id", s[0], "name", s[3], "sceneType", s[4], "isLimitDiffer", s[5], "isAudit", s[6]));
                    }
                }
                return Server.ok(scenes);
            });
        }
        server.route("apego/scene/companySites", r -> {
            List<String[]> all = new ArrayList<>();
            for (String[] site : COMPANY_SITES) {
                if (serves(site[4], r.param("sceneId"))) {
                    all.add(site);
                }
            }
            int page = Math.max(1, (int) num(r.param("startIndex")));
            int size = Math.max(1, (int) num(r.param("pageSize")));
            List<Object> rows = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                String[] site = all.get(i);
                rows.add(Server.map("name", site[0], "address", site[1], "lat", num(site[2]), "lng", num(site[3])));
            }
            return Server.ok(rows);
        });
        // audit/getApplyReasons and department/getAuditors: DalsaniaRoutes answers them for both parts
        server.route("apego/audit/applyWyc", r -> {
            for (String field : new String[]{"startName", "endName", "applyReason", "auditor", "useTime"}) {
                if (r.param(field).isEmpty()) {
                    return Server.fail("20002", "申请信息不完整");
                }
            }
            return DalsaniaRoutes.apply(r, "1");
        });
        server.route("apego/customer/sites", r -> {
            List<Object> data = new ArrayList<>();
            List<Object> custom = new ArrayList<>();
            for (Map<String, Object> site : sites(AccountRoutes.customerId(r)).values()) {
                ("3".equals(site.get("catagory")) ? custom : data).add(site);
            }
            Map<String, Object> answer = Server.ok(data);
            answer.put("dataCustom", custom);
            return answer;
        });
        server.route("apego/customer/updateSites", r -> {
            if (r.param("name").isEmpty() || r.param("type").isEmpty()) {
                return Server.fail("20003", "地址不完整");
            }
            Map<String, Object> site = Server.map("type", r.param("type"), "name", r.param("name"), "address", r.param("address"),
                    "lat", num(r.param("lat")), "lng", num(r.param("lng")), "wycCityId", r.param("wycCityId"), "catagory", r.param("catagory"));
            // home and company are one each; named addresses are kept by their name
            sites(AccountRoutes.customerId(r)).put("3".equals(r.param("catagory")) ? "3:" + r.param("type") : r.param("catagory"), site);
            return Server.ok(null);
        });
    }

    /** A driver of the order's first provider takes the order (status 400). */
    public static void driverAccepts(String orderId) {
        Map<String, Object> order = ORDERS.get(orderId);
        int provider = Integer.parseInt(String.valueOf(order.get("requireLevelGroup")).split(":")[0]);
        order.put("capacitySPEnum", Server.map("displayName", PROVIDERS[provider], "value", provider));
        order.put("driverName", "张师傅");
        order.put("driverLevel", "4.9");
        order.put("driverCarColor", "白");
        order.put("driverCarType", "大众帕萨特");
        order.put("driverCard", "鲁A" + orderId.substring(orderId.length() - 5));
        order.put("driverPhoneReal", "13800000000");
        order.put("driverAvatar", "");
        order.put("driverLat", (Double) order.get("startLat") + 0.01);
        order.put("driverLng", (Double) order.get("startLng") + 0.01);
        order.put("status", 400);
    }

    /** The passenger is aboard (status 500). */
    public static void tripStarts(String orderId) {
        ORDERS.get(orderId).put("status", 500);
    }

    /** The trip ends: the fare of the provider's level over the distance is due (status 600). */
    public static void tripEnds(String orderId) {
        Map<String, Object> order = ORDERS.get(orderId);
        String level = String.valueOf(order.get("requireLevelGroup")).split(",")[0].split(":")[1];
        double km = distanceKm((Double) order.get("startLat"), (Double) order.get("startLng"), (Double) order.get("endLat"), (Double) order.get("endLng"));
        double price = fare(group(level), km);
        order.put("totalPrice", price);
        order.put("actualPrice", price);
        List<Object> items = new ArrayList<>();
        items.add(Server.map("name", "里程费", "amount", round(price - 8)));
        items.add(Server.map("name", "起步价", "amount", 8.0));
        order.put("priceList", items);
        order.put("status", 600);
        order.put("subStatus", 6100);
    }

    /** A coupon given to the customer (a registered phone or a customer id), usable on orders from minPrice on. */
    public static void addCoupon(String who, int id, double money, double minPrice, String endDate) {
        coupons(AccountRoutes.id(who)).put(String.valueOf(id),
                Server.map("id", id, "couponMoney", money, "minPrice", minPrice, "endDate", endDate));
    }

    static Map<String, Map<String, Object>> coupons(String customerId) {
        return COUPONS.computeIfAbsent(customerId, k -> new ConcurrentHashMap<>());
    }

    /** The order as kept, for tests. */
    public static Map<String, Object> order(String orderId) {
        return ORDERS.get(orderId);
    }

    /** The newest application, as the pages list it. */
    public static Map<String, Object> lastApplication() {
        List<DalsaniaRoutes.Audit> audits = DalsaniaRoutes.audits;
        return audits.isEmpty() ? null : CordovaRoutes.listed(audits.get(audits.size() - 1));
    }

    /** The saved addresses of the customer ("" for requests that name none). */
    public static Map<String, Map<String, Object>> sites(String customerId) {
        return SITES.computeIfAbsent(customerId, k -> new LinkedHashMap<>());
    }

    /** The customer's order that is neither cancelled (311) nor paid (700), or null. */
    private static synchronized Map<String, Object> unfinished(String customerId) {
        for (Map<String, Object> order : ORDERS.values()) {
            int status = (Integer) order.get("status");
            if (owner(order).equals(customerId) && status != 311 && status != 700) {
                return order;
            }
        }
        return null;
    }

    private static String owner(Map<String, Object> order) {
        return (String) order.get("customerId");
    }

    private static synchronized Object createOrder(Server.Request r) {
        String customerId = AccountRoutes.customerId(r);
        if (unfinished(customerId) != null) {
            return wycFail("您有未完成的订单");
        }
        if (r.param("requireLevelGroup").isEmpty() || r.param("flat").isEmpty() || r.param("tlat").isEmpty()) {
            return wycFail("请选择车型和起止地点");
        }
        String orderId = "WYC" + SEQUENCE.incrementAndGet() + String.format("%05d", ORDERS.size());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("customerId", customerId);
        order.put("requireLevelGroup", r.param("requireLevelGroup"));
        order.put("startName", r.param("startName"));
        order.put("startAddress", r.param("startAddress"));
        order.put("endName", r.param("endName"));
        order.put("endAddress", r.param("endAddress"));
        order.put("startLat", num(r.param("flat")));
        order.put("startLng", num(r.param("flng")));
        order.put("endLat", num(r.param("tlat")));
        order.put("endLng", num(r.param("tlng")));
        order.put("isEnterprise", "1".equals(r.param("isEnterprise")) ? 1 : 0);
        List<Object> providers = new ArrayList<>();
        for (String wanted : r.param("requireLevelGroup").split(",")) {
            int provider = Integer.parseInt(wanted.split(":")[0]);
            providers.add(Server.map("displayName", PROVIDERS[provider], "value", provider));
        }
        order.put("capacitySPAdvance", providers);
        order.put("totalPrice", 0.0);
        order.put("actualPrice", 0.0);
        order.put("status", 300);
        ORDERS.put(orderId, order);
        return wyc(Server.map("orderId", orderId));
    }

    private static Object pay(Server.Request r) throws Exception {
        Map<String, Object> order = ORDERS.get(r.param("orderId"));
        if (order == null || (Integer) order.get("status") != 600) {
            return wycFail("订单不可支付");
        }
        double due = (Double) order.get("actualPrice");
        Map<String, Object> coupon = coupons(owner(order)).get(r.param("couponId"));
        if (coupon != null) {
            due = Math.max(0, round(due - (Double) coupon.get("couponMoney")));
        }
        String platform = r.param("platform");
        String sign;
        if ("0".equals(platform) || "4".equals(platform)) {
            if (!AccountRoutes.charge(owner(order), due)) {
                return wycFail("账户余额不足");
            }
            coupons(owner(order)).remove(r.param("couponId"));
            order.put("paid", due);
            order.put("status", 700);
            sign = "";
        } else if ("2".equals(platform)) {
            // The Alipay order string here is only out_trade_no, total_amount and subject, with no
            // signature. Alipay's own app-payment string also carries app_id, method, charset,
            // timestamp and a sign computed over the parameters.
            sign = "out_trade_no=" + order.get("orderId") + "&total_amount=" + due + "&subject=网约车费用";
        } else if ("3".equals(platform)) {
            String nonce = md5(order.get("orderId") + ":" + System.nanoTime()).substring(0, 16);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + md5(order.get("orderId") + ":" + due).substring(0, 20);
            // The sign here is the upper-case MD5 of prepayid, noncestr and timestamp joined
            // together. WeChat Pay instead signs every listed field as sorted key=value pairs with
            // the merchant key appended, so this value does not match a real one.
            sign = Server.GSON.toJson(Server.map("appid", "wxstandin", "partnerid", "1900000109", "prepayid", prepay,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
                    "sign", md5(prepay + nonce + stamp).toUpperCase()));
        } else {
            return wycFail("不支持的支付方式");
        }
        return wyc(Server.map("sign", sign));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> groupOf(Map<String, Object> entry) {
        return (List<Object>) entry.get("group");
    }

    private static Object[] group(String level) {
        for (Object[] g : GROUPS) {
            if (g[3].equals(level)) {
                return g;
            }
        }
        return null;
    }

    private static double fare(Object[] group, double km) {
        return round(8 + km * (Double) group[5]);
    }

    /** Whether the comma-separated ids hold the id. */
    private static boolean serves(String ids, String id) {
        return ("," + ids + ",").contains("," + id + ",");
    }

    private static Object[] nearestCity(double lat, double lng) {
        Object[] best = CITIES[0];
        for (Object[] c : CITIES) {
            if (distanceKm(lat, lng, (Double) c[2], (Double) c[3]) < distanceKm(lat, lng, (Double) best[2], (Double) best[3])) {
                best = c;
            }
        }
        return best;
    }

    private static String cityName(String id) {
        for (Object[] c : CITIES) {
            if (String.valueOf(c[0]).equals(id)) {
                return (String) c[1];
            }
        }
        return null;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String md5(String s) throws RuntimeException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, Object> wyc(Object data) {
        return Server.map("success", true, "message", "成功", "data", data);
    }

    private static Map<String, Object> wycFail(String message) {
        return Server.map("success", false, "message", message);
    }
}
