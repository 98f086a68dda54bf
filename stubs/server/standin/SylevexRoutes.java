/*
 * Stand-in server routes for time-share rental (apego/ paths of TimeShareService). Cities, parks,
 * cars and packages are the stand-in's own fleet; orders, applications, payments, cancellations
 * and reviews are kept from what the app sends, so an order goes booked (0) -> in use (10, first
 * unlock) -> returned (20) -> paid (40) -> evaluated (50), or cancelled (60).
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static standin.Server.fail;
import static standin.Server.map;
import static standin.Server.ok;

class SylevexRoutes {

    static final int BOOKED = 0, IN_USE = 10, RETURNED = 20, PAID = 40, EVALUATED = 50, CANCELLED = 60;

    static class City {
        int id; String name; double lat, lng; int canReturnDiffPark;
        City(int id, String name, double lat, double lng, int canReturnDiffPark) {
            this.id = id; this.name = name; this.lat = lat; this.lng = lng; this.canReturnDiffPark = canReturnDiffPark;
        }
    }

    static class Park {
        int id, cityId, parktype; String name, position; double lat, lng; boolean enterprise, returnable;
        Park(int id, int cityId, String name, String position, double lat, double lng, int parktype, boolean enterprise, boolean returnable) {
            this.id = id; this.cityId = cityId; this.name = name; this.position = position; this.lat = lat; this.lng = lng;
            this.parktype = parktype; this.enterprise = enterprise; this.returnable = returnable;
        }
    }

    static class Car {
        int id, parkId, categoryId; String plate, model, sn, btMac; double energy, range; boolean online;
        Car(int id, int parkId, int categoryId, String plate, String model, String sn, String btMac, double energy, double range, boolean online) {
            this.id = id; this.parkId = parkId; this.categoryId = categoryId; this.plate = plate; this.model = model; this.sn = sn;
            this.btMac = btMac; this.energy = energy; this.range = range; this.online = online;
        }
    }

    static class Order {
        int id, status, returnParkId, isEnterprise, packageId = -1; String customerId; Car car; Park rentPark;
        long created, chargingStart, returned, paid; double mileage; String payMode = "", couponId = "";
        double couponAmount, paidAmount; String evaluation; int score; boolean lockedByBluetooth;
    }

    static final double MINUTE_PRICE = 0.5, KM_PRICE = 1.0, DAY_PRICE = 120, NIGHT_PRICE = 60;
    static final int RETURN_RADIUS_M = 500;

    static final Map<Integer, City> CITIES = new LinkedHashMap<>();
    static final Map<Integer, Park> PARKS = new LinkedHashMap<>();
    static final Map<Integer, Car> CARS = new LinkedHashMap<>();
    static final Map<Integer, Order> ORDERS = new ConcurrentHashMap<>();
    static final Map<String, List<Map<String, Object>>> COUPONS = new ConcurrentHashMap<>();
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    static final Map<String, Integer> CANCELS = new ConcurrentHashMap<>();
    static final Map<Integer, Map<String, Object>> AUDITS = new ConcurrentHashMap<>();
    static final AtomicInteger IDS = new AtomicInteger(1000);

    static {
        CITIES.put(1, new City(1, "济南市", 36.65, 117.12, 1));
        CITIES.put(2, new City(2, "青岛市", 36.07, 120.38, 0));
        PARKS.put(11, new Park(11, 1, "高新区车场", "济南市高新区舜华路1号", 36.6660, 117.1300, 1, false, true));
        PARKS.put(12, new Park(12, 1, "历下区车场", "济南市历下区泉城路2号", 36.6620, 117.0200, 2, false, true));
        PARKS.put(13, new Park(13, 1, "企业园区车场", "济南市槐荫区经十路3号", 36.6500, 116.9500, 3, true, true));
        PARKS.put(21, new Park(21, 2, "市南区车场", "青岛市市南区香港中路4号", 36.0670, 120.3830, 1, false, true));
        CARS.put(101, new Car(101, 11, 1, "鲁A·E0101", "北汽EU5", "SN0101", "C8-FD-19-00-01-01", 0.86, 320, true));
        CARS.put(102, new Car(102, 11, 2, "鲁A·E0102", "荣威Ei5", "SN0102", "C8-FD-19-00-01-02", 0.42, 150, false));
        CARS.put(103, new Car(103, 13, 1, "鲁A·E0103", "北汽EU5", "SN0103", "C8-FD-19-00-01-03", 0.95, 360, true));
        CARS.put(201, new Car(201, 21, 1, "鲁B·E0201", "北汽EU5", "SN0201", "C8-FD-19-00-02-01", 0.70, 260, true));
        CARS.put(104, new Car(104, 11, 1, "鲁A·E0104", "北汽EU5", "SN0104", "C8-FD-19-00-01-04", 0.80, 300, true));
        for (int id = 202; id <= 209; id++) {
            CARS.put(id, new Car(id, 21, 1, "鲁B·E0" + id, "北汽EU5", "SN0" + id, "C8-FD-19-00-02-0" + (id - 200), 0.70, 260, true));
        }
    }

    static void register(Server server) {
        server.route("apego/city/gpsCity", SylevexRoutes::gpsCity);
        server.route("apego/carRental/openPark", r -> parks(r, false));
        server.route("apego/carRental/findParksForReturning", r -> parks(r, true));
        server.route("apego/vehicle/findVehilesByPark", SylevexRoutes::cars);
        server.route("apego/egoPack/getEgoPackages", SylevexRoutes::packages);
        server.route("apego/order/submitNewOrder", SylevexRoutes::submit);
        server.route("apego/order/unfinishedOrders", SylevexRoutes::unfinished);
        server.route("apego/order/getOrderDetail", r -> detail(order(r.param("orderId"))));
        server.route("apego/operation/bluetooth", SylevexRoutes::bluetooth);
        server.route("apego/operation/lock", SylevexRoutes::control);
        server.route("apego/order/orderCancel", SylevexRoutes::cancel);
        server.route("apego/order/getPriceDetail", SylevexRoutes::priceDetail);
        server.route("apego/order/getPaymentDetail", SylevexRoutes::paymentDetail);
        server.route("apego/coupon/list", r -> ok(map("list", coupons(customer(r)))));
        server.route("apego/consumption/doPayment", SylevexRoutes::pay);
        server.route("apego/order/orderReview", SylevexRoutes::review);
        server.route("apego/order/getOrderList", SylevexRoutes::orderList);
        for (Car c : CARS.values()) {
            server.route(categoryImg(c), Server::image);
        }
    }

    /** The customer: the request's customerId (remembered for its SESSION cookie), else the session's. */
    static String customer(Server.Request r) {
        String id = r.param("customerId");
        if (id.isEmpty()) {
            id = r.param("customerid");
        }
        String session = session(r);
        if (!id.isEmpty() && session != null) {
            SESSIONS.put(session, id);
        } else if (id.isEmpty() && session != null) {
            id = SESSIONS.getOrDefault(session, "");
        }
        return id;
    }

    static String session(Server.Request r) {
        String cookie = r.headers.get("cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSION") && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    static double distanceM(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static Object gpsCity(Server.Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("lng"));
        } catch (NumberFormatException e) {
            return fail("10001", "定位信息有误");
        }
        City city = CITIES.values().stream()
                .min(Comparator.comparingDouble(c -> distanceM(lat, lng, c.lat, c.lng))).get();
        if (distanceM(lat, lng, city.lat, city.lng) > 100000) {
            return fail("10002", "当前城市暂未开通分时租赁");
        }
        return ok(map("id", city.id, "name", city.name, "canReturnDiffPark", city.canReturnDiffPark));
    }

    static Map<String, Object> parkJson(Park p) {
        List<Map<String, Object>> points = new ArrayList<>();
        if (p.parktype == 1) {
            points.add(map("latitude", String.valueOf(p.lat), "longitude", String.valueOf(p.lng)));
        } else {
            double d = 0.002;
            double[][] corners = {{d, -d}, {d, d}, {-d, d}, {-d, -d}};
            for (double[] c : corners) {
                points.add(map("latitude", String.valueOf(p.lat + c[0]), "longitude", String.valueOf(p.lng + c[1])));
            }
        }
        return map("id", p.id, "name", p.name, "position", p.position, "latitude", String.valueOf(p.lat),
                "longitude", String.valueOf(p.lng), "parktype", p.parktype, "list", points);
    }

    /** Parks of the city; scene "0" or "" means private use (public parks), another scene enterprise parks. */
    static Object parks(Server.Request r, boolean forReturning) {
        String cityId = r.param("cityId");
        String scene = r.param("sceneId");
        boolean enterprise = !scene.isEmpty() && !scene.equals("0");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Park p : PARKS.values()) {
            if (String.valueOf(p.cityId).equals(cityId) && (!forReturning || p.returnable)
                    && (forReturning || p.enterprise == enterprise || enterprise)) {
                list.add(parkJson(p));
            }
        }
        return ok(list);
    }

    static boolean busy(Car car) {
        return ORDERS.values().stream().anyMatch(o -> o.car == car && o.status < PAID && o.status != CANCELLED);
    }

    static Object cars(Server.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Car c : CARS.values()) {
            if (String.valueOf(c.parkId).equals(r.param("parkingLotId")) && !busy(c)) {
                Park p = PARKS.get(c.parkId);
                list.add(map("id", c.id, "categoryId", c.categoryId, "categoryImg", categoryImg(c),
                        "categoryName", c.model, "carNum", c.plate, "dianliang", String.valueOf(c.energy),
                        "carLife", String.valueOf((int) c.range), "minutePrice", String.valueOf(MINUTE_PRICE),
                        "kmsPrice", String.valueOf(KM_PRICE), "dayRentPrice", String.valueOf(DAY_PRICE),
                        "nightRentPrice", String.valueOf(NIGHT_PRICE), "parkinglotName", p.name));
            }
        }
        return ok(list);
    }

    /** The car category's image, below the apego origin. */
    static String categoryImg(Car c) {
        return "apego/img/category" + c.categoryId + ".png";
    }

    static final String ALL_WEEK = "MON,TUE,WED,THU,FRI,SAT,SUN";

    /** Packages of a car category: id = category * 10 + n; the last one's sale ended yesterday. */
    static List<Map<String, Object>> packageList(String cityId, String categoryId) {
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        List<Map<String, Object>> list = new ArrayList<>();
        int category;
        try {
            category = Integer.parseInt(categoryId);
        } catch (NumberFormatException e) {
            return list;
        }
        float[] lengths = {3, 6, 2};
        float[] prices = {30, 55, 20};
        for (int n = 0; n < 3; n++) {
            boolean ended = n == 2;
            list.add(map("id", category * 10 + n, "cityId", cityId, "name", (int) lengths[n] + "小时套餐", "length", lengths[n],
                    "price", prices[n], "startTime", now - 30 * day, "endTime", ended ? now - day : now + 30 * day,
                    "packagePeriodList", List.of(map("startCron", "0 0 0 ? * " + ALL_WEEK, "endCron", "59 59 23 ? * " + ALL_WEEK))));
        }
        return list;
    }

    static Object packages(Server.Request r) {
        return ok(packageList(r.param("cityId"), r.param("categoryId")));
    }


    static List<Order> unfinishedOf(String customerId) {
        List<Order> list = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.status < PAID && o.customerId.equals(customerId)) {
                list.add(o);
            }
        }
        return list;
    }

    static Object submit(Server.Request r) {
        String customerId = customer(r);
        if (customerId.isEmpty()) {
            return fail("10003", "请先登录");
        }
        if (!unfinishedOf(customerId).isEmpty()) {
            return fail("10005", "您目前有未完成订单");
        }
        Car car = CARS.get(parseInt(r.param("vehicleId")));
        Park returnPark = PARKS.get(parseInt(r.param("returnparkId")));
        if (car == null || returnPark == null) {
            return fail("10006", "车辆或还车车场不存在");
        }
        if (busy(car)) {
            return fail("10007", "该车辆已被预约");
        }
        boolean enterprise = "1".equals(r.param("isEnterprise"));
        if (enterprise && r.param("auditId").isEmpty() && "0".equals(r.param("sceneId"))) {
            return fail("10014", "企业用车需先签署用车承诺");
        }
        int packageId = parseInt(r.param("packageId"));
        if (packageId >= 0) {
            Map<String, Object> pack = null;
            for (Map<String, Object> p : packageList(String.valueOf(PARKS.get(car.parkId).cityId), String.valueOf(car.categoryId))) {
                if (((Integer) p.get("id")) == packageId) {
                    pack = p;
                }
            }
            if (pack == null) {
                return fail("50002", "该套餐不适用于所选车辆");
            }
            if ((Long) pack.get("endTime") < System.currentTimeMillis()) {
                return fail("50001", "该套餐已下架，请重新选择");
            }
        }
        Order o = new Order();
        o.id = IDS.incrementAndGet();
        o.customerId = customerId;
        o.car = car;
        o.rentPark = PARKS.get(car.parkId);
        o.returnParkId = returnPark.id;
        o.isEnterprise = enterprise ? 1 : 0;
        o.packageId = packageId;
        o.created = System.currentTimeMillis();
        o.status = BOOKED;
        ORDERS.put(o.id, o);
        return ok(map("orderId", o.id));
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static Order order(String id) {
        return ORDERS.get(parseInt(id));
    }

    static Object unfinished(Server.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : unfinishedOf(customer(r))) {
            list.add(map("orderId", o.id, "orderstatus", o.status));
        }
        return ok(list);
    }

    static final String[] STATUS_NAMES = {"已预约", "用车中", "待支付", "支付中", "已完成", "已评价", "已取消"};

    static long end(Order o) {
        return o.returned > 0 ? o.returned : System.currentTimeMillis();
    }

    static double minutesFee(Order o) {
        if (o.chargingStart == 0) {
            return 0;
        }
        long minutes = Math.max(1, (end(o) - o.chargingStart + 59999) / 60000);
        return Math.round(minutes * MINUTE_PRICE * 100) / 100.0;
    }

    static double price(Order o) {
        return Math.round((minutesFee(o) + o.mileage * KM_PRICE) * 100) / 100.0;
    }

    static Object detail(Order o) {
        if (o == null) {
            return fail("10008", "订单不存在");
        }
        Park ret = PARKS.get(o.returnParkId);
        Map<String, Object> d = map("id", o.id, "orderno", "TS" + o.id, "orderstatus", o.status,
                "orderstatusname", STATUS_NAMES[o.status / 10], "createdate", o.created, "chargingstartdate", o.chargingStart,
                "returnvehicledate", o.returned, "orderprice", price(o), "mileage", (int) o.mileage,
                "rentparkid", o.rentPark.id, "rentparkname", o.rentPark.name, "returnparkid", ret.id, "returnparkname", ret.name,
                "returnLatitude", String.valueOf(ret.lat), "returnLongitude", String.valueOf(ret.lng),
                "carlat", o.rentPark.lat, "carlon", o.rentPark.lng, "sn", o.car.sn, "vehicleid", String.valueOf(o.car.id),
                "modelname", o.car.model, "platenumber", o.car.plate, "imgurl", categoryImg(o.car),
                "surplusEnergy", String.valueOf(o.car.energy), "surplusDistance", String.valueOf(o.car.range),
                "autoChargeTime", "900", "isEnterprise", o.isEnterprise, "discountminmoney", String.valueOf(MINUTE_PRICE),
                "discountmileagemoney", String.valueOf(KM_PRICE), "dayRentPrice", DAY_PRICE, "nightRentPrice", NIGHT_PRICE,
                "nightStartTime", 22, "nightEndTime", 6);
        return ok(d);
    }

    static Object bluetooth(Server.Request r) {
        for (Car c : CARS.values()) {
            if (c.sn.equals(r.param("sn"))) {
                return map("message", "成功", "data", map("code", "SUCCESS", "status", map("btMac", c.btMac, "carId", String.valueOf(c.id),
                        "findCar", "015|FIND|" + c.sn, "openDoor", "030|OPEN|" + c.sn, "closeDoor", "030|CLOSE|" + c.sn)));
            }
        }
        return map("message", "车辆不存在", "data", map("code", "FAIL"));
    }

    /** type 1 unlock (starts the rental), 2 lock, 4 horn, 3 return at lat/lon inside the return park. */
    static Object control(Server.Request r) {
        Order o = order(r.param("orderId"));
        if (o == null || !o.customerId.equals(customer(r))) {
            return fail("10008", "订单不存在");
        }
        if (o.status != BOOKED && o.status != IN_USE) {
            return fail("10009", "订单当前状态不能控车");
        }
        String type = r.param("type");
        if (type.equals("3")) {
            if (o.status != IN_USE) {
                return fail("10011", "尚未取车，请取消订单");
            }
            Park ret = PARKS.get(o.returnParkId);
            double lat, lon;
            try {
                lat = Double.parseDouble(r.param("lat"));
                lon = Double.parseDouble(r.param("lon"));
            } catch (NumberFormatException e) {
                return fail("10010", "未获取到您的位置，请稍后再试");
            }
            if (distanceM(lat, lon, ret.lat, ret.lng) > RETURN_RADIUS_M) {
                return fail("10010", "请在还车车场" + ret.name + "内还车");
            }
            o.returned = System.currentTimeMillis();
            o.mileage = Math.round(distanceM(o.rentPark.lat, o.rentPark.lng, ret.lat, ret.lng) / 100) / 10.0;
            o.lockedByBluetooth = "1".equals(r.param("blueLockFlag"));
            o.car.parkId = ret.id;
            o.status = RETURNED;
            return ok(null);
        }
        if (!o.car.online) {
            Map<String, Object> m = fail("10012", "车辆离线，网络控车失败");
            m.put("subCode", "60001");
            return m;
        }
        if (type.equals("1") && o.status == BOOKED) {
            o.status = IN_USE;
            o.chargingStart = System.currentTimeMillis();
        } else if (!type.equals("1") && !type.equals("2") && !type.equals("4")) {
            return fail("10013", "未知的控车指令");
        }
        return ok(null);
    }

    static Object cancel(Server.Request r) {
        String customerId = customer(r);
        Order o = order(r.param("orderId"));
        if (o == null || !o.customerId.equals(customerId)) {
            return fail("10008", "订单不存在");
        }
        if (o.status != BOOKED) {
            return fail("10030", "订单已开始计费，无法取消");
        }
        String key = customerId + "|" + java.time.LocalDate.now();
        if (CANCELS.getOrDefault(key, 0) >= 3) {
            return fail("10031", "当天订单最多可取消3次");
        }
        CANCELS.merge(key, 1, Integer::sum);
        o.status = CANCELLED;
        return ok(null);
    }

    static Object priceDetail(Server.Request r) {
        Order o = order(r.param("orderId"));
        if (o == null) {
            return fail("10008", "订单不存在");
        }
        return ok(List.of(map("typeText", "时长费", "price", String.valueOf(minutesFee(o))),
                map("typeText", "里程费(" + o.mileage + "公里)", "price", String.valueOf(Math.round(o.mileage * KM_PRICE * 100) / 100.0))));
    }

    static Object paymentDetail(Server.Request r) {
        Order o = order(r.param("orderId"));
        if (o == null || o.status < PAID || o.status == CANCELLED) {
            return fail("10015", "订单尚未支付");
        }
        return ok(map("payableAmount", String.valueOf(price(o)), "actualPaidAmount", String.valueOf(o.paidAmount),
                "couponAmount", String.valueOf(o.couponAmount)));
    }

    static List<Map<String, Object>> coupons(String customerId) {
        return COUPONS.computeIfAbsent(customerId, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String end = java.time.LocalDate.now().plusDays(30).toString();
            list.add(map("id", 501, "couponMoney", 5.0, "endDate", end));
            list.add(map("id", 502, "couponMoney", 200.0, "endDate", end));
            return java.util.Collections.synchronizedList(list);
        });
    }

    /** paymentType 0 personal balance, 5 company account, 4 Alipay (answers the order string to sign). */
    static Object pay(Server.Request r) {
        Order o = order(r.param("orderId"));
        if (o == null) {
            return fail("10008", "订单不存在");
        }
        if (o.status != RETURNED) {
            return fail("10016", o.status < RETURNED ? "请先还车" : "订单已支付");
        }
        double total = price(o), coupon = 0;
        String couponId = r.param("couponId");
        Map<String, Object> used = null;
        if (!couponId.isEmpty()) {
            for (Map<String, Object> c : coupons(o.customerId)) {
                if (String.valueOf(c.get("id")).equals(couponId)) {
                    used = c;
                }
            }
            if (used == null) {
                return fail("10017", "优惠券不可用");
            }
            coupon = Math.min(total, (Double) used.get("couponMoney"));
        }
        double due = Math.round((total - coupon) * 100) / 100.0;
        String type = r.param("paymentType");
        if (type.equals("4")) {
            String order = "app_id=2021000000000000&out_trade_no=TS" + o.id + "&total_amount=" + due + "&subject=分时租赁订单";
            return ok(map("sign", order + "&sign=" + Integer.toHexString(order.hashCode())));
        }
        if (type.equals("5") && o.isEnterprise != 1) {
            return fail("10018", "非企业订单，不能使用企业支付");
        }
        if (!AccountRoutes.charge(o.customerId, due)) {
            return fail("10019", "账户余额不足");
        }
        if (used != null) {
            coupons(o.customerId).remove(used);
        }
        o.couponId = couponId;
        o.couponAmount = coupon;
        o.paidAmount = due;
        o.payMode = type.equals("5") ? "企业支付" : "个人账户支付";
        o.paid = System.currentTimeMillis();
        o.status = PAID;
        return ok(map("sign", null));
    }

    static Object review(Server.Request r) {
        Order o = order(r.param("orderid"));
        if (o == null) {
            return DalsaniaRoutes.review(r);
        }
        if (!o.customerId.equals(r.param("customerid"))) {
            return fail("10008", "订单不存在");
        }
        if (o.status != PAID) {
            return fail("10020", o.status == EVALUATED ? "订单已评价" : "订单未支付，无法评价");
        }
        int score = parseInt(r.param("score"));
        if (score < 1 || score > 5) {
            return fail("10021", "评分有误");
        }
        o.score = score;
        o.evaluation = r.param("evaluation");
        o.status = EVALUATED;
        return map("code", "10000", "message", "评价成功");
    }

    static Object orderList(Server.Request r) {
        String customerId = customer(r);
        int size = Math.max(1, parseInt(r.param("pageSize"))), page = Math.max(1, parseInt(r.param("pageNumber")));
        List<Order> mine = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.customerId.equals(customerId)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> b.id - a.id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Order o = mine.get(i);
            list.add(map("id", o.id, "orderno", "TS" + o.id, "createdate", o.created, "returnvehicledate", o.returned,
                    "paymentdate", o.paid, "rentParkName", o.rentPark.name, "returnParkName", PARKS.get(o.returnParkId).name,
                    "payModeName", o.payMode, "orderstatus", o.status, "orderStatusName", STATUS_NAMES[o.status / 10],
                    "mileage", o.mileage, "modelname", o.car.model, "plateNumber", o.car.plate,
                    "ordercost", o.status >= PAID && o.status != CANCELLED ? price(o) : 0.0));
        }
        return ok(map("list", list, "total", mine.size()));
    }
}
