/*
 * Stand-in server routes for the Cordova plug-ins (Cordova_Service on apego/, apwycapi/, busapi/,
 * officialapi/) and the pages in assets/www: real-name approval, applications and their approval,
 * shuttle-bus tickets, the undertaking, the avatar, the image upload and payBalance.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class CordovaRoutes {
    static final AtomicInteger ids = new AtomicInteger(100);
    /** Real-name approval by customer id: frontImg, backImg, state ("0" waiting). */
    static final Map<String, Map<String, Object>> approvals = new ConcurrentHashMap<>();
    /** Applications for a car: id, customerId, type, state ("0" waiting, "1" passed, "2" refused) and the trip. */
    static final List<Map<String, Object>> applications = new CopyOnWriteArrayList<>();
    /** Bus tickets (orders) by order id. */
    static final Map<String, Map<String, Object>> tickets = new ConcurrentHashMap<>();
    /** Customers who agreed to the undertaking. */
    static final Map<String, String> undertakings = new ConcurrentHashMap<>();
    /** Head images by customer id, and the uploaded files by relative path (their sizes). */
    static final Map<String, String> headImages = new ConcurrentHashMap<>();
    static final Map<String, Integer> uploads = new ConcurrentHashMap<>();
    /** The shuttle-bus lines: the back end's own data. */
    static final List<Map<String, Object>> lines = new ArrayList<>();

    static {
        lines.add(Server.map("id", "1", "name", "市中心-园区", "price", "5.00"));
        lines.add(Server.map("id", "2", "name", "火车站-园区", "price", "8.00"));
    }

    static void register(Server server) {
        server.route("apego/approve/submit", req -> {
            Map<String, Object> a = Server.map("customerId", req.param("customerId"),
                    "frontImg", req.param("frontImg"), "backImg", req.param("backImg"), "state", "0");
            approvals.put(req.param("customerId"), a);
            return Server.ok(a);
        });
        server.route("apego/approve/state", req -> {
            Map<String, Object> a = approvals.get(req.param("customerId"));
            return Server.ok(a != null ? a : Server.map("state", "-1"));
        });
        server.route("apwycapi/audit/list", req -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : applications) {
                if (matches(req, a, "customerId") && matches(req, a, "type") && matches(req, a, "state")) {
                    found.add(a);
                }
            }
            return Server.ok(found);
        });
        server.route("apwycapi/audit/audit", req -> {
            for (Map<String, Object> a : applications) {
                if (a.get("id").equals(req.param("id"))) {
                    a.put("state", req.param("state"));
                    return Server.ok(a);
                }
            }
            return Server.fail("10001", "申请不存在");
        });
        server.route("busapi/line/list", req -> Server.ok(lines));
        server.route("busapi/ticket/buy", req -> {
            for (Map<String, Object> line : lines) {
                if (line.get("id").equals(req.param("lineId"))) {
                    String orderId = String.valueOf(ids.incrementAndGet());
                    tickets.put(orderId, Server.map("orderId", orderId, "lineId", line.get("id"),
                            "customerId", req.param("customerId"), "price", line.get("price"), "paid", "0"));
                    return Server.ok(tickets.get(orderId));
                }
            }
            return Server.fail("10001", "线路不存在");
        });
        server.route("officialapi/undertake/state", req ->
                Server.ok(Server.map("agreed", undertakings.containsKey(req.param("customerId")) ? "1" : "0")));
        server.route("apego/undertake/agree", req -> {
            undertakings.put(req.param("customerId"), "1");
            return Server.ok(Server.map("agreed", "1"));
        });
        server.route("apego/customer/saveHeadImg", req -> {
            if (!uploads.containsKey(req.param("Imgpath"))) {
                return Server.fail("10001", "图片不存在");
            }
            headImages.put(req.param("id"), req.param("Imgpath"));
            return Server.map("code", "10000", "message", "保存成功");
        });
        server.route("apego/upload", req -> {
            String type = req.headers.getOrDefault("content-type", "");
            String body = new String(req.raw, StandardCharsets.ISO_8859_1);
            int name = body.indexOf("name=\"Filedata\"");
            if (!type.contains("boundary=") || name < 0) {
                return Server.fail("10001", "没有图片");
            }
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            int start = body.indexOf("\r\n\r\n", name) + 4;
            int end = body.indexOf("\r\n" + boundary, start);
            String file = body.substring(name, body.indexOf("\r\n", name)).replaceAll(".*filename=\"([^\"]*)\".*", "$1");
            String path = "cloud/pic/" + ids.incrementAndGet() + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : "");
            uploads.put(path, end - start);
            return Server.ok(Server.map("relativePath", path));
        });
        server.route("apego/consumption/payBalance", req -> {
            // The app sends the order id as orderPrice.
            Map<String, Object> ticket = tickets.get(req.param("orderPrice"));
            if (ticket == null || !ticket.get("customerId").equals(req.param("customerId"))) {
                return Server.fail("10001", "订单不存在");
            }
            String sign = req.param("paymentType").equals("1")
                    ? Server.GSON.toJson(Server.map("appid", "wx" + req.param("app_id"), "partnerid", "1217",
                            "prepayid", "wx" + ticket.get("orderId"), "package", "Sign=WXPay",
                            "noncestr", req.param("sign"), "timestamp", req.param("timestamp"), "sign", req.param("sign")))
                    : "out_trade_no=" + ticket.get("orderId") + "&total_amount=" + ticket.get("price") + "&sign=" + req.param("sign");
            return Server.ok(Server.map("sign", sign));
        });
    }

    static boolean matches(Server.Request req, Map<String, Object> record, String name) {
        String wanted = req.param(name);
        return wanted.isEmpty() || wanted.equals(record.get(name));
    }
}
