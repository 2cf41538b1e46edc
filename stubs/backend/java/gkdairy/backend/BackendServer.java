/*
 * Stand-in for the dairy's backend, which can't be had here. A small HTTP server on 127.0.0.1 that
 * answers the app's requests by file name, as the app's callers use them, from state seeded from
 * seed.json (dates as day offsets from today) and changed by what the app posts.
 */
package gkdairy.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<String> rsoProducts = new ArrayList<>(), dstrProducts = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), shops = new LinkedHashMap<>(),
            drivers = new LinkedHashMap<>(), shopOrders = new LinkedHashMap<>(), dstrOrders = new LinkedHashMap<>();
    private final List<JsonObject> areas = new ArrayList<>(), centres = new ArrayList<>(),
            feedback = new ArrayList<>(), procurements = new ArrayList<>(), uploads = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private HttpServer server;
    private ExecutorService pool;

    /** A multipart part: filename and type are null for a text field. */
    private record Part(String filename, String type, byte[] data) {
    }

    public static BackendServer start(int port) throws IOException {
        Path seed = Path.of(System.getProperty("gkdairy.seed", "stubs/backend/seed.json"));
        BackendServer b = new BackendServer(new JsonParser().parse(Files.readString(seed)).getAsJsonObject());
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::handle);
        b.pool = Executors.newCachedThreadPool();
        b.server.setExecutor(b.pool);
        b.server.start();
        return b;
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gkdairy.port", 8080));
        System.out.println("Backend stand-in listening on " + b.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized String pendingOtp(String empId) {
        return otps.get(empId);
    }

    private BackendServer(JsonObject seed) {
        seed.getAsJsonArray("rsoProducts").forEach(e -> rsoProducts.add(e.getAsString()));
        seed.getAsJsonArray("dstrProducts").forEach(e -> dstrProducts.add(e.getAsString()));
        objects(seed, "users").forEach(u -> users.put(s(u, "id"), u));
        objects(seed, "drivers").forEach(d -> drivers.put(s(d, "emp_id"), d));
        areas.addAll(objects(seed, "areas"));
        centres.addAll(objects(seed, "centres"));
        for (JsonObject shop : objects(seed, "shops")) {
            shop.addProperty("created_date", day(shop.get("createdOffset").getAsInt()));
            shops.put(s(shop, "shopid"), shop);
        }
        for (JsonObject o : objects(seed, "shopOrders")) {
            shopOrders.put(s(o, "purchaseid"), obj("purchaseid", s(o, "purchaseid"), "rsoid", s(o, "rsoid"),
                    "shopid", s(o, "shopid"), "qty", o.get("quantities"),
                    "orderdate", day(o.get("orderOffset").getAsInt()), "supply", day(o.get("supplyOffset").getAsInt()),
                    "followup", o.has("followupOffset") ? day(o.get("followupOffset").getAsInt()) : null,
                    "ack", o.get("ack").getAsInt()));
        }
        for (JsonObject o : objects(seed, "distributorOrders")) {
            JsonObject given = o.getAsJsonObject("quantities");
            JsonArray qty = new JsonArray();
            dstrProducts.forEach(k -> qty.add(given.has(k) ? given.get(k).getAsInt() : 0));
            dstrOrders.put(s(o, "order_id"), obj("order_id", s(o, "order_id"), "dstr_id", s(o, "dstr_id"),
                    "route", s(o, "route"), "qty", qty, "order_date", day(o.get("supplyOffset").getAsInt()),
                    "order_status", o.get("order_status").getAsInt(), "reason", s(o, "reason"),
                    "reasonmsg", s(o, "reasonmsg"), "dis_acknoledgement", s(o, "dis_acknoledgement")));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        JsonObject out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (name.equals("disAcknowledge.php")) {
                    out = acknowledge(new JsonParser().parse(new String(body, UTF_8)).getAsJsonObject());
                    code = out.get("status").getAsInt() == 1 ? 200 : 404;
                } else if (name.equals("DisImageUpload.php")) {
                    out = upload(ex.getRequestURI().getQuery(),
                            multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"))));
                } else {
                    out = answer(name, form(new String(body, UTF_8)));
                }
            }
            if (out == null) {
                code = 404;
                out = obj("error", true, "message", "Unknown endpoint");
            }
        } catch (Exception e) {
            code = 500;
            out = obj("error", true, "message", String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The form-posted endpoints; null for an unknown name. */
    private JsonObject answer(String name, Map<String, String> f) {
        switch (name) {
            case "login.php": {
                JsonObject u = users.get(v(f, "employeeCode"));
                if (u == null || !s(u, "password").equals(v(f, "password"))) {
                    return obj("status", 0, "message", "Invalid employee code or password");
                }
                return obj("status", 1, "employeeCode", s(u, "id"), "employeeName", s(u, "name"), "position", s(u, "position"));
            }
            case "rsoArea.php":
            case "ProCentre.php": {
                JsonArray details = new JsonArray();
                (name.equals("rsoArea.php") ? areas : centres).stream().filter(a -> s(a, "rsoid").equals(v(f, "rsoid")))
                        .forEach(a -> details.add(obj("areaname", s(a, "areaname"), "areaid", s(a, "areaid"))));
                return obj("details", details);
            }
            case "rsoNewEnquiry.php": {
                String shopName = v(f, "shop_name"), area = v(f, "area_name");
                if (shopName.isEmpty()) return obj("status", 0, "message", "Shop name is missing");
                if (!users.containsKey(v(f, "emp_id"))) return obj("status", 0, "message", "Unknown employee");
                String dstr = shops.values().stream().filter(shop -> s(shop, "area").equalsIgnoreCase(area) && !s(shop, "dstr").isEmpty())
                        .map(shop -> s(shop, "dstr")).findFirst().orElse(null);
                String id = "SH" + nextId(shops.keySet());
                shops.put(id, obj("shopid", id, "name", shopName, "address", v(f, "address"), "area", area,
                        "area_id", v(f, "area_id"), "phone", v(f, "contact"), "rsoid", v(f, "emp_id"), "dstr", dstr,
                        "remarks", v(f, "remarks"), "latitude", v(f, "latitude"), "longitude", v(f, "longitude"),
                        "created_date", day(0)));
                return obj("status", 1, "message", "Enquiry saved for " + shopName);
            }
            case "rsoShops.php": {
                JsonArray details = new JsonArray();
                shops.values().stream().filter(shop -> s(shop, "rsoid").equals(v(f, "rsoid"))).forEach(shop -> details.add(
                        obj("shopid", s(shop, "shopid"), "name", s(shop, "name"), "address", s(shop, "address"),
                                "area", s(shop, "area"), "phone", s(shop, "phone"), "created_date", s(shop, "created_date"))));
                return details.size() == 0 ? obj("status", 0, "message", "No shops found") : obj("status", 1, "details", details);
            }
            case "rsoNewOrders.php": {
                JsonObject shop = shops.get(v(f, "shopid"));
                if (shop == null || !s(shop, "rsoid").equals(v(f, "rsoid"))) return obj("status", -1, "message", "Unknown shop");
                JsonArray qty = quantities(v(f, "orders"), rsoProducts.size(), false);
                if (qty == null) return obj("status", 0, "message", "Empty order");
                String id = "P" + nextId(shopOrders.keySet());
                shopOrders.put(id, obj("purchaseid", id, "rsoid", v(f, "rsoid"), "shopid", s(shop, "shopid"), "qty", qty,
                        "orderdate", day(0), "supply", datePart(v(f, "supplyDate")), "followup", datePart(v(f, "followup")),
                        "ack", 0, "latitude", v(f, "latitude"), "longitude", v(f, "longitude")));
                return obj("status", 1, "message", "Order placed for " + v(f, "shopname"));
            }
            case "rsoVerifyNew.php":
                return shopOrderList(o -> s(o, "rsoid").equals(v(f, "rsoid")) && o.get("ack").getAsInt() == 0);
            case "rsoReportNew.php":
                return shopOrderList(o -> s(o, "rsoid").equals(v(f, "rsoid")));
            case "disVerify.php":
                return shopOrderList(o -> dstrOf(o).equals(v(f, "rsoid")) && o.get("ack").getAsInt() == 0);
            case "disReport.php":
                return shopOrderList(o -> dstrOf(o).equals(v(f, "rsoid")));
            case "rsoAcknowledgmentNew.php": {
                JsonObject o = shopOrders.get(v(f, "orderid"));
                String ack = v(f, "ack");
                if (o == null) return obj("status", 0, "message", "Order not found");
                if (!ack.equals("1") && !ack.equals("2")) return obj("status", 0, "message", "Invalid acknowledgement");
                o.addProperty("ack", Integer.parseInt(ack));
                return obj("status", 1, "message", ack.equals("1") ? "Order marked as delivered" : "Order marked as not delivered");
            }
            case "rsoCommitments.php": {
                JsonArray details = new JsonArray();
                shopOrders.values().stream().filter(o -> s(o, "rsoid").equals(v(f, "rsoid")) && !s(o, "followup").isEmpty())
                        .sorted(Comparator.comparing(o -> s(o, "followup"))).forEach(o -> {
                            JsonObject shop = shops.get(s(o, "shopid"));
                            details.add(obj("purchaseid", s(o, "purchaseid"), "shopid", s(o, "shopid"), "name", s(shop, "name"),
                                    "address", s(shop, "address"), "area", s(shop, "area"), "phone", s(shop, "phone"),
                                    "followup", s(o, "followup")));
                        });
                return details.size() == 0 ? obj("status", 0, "message", "No commitments") : obj("status", 1, "details", details);
            }
            case "feedback.php":
                if (v(f, "feedback").isEmpty()) return obj("status", 0, "message", "Feedback is empty");
                feedback.add(obj("emp_id", v(f, "emp_id"), "feedback", v(f, "feedback"), "orderid", v(f, "orderid")));
                return obj("status", 1, "message", "Thank you for your feedback");
            case "insertProcurement.php":
                try {
                    if (v(f, "perque_centre").isEmpty()) return obj("status", 0);
                    procurements.add(obj("employeeid", v(f, "perque_employeeid"), "employeename", v(f, "peque_employeename"),
                            "centre", v(f, "perque_centre"), "centreid", v(f, "perque_centreid"),
                            "fat", new BigDecimal(v(f, "perque_fat")), "snf", new BigDecimal(v(f, "perque_snf")),
                            "ltr", new BigDecimal(v(f, "perque_ltr")), "feedback", v(f, "perque_feedback"),
                            "latitude", v(f, "latitude"), "longitude", v(f, "longitude"), "date", day(0)));
                    return obj("status", 1);
                } catch (NumberFormatException e) {
                    return obj("status", 0);
                }
            case "resetPassword.php": {
                JsonObject u = users.get(v(f, "rsoid"));
                if (u == null || !s(u, "password").equals(v(f, "password"))) {
                    return obj("error", true, "message", "Current password is incorrect");
                }
                u.addProperty("password", v(f, "newPassword"));
                return obj("error", false, "message", "Password changed successfully");
            }
            case "getRoutes.php": {
                JsonObject u = users.get(v(f, "dstr_id"));
                JsonArray routes = u == null ? null : u.getAsJsonArray("routes");
                if (routes == null || routes.size() == 0) return obj("status", 0, "message", "No routes found");
                return obj("status", 1, "route1", routes.get(0).getAsString(),
                        "route2", routes.size() > 1 ? routes.get(1).getAsString() : null);
            }
            case "distributorOrders.php":
            case "distributorOrderEdit.php": {
                JsonObject u = users.get(v(f, "rsoid"));
                boolean edit = name.equals("distributorOrderEdit.php");
                JsonObject o = edit ? dstrOrders.get(v(f, "order_id")) : null;
                if (u == null || !s(u, "position").equals("Distributor")) return obj("status", -1, "message", "Unknown distributor");
                if (edit && (o == null || !s(o, "dstr_id").equals(s(u, "id")))) return obj("status", -1, "message", "Order not found");
                JsonArray qty = quantities(v(f, "orders"), dstrProducts.size(), true);
                if (qty == null) return obj("status", 0, "message", "Empty order");
                String date = datePart(v(f, "supplyDate"));
                if (!edit) {
                    String id = String.valueOf(nextId(dstrOrders.keySet()));
                    o = obj("order_id", id, "dstr_id", s(u, "id"), "order_date", date != null ? date : day(1),
                            "dis_acknoledgement", "0", "latitude", v(f, "latitude"), "longitude", v(f, "longitude"));
                    dstrOrders.put(id, o);
                } else if (date != null) {
                    o.addProperty("order_date", date);
                }
                o.add("qty", qty);
                o.addProperty("route", v(f, "route"));
                o.addProperty("order_status", 0);
                o.addProperty("reason", "");
                o.addProperty("reasonmsg", "");
                return obj("status", 1, "message", edit ? "Order " + s(o, "order_id") + " updated"
                        : "Order placed. Order ID " + s(o, "order_id"));
            }
            case "disOrderlist_test.php": {
                String dstr = v(f, "rsoid");
                if (dstr.isEmpty()) return obj("status", -1, "message", "Distributor id missing");
                JsonObject u = users.getOrDefault(dstr, new JsonObject());
                JsonArray details = new JsonArray();
                dstrOrdersNewestFirst(o -> s(o, "dstr_id").equals(dstr)).forEach(o -> details.add(obj("order_id", s(o, "order_id"),
                        "shopid", "", "name", s(u, "name"), "area", s(o, "route"), "phone", s(u, "phone"),
                        "order_date", s(o, "order_date"), "dis_acknoledgement", s(o, "dis_acknoledgement"), "reason", s(o, "reason"))));
                return details.size() == 0 ? obj("status", 0, "message", "No orders found") : obj("status", 1, "details", details);
            }
            case "disOrdersByDate.php": {
                String from, to;
                try {
                    from = LocalDate.parse(v(f, "fromDate")).toString();
                    to = LocalDate.parse(v(f, "toDate")).toString();
                } catch (RuntimeException e) {
                    return obj("status", -1, "message", "Invalid date");
                }
                JsonArray details = new JsonArray();
                dstrOrdersNewestFirst(o -> s(o, "dstr_id").equals(v(f, "dstrid")) && s(o, "order_date").compareTo(from) >= 0
                        && s(o, "order_date").compareTo(to) <= 0).forEach(o -> details.add(obj("order_id", s(o, "order_id"),
                        "order_date", s(o, "order_date"), "dis_acknoledgement", s(o, "dis_acknoledgement"), "reason", s(o, "reason"))));
                return details.size() == 0 ? obj("status", 0, "message", "No orders found") : obj("status", 1, "details", details);
            }
            case "disOrderinfo_test.php": {
                JsonObject o = dstrOrders.get(v(f, "order_id"));
                if (o == null) return obj("status", 0, "message", "Order not found");
                JsonArray orders = new JsonArray();
                JsonArray qty = o.getAsJsonArray("qty");
                for (int i = 0; i < dstrProducts.size(); i++) orders.add(obj(dstrProducts.get(i), qty.get(i).getAsString()));
                return obj("status", 1, "orders", orders, "order_status", o.get("order_status").getAsInt(),
                        "reason", s(o, "reason"), "reasonmsg", s(o, "reasonmsg"));
            }
            case "driver.php": {
                JsonArray details = new JsonArray();
                drivers.values().forEach(d -> details.add(obj("emp_id", s(d, "emp_id"), "name", s(d, "name"))));
                return obj("error", false, "details", details);
            }
            case "send_otp.php": {
                JsonObject d = drivers.get(v(f, "emp_id"));
                if (d == null) return obj("error", true, "message", "Unknown driver");
                String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
                otps.put(s(d, "emp_id"), otp);
                System.out.println("OTP for " + s(d, "emp_id") + ": " + otp);
                return obj("error", false, "message", "OTP sent to " + s(d, "name"));
            }
            case "verify_otp.php": {
                String otp = v(f, "otp");
                if (otp.isEmpty() || !otps.values().remove(otp)) return obj("status", 0, "message", "Invalid OTP");
                return obj("status", 1, "message", "OTP verified");
            }
            default:
                return null;
        }
    }

    /** The shop orders matching which, as details and orders paired by index. */
    private JsonObject shopOrderList(Predicate<JsonObject> which) {
        JsonArray details = new JsonArray(), orders = new JsonArray();
        shopOrders.values().stream().filter(which).forEach(o -> {
            JsonObject shop = shops.get(s(o, "shopid")), qty = new JsonObject();
            details.add(obj("purchaseid", s(o, "purchaseid"), "shopid", s(o, "shopid"), "orderdate", s(o, "orderdate"),
                    "order_date", s(o, "orderdate"), "name", s(shop, "name"), "area", s(shop, "area"), "phone", s(shop, "phone")));
            JsonArray given = o.getAsJsonArray("qty");
            for (int i = 0; i < rsoProducts.size(); i++) qty.addProperty(rsoProducts.get(i), given.get(i).getAsBigDecimal().toPlainString());
            orders.add(qty);
        });
        return details.size() == 0 ? obj("status", 0, "message", "No orders found") : obj("status", 1, "details", details, "orders", orders);
    }

    private String dstrOf(JsonObject shopOrder) {
        JsonObject shop = shops.get(s(shopOrder, "shopid"));
        return shop == null ? "" : s(shop, "dstr");
    }

    private List<JsonObject> dstrOrdersNewestFirst(Predicate<JsonObject> which) {
        return dstrOrders.values().stream().filter(which).sorted(Comparator.comparing((JsonObject o) -> s(o, "order_date"))
                .thenComparing(o -> Integer.parseInt(s(o, "order_id"))).reversed()).collect(Collectors.toList());
    }

    private JsonObject upload(String query, Map<String, Part> parts) throws IOException {
        if (query == null || !Arrays.asList(query.split("&")).contains("apicall=uploadpic")) {
            return obj("error", true, "message", "Invalid API call");
        }
        String tags = text(parts, "tags"), rsoid = text(parts, "rsoid");
        if (tags.isEmpty()) return obj("error", true, "message", "Description should not be empty");
        Part pic = parts.get("pic");
        String stored = "";
        if (pic != null) {
            stored = rsoid + "_" + (uploads.size() + 1) + "_" + String.valueOf(pic.filename()).replaceAll("[^\\w.-]", "_");
            Files.write(Files.createDirectories(Path.of("target", "uploads")).resolve(stored), pic.data());
        }
        uploads.add(obj("title", text(parts, "title"), "tags", tags, "image", text(parts, "image"),
                "shopid", text(parts, "shopid"), "rsoid", rsoid, "file", stored));
        return obj("error", false, "message", pic != null ? "Image uploaded" : "Report saved", "img", stored,
                "meme", pic != null && pic.type() != null ? pic.type() : "");
    }

    private JsonObject acknowledge(JsonObject body) {
        JsonObject o = dstrOrders.get(s(body, "order_id"));
        if (o == null) return obj("status", 0, "message", "Order not found");
        o.addProperty("dis_acknoledgement", "1");
        o.addProperty("ack_status", s(body, "status"));
        o.add("issues", body.has("issue") ? body.get("issue") : new JsonArray());
        return obj("status", 1, "message", "Acknowledged");
    }

    /** "[2, 0, 1.5]" as numbers: null when the count differs, a value isn't a number, or all are zero. */
    private static JsonArray quantities(String text, int count, boolean whole) {
        String[] items = text.replace("[", "").replace("]", "").split(",");
        if (items.length != count) return null;
        JsonArray qty = new JsonArray();
        boolean any = false;
        try {
            for (String item : items) {
                BigDecimal q = new BigDecimal(item.trim());
                qty.add(whole ? (Number) q.intValueExact() : q);
                any |= q.signum() != 0;
            }
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
        return any ? qty : null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return f;
    }

    /** Splits a multipart/form-data body on its boundary, keeping file bytes as they are. */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] data = new byte[body.length + 2], delimiter = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= data.length && data[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2, next = indexOf(data, delimiter, start);
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, UTF_8);
            String name = header(head, "name=\"([^\"]*)\""), filename = header(head, "filename=\"([^\"]*)\"");
            parts.put(name, new Part(filename, header(head, "(?i)Content-Type:\\s*([^\\r\\n]+)"),
                    Arrays.copyOfRange(data, headEnd + 4, next)));
            at = next;
        }
        return parts;
    }

    private static String header(String head, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + regex).matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        outer:
        for (int i = from; i <= data.length - sought.length; i++) {
            for (int j = 0; j < sought.length; j++) if (data[i + j] != sought[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part p = parts.get(name);
        return p == null ? "" : new String(p.data(), UTF_8).trim();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** A member as text, "" when absent or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, String> f, String key) {
        return f.getOrDefault(key, "").trim();
    }

    private static int nextId(Iterable<String> ids) {
        int max = 0;
        for (String id : ids) max = Math.max(max, Integer.parseInt(id.replaceAll("\\D", "")));
        return max + 1;
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** The date of "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"), null when absent or malformed. */
    private static String datePart(String text) {
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
