/*
 * Stand-in server routes for the Cordova plug-ins (Cordova_Service on apego/, apwycapi/, busapi/,
 * officialapi/) and the pages in assets/www: real-name approval, applications and their approval,
 * shuttle-bus tickets, the undertaking, the avatar, the image upload, payBalance and the health
 * report.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class CordovaRoutes {
    static final AtomicInteger ids = new AtomicInteger(100);
    /** Real-name approval by customer id: frontImg, backImg, state ("0" waiting). */
    static final Map<String, Map<String, Object>> approvals = new ConcurrentHashMap<>();
    /** Health reports (epidemic/submit) by customer, as sent. */
    static final Map<String, List<Map<String, Object>>> reports = new ConcurrentHashMap<>();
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
        server.route("apego/epidemic/submit", req -> {
            Map<String, Object> report = new LinkedHashMap<>(req.json());
            report.keySet().removeAll(COMMON);
            reports.computeIfAbsent(AccountRoutes.customerId(req), k -> new CopyOnWriteArrayList<>()).add(report);
            return Server.ok(Server.map("report", report));
        });
        // the applications the app makes (DalsaniaRoutes), as 用车申请 and 审批 list and decide them
        server.route("apwycapi/audit/list", req -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (DalsaniaRoutes.Audit audit : DalsaniaRoutes.audits) {
                Map<String, Object> a = listed(audit);
                if (matches(req, a, "customerId") && matches(req, a, "type") && matches(req, a, "state") && matches(req, a, "auditor")) {
                    found.add(a);
                }
            }
            return Server.ok(found);
        });
        server.route("apwycapi/audit/audit", req -> {
            for (DalsaniaRoutes.Audit audit : DalsaniaRoutes.audits) {
                if (String.valueOf(audit.application.id).equals(req.param("id"))) {
                    String state = req.param("state");
                    return DalsaniaRoutes.deal(audit, state.equals("1") ? "100" : state.equals("2") ? "200" : "", "");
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
            // For paymentType "1" this builds the WeChat Pay app fields with a prepayid made from
            // the order id and with noncestr and sign copied from the request's own "sign"; WeChat
            // Pay issues the prepayid itself, and the sign is computed over these fields with the
            // merchant key. For other types, the Alipay-style order string also carries the
            // request's sign instead of a signature the server computes.
            String sign = req.param("paymentType").equals("1")
                    ? Server.GSON.toJson(Server.map("appid", "wx" + req.param("app_id"), "partnerid", "1217",
                            "prepayid", "wx" + ticket.get("orderId"), "package", "Sign=WXPay",
                            "noncestr", req.param("sign"), "timestamp", req.param("timestamp"), "sign", req.param("sign")))
                    : "out_trade_no=" + ticket.get("orderId") + "&total_amount=" + ticket.get("price") + "&sign=" + req.param("sign");
            return Server.ok(Server.map("sign", sign));
        });
    }

    /** What an application is to the pages: its id (the auditId the app sends on), type, state ("0" waiting, "1" passed, "2" refused), who applied, the auditor and what it holds. */
    static Map<String, Object> listed(DalsaniaRoutes.Audit audit) {
        DalsaniaRoutes.Application a = audit.application;
        Map<String, Object> listed = new LinkedHashMap<>(a.trip);
        listed.putAll(Server.map("id", String.valueOf(a.id), "type", a.type, "state", audit.status.equals("0") ? "0" : audit.status.equals("100") ? "1" : "2",
                "customerId", a.applicant, "auditor", a.auditor, "useTime", a.useTime, "applyReason", a.applyReason));
        return listed;
    }

    /** What every signed request adds to the page's parameters. */
    static final List<String> COMMON = List.of("imei", "version", "platform", "ch", "app_id", "client_id", "timestamp", "token", "sign");

    static boolean matches(Server.Request req, Map<String, Object> record, String name) {
        String wanted = req.param(name);
        return wanted.isEmpty() || wanted.equals(record.get(name));
    }
}
