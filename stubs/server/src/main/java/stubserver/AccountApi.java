package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/** The account's paths: login, sign-up, binding an email or a phone with a code,
 *  rebinding an older account without a phone, resetting a forgotten password by an email or
 *  phone code, changing the password, the wallet (balance, totals, records, recharge orders), system and user messages,
 *  feedback, the help page, system message pages and the word look-up. Users keep their password
 *  as the lower-case hex MD5 the app sends; wallet records and user messages name their user by
 *  the user row's "id". Rows are seeded from /stubserver/data-account.json. */
public final class AccountApi {
    static final String DATA_FILE = "/stubserver/data-account.json";
    static final String CODES = "verifyCodes";
    static final String WALLET_RECORDS = "walletRecords";
    static final String RECHARGE_ORDERS = "rechargeOrders";
    static final String SYSTEM_MESSAGES = "systemMessages";
    static final String USER_MESSAGES = "userMessages";
    static final String FEEDBACK = "feedback";
    static final String DICT_WORDS = "dictWords";
    /** The type of the phone codes that the SMSSDK stand-in (the old pages) asks for. */
    static final String SMS = "sms";

    /** A code may be used for ten minutes after it was sent. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L;
    /** Wallet record types: payments (2 online, 3 text, 4 photo, 5 speech, 8 examples), refunds
     *  (6 wallet, 9 Alipay, 10 WeChat) and 7 recharge. */
    static final String[] PAYMENT_TYPES = {"2", "3", "4", "5", "8"};
    static final String[] REFUND_TYPES = {"6", "9", "10"};
    static final String RECHARGE_TYPE = "7";

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(StubServer server, Store store) {
        store.seed(DATA_FILE);

        // username (user name, phone or email), password (hex MD5); data: the user (see
        // userData) with a new token. An older token of the user then answers code 3.
        server.route("user/login", request -> {
            String account = request.require("username", "Please enter the user name").trim();
            String password = request.require("password", "Please enter the password");
            JSONObject user = findAccount(store, account);
            if (user == null || !password.equalsIgnoreCase(user.optString("password"))) {
                throw new ApiException(1, "Wrong user name or password");
            }
            synchronized (store) {
                if (!user.optString("token").isEmpty()) {
                    JSONArray old = user.optJSONArray("oldTokens");
                    if (old == null) {
                        old = new JSONArray();
                        user.put("oldTokens", old);
                    }
                    old.put(user.optString("token"));
                }
                user.put("token", Store.newToken());
            }
            return userData(user);
        });

        // email; sends a bind code to the address (written to the server's log: no mail leaves
        // this machine)
        server.route("user/bindEmail/sendCode", request -> {
            JSONObject user = user(store, request);
            String email = request.require("email", "Please enter the email address").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiException(1, "Please enter a valid email address");
            }
            JSONObject owner = store.find(Store.USERS, "email", email);
            if (owner != null && owner != user) {
                throw new ApiException(1, "This email is bound to another account");
            }
            sendCode(store, "email", email, "bind");
            return null;
        });

        // email, code; binds the address when the code is right
        server.route("user/bindEmail/verify", request -> {
            JSONObject user = user(store, request);
            String email = request.require("email", "Please enter the email address").trim();
            String code = request.require("code", "Please enter the verification code").trim();
            JSONObject row = checkCode(store, email, "bind", code);
            JSONObject owner = store.find(Store.USERS, "email", email);
            if (owner != null && owner != user) {
                throw new ApiException(1, "This email is bound to another account");
            }
            synchronized (store) {
                user.put("email", email);
            }
            store.delete(CODES, row.optLong("id"));
            return userData(user);
        });

        // region, phone, type ("bind", "register", "reset", ..., "sms": the SMSSDK stand-in's);
        // sends a code by SMS (written to the server's log)
        server.route("sms/sendCode", request -> {
            String region = request.param("region", "86").trim();
            String phone = request.require("phone", "Please enter the phone number").trim();
            if (!phone.matches("\\d{5,15}")) {
                throw new ApiException(1, "Please enter a valid phone number");
            }
            String type = request.param("type", "bind");
            if ("register".equals(type) && store.find(Store.USERS, "phone", phone) != null) {
                throw new ApiException(1, "This phone number is already registered");
            }
            if ("reset".equals(type) && store.find(Store.USERS, "phone", phone) == null) {
                throw new ApiException(1, "No account has this phone number");
            }
            if ("bind".equals(type) || "rebind".equals(type)) {
                JSONObject owner = store.find(Store.USERS, "phone", phone);
                JSONObject user = request.optUser();
                if (owner != null && owner != user) {
                    throw new ApiException(1, "This phone number is bound to another account");
                }
            }
            sendCode(store, "+" + region, phone, type);
            return null;
        });

        // region, phone, code, type; marks the code as checked so the next step may use it
        server.route("sms/verifyCode", request -> {
            String phone = request.require("phone", "Please enter the phone number").trim();
            String code = request.require("code", "Please enter the verification code").trim();
            JSONObject row = checkCode(store, phone, request.param("type", "bind"), code);
            synchronized (store) {
                row.put("verified", true);
            }
            return null;
        });

        // phone (old pages: phoneNum); binds it to the logged-in user once its bind code (old
        // pages: its SMSSDK code) was checked; the old pages' account without a phone also sends
        // the user name it picks (username)
        server.route("user/bindPhone", request -> {
            JSONObject user = user(store, request);
            String phone = request.require(request.param("phone") != null ? "phone" : "phoneNum", "Please enter the phone number").trim();
            JSONObject checked = null;
            for (JSONObject row : store.findAll(CODES, "target", phone)) {
                if (("bind".equals(row.optString("type")) || SMS.equals(row.optString("type"))) && row.optBoolean("verified")
                        && System.currentTimeMillis() - row.optLong("sent") < CODE_LIFETIME) {
                    checked = row;
                }
            }
            if (checked == null) {
                throw new ApiException(1, "Please verify the phone number first");
            }
            JSONObject owner = store.find(Store.USERS, "phone", phone);
            if (owner != null && owner != user) {
                throw new ApiException(1, "This phone number is bound to another account");
            }
            String username = request.param("username", "").trim();
            if (!username.isEmpty()) {
                if (!username.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
                    throw new ApiException(1, "The user name must start with a letter and have 4 to 20 letters, digits or underscores");
                }
                JSONObject named = findAccount(store, username);
                if (named != null && named != user) {
                    throw new ApiException(1, "This user name is taken");
                }
            }
            synchronized (store) {
                user.put("phone", phone);
                user.put("region", checked.optString("region").replace("+", ""));
                if (!username.isEmpty()) {
                    user.put("userId", username);
                    user.put("username", username);
                }
            }
            store.delete(CODES, checked.optLong("id"));
            return userData(user);
        });

        // region, phone, code (its "register" code), username, password (hex MD5); data: the new
        // user (see userData), logged in. The old pages send no code (the phone's SMSSDK code was
        // checked before) and the password as registPas.
        server.route("user/register", request -> {
            String region = request.param("region", "86").trim();
            String phone = request.require("phone", "Please enter the phone number").trim();
            String code = request.param("code") == null && request.param("registPas") != null ? null
                    : request.require("code", "Please enter the verification code").trim();
            String username = request.require("username", "Please enter the user name").trim();
            String password = request.require(code == null ? "registPas" : "password", "Please enter the password");
            if (!username.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
                throw new ApiException(1, "The user name must start with a letter and have 4 to 20 letters, digits or underscores");
            }
            if (findAccount(store, username) != null) {
                throw new ApiException(1, "This user name is taken");
            }
            if (store.find(Store.USERS, "phone", phone) != null) {
                throw new ApiException(1, "This phone number is already registered");
            }
            JSONObject row = code != null ? checkCode(store, phone, "register", code) : checkedCode(store, phone, SMS);
            if (row == null) {
                throw new ApiException(1, "Please verify the phone number first");
            }
            store.delete(CODES, row.optLong("id"));
            JSONObject user = store.insert(Store.USERS, new JSONObject().put("userId", username).put("username", username)
                    .put("nickname", username).put("password", password.toLowerCase(Locale.ROOT)).put("phone", phone)
                    .put("region", region).put("email", "").put("avatar", "").put("token", Store.newToken())
                    .put("balance", 0.0));
            return userData(user);
        });

        // email; sends a password reset code to the address of an account (written to the
        // server's log)
        server.route("user/retrievePassword/email/sendCode", request -> {
            String email = request.require("email", "Please enter the email address").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiException(1, "Please enter a valid email address");
            }
            if (store.find(Store.USERS, "email", email) == null) {
                throw new ApiException(1, "No account has this email");
            }
            sendCode(store, "email", email, "reset");
            return null;
        });

        // email, code; marks the reset code as checked so user/resetPassword may use it
        server.route("user/retrievePassword/email/verify", request -> {
            String email = request.require("email", "Please enter the email address").trim();
            String code = request.require("code", "Please enter the verification code").trim();
            JSONObject row = checkCode(store, email, "reset", code);
            synchronized (store) {
                row.put("verified", true);
            }
            return null;
        });

        // phone (old pages: phoneNum); whether an account has the number (its reset code is then
        // sent by sms/sendCode)
        server.route("user/retrievePassword/phone/check", request -> {
            String phone = request.require(request.param("phone") != null ? "phone" : "phoneNum", "Please enter the phone number").trim();
            if (store.find(Store.USERS, "phone", phone) == null) {
                throw new ApiException(1, "No account has this phone number");
            }
            return null;
        });

        // account (the email or phone whose reset code was checked), password (hex MD5); sets the
        // account's password. The old pages send username and newPas; their phone code is the
        // SMSSDK one.
        server.route("user/resetPassword", request -> {
            boolean old = request.param("account") == null && request.param("newPas") != null;
            String account = request.require(old ? "username" : "account", "Please verify your email or phone first").trim();
            String password = request.require(old ? "newPas" : "password", "Please enter the new password");
            JSONObject checked = checkedCode(store, account, "reset");
            if (checked == null && old) {
                checked = checkedCode(store, account, SMS);
            }
            if (checked == null) {
                throw new ApiException(1, "Please verify your email or phone first");
            }
            JSONObject user = store.find(Store.USERS, "phone", account);
            if (user == null) {
                user = store.find(Store.USERS, "email", account);
            }
            if (user == null) {
                throw new ApiException(1, "No account has this email or phone");
            }
            synchronized (store) {
                user.put("password", password.toLowerCase(Locale.ROOT));
            }
            store.delete(CODES, checked.optLong("id"));
            return null;
        });

        // region, phone (its "rebind" code checked), username; gives the logged-in account,
        // which has no phone yet, the phone and a new user name
        server.route("user/rebind", request -> {
            JSONObject user = user(store, request);
            String phone = request.require("phone", "Please enter the phone number").trim();
            String username = request.require("username", "Please enter the user name").trim();
            if (!username.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
                throw new ApiException(1, "The user name must start with a letter and have 4 to 20 letters, digits or underscores");
            }
            JSONObject checked = checkedCode(store, phone, "rebind");
            if (checked == null) {
                throw new ApiException(1, "Please verify the phone number first");
            }
            JSONObject owner = store.find(Store.USERS, "phone", phone);
            if (owner != null && owner != user) {
                throw new ApiException(1, "This phone number is bound to another account");
            }
            JSONObject named = findAccount(store, username);
            if (named != null && named != user) {
                throw new ApiException(1, "This user name is taken");
            }
            synchronized (store) {
                user.put("phone", phone);
                user.put("region", request.param("region", checked.optString("region").replace("+", "")).trim());
                user.put("userId", username);
                user.put("username", username);
            }
            store.delete(CODES, checked.optLong("id"));
            return userData(user);
        });

        // oldPassword, newPassword (hex MD5; old pages: oldPas, newPas); data: {"token"}
        server.route("user/changePassword", request -> {
            JSONObject user = user(store, request);
            String oldPassword = request.require(request.param("oldPas") != null ? "oldPas" : "oldPassword", "Please enter the current password");
            String newPassword = request.require(request.param("newPas") != null ? "newPas" : "newPassword", "Please enter the new password");
            if (!oldPassword.equalsIgnoreCase(user.optString("password"))) {
                throw new ApiException(1, "The current password is wrong");
            }
            synchronized (store) {
                user.put("password", newPassword.toLowerCase(Locale.ROOT));
            }
            return new JSONObject().put("token", user.optString("token"));
        });

        // data: {"balance"} as text with two decimals
        server.route("wallet/balance", request ->
                new JSONObject().put("balance", money(user(store, request).optDouble("balance", 0))));

        // data: {"rechargeTotal","orderConsumeTotal"}: what was recharged, and what was paid less
        // what was refunded
        server.route("wallet/summary", request -> {
            JSONObject user = user(store, request);
            double recharged = 0;
            double consumed = 0;
            for (JSONObject record : store.findAll(WALLET_RECORDS, "userId", user.optLong("id"))) {
                String type = record.optString("type");
                double amount = Math.abs(record.optDouble("amount", 0));
                if (RECHARGE_TYPE.equals(type)) {
                    recharged += amount;
                } else if (contains(PAYMENT_TYPES, type)) {
                    consumed += amount;
                } else if (contains(REFUND_TYPES, type)) {
                    consumed -= amount;
                }
            }
            return new JSONObject().put("rechargeTotal", money(recharged)).put("orderConsumeTotal", money(consumed));
        });

        // offset (or the old pages' index: records to skip), count (10 when none); data:
        // [{"type","orderTime","price"}], newest first, each also as the old pages read it
        // ("description": the type, "payTime": milliseconds, "money": the price). The old
        // recharge list (WalletDetailFragment, which sends "intex") gets the recharge orders, by
        // pageNo (from 1) and pageSize (all when none).
        server.route("wallet/records", request -> {
            JSONObject user = user(store, request);
            if (request.param("intex") != null) {
                return rechargeRecords(store, user, request.intParam("pageNo", 1), request.intParam("pageSize", Integer.MAX_VALUE));
            }
            int offset = Math.max(0, request.intParam("offset", request.intParam("index", 0)));
            int count = Math.max(1, request.intParam("count", 10));
            List<JSONObject> records = store.findAll(WALLET_RECORDS, "userId", user.optLong("id"));
            records.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
            JSONArray page = new JSONArray();
            for (int i = offset; i < records.size() && i < offset + count; i++) {
                JSONObject record = records.get(i);
                double amount = record.optDouble("amount", 0);
                page.put(new JSONObject()
                        .put("type", record.optString("type"))
                        .put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(record.optLong("time"))))
                        .put("price", (amount >= 0 ? "+" : "-") + money(Math.abs(amount)))
                        .put("description", record.optString("type")).put("payTime", String.valueOf(record.optLong("time")))
                        .put("money", (amount >= 0 ? "+" : "-") + money(Math.abs(amount))));
            }
            return page;
        });

        // amount (yuan; the old pages send buyMoney), subject; opens an unpaid recharge order;
        // data: {"orderId" (the old pages read "orderNo"),"payInfo"}. The balance grows only when
        // a payment provider reports the order paid.
        server.route("wallet/recharge", request -> {
            JSONObject user = user(store, request);
            double amount;
            try {
                amount = Double.parseDouble(request.require(request.param("amount") != null ? "amount" : "buyMoney",
                        "Please enter the amount").trim());
            } catch (NumberFormatException e) {
                throw new ApiException(1, "Please enter a valid amount");
            }
            if (!(amount >= 0.01) || amount > 100000) {
                throw new ApiException(1, "The amount must be between 0.01 and 100000");
            }
            String orderId = "R" + System.currentTimeMillis() + (100 + RANDOM.nextInt(900));
            store.insert(RECHARGE_ORDERS, new JSONObject().put("orderId", orderId)
                    .put("userId", user.optLong("id")).put("amount", amount)
                    .put("subject", request.param("subject", money(amount))).put("paid", false)
                    .put("time", System.currentTimeMillis()));
            JSONObject payInfo = new JSONObject()
                    .put("appid", "stand-in").put("partnerid", "stand-in").put("prepayid", orderId)
                    .put("noncestr", Store.newToken()).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", "").put("out_trade_no", orderId)
                    .put("total_amount", money(amount));
            return new JSONObject().put("orderId", orderId).put("orderNo", orderId).put("payInfo", payInfo.toString());
        });

        // offset ("0" or none: from the newest; n: from the n-th newest; the old pages send
        // index), count (the old pages send pageSize); data: one page of the newest system
        // messages [{"buid","title","abstracts","listPicture","bodypicture","publishTime"
        // (seconds)}], the oldest of the page first
        server.route("message/system", request -> {
            int start = Math.max(1, request.intParam("offset", request.intParam("index", 1)));
            int count = Math.max(1, request.intParam("count", request.intParam("pageSize", 10)));
            List<JSONObject> messages = store.all(SYSTEM_MESSAGES);
            messages.sort((a, b) -> Long.compare(b.optLong("publishTime"), a.optLong("publishTime")));
            List<JSONObject> page = new ArrayList<>();
            for (int i = start - 1; i < messages.size() && i < start - 1 + count; i++) {
                page.add(0, messages.get(i));
            }
            JSONArray array = new JSONArray();
            for (JSONObject row : page) {
                array.put(new JSONObject().put("buid", row.optString("buid")).put("title", row.optString("title"))
                        .put("abstracts", row.optString("abstracts")).put("listPicture", row.optString("listPicture"))
                        .put("bodypicture", row.optString("bodypicture")).put("publishTime", row.optString("publishTime")));
            }
            return array;
        });

        // GET buid: a system message as a page
        server.route("article/page", request -> {
            JSONObject message = store.find(SYSTEM_MESSAGES, "buid", request.require("buid", "No message given"));
            if (message == null) {
                throw new ApiException(1, "The message does not exist");
            }
            String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + escape(message.optString("title")) + "</title></head><body>"
                    + "<h2>" + escape(message.optString("title")) + "</h2>"
                    + "<img style=\"max-width:100%\" src=\"../image?imageName=" + escape(message.optString("bodypicture")) + "\">"
                    + "<p>" + escape(message.optString("content")).replace("\n", "</p><p>") + "</p></body></html>";
            return new StubServer.Bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });

        // id, type (the old pages send updown; "1": the ten newest messages newer than id, newest
        // first; "0": the ten messages just older than id, oldest first); data: [{"id","type",
        // "oid","status","createTime" (milliseconds)}]
        server.route("message/user", request -> {
            JSONObject user = user(store, request);
            long id = request.intParam("id", 0);
            boolean newer = "1".equals(request.param("type", request.param("updown", "1")));
            List<JSONObject> mine = store.findAll(USER_MESSAGES, "userId", user.optLong("id"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject row : mine) {
                if (newer ? row.optLong("id") > id : row.optLong("id") < id) {
                    found.add(row);
                }
            }
            // newest first: for "1" the ten newest, for "0" the ten nearest to id (then reversed)
            found.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
            List<JSONObject> page = new ArrayList<>(found.subList(0, Math.min(10, found.size())));
            if (!newer) {
                java.util.Collections.reverse(page);
            }
            JSONArray array = new JSONArray();
            for (JSONObject row : page) {
                array.put(new JSONObject().put("id", String.valueOf(row.optLong("id"))).put("type", row.optString("type"))
                        .put("oid", row.optString("oid")).put("status", row.optString("status"))
                        .put("createTime", row.optLong("createTime")));
            }
            return array;
        });

        // platform, content, contact, imageName; keeps the feedback
        server.route("feedback/submit", request -> {
            String content = request.require("content", "Please describe the problem");
            JSONObject user = request.optUser();
            store.insert(FEEDBACK, new JSONObject().put("platform", request.param("platform", ""))
                    .put("content", content).put("contact", request.param("contact", ""))
                    .put("imageName", request.param("imageName", ""))
                    .put("userId", user == null ? JSONObject.NULL : user.optLong("id"))
                    .put("time", System.currentTimeMillis()));
            return null;
        });

        // GET: the frequently asked questions
        server.route("help/faq", request -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>Help</title></head><body><h2>Frequently asked questions</h2>");
            for (JSONObject row : store.all("faq")) {
                html.append("<h3>").append(escape(row.optString("question"))).append("</h3><p>")
                        .append(escape(row.optString("answer"))).append("</p>");
            }
            html.append("</body></html>");
            return new StubServer.Bytes("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });

        // word, dict (optional); data: {"word","pronounce","explain","dict"}, or null when the
        // dictionary has no such word. The older version sends keyWord: data: [its form of the
        // entry (DictApi.oldEntry)], [] when there is none
        server.route("dict/query", request -> {
            if (request.param("keyWord") != null) {
                JSONObject row = DictApi.findWord(store, request.param("dict", ""), request.param("keyWord"));
                return row == null ? new JSONArray() : new JSONArray().put(DictApi.oldEntry(row));
            }
            String word = request.require("word", "Please enter a word").trim();
            String dict = request.param("dict", "");
            for (JSONObject row : store.all(DICT_WORDS)) {
                if (row.optString("word").equalsIgnoreCase(word) && (dict.isEmpty() || dict.equals(row.optString("dict")))) {
                    return new JSONObject().put("word", row.optString("word")).put("pronounce", row.optString("pronounce"))
                            .put("explain", row.optString("explain")).put("dict", row.optString("dict"));
                }
            }
            return null;
        });
    }

    /** The user's recharge orders, newest first, answered as the old recharge list reads them:
     *  {"status":0,"records":[{"orderNo","buyMoney","payMoney","discount" (1: none),"gift",
     *  "orderStatus","orderTime","orderFrom","payFrom","gmtPayment","buyerEmail" (null until a
     *  provider reports the order paid)}]}. The answer is written out here, because the list reads
     *  the amounts as decimal numbers (e.g. 25.00), which a JSON library writes as whole ones. */
    static StubServer.Bytes rechargeRecords(Store store, JSONObject user, int pageNo, int pageSize) {
        List<JSONObject> orders = store.findAll(RECHARGE_ORDERS, "userId", user.optLong("id"));
        orders.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        int size = Math.max(1, pageSize);
        int from = (int) Math.min(orders.size(), Math.max(0L, (pageNo - 1L) * size));
        orders = orders.subList(from, (int) Math.min(orders.size(), (long) from + size));
        StringBuilder records = new StringBuilder("[");
        for (JSONObject order : orders) {
            boolean paid = order.optBoolean("paid");
            String amount = money(order.optDouble("amount", 0));
            records.append(records.length() > 1 ? "," : "")
                    .append("{\"orderNo\":").append(JSONObject.quote(order.optString("orderId")))
                    .append(",\"buyMoney\":").append(amount).append(",\"payMoney\":").append(amount)
                    .append(",\"discount\":1,\"gift\":0")
                    .append(",\"orderStatus\":").append(JSONObject.quote(paid ? "Paid" : "Unpaid"))
                    .append(",\"orderTime\":").append(JSONObject.quote(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                            .format(new Date(order.optLong("time")))))
                    .append(",\"orderFrom\":\"android\"");
            for (String field : new String[]{"payFrom", "gmtPayment", "buyerEmail"}) {
                records.append(",\"").append(field).append("\":")
                        .append(order.has(field) ? JSONObject.quote(order.optString(field)) : "null");
            }
            records.append('}');
        }
        records.append(']');
        String answer = "{\"status\":0,\"msg\":\"ok\",\"MSG\":\"ok\",\"records\":" + records
                + ",\"data\":{\"records\":" + records + "}}";
        return new StubServer.Bytes("application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a wallet record for the user and moves the balance by amount (negative for a
     *  payment); for other areas (wallet payments, refunds). */
    public static JSONObject addWalletRecord(Store store, JSONObject user, String type, double amount) {
        synchronized (store) {
            user.put("balance", Math.round((user.optDouble("balance", 0) + amount) * 100) / 100.0);
        }
        return store.insert(WALLET_RECORDS, new JSONObject().put("userId", user.optLong("id"))
                .put("type", type).put("amount", amount).put("time", System.currentTimeMillis()));
    }

    /** Adds a message about an order's state for the user (type TEXT, VOICE, IMAGE or CHAT;
     *  status "0" waiting, "1" in service, "2" completed); for other areas. */
    public static JSONObject addUserMessage(Store store, JSONObject user, String type, String oid, String status) {
        JSONObject row = new JSONObject().put("userId", user.optLong("id")).put("type", type).put("oid", oid)
                .put("status", status).put("createTime", System.currentTimeMillis());
        long id = Math.max(1001, store.nextId(USER_MESSAGES));
        row.put("id", id);
        return store.insert(USER_MESSAGES, row);
    }

    /** The logged-in user; code 3 for a token replaced by a later login, else code 2. */
    static JSONObject user(Store store, Request request) {
        JSONObject user = request.optUser();
        if (user != null) {
            return user;
        }
        String token = request.param("token");
        if (token != null && !token.isEmpty()) {
            for (JSONObject row : store.all(Store.USERS)) {
                JSONArray old = row.optJSONArray("oldTokens");
                for (int i = 0; old != null && i < old.length(); i++) {
                    if (token.equals(old.optString(i))) {
                        throw new ApiException(3, "Your account logged in on another device");
                    }
                }
            }
        }
        throw new ApiException(2, "Please log in");
    }

    /** The user whose user name, phone or email is account. */
    static JSONObject findAccount(Store store, String account) {
        for (String field : new String[]{"userId", "username", "phone", "email"}) {
            JSONObject user = store.find(Store.USERS, field, account);
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /** What the app stores of a user: userId (the user name), nickname, phone (the old pages
     *  read phoneNum), region, email, avatar and the login token. */
    static JSONObject userData(JSONObject user) {
        String name = user.optString("userId", user.optString("username"));
        return new JSONObject()
                .put("userId", name)
                .put("username", name)
                .put("nickname", user.optString("nickname"))
                .put("phone", user.optString("phone"))
                .put("phoneNum", user.optString("phone"))
                .put("region", user.optString("region", "86"))
                .put("email", user.optString("email"))
                .put("avatar", user.optString("avatar"))
                .put("token", user.optString("token"));
    }

    /** Makes a new six-digit code for target (replacing older ones of the same type) and logs
     *  it. */
    static String sendCode(Store store, String region, String target, String type) {
        for (JSONObject row : store.findAll(CODES, "target", target)) {
            if (type.equals(row.optString("type"))) {
                store.delete(CODES, row.optLong("id"));
            }
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        store.insert(CODES, new JSONObject().put("target", target).put("region", region).put("type", type)
                .put("code", code).put("sent", System.currentTimeMillis()).put("verified", false));
        System.out.println("[code] " + type + " code " + code + " for " + ("email".equals(region) ? "" : region + " ") + target);
        return code;
    }

    /** The code row for target and type when code matches it and it has not expired. */
    static JSONObject checkCode(Store store, String target, String type, String code) {
        for (JSONObject row : store.findAll(CODES, "target", target)) {
            if (type.equals(row.optString("type"))) {
                if (System.currentTimeMillis() - row.optLong("sent") > CODE_LIFETIME) {
                    throw new ApiException(1, "The verification code has expired, please send a new one");
                }
                if (!row.optString("code").equals(code)) {
                    throw new ApiException(1, "The verification code is wrong");
                }
                return row;
            }
        }
        throw new ApiException(1, "Please send a verification code first");
    }

    /** The checked (verified, unexpired) code row of target and type, or null. */
    static JSONObject checkedCode(Store store, String target, String type) {
        for (JSONObject row : store.findAll(CODES, "target", target)) {
            if (type.equals(row.optString("type")) && row.optBoolean("verified")
                    && System.currentTimeMillis() - row.optLong("sent") < CODE_LIFETIME) {
                return row;
            }
        }
        return null;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
