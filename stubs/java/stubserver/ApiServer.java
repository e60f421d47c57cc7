// Stands in for the app's web API server (the one data/MainCalls.java talks to), which can't be had
// here: a small HTTP server on 127.0.0.1 that serves every MainCalls endpoint under /api/v7/ and
// does the work itself over data it keeps in memory (users, catalogue, coupons, orders, receipts,
// notifications, contact messages), starting from stubs/data/stub-data.json. Image URLs it hands
// out point at its own /images/ path. Start alone with:
//   java -Dstub.port=8089 -cp target/classes:<runtime class path> stubserver.ApiServer
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every request goes through exchange, which routes /images/ paths to the uploads map and /api/v7/
 * paths to handle. Anything else gets a plain-text 404. handle chooses a method from the first
 * path segment plus the HTTP method; a null result becomes a 404 JSON reply, and a
 * RuntimeException becomes a 500. The four executor threads share mutable state: the Data lists,
 * uploads, the id counters and contactMessages. handle and image are synchronized on the server,
 * so these reads and updates happen one request at a time. New user, order and notification ids
 * continue from the highest ids loaded by the constructor. Order totals are not stored; they are
 * recomputed from the catalogue option prices and the line quantities each time. The net amount
 * takes the coupon percent copied onto the order when it was created.
 */
public class ApiServer {
    static final String NEW = "جديد", PREPARING = "جاري التحضير", DELIVERED = "تم التسليم";
    static final String LOGIN_FIRST = "لابد من تسجيل الدخول اولا";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final byte[] placeholder;
    private final Data data;
    /** Uploaded avatars and receipts, by the name used in their /images/ URL. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, Object>> contactMessages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId, nextOrderId, nextNoteId, nextUpload = 1;

    // ---- data kept by the server (field names as in stub-data.json) ----
    static class Option { int id; String name; double price; }
    static class Category { int id; String name; List<Option> sizes, cuts, finishes; }
    static class Bank { String name, account_number; }
    static class Coupon { int id; String code; double percent; }
    static class User { int id; String user_name, name, email, password, phone, address, lat, lon, api_token, avatar, reset_code; }
    static class Line { int category_id, size, cut, finish, quantity; String notes; }
    static class Order {
        int id, user_id, type, coupon_id;
        double percent;
        String status, client_name, phone, lat, lon, notes, created_at, receipt;
        List<Line> lines;
    }
    static class Note { int id, user_id, read; String message, date; }
    static class Data {
        List<Category> categories;
        List<Bank> banks;
        Map<String, String> contact;
        String policy, about;
        List<Coupon> coupons;
        List<User> users;
        List<Order> orders;
        List<Note> notifications;
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stub-data.json");
             InputStream png = ApiServer.class.getResourceAsStream("/placeholder.png")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            placeholder = Request.readAll(png);
        }
        for (User u : data.users) nextUserId = Math.max(nextUserId, u.id);
        for (Order o : data.orders) {
            nextOrderId = Math.max(nextOrderId, o.id);
            Coupon c = coupon(o.coupon_id);
            o.percent = c == null ? 0 : c.percent;
            o.receipt = "";
        }
        for (Note n : data.notifications) nextNoteId = Math.max(nextNoteId, n.id);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port) and returns it running. */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's Retrofit takes, e.g. "http://127.0.0.1:8089/api/v7/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/v7/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(Integer.getInteger("stub.port", 8089));
        System.out.println("Stand-in API server listening at " + apiServer.baseUrl());
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String uri = ex.getRequestURI().getPath();
            if (uri.startsWith("/images/")) {
                byte[] image = image(uri.substring("/images/".length()));
                boolean jpeg = image.length > 1 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
                send(ex, 200, jpeg ? "image/jpeg" : "image/png", image);
            } else if (uri.startsWith("/api/v7/")) {
                Object reply = handle(new Request(ex, uri.substring("/api/v7/".length())));
                byte[] json = GSON.toJson(reply == null ? map("status", false, "message", "Not Found") : reply)
                        .getBytes(StandardCharsets.UTF_8);
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", json);
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"status\":false}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized byte[] image(String name) {
        return uploads.getOrDefault(name, placeholder);
    }

    /** Routes one API call; null means no such endpoint. */
    private synchronized Object handle(Request r) {
        boolean post = r.method.equals("POST");
        String id = r.path.length > 1 ? r.path[1] : "";
        switch (r.path[0] + (post ? " POST" : " GET")) {
            case "login POST": return login(r);
            case "register POST": return register(r);
            case "forget-password POST": return forgetPassword(r);
            case "reset-password POST": return resetPassword(r);
            case "profile POST": return profile(r);
            case "change-password POST": return changePassword(r);
            case "categories GET": return categories();
            case "category GET": return category(id);
            case "bank-accounts GET": return banks();
            case "contact-information GET": return map("status", true, "data", data.contact);
            case "policy GET": return map("status", true, "data", data.policy);
            case "about-us GET": return map("status", true, "data", data.about);
            case "check-coupon POST": return checkCoupon(r);
            case "create-order POST": return createOrder(r);
            case "save-order-image POST": return saveOrderImage(r);
            case "my-orders GET": return myOrders(r);
            case "order-details GET": return orderDetails(r, id, false);
            case "edit-order GET": return orderDetails(r, id, true);
            case "update-order POST": return updateOrder(r);
            case "removeOrder POST": return removeOrder(r);
            case "notifications POST": return notifications(r);
            case "notification-read-all POST": return markRead(r, true);
            case "notification-read POST": return markRead(r, false);
            case "contact-us POST": return contactUs(r);
            default: return null;
        }
    }

    // ---- users ----

    private Object login(Request r) {
        for (User u : data.users)
            if (u.user_name.equals(r.get("user_name")) && u.password.equals(r.fields.get("password")))
                return map("status", true, "data", userJson(u, true));
        return fail("اسم المستخدم او كلمة المرور غير صحيحة", "error");
    }

    private Object register(Request r) {
        List<String> errors = new ArrayList<>();
        String userName = r.get("user_name"), email = r.get("email"), password = String.valueOf(r.fields.get("password"));
        if (userName.isEmpty()) errors.add("اسم المستخدم مطلوب");
        else if (userByName(userName) != null) errors.add("اسم المستخدم مستخدم من قبل");
        if (userByEmail(email) != null) errors.add("البريد الالكتروني مستخدم من قبل");
        checkNewPassword(password, r.fields.get("password_confirmation"), errors);
        if (!errors.isEmpty()) return map("status", false, "error", errors);
        User u = new User();
        u.id = ++nextUserId;
        u.user_name = userName;
        u.email = email;
        u.password = password;
        u.api_token = UUID.randomUUID().toString();
        fillUser(u, r);
        data.users.add(u);
        return map("status", true);
    }

    private Object forgetPassword(Request r) {
        User u = userByEmail(r.get("email"));
        if (u == null) return fail("البريد الالكتروني غير مسجل", "error");
        u.reset_code = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("[stub mail] To: " + u.email + " - your password reset code is " + u.reset_code);
        return map("status", true);
    }

    private Object resetPassword(Request r) {
        User u = userByEmail(r.get("email"));
        List<String> errors = new ArrayList<>();
        if (u == null || u.reset_code == null || !u.reset_code.equals(r.get("code"))) errors.add("تأكد من الكود والبريد الالكتروني");
        checkNewPassword(String.valueOf(r.fields.get("password")), r.fields.get("password_confirmation"), errors);
        if (!errors.isEmpty()) return map("status", false, "error", errors);
        u.password = r.fields.get("password");
        u.reset_code = null;
        return map("status", true);
    }

    private Object profile(Request r) {
        User u = user(r);
        if (u == null) return fail(LOGIN_FIRST, "error");
        List<String> errors = new ArrayList<>();
        User byName = userByName(r.get("user_name")), byEmail = userByEmail(r.get("email"));
        if (byName != null && byName != u) errors.add("اسم المستخدم مستخدم من قبل");
        if (byEmail != null && byEmail != u) errors.add("البريد الالكتروني مستخدم من قبل");
        if (!errors.isEmpty()) return map("status", false, "error", errors);
        if (!r.get("user_name").isEmpty()) u.user_name = r.get("user_name");
        if (!r.get("email").isEmpty()) u.email = r.get("email");
        fillUser(u, r);
        return map("status", true, "data", userJson(u, false));
    }

    private Object changePassword(Request r) {
        User u = user(r);
        if (u == null) return fail(LOGIN_FIRST, "msg", "error");
        List<String> errors = new ArrayList<>();
        if (!u.password.equals(r.fields.get("current_password"))) errors.add("كلمة المرور الحالية غير صحيحة");
        checkNewPassword(String.valueOf(r.fields.get("password")), r.fields.get("password_confirmation"), errors);
        if (!errors.isEmpty()) return map("status", false, "msg", errors.get(0), "error", errors);
        u.password = r.fields.get("password");
        return map("status", true, "msg", "تم تغيير كلمة المرور بنجاح");
    }

    private static void checkNewPassword(String password, String confirmation, List<String> errors) {
        if (password.length() < 6) errors.add("كلمة المرور يجب ان لا تقل عن 6 احرف");
        else if (!password.equals(confirmation)) errors.add("كلمة المرور وتأكيدها غير متطابقين");
    }

    /** Copies the optional profile parts that were sent, and stores an uploaded avatar. */
    private void fillUser(User u, Request r) {
        for (String key : new String[]{"name", "phone", "address", "lat", "lon"}) {
            String value = r.get(key);
            if (value.isEmpty()) continue;
            switch (key) {
                case "name": u.name = value; break;
                case "phone": u.phone = value; break;
                case "address": u.address = value; break;
                case "lat": u.lat = value; break;
                default: u.lon = value;
            }
        }
        if (!r.files.isEmpty()) u.avatar = store("avatar", r.files.values().iterator().next());
    }

    /** LoginResponse.Data with id and token; UpdateUserModel (the profile reply) without them. */
    private Map<String, Object> userJson(User u, boolean withToken) {
        Map<String, Object> json = map("email", u.email, "user_name", u.user_name, "phone", u.phone,
                "address", u.address, "lat", u.lat, "lon", u.lon,
                "image", imageUrl(u.avatar != null ? u.avatar : "avatar-" + u.id + ".png"));
        if (withToken) {
            json.put("id", u.id);
            json.put("api_token", u.api_token);
        }
        return json;
    }

    private User user(Request r) {
        String token = r.get("api_token");
        for (User u : data.users) if (u.api_token.equals(token)) return u;
        return null;
    }

    private User userByName(String name) {
        for (User u : data.users) if (u.user_name.equals(name)) return u;
        return null;
    }

    private User userByEmail(String email) {
        for (User u : data.users) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    // ---- catalogue ----

    private Object categories() {
        List<Object> list = new ArrayList<>();
        for (Category c : data.categories)
            list.add(map("id", c.id, "name", c.name, "image_url", imageUrl("category-" + c.id + ".png")));
        return map("status", true, "data", list);
    }

    private Object category(String id) {
        Category c = category(parse(id));
        if (c == null) return map("status", false);
        return map("status", true, "data", map("name", c.name, "image_url", imageUrl("category-" + c.id + ".png"),
                "size", c.sizes, "cut", c.cuts, "finish", c.finishes));
    }

    private Object banks() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < data.banks.size(); i++)
            list.add(map("name", data.banks.get(i).name, "account_number", data.banks.get(i).account_number,
                    "logo", imageUrl("bank-" + (i + 1) + ".png")));
        return map("status", true, "data", list);
    }

    private Object checkCoupon(Request r) {
        if (user(r) == null) return fail(LOGIN_FIRST, "error");
        for (Coupon c : data.coupons)
            if (c.code.equalsIgnoreCase(r.get("code")))
                return map("status", true, "coupon_id", c.id, "discount", text(c.percent));
        return fail("كود الخصم غير صحيح", "error");
    }

    private Category category(int id) {
        for (Category c : data.categories) if (c.id == id) return c;
        return null;
    }

    private Coupon coupon(int id) {
        for (Coupon c : data.coupons) if (c.id == id) return c;
        return null;
    }

    private static Option option(List<Option> options, int id) {
        for (Option o : options) if (o.id == id) return o;
        return null;
    }

    // ---- orders ----

    private Object createOrder(Request r) {
        User u = user(r);
        if (u == null) return fail(LOGIN_FIRST, "msg", "error");
        List<Line> lines = lines(r);
        String problem = checkLines(lines);
        Coupon c = coupon(r.getInt("coupon_id"));
        if (problem == null && r.getInt("coupon_id") != 0 && c == null) problem = "كود الخصم غير صحيح";
        if (problem != null) return fail(problem, "msg", "error");
        Order o = new Order();
        o.id = ++nextOrderId;
        o.user_id = u.id;
        o.status = NEW;
        o.type = r.getInt("type");
        o.coupon_id = c == null ? 0 : c.id;
        o.percent = c == null ? 0 : c.percent;
        o.client_name = r.get("client_name");
        o.phone = r.get("phone");
        o.lat = r.get("lat");
        o.lon = r.get("lon");
        o.notes = r.get("notes");
        o.created_at = now();
        o.receipt = "";
        o.lines = lines;
        data.orders.add(o);
        notify(u, "تم استلام طلبك رقم " + o.id + " بقيمة " + text(net(o)) + " ريال وهو قيد المراجعة");
        return map("status", true, "msg", "تم الطلب بنجاح", "order_id", o.id);
    }

    private Object saveOrderImage(Request r) {
        User u = user(r);
        if (u == null) return fail(LOGIN_FIRST, "msg", "error");
        Order o = order(u, r.get("order_id"));
        if (o == null) return fail("الطلب غير موجود", "msg", "error");
        byte[] file = r.files.get("trans_file");
        if (file == null || file.length == 0) return fail("لابد من اختيار الملف !", "msg", "error");
        o.receipt = store("receipt", file);
        return map("status", true, "msg", "تم رفع صورة التحويل بنجاح", "order_id", o.id);
    }

    private Object myOrders(Request r) {
        User u = user(r);
        if (u == null) return map("status", false);
        List<Object> list = new ArrayList<>();
        for (Order o : data.orders)
            if (o.user_id == u.id)
                list.add(map("id", o.id, "total", text(total(o)), "status", o.status, "created_at", o.created_at));
        Collections.reverse(list);
        // No orders is a status-false reply: MyOrdersFragment shows its empty text only then.
        return list.isEmpty() ? map("status", false, "message", "لا توجد طلبات") : map("status", true, "data", list);
    }

    /** order-details/{id} (read-only lines) and edit-order/{id} (lines with ids and option lists). */
    private Object orderDetails(Request r, String id, boolean editable) {
        User u = user(r);
        Order o = u == null ? null : order(u, id);
        if (o == null) return map("status", false);
        double total = total(o);
        List<Object> details = new ArrayList<>();
        for (Line line : o.lines) {
            Category c = category(line.category_id);
            String image = imageUrl("category-" + c.id + ".png");
            String notes = line.notes == null || line.notes.isEmpty() ? null : line.notes;
            if (editable) {
                details.add(map("item_id", String.valueOf(c.id), "name", c.name, "image", image, "price", price(line),
                        "quantity", String.valueOf(line.quantity), "size", String.valueOf(line.size),
                        "cut", String.valueOf(line.cut), "finish", String.valueOf(line.finish), "notes", notes,
                        "size_data", optionTexts(c.sizes), "cut_data", optionTexts(c.cuts), "finish_data", optionTexts(c.finishes)));
            } else {
                details.add(map("name", c.name, "image", image, "size_name", optionName(c.sizes, line.size),
                        "cut_name", optionName(c.cuts, line.cut), "finish_name", optionName(c.finishes, line.finish),
                        "quantity", String.valueOf(line.quantity), "price", text(price(line)), "notes", notes));
            }
        }
        Map<String, Object> order = map("id", o.id, "type", o.type == 1 ? "تحويل بنكي" : "الدفع عند الاستلام",
                "image", o.receipt.isEmpty() ? "" : imageUrl(o.receipt), "total", text(total),
                "coupon_value", text(o.percent), "net", text(net(o)), "discount", text(total - net(o)));
        return map("status", true, "order", order, "details", details);
    }

    private Object updateOrder(Request r) {
        User u = user(r);
        Order o = u == null ? null : order(u, r.get("order_id"));
        if (o == null) return fail(u == null ? LOGIN_FIRST : "الطلب غير موجود", "message");
        if (!o.status.equals(NEW)) return fail("لا يمكن تعديل الطلب بعد بدء التحضير", "message");
        List<Line> lines = lines(r);
        String problem = checkLines(lines);
        if (problem != null) return fail(problem, "message");
        o.lines = lines;
        List<Object> priced = new ArrayList<>();
        for (Line line : lines) {
            Category c = category(line.category_id);
            priced.add(map("category_id", c.id, "size", line.size, "cut", line.cut, "finish", line.finish,
                    "quantity", line.quantity, "notes", line.notes, "name", c.name,
                    "image", imageUrl("category-" + c.id + ".png"), "total_item_price", price(line)));
        }
        return map("status", true, "api_token", u.api_token, "order_id", o.id, "order_details", priced);
    }

    /** Both removeOrder mappings: the token comes as a form field or in the query string. */
    private Object removeOrder(Request r) {
        User u = user(r);
        if (u == null) return fail(LOGIN_FIRST, "message");
        Order o = order(u, r.get("order_id"));
        if (o == null) return fail("الطلب غير موجود", "message");
        data.orders.remove(o);
        return map("status", true, "message", "تم حذف الطلب");
    }

    private List<Line> lines(Request r) {
        JsonElement details = r.json == null ? null : r.json.get("order_details");
        if (details == null || !details.isJsonArray()) return new ArrayList<>();
        List<Line> lines = GSON.fromJson(details, new TypeToken<List<Line>>() {}.getType());
        for (Line line : lines) if (line.notes != null) line.notes = line.notes.trim();
        return lines;
    }

    /** Returns what is wrong with the posted lines, or null when every line prices from the catalogue. */
    private String checkLines(List<Line> lines) {
        if (lines.isEmpty()) return "لا توجد اصناف في الطلب";
        for (Line line : lines) {
            Category c = category(line.category_id);
            if (c == null) return "الصنف غير موجود";
            if (option(c.sizes, line.size) == null) return "لابد من اختيار الحجم !";
            if ((line.cut != 0 && option(c.cuts, line.cut) == null) || (line.finish != 0 && option(c.finishes, line.finish) == null))
                return "الاختيار غير متاح لهذا الصنف";
            if (line.quantity < 1) return "من فضلك ادخل الكمية";
        }
        return null;
    }

    /** (size + cut + finish) x quantity; option id 0 adds nothing. */
    private double price(Line line) {
        Category c = category(line.category_id);
        double unit = 0;
        Option size = option(c.sizes, line.size), cut = option(c.cuts, line.cut), finish = option(c.finishes, line.finish);
        if (size != null) unit += size.price;
        if (cut != null) unit += cut.price;
        if (finish != null) unit += finish.price;
        return unit * line.quantity;
    }

    private double total(Order o) {
        double total = 0;
        for (Line line : o.lines) total += price(line);
        return total;
    }

    private double net(Order o) {
        double total = total(o);
        return total - total * o.percent / 100;
    }

    private Order order(User u, String id) {
        int orderId = parse(id);
        for (Order o : data.orders) if (o.id == orderId && o.user_id == u.id) return o;
        return null;
    }

    private static String optionName(List<Option> options, int id) {
        Option o = option(options, id);
        return o == null ? "" : o.name;
    }

    private static List<Object> optionTexts(List<Option> options) {
        List<Object> list = new ArrayList<>();
        for (Option o : options) list.add(map("id", o.id, "name", o.name, "price", text(o.price)));
        return list;
    }

    // ---- notifications and contact ----

    private void notify(User u, String message) {
        Note n = new Note();
        n.id = ++nextNoteId;
        n.user_id = u.id;
        n.message = message;
        n.date = now();
        data.notifications.add(n);
    }

    private Object notifications(Request r) {
        User u = user(r);
        if (u == null) return map("status", false);
        List<Object> list = new ArrayList<>();
        for (Note n : data.notifications)
            if (n.user_id == u.id) list.add(map("id", String.valueOf(n.id), "message", n.message, "read", n.read, "date", n.date));
        Collections.reverse(list);
        return map("status", true, "data", list);
    }

    private Object markRead(Request r, boolean all) {
        User u = user(r);
        if (u == null) return fail(LOGIN_FIRST, "msg", "error");
        int noteId = r.getInt("note_id");
        boolean found = false;
        for (Note n : data.notifications)
            if (n.user_id == u.id && (all || n.id == noteId)) {
                n.read = 1;
                found = true;
            }
        if (!all && !found) return fail("الاشعار غير موجود", "msg", "error");
        return map("status", true, "msg", "تم تحديث الاشعارات");
    }

    private Object contactUs(Request r) {
        for (String key : new String[]{"name", "email", "body", "phone"})
            if (r.get(key).isEmpty()) return fail("جميع الحقول مطلوبة", "message");
        contactMessages.add(map("name", r.get("name"), "email", r.get("email"), "body", r.get("body"),
                "phone", r.get("phone"), "date", now()));
        System.out.println("[stub contact] message " + contactMessages.size() + " from " + r.get("email") + ": " + r.get("body"));
        return map("status", true, "message", "تم ارسال رسالتك بنجاح");
    }

    // ---- helpers ----

    private String store(String kind, byte[] bytes) {
        String name = kind + "-" + (nextUpload++);
        uploads.put(name, bytes);
        return name;
    }

    private String imageUrl(String name) {
        return "http://127.0.0.1:" + port() + "/images/" + name;
    }

    /** A status-false reply carrying the text under each given name ("error" gets a one-item list). */
    private static Map<String, Object> fail(String text, String... keys) {
        Map<String, Object> reply = map("status", false);
        for (String key : keys) reply.put(key, key.equals("error") ? Collections.singletonList(text) : text);
        return reply;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Money and percentages as text, rounded to 2 places without trailing zeros: 1830, 12.5. */
    private static String text(double value) {
        return BigDecimal.valueOf(Math.round(value * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
