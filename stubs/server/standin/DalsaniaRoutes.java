/*
 * Stand-in server routes for the GD_ screens (GD_SelriToService on appecm/ and apego/): cities,
 * stations and their cars, rental orders from booking to payment (and review, whose path
 * SylevexRoutes answers), coupons, use-car applications of both kinds (applyEgo here, applyWyc in
 * SelritoRoutes) and their audits, which the pages' audit/list and audit/audit (CordovaRoutes) also
 * work on. What the app sends is kept here, so later calls see it. The signed calls that carry no
 * user (order status, unfinished orders, all orders, my applications) find the user by the "token"
 * header the app sends with every request; my applications also by the customer who asks.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class DalsaniaRoutes {
    static final String FAIL = "20001";

    static class City {
        String cityId, showName, canReturnDiffPark;
        double latitude, longitude;
    }

    static class Station {
        String outletsId, outletsName, outType, prOrgNo, cityId;
        double latitude, longitude;
    }

    static class Car {
        String carId, outletsId, brandName, carPlates, seatNum, engineType, lastMileage;
        double startMoney, minuteMoney;
        boolean rented;
    }

    static class Order {
        String orderNo, orderId, token, customerId, loginName, carId, outletsId, backOutletId, backOutletName, isGroup;
        String status = "01", payTime = "", settleMode = "", couponMoney = "", evaluation = "";
        long created = System.currentTimeMillis(), started, back;
        double money;
        int score;
    }

    static class Application {
        int id;
        /** type "1" car hailing (audit/applyWyc), "2" time-share (audit/applyEgo) */
        String token, applicant, useTime, auditor, applyReason, cityId, rentParkName, type;
        /** the trip, where the app sent one (the fields of TRIP) */
        final Map<String, Object> trip = new LinkedHashMap<>();
        int status;
        long created = System.currentTimeMillis();
    }

    static class Audit {
        int id;
        Application application;
        String status = "0", rejectReason = "";
    }

    static final List<City> cities = new ArrayList<>();
    static final List<Station> stations = new ArrayList<>();
    static final List<Car> cars = new ArrayList<>();
    static final Map<String, Order> orders = new LinkedHashMap<>();
    /** coupons by customer: id, type ("0" 优惠券, "1" 现金券), money, end time; used ones are removed */
    static final Map<String, List<Map<String, Object>>> coupons = new LinkedHashMap<>();
    static final List<Application> applications = new ArrayList<>();
    static final List<Audit> audits = new ArrayList<>();
    /** the auditor whose pending list a session last opened (audit/dealBatch has no body) */
    static final Map<String, String> auditorOfSession = new LinkedHashMap<>();
    /** Reasons for a car, and whether each needs a note. */
    static final Map<String, Boolean> reasons = new LinkedHashMap<>();
    static final Map<String, String> settings = new LinkedHashMap<>();
    static final AtomicInteger ids = new AtomicInteger(1000);
    /** What an application for a car-hailing trip holds of it. */
    static final String[] TRIP = {"startWycCityId", "flat", "flng", "startName", "startAddress", "endWycCityId", "tlat", "tlng", "endName", "endAddress"};

    static {
        city("42", "北京", 39.9087, 116.3975, "1");
        city("43", "天津", 39.0851, 117.1994, "0");
        station("4", "西单办公区", "01", "1010", "42", 39.9130, 116.3740);
        station("5", "国贸网点", "01", "1010", "42", 39.9090, 116.4590);
        station("6", "中关村网点", "01", "1008", "42", 39.9830, 116.3160);
        station("7", "天津站网点", "01", "1010", "43", 39.1360, 117.2100);
        station("8", "西单充电站", "03", "1010", "42", 39.9100, 116.3700);
        car("K1", "4", "北汽EU5", "京A·E1001", "5", "纯电", "320", 10, 0.5);
        car("K2", "4", "荣威Ei5", "京A·E1002", "5", "纯电", "280", 12, 0.6);
        car("K3", "6", "奇瑞eQ", "京A·E3001", "4", "纯电", "150", 8, 0.4);
        car("K5", "4", "北汽EU5", "京A·E1003", "5", "纯电", "300", 10, 0.5);
        car("K6", "4", "荣威Ei5", "京A·E1004", "5", "纯电", "260", 12, 0.6);
        car("K7", "5", "北汽EU5", "京A·E2001", "5", "纯电", "310", 10, 0.5);
        car("K4", "7", "北汽EC3", "津A·E4001", "4", "纯电", "200", 8, 0.4);
        auditor("16040", "王审核");
        auditor("16041", "李审核");
        reasons.put("公务出行", false);
        reasons.put("会议", false);
        reasons.put("接待", true);
        settings.put("ecarcityNews", "https://sharego.example/h5/news.html");
        settings.put("ecarcityNearby", "https://sharego.example/h5/nearby.html");
        settings.put("chargeDotUrl", "https://sharego.example/h5/charge.html");
    }

    static void register(Server server) {
        server.route("appecm/queryCityByLaLo", r -> {
            City c = nearestCity(num(r.param("latitude")), num(r.param("longitude")));
            return Server.ok(Server.map("cityId", c.cityId, "showName", c.showName, "canReturnDiffPark", c.canReturnDiffPark));
        });
        server.route("appecm/queryCarWdList", DalsaniaRoutes::stations);
        server.route("appecm/queryCarListByWdId", r -> {
            Station s = station(r.param("outletsId"));
            List<Object> list = new ArrayList<>();
            for (Car car : cars) {
                if (s != null && car.outletsId.equals(s.outletsId) && !car.rented) {
                    list.add(Server.map("carId", car.carId, "brandName", car.brandName, "carPlates", car.carPlates,
                            "seatNum", car.seatNum, "engineType", car.engineType, "lastMileage", car.lastMileage,
                            "imageUrl", "", "leaseMoney", money(car.minuteMoney), "mileagePrice", "0",
                            "moneyStyle", moneyStyle(car), "outletsId", s.outletsId, "outletsName", s.outletsName, "prOrgNo", s.prOrgNo));
                }
            }
            return list.isEmpty() ? Server.fail(FAIL, "该网点暂无可用车辆") : Server.ok(list);
        });
        server.route("appecm/insertCarRentOrder", DalsaniaRoutes::insertOrder);
        server.route("appecm/queryOrderMonitorStatus", r -> {
            Order o = orders.get(r.param("orderNo"));
            return o == null ? Server.fail(FAIL, "订单不存在") : Server.ok(orderView(o));
        });
        server.route("appecm/carControl", DalsaniaRoutes::carControl);
        server.route("appecm/queryBackCarRegion", r -> {
            Order o = orderById(r.param("orderNo"));
            if (o == null) {
                return Server.fail(FAIL, "订单不存在");
            }
            String prOrgNo = r.param("prOrgNo");
            String cityId = station(o.outletsId).cityId;
            List<Object> list = new ArrayList<>();
            for (Station s : stations) {
                if (s.prOrgNo.equals(prOrgNo) && s.cityId.equals(cityId) && !s.outType.equals("03")) {
                    double d = 0.002;
                    List<Object> range = new ArrayList<>();
                    range.add(Server.map("latitude", s.latitude - d, "longitude", s.longitude - d));
                    range.add(Server.map("latitude", s.latitude - d, "longitude", s.longitude + d));
                    range.add(Server.map("latitude", s.latitude + d, "longitude", s.longitude + d));
                    range.add(Server.map("latitude", s.latitude + d, "longitude", s.longitude - d));
                    list.add(Server.map("id", s.outletsId, "name", s.outletsName, "latitude", String.valueOf(s.latitude),
                            "longitude", String.valueOf(s.longitude), "parkType", "2", "type", "2", "rangeList2", range));
                }
            }
            return Server.ok(list);
        });
        server.route("appecm/queryOrderDetail", r -> {
            Order o = orders.get(r.param("orderNo"));
            return o == null ? Server.fail(FAIL, "订单不存在") : Server.ok(orderView(o));
        });
        server.route("appecm/custPayment", DalsaniaRoutes::pay);
        server.route("appecm/queryUserCoupon", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : coupons(r.param("customerId"))) {
                if (c.get("type").equals(r.param("couponType"))) {
                    list.add(Server.map("couponId", c.get("couponId"), "couponMoney", c.get("couponMoney"), "endTime", c.get("endTime")));
                }
            }
            return list.isEmpty() ? Server.fail(FAIL, "暂无优惠券") : Server.ok(list);
        });
        server.route("appecm/queryOrderStatus1", r -> {
            List<Order> open = unfinished(r);
            if (open.size() == 1) {
                Order o = open.get(0);
                return Server.ok(Server.map("orderNo", o.orderNo, "orderStatus", o.status, "plate", car(o.carId).carPlates));
            }
            return Server.ok(Server.map("orderStatus", open.isEmpty() ? "" : "00", "unfinishedOrder", "您有" + open.size() + "个未完成订单"));
        });
        server.route("appecm/queryUnfinishedOrder", r -> {
            List<Object> list = new ArrayList<>();
            for (Order o : unfinished(r)) {
                list.add(Server.map("orderNo", o.orderNo, "orderStatus", o.status, "plate", car(o.carId).carPlates, "carRentalDate", time(o.created)));
            }
            return list.isEmpty() ? Server.fail(FAIL, "暂无未完成订单") : Server.ok(list);
        });
        server.route("appecm/queryUserAllOrder1", r -> {
            List<Order> mine = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.token.equals(token(r))) {
                    mine.add(0, o);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Order o : page(mine, r.param("page"), r.param("count"))) {
                Station s = station(o.outletsId);
                list.add(Server.map("orderNo", o.orderNo, "orderStatus", statusText(o.status), "prOrgNo", s.prOrgNo,
                        "createTime", time(o.created), "outletId", s.outletsId, "outletsName", s.outletsName,
                        "backOutletId", o.backOutletId, "estimateOutletId", o.backOutletId, "backOutletName", o.backOutletName, "settleMode", o.settleMode));
            }
            return list.isEmpty() ? Server.fail(FAIL, "暂无订单") : Server.ok(list);
        });
        server.route("appecm/queryChargeUrl", r -> Server.ok(Server.map("chargeDotUrl", settings.get("chargeDotUrl"))));

        server.route("apego/tool/getValue", r -> settings.containsKey(r.param("key"))
                ? Server.ok(Server.map("value", settings.get(r.param("key")))) : Server.fail(FAIL, "无此配置"));
        server.route("apego/audit/getApplyReasons", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Boolean> reason : reasons.entrySet()) {
                list.add(Server.map("reason", reason.getKey(), "required", reason.getValue()));
            }
            return Server.ok(list);
        });
        server.route("apego/department/getAuditors", r -> {
            AccountRoutes.User asker = AccountRoutes.customer(AccountRoutes.customerId(r));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, AccountRoutes.User> c : AccountRoutes.CUSTOMERS.entrySet()) {
                AccountRoutes.User a = c.getValue();
                if (asker.company > 0 && a.company == asker.company && a.department.equals(asker.department) && a.isAuditorForDep == 1) {
                    list.add(Server.map("auditorId", c.getKey(), "auditorName", a.name));
                }
            }
            return Server.ok(list);
        });
        server.route("apego/audit/applyEgo", r -> apply(r, "2"));
        server.route("apego/audit/getAppList", r -> {
            List<Application> mine = new ArrayList<>();
            for (Application a : applications) {
                if (a.token.equals(token(r)) || !a.applicant.isEmpty() && a.applicant.equals(AccountRoutes.customerId(r))) {
                    mine.add(0, a);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Application a : page(mine, r.param("startIndex"), r.param("pageSize"))) {
                list.add(Server.map("useTimeText", a.useTime, "applyReason", a.applyReason, "status", a.status, "applicant", a.applicant));
            }
            return Server.ok(list);
        });
        server.route("apego/audit/getAuditList", r -> {
            String auditor = r.param("customerId");
            boolean pending = r.param("type").equals("0");
            if (pending) {
                auditorOfSession.put(token(r), auditor);
            }
            List<Audit> found = new ArrayList<>();
            for (Audit a : audits) {
                if (a.application.auditor.equals(auditor) && a.status.equals("0") == pending) {
                    found.add(0, a);
                }
            }
            List<Object> list = new ArrayList<>();
            for (Audit a : page(found, r.param("startIndex"), r.param("pageSize"))) {
                list.add(auditView(a));
            }
            return Server.ok(list);
        });
        server.route("apego/audit/deal", r -> {
            for (Audit a : audits) {
                if (String.valueOf(a.id).equals(r.param("auditId"))) {
                    return deal(a, r.param("status"), r.param("rejectReason"));
                }
            }
            return Server.fail(FAIL, "审批单不存在");
        });
        server.route("apego/audit/dealBatch", r -> {
            String auditor = auditorOfSession.get(token(r));
            int n = 0;
            for (Audit a : audits) {
                if (a.status.equals("0") && a.application.auditor.equals(auditor)) {
                    decide(a, "100", "");
                    n++;
                }
            }
            return n == 0 ? Server.fail(FAIL, "暂无待审批申请") : done("已审批" + n + "条申请");
        });
    }

    /** success with only a message */
    static Map<String, Object> done(String message) {
        return Server.map("code", "10000", "message", message);
    }

    static Object stations(Server.Request r) {
        String cityId = r.param("cityId");
        double lat = num(r.param("latitude")), lon = num(r.param("longitude"));
        if (cityId.isEmpty() || cityId.equals("0")) {
            cityId = nearestCity(lat, lon).cityId;
        }
        List<Station> found = new ArrayList<>();
        for (Station s : stations) {
            if (s.cityId.equals(cityId) && (r.param("outType").isEmpty() || s.outType.equals(r.param("outType")))
                    && (r.param("prOrgNo").isEmpty() || s.prOrgNo.equals(r.param("prOrgNo")))) {
                found.add(s);
            }
        }
        if (found.isEmpty()) {
            return Server.fail(FAIL, "附近暂无网点");
        }
        found.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
        List<Object> list = new ArrayList<>();
        for (Station s : found) {
            list.add(Server.map("outletsId", s.outletsId, "outletsName", s.outletsName, "outType", s.outType, "prOrgNo", s.prOrgNo,
                    "latitude", s.latitude, "longitude", s.longitude));
        }
        return Server.ok(list);
    }

    static synchronized Object insertOrder(Server.Request r) {
        Car car = car(r.param("carId"));
        if (car == null || !car.outletsId.equals(r.param("outletsId"))) {
            return Server.fail(FAIL, "车辆不存在");
        }
        if (car.rented) {
            return Server.fail(FAIL, "该车辆已被预订");
        }
        for (Order open : unfinished(r)) {
            // one open order of each kind: a company order (isGroup 01) may stand beside a private one (02)
            if (open.isGroup.equals(r.param("isGroup"))) {
                return Server.fail(FAIL, "您有未完成的订单");
            }
        }
        Application approved = null;
        if (r.param("isGroup").equals("01")) {
            for (Application a : applications) {
                if (a.applicant.equals(r.param("approvalId")) && a.type.equals("2") && a.status == 100) {
                    approved = a;
                }
            }
            if (approved == null) {
                return Server.fail(FAIL, "没有审批通过的用车申请");
            }
            approved.status = 400;
        }
        Order o = new Order();
        // one sequence with the time-share orders: order/orderReview serves both parts
        o.orderId = String.valueOf(SylevexRoutes.IDS.incrementAndGet());
        o.orderNo = "GD" + o.orderId;
        o.token = token(r);
        o.customerId = r.param("customerId");
        o.loginName = r.param("loginName");
        o.carId = car.carId;
        o.outletsId = car.outletsId;
        o.isGroup = r.param("isGroup");
        o.backOutletId = r.param("backOutletId").isEmpty() ? car.outletsId : r.param("backOutletId");
        Station back = station(o.backOutletId);
        o.backOutletName = back == null ? "" : back.outletsName;
        car.rented = true;
        orders.put(o.orderNo, o);
        return Server.ok(Server.map("orderNo", o.orderNo));
    }

    static synchronized Object carControl(Server.Request r) {
        Order o = orders.get(r.param("orderNo"));
        if (o == null) {
            return Server.fail(FAIL, "订单不存在");
        }
        String command = r.param("command");
        boolean open = o.status.equals("01") || o.status.equals("02");
        switch (command) {
            case "01":
            case "03":
                return open ? done(command.equals("01") ? "鸣笛成功" : "锁门成功") : Server.fail(FAIL, "订单已结束");
            case "02":
                if (!open) {
                    return Server.fail(FAIL, "订单已结束");
                }
                if (o.status.equals("01")) {
                    o.status = "02";
                    o.started = System.currentTimeMillis();
                }
                return done("开锁成功");
            case "04":
                if (!o.status.equals("02")) {
                    return Server.fail(FAIL, "车辆未在使用中，不能还车");
                }
                Car car = car(o.carId);
                o.back = System.currentTimeMillis();
                o.money = car.startMoney + car.minuteMoney * ((o.back - o.started) / 60000);
                o.status = "03";
                car.rented = false;
                car.outletsId = o.backOutletId;
                return done("还车成功");
            case "07":
                if (!o.status.equals("01")) {
                    return Server.fail(FAIL, "已取车的订单不能取消");
                }
                o.status = "05";
                car(o.carId).rented = false;
                return done("订单已取消");
            default:
                return Server.fail(FAIL, "不支持的指令");
        }
    }

    static synchronized Object pay(Server.Request r) {
        Order o = orders.get(r.param("orderNo"));
        if (o == null) {
            return Server.fail(FAIL, "订单不存在");
        }
        if (!o.status.equals("03")) {
            return Server.fail(FAIL, "订单不是待支付状态");
        }
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : coupons(o.customerId)) {
            if (c.get("couponId").equals(r.param("couponId")) || c.get("type").equals("1") && c.get("couponMoney").equals(r.param("couponMoney"))) {
                coupon = c;
            }
        }
        if (!r.param("couponId").isEmpty() && coupon == null) {
            return Server.fail(FAIL, "优惠券不可用");
        }
        double due = Math.max(0, o.money - (coupon == null ? 0 : num((String) coupon.get("couponMoney"))));
        String type = r.param("paymentType");
        if (type.equals("4")) {
            // Type "4" returns an Alipay-style order string with a fixed app_id and no sign field;
            // an Alipay app order string is signed by the merchant with its private key.
            return Server.ok(Server.map("sign", "app_id=2021000000000000&out_trade_no=" + o.orderNo + "&total_amount=" + money(due) + "&subject=分时租赁"));
        }
        if (type.equals("1")) {
            // Type "1" returns WeChat Pay app fields with a fixed appid and partnerid and a
            // prepayid made from the order id; its sign is the hex of Java's String.hashCode over
            // the order number and amount, while WeChat Pay issues the prepayid and expects a
            // signature made with the merchant key.
            String wx = Server.GSON.toJson(Server.map("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + o.orderId,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((o.orderNo + due).hashCode())));
            return Server.ok(Server.map("sign", wx));
        }
        if (!type.equals("5") && !type.equals("0")) {
            return Server.fail(FAIL, "不支持的支付方式");
        }
        if (type.equals("5") && !"01".equals(o.isGroup)) {
            return Server.fail(FAIL, "非企业订单不能使用企业余额");
        }
        if (!AccountRoutes.charge(o.customerId, due)) {
            return Server.fail(FAIL, "余额不足");
        }
        if (coupon != null) {
            coupons(o.customerId).remove(coupon);
            o.couponMoney = (String) coupon.get("couponMoney");
        }
        o.money = due;
        o.status = "04";
        o.payTime = time(System.currentTimeMillis());
        o.settleMode = type.equals("5") ? "企业余额" : "个人余额";
        return done("支付成功");
    }

    /** order/orderReview of a GD order (SylevexRoutes answers the path for both parts): kept on the paid order. */
    static synchronized Object review(Server.Request r) {
        Order o = orderById(r.param("orderid"));
        if (o == null || !o.customerId.equals(r.param("customerid"))) {
            return Server.fail(FAIL, "订单不存在");
        }
        if (!o.status.equals("04") || o.score > 0) {
            return Server.fail(FAIL, o.score > 0 ? "订单已评价" : "订单未支付，无法评价");
        }
        int score = (int) num(r.param("score"));
        if (score < 1 || score > 5) {
            return Server.fail(FAIL, "评分有误");
        }
        o.score = score;
        o.evaluation = r.param("evaluation");
        return done("评价成功");
    }

    static synchronized Object apply(Server.Request r, String type) {
        if (r.param("useTime").isEmpty() || r.param("auditor").isEmpty() || r.param("applyReason").isEmpty()) {
            return Server.fail(FAIL, "请填写用车时间、理由和审核人");
        }
        if (AccountRoutes.customer(r.param("auditor")).isAuditorForDep != 1) {
            return Server.fail(FAIL, "审核人不存在");
        }
        Application a = new Application();
        a.id = ids.incrementAndGet();
        a.token = token(r);
        a.type = type;
        a.applicant = AccountRoutes.customerId(r);
        a.useTime = r.param("useTime");
        a.auditor = r.param("auditor");
        a.applyReason = r.param("applyReason");
        a.cityId = r.param("cityId");
        a.rentParkName = r.param("rentParkName");
        for (String field : TRIP) {
            if (r.json().containsKey(field)) {
                a.trip.put(field, r.param(field));
            }
        }
        applications.add(a);
        Audit audit = new Audit();
        audit.id = ids.incrementAndGet();
        audit.application = a;
        audits.add(audit);
        return Server.ok(Server.map("id", a.id, "auditId", String.valueOf(a.id)));
    }

    /** An auditor's decision: status 100 passes, 200 refuses; an application is decided once. */
    static synchronized Object deal(Audit audit, String status, String rejectReason) {
        if (!audit.status.equals("0")) {
            return Server.fail(FAIL, "该申请已审批");
        }
        if (!status.equals("100") && !status.equals("200")) {
            return Server.fail(FAIL, "审批状态不正确");
        }
        decide(audit, status, rejectReason);
        return Server.ok(null);
    }

    static void decide(Audit audit, String status, String rejectReason) {
        audit.status = status;
        audit.rejectReason = rejectReason;
        audit.application.status = Integer.parseInt(status);
    }

    static Map<String, Object> auditView(Audit a) {
        return Server.map("id", a.id, "auditNo", "SP" + a.id, "applicant", a.application.applicant, "auditor", a.application.auditor,
                "auditorName", AccountRoutes.customer(a.application.auditor).name, "applyReason", a.application.applyReason, "status", a.status,
                "orderType", "0", "createDateText", time(a.application.created), "useTimeText", a.application.useTime,
                "autoPassTimeText", time(a.application.created + 2 * 3600000L), "rejectReason", a.rejectReason);
    }

    static Map<String, Object> orderView(Order o) {
        Car car = car(o.carId);
        Station s = station(o.outletsId);
        return Server.map("orderNo", o.orderNo, "orderId", o.orderId, "orderStatus", o.status, "prOrgNo", s.prOrgNo,
                "outletsId", s.outletsId, "outletId", s.outletsId, "outletsName", s.outletsName, "carId", car.carId,
                "carPlates", car.carPlates, "brandName", car.brandName, "imageUrl", "", "moneyStyle", moneyStyle(car),
                "carRentalDate", time(o.created), "actualStartTimeStr", o.started == 0 ? "" : time(o.started),
                "actualBackTimeStr", o.back == 0 ? "" : time(o.back), "estimateOutletId", o.backOutletId,
                "backOutletId", o.backOutletId, "backOutletName", o.backOutletName, "loginName", o.loginName, "isGroup", o.isGroup,
                "sumFee", money(o.money), "money", money(o.money), "startMoney", money(car.startMoney), "couponMoney", o.couponMoney,
                "minMoney", money(Math.max(0, o.money - car.startMoney)), "milMoney", money(0), "insurance", money(0), "discountFee", money(0),
                "balance", money(AccountRoutes.customer(o.customerId).balance), "usableAmount", money(AccountRoutes.customer(o.customerId).balance),
                "applicationWay", "01".equals(o.isGroup) ? "公务用车" : "个人用车", "chargeTimeAndMil", moneyStyle(car), "payTime", o.payTime,
                "score", o.score, "evaluation", o.evaluation);
    }

    static List<Order> unfinished(Server.Request r) {
        List<Order> open = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.token.equals(token(r)) && (o.status.equals("01") || o.status.equals("02") || o.status.equals("03"))) {
                open.add(o);
            }
        }
        return open;
    }

    static List<Map<String, Object>> coupons(String customerId) {
        return coupons.computeIfAbsent(customerId, id -> {
            List<Map<String, Object>> book = new ArrayList<>();
            String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000L));
            book.add(Server.map("couponId", "Q" + ids.incrementAndGet(), "type", "0", "couponMoney", "5", "endTime", end));
            book.add(Server.map("couponId", "Q" + ids.incrementAndGet(), "type", "0", "couponMoney", "10", "endTime", end));
            book.add(Server.map("couponId", "Q" + ids.incrementAndGet(), "type", "1", "couponMoney", "3", "endTime", end));
            return book;
        });
    }

    /** An auditor of the stand-in's own company (1), department 综合部. */
    static void auditor(String id, String name) {
        AccountRoutes.joinCompany(id, 1, "综合部", false, false);
        AccountRoutes.makeAuditor(id);
        AccountRoutes.customer(id).name = name;
    }

    static <T> List<T> page(List<T> all, String page, String size) {
        int p = Math.max(1, (int) num(page)), n = Math.max(1, (int) num(size));
        return all.subList(Math.min(all.size(), (p - 1) * n), Math.min(all.size(), p * n));
    }

    static String token(Server.Request r) {
        String token = r.headers.get("token");
        return token == null ? "" : token;
    }

    static String statusText(String status) {
        switch (status) {
            case "01": return "预订单";
            case "02": return "用车中";
            case "03": return "已还车";
            case "04": return "已完成";
            default: return "已取消";
        }
    }

    static City nearestCity(double lat, double lon) {
        City best = cities.get(0);
        for (City c : cities) {
            if (Math.hypot(c.latitude - lat, c.longitude - lon) < Math.hypot(best.latitude - lat, best.longitude - lon)) {
                best = c;
            }
        }
        return best;
    }

    static double distance(Station s, double lat, double lon) {
        return Math.hypot(s.latitude - lat, s.longitude - lon);
    }

    static Station station(String id) {
        for (Station s : stations) {
            if (s.outletsId.equals(id)) {
                return s;
            }
        }
        return null;
    }

    static Car car(String id) {
        for (Car c : cars) {
            if (c.carId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    static Order orderById(String id) {
        for (Order o : orders.values()) {
            if (o.orderId.equals(id) || o.orderNo.equals(id)) {
                return o;
            }
        }
        return null;
    }

    static String moneyStyle(Car car) {
        return "起步价" + money(car.startMoney) + "元，" + money(car.minuteMoney) + "元/分钟";
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void city(String id, String name, double lat, double lon, String canReturnDiffPark) {
        City c = new City();
        c.cityId = id;
        c.showName = name;
        c.latitude = lat;
        c.longitude = lon;
        c.canReturnDiffPark = canReturnDiffPark;
        cities.add(c);
    }

    static void station(String id, String name, String outType, String prOrgNo, String cityId, double lat, double lon) {
        Station s = new Station();
        s.outletsId = id;
        s.outletsName = name;
        s.outType = outType;
        s.prOrgNo = prOrgNo;
        s.cityId = cityId;
        s.latitude = lat;
        s.longitude = lon;
        stations.add(s);
    }

    static void car(String id, String outletsId, String brand, String plates, String seats, String engine, String mileage, double start, double minute) {
        Car c = new Car();
        c.carId = id;
        c.outletsId = outletsId;
        c.brandName = brand;
        c.carPlates = plates;
        c.seatNum = seats;
        c.engineType = engine;
        c.lastMileage = mileage;
        c.startMoney = start;
        c.minuteMoney = minute;
        cars.add(c);
    }
}
