package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/** Human translation orders: the lists of the user's translation-request (TEXT, VOICE, IMAGE) and
 *  online (CHAT) orders, an order's detail, refund, cancel/delete and rating, saving a new order
 *  and paying it (wallet; Alipay and WeChat requests, which their stand-ins never complete), the
 *  payment for the dictionary's expanded examples, the files of voice and image orders, and push
 *  messages for translators.
 *
 *  An order's status: "-1" unpaid, "0" paid (waiting for a translator), "1" in service,
 *  "2" finished, "4" refunded. Times are milliseconds. */
public final class OrderApi {
    static final String DATA_FILE = "/stubserver/data-orders.json";
    static final String ORDERS = "orders";
    static final String EXPAND_PAYMENTS = "expandPayments";
    static final String PUSHES = "pushes";
    /** Wallet records (see the wallet's record types): 6 refund to the wallet, 8 expanded
     *  examples; the order payments by type below. */
    static final String WALLET_RECORDS = "walletRecords";
    static final String REFUND_RECORD = "6";
    static final String EXPAND_RECORD = "8";
    /** Order ids of the expanded examples' payments start with this. */
    static final String EXPAND_ORDER_PREFIX = "EX";

    private OrderApi() {
    }

    static void register(StubServer server, Store store) {
        store.seed(DATA_FILE);
        seedFiles(store);

        // offset ("0" or the 1-based position of the first order wanted), status ("" all, "-1"
        // unpaid, "0" paid and not finished, "1" finished and not rated), count; data: the user's
        // translation-request orders, newest first, each {"orderId","status","type","content",
        // "voiceLength","imageName","imageRows","price","languageCode","evaluateFlag",
        // "orderTime","currentTime"}; the old pages send index and pageSize for offset and count
        // and read the fields of putOld too
        server.route("order/require/list", request -> {
            JSONObject user = request.user();
            long now = System.currentTimeMillis();
            org.json.JSONArray page = new org.json.JSONArray();
            for (JSONObject order : page(store, request, user, false)) {
                page.put(new JSONObject()
                        .put("orderId", order.optString("orderId"))
                        .put("status", order.optString("status"))
                        .put("type", order.optString("type"))
                        .put("content", order.optString("text"))
                        .put("voiceLength", order.optString("voiceLength"))
                        .put("imageName", order.optString("fileName"))
                        .put("imageRows", order.optString("imageRows"))
                        .put("price", order.optString("price"))
                        .put("languageCode", order.optString("language"))
                        .put("evaluateFlag", rated(order) ? "1" : "0")
                        .put("orderTime", order.optLong("orderTime"))
                        .put("currentTime", now));
                putOld(page.getJSONObject(page.length() - 1), order);
            }
            return page;
        });

        // offset, status, count as for order/require/list; data: the user's online orders, each
        // {"orderId","status","type","price","duration" (minutes),"evaluateStatus","chatId" (the
        // conversation),"orderTime","finishTime" (the end of the conversation, or now while the
        // order is open)}, and the fields of putOld
        server.route("order/online/list", request -> {
            JSONObject user = request.user();
            long now = System.currentTimeMillis();
            org.json.JSONArray page = new org.json.JSONArray();
            for (JSONObject order : page(store, request, user, true)) {
                long finish = order.optLong("finishTime", 0);
                page.put(new JSONObject()
                        .put("orderId", order.optString("orderId"))
                        .put("status", order.optString("status"))
                        .put("type", order.optString("type"))
                        .put("price", order.optString("price"))
                        .put("duration", order.optString("chatTime"))
                        .put("evaluateStatus", rated(order) ? "1" : "0")
                        .put("chatId", order.optString("conversationId"))
                        .put("orderTime", order.optLong("orderTime"))
                        .put("finishTime", finish > 0 ? finish : now));
                putOld(page.getJSONObject(page.length() - 1), order);
            }
            return page;
        });

        // orderId; data: {"orderId","status","type","language","price","payMoney","grade"
        // ("0" not rated),"evaluate","chatTime","startTime","textLength","duration","imageRows",
        // "remark","originText","translation","originFile","transFile"}, and for the old pages
        // (orderId sent as oid) the fields of putOld, "voiceLength", "imageRow" ("0": priced by
        // its text), "transTextLength" and "remarks" (the remark)
        server.route("order/detail", request -> {
            JSONObject order = order(store, request);
            return putOld(new JSONObject(), order)
                    .put("voiceLength", order.optString("voiceLength"))
                    .put("imageRow", order.optString("imageRows").isEmpty() ? "0" : order.optString("imageRows"))
                    .put("transTextLength", String.valueOf(order.optString("text").length()))
                    .put("orderId", order.optString("orderId"))
                    .put("status", order.optString("status"))
                    .put("type", order.optString("type"))
                    .put("language", order.optString("language"))
                    .put("price", order.optString("price"))
                    .put("payMoney", order.optString("payMoney"))
                    .put("grade", order.optString("grade", "0"))
                    .put("evaluate", order.optString("evaluate"))
                    .put("chatTime", order.optString("chatTime"))
                    .put("startTime", order.optLong("startTime"))
                    .put("textLength", String.valueOf(order.optString("text").length()))
                    .put("duration", order.optString("voiceLength"))
                    .put("imageRows", order.optString("imageRows"))
                    .put("remark", order.optString("remark"))
                    .put("remarks", order.optString("remark"))
                    .put("originText", order.optString("text"))
                    .put("translation", order.optString("translation"))
                    .put("originFile", order.optString("fileName"))
                    .put("transFile", order.optString("transFile"));
        });

        // orderId; a paid order that no translator has taken yet goes back to the payer (the
        // wallet for wallet payments) and becomes "4"
        server.route("order/refund", request -> {
            JSONObject user = request.user();
            JSONObject order = order(store, request);
            synchronized (store) {
                if (!"0".equals(order.optString("status"))) {
                    throw new ApiException(1, "Only a paid order that no translator has taken can be refunded");
                }
                order.put("status", "4");
                if ("wallet".equals(order.optString("payment"))) {
                    addWalletRecord(store, user, REFUND_RECORD, parse(order.optString("payMoney")));
                }
            }
            return null;
        });

        // orderId; an unpaid order is cancelled (removed), a finished or refunded one leaves the
        // user's lists
        server.route("order/delete", request -> {
            JSONObject order = order(store, request);
            synchronized (store) {
                String status = order.optString("status");
                if ("-1".equals(status)) {
                    store.delete(ORDERS, order.optLong("id"));
                } else if ("2".equals(status) || "4".equals(status)) {
                    order.put("deleted", true);
                } else {
                    throw new ApiException(1, "An order in service cannot be deleted");
                }
            }
            return null;
        });

        // orderId, grade (0.5 to 5), evaluate (comment, may be empty); rates a finished order once.
        // The old pages send evaluationGrade and evaluationMsg.
        server.route("order/evaluate", request -> {
            JSONObject order = order(store, request);
            double grade = parse(request.param("grade", request.param("evaluationGrade", "0")));
            synchronized (store) {
                if (!"2".equals(order.optString("status"))) {
                    throw new ApiException(1, "Only a finished order can be rated");
                }
                if (rated(order)) {
                    throw new ApiException(1, "This order has been rated already");
                }
                if (grade <= 0 || grade > 5) {
                    throw new ApiException(1, "Please choose a rating");
                }
                order.put("grade", grade == Math.floor(grade) ? String.valueOf((int) grade) : String.valueOf(grade));
                order.put("evaluate", request.param("evaluate", request.param("evaluationMsg", "")));
            }
            return null;
        });

        // orderId (made by the app), type (TEXT, VOICE, IMAGE, CHAT), price, language, and by
        // type: text; voiceLength and fileName; imageRow and fileName (or text); conversationId
        // and chatTime; remark. Saves the order unpaid; data: the order. (An old page saving an
        // order after paying it sends its number as payId.)
        server.route("order/save", request -> {
            JSONObject user = request.user();
            String orderId = request.require(request.param("orderId") == null ? "payId" : "orderId", "The order has no number");
            String type = request.require("type", "The order has no type");
            String price = request.require("price", "The order has no price");
            if (!type.matches("TEXT|VOICE|IMAGE|CHAT")) {
                throw new ApiException(1, "Unknown order type " + type);
            }
            if (parse(price) <= 0) {
                throw new ApiException(1, "The order has no price");
            }
            JSONObject order = new JSONObject()
                    .put("orderId", orderId).put("userId", user.optString("userId"))
                    .put("type", type).put("status", "-1").put("price", price).put("payMoney", "")
                    .put("language", request.param("language", "")).put("remark", request.param("remark", ""))
                    .put("text", request.param("text", "")).put("voiceLength", request.param("voiceLength", ""))
                    .put("imageRows", request.param("imageRow", "")).put("fileName", request.param("fileName", ""))
                    .put("conversationId", request.param("conversationId", ""))
                    .put("chatTime", request.param("chatTime", ""))
                    .put("translation", "").put("transFile", "").put("grade", "0").put("evaluate", "")
                    .put("orderTime", System.currentTimeMillis()).put("startTime", 0).put("finishTime", 0)
                    .put("deleted", false);
            if ("TEXT".equals(type) && order.optString("text").isEmpty()) {
                throw new ApiException(1, "Please enter the text to translate");
            }
            if (("VOICE".equals(type) || "IMAGE".equals(type)) && order.optString("fileName").isEmpty()) {
                throw new ApiException(1, "The file of the order was not uploaded");
            }
            if ("CHAT".equals(type) && order.optString("conversationId").isEmpty()) {
                throw new ApiException(1, "The order has no conversation");
            }
            synchronized (store) {
                if (store.find(ORDERS, "orderId", orderId) != null) {
                    throw new ApiException(1, "The order " + orderId + " exists already");
                }
                store.insert(ORDERS, order);
            }
            return new JSONObject(order.toString());
        });

        // orderId, price (the old pages: oid, money); pays an unpaid order (or the expanded
        // examples) from the wallet; data: {"orderId","balance"}. A balance too low answers code 7
        // (what the old payment page looks for).
        server.route("pay/wallet", request -> {
            JSONObject user = request.user();
            String orderId = orderIdParam(request);
            synchronized (store) {
                double amount;
                String record;
                JSONObject order = null;
                if (orderId.startsWith(EXPAND_ORDER_PREFIX)) {
                    amount = parse(priceParam(request));
                    record = EXPAND_RECORD;
                } else {
                    order = payable(store, user, orderId);
                    amount = parse(order.optString("price"));
                    record = paymentRecord(order.optString("type"));
                }
                if (amount <= 0) {
                    throw new ApiException(1, "The order has no price");
                }
                if (user.optDouble("balance", 0) + 1e-9 < amount) {
                    throw new ApiException(7, "Your wallet balance is too low");
                }
                addWalletRecord(store, user, record, -amount);
                if (order != null) {
                    order.put("status", "0").put("payMoney", money(amount)).put("payment", "wallet");
                }
                return new JSONObject().put("orderId", orderId).put("balance", money(user.optDouble("balance", 0)));
            }
        });

        // orderId, price (the old pages: orderNo, money); data: {"orderInfo"}: the signed request
        // the Alipay SDK takes (the old pages get the string itself as data, OldApi.answer). The
        // order becomes paid only when Alipay reports the payment, which its stand-in never does.
        server.route("pay/alipay", request -> {
            JSONObject user = request.user();
            String orderId = orderIdParam(request);
            String amount = amountToPay(store, user, orderId, priceParam(request));
            String biz = new JSONObject().put("out_trade_no", orderId).put("total_amount", amount)
                    .put("subject", "Translation order " + orderId).put("product_code", "QUICK_MSECURITY_PAY").toString();
            String info = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2"
                    + "&timestamp=" + System.currentTimeMillis() + "&version=1.0&biz_content=" + biz
                    + "&sign=" + UUID.randomUUID().toString().replace("-", "");
            return new JSONObject().put("orderInfo", info);
        });

        // orderId, price (as for pay/alipay); data: the WeChat prepay request {"appid",
        // "partnerid","prepayid","noncestr","timestamp","package","sign"}. As with Alipay, the
        // order stays unpaid until WeChat reports the payment.
        server.route("pay/wechat", request -> {
            JSONObject user = request.user();
            String orderId = orderIdParam(request);
            amountToPay(store, user, orderId, priceParam(request));
            return new JSONObject().put("appid", "wxstandin").put("partnerid", "standin")
                    .put("prepayid", "wx" + orderId).put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("package", "Sign=WXPay")
                    .put("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
        });

        // walletBalance, balance (before and after), price, remark (the old payment page:
        // beforBalance, afterBalance, payMoney, description); records that the user has paid
        // (from the wallet, by pay/wallet) for the expanded examples
        server.route("pay/expand", request -> {
            JSONObject user = request.user();
            double price = parse(request.require(request.param("price") == null ? "payMoney" : "price", "No price given"));
            boolean paid = false;
            for (JSONObject record : store.findAll(WALLET_RECORDS, "userId", user.optLong("id"))) {
                if (EXPAND_RECORD.equals(record.optString("type")) && Math.abs(record.optDouble("amount") + price) < 1e-9) {
                    paid = true;
                }
            }
            if (!paid) {
                throw new ApiException(1, "The expanded examples have not been paid");
            }
            return store.insert(EXPAND_PAYMENTS, new JSONObject().put("userId", user.optString("userId"))
                    .put("price", money(price)).put("walletBalance", request.param("walletBalance", request.param("beforBalance", "")))
                    .put("balance", request.param("balance", request.param("afterBalance", "")))
                    .put("remark", request.param("remark", request.param("description", "")))
                    .put("time", System.currentTimeMillis()));
        });

        // type ("1": the expanded examples); data: {"status"}: "1" paid, "0" not; for the old
        // pages (which send no type) also "payStatus": 1 or 0 and the examples' "price"
        server.route("pay/status", request -> {
            JSONObject user = request.user();
            if (!"1".equals(request.param("type", "1"))) {
                throw new ApiException(1, "Unknown payment type");
            }
            boolean paid = store.find(EXPAND_PAYMENTS, "userId", user.optString("userId")) != null;
            return new JSONObject().put("status", paid ? "1" : "0").put("payStatus", paid ? 1 : 0)
                    .put("price", store.all(DictApi.EXPAND_PRICE).get(0).optString("price"));
        });

        // name (the local file's name), file (its bytes, Base64); keeps the file of a voice or
        // image order; data: {"fileName"}: the name it is kept under. The old pages send the file
        // as the multipart part fileName and read the kept name as plain text; they also fetch a
        // kept file here, by its name in fileName (its bytes; HTTP 500 when there is none).
        server.route("file/upload", request -> {
            byte[] part = request.file("fileName");
            if (part != null) {
                String fileName = keptName(request.param("fileName", "file"));
                store.putFile(fileName, part);
                return new StubServer.Bytes("text/plain; charset=utf-8", fileName.getBytes(StandardCharsets.UTF_8));
            }
            request.user();
            if (request.param("file") == null && request.param("fileName") != null) {
                return keptFile(store, request.param("fileName"));
            }
            String data = request.require("file", "No file was sent");
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                throw new ApiException(1, "The file could not be read");
            }
            String fileName = keptName(request.param("name", "file"));
            store.putFile(fileName, bytes);
            return new JSONObject().put("fileName", fileName);
        });

        // GET file/download?fileName=NAME: the bytes of a kept file (HTTP 500 when there is none,
        // so that a download fails)
        server.route("file/download", request -> keptFile(store, request.param("fileName", "")));

        // channel (a user id, or a language code for its translators), data (the message, JSON);
        // kept for the channel's devices
        server.route("push/send", request -> {
            JSONObject user = request.user();
            String channel = request.require("channel", "No channel given");
            JSONObject data = new JSONObject(request.require("data", "No message given"));
            store.insert(PUSHES, new JSONObject().put("channel", channel).put("data", data)
                    .put("sender", user.optString("userId")).put("time", System.currentTimeMillis()));
            return null;
        });
    }

    /** The bytes of the kept file of that name (an IllegalArgumentException, so HTTP 500, when
     *  there is none, so that a download fails). */
    private static StubServer.Bytes keptFile(Store store, String name) {
        byte[] bytes = store.getFile(name);
        if (bytes == null) {
            throw new IllegalArgumentException("No such file: " + name);
        }
        return new StubServer.Bytes(contentType(name), bytes);
    }

    /** The name a file sent as name is kept under: new, with the name's extension. */
    private static String keptName(String name) {
        int dot = name.lastIndexOf('.');
        return "F" + System.currentTimeMillis() + UUID.randomUUID().toString().substring(0, 6)
                + (dot >= 0 ? name.substring(dot) : "");
    }

    /** The order number a payment names: orderId, or the old pages' oid or orderNo. */
    private static String orderIdParam(Request request) {
        String orderId = request.param("orderId", request.param("oid", request.param("orderNo", "")));
        if (orderId.trim().isEmpty()) {
            throw new ApiException(1, "The order has no number");
        }
        return orderId;
    }

    /** The price a payment names: price, or the old pages' money. */
    private static String priceParam(Request request) {
        return request.param("price", request.param("money", ""));
    }

    /** The order's fields by the names the old pages read: id and oid (the number), transType,
     *  transText, fileName, beginDate (UTC "yyyy-MM-dd HH:mm:ss"), evaluationGrade ("0" not
     *  rated), evaluationMsg, TagLanguage, money (the price), chatTime (minutes) and
     *  conversationId. */
    static JSONObject putOld(JSONObject row, JSONObject order) {
        return row.put("id", order.optString("orderId")).put("oid", order.optString("orderId"))
                .put("transType", order.optString("type")).put("transText", order.optString("text"))
                .put("fileName", order.optString("fileName")).put("beginDate", utc(order.optLong("orderTime")))
                .put("evaluationGrade", order.optString("grade", "0")).put("evaluationMsg", order.optString("evaluate"))
                .put("TagLanguage", order.optString("language")).put("money", order.optString("price"))
                .put("chatTime", order.optString("chatTime")).put("conversationId", order.optString("conversationId"));
    }

    /** Milliseconds as UTC "yyyy-MM-dd HH:mm:ss", the old pages' time. */
    static String utc(long millis) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(millis));
    }

    /** The page of the user's orders (online or not) that the request asks for. */
    private static List<JSONObject> page(Store store, Request request, JSONObject user, boolean online) {
        String userId = user.optString("userId");
        String status = request.param("status", "");
        List<JSONObject> orders = store.where(ORDERS, order -> userId.equals(order.optString("userId"))
                && !order.optBoolean("deleted") && online == "CHAT".equals(order.optString("type"))
                && matches(order, status));
        orders.sort(Comparator.comparingLong((JSONObject order) -> order.optLong("orderTime")).reversed());
        int offset = request.intParam("offset", request.intParam("index", 0));
        int start = Math.max(0, offset - 1);
        int count = Math.max(1, request.intParam("count", request.intParam("pageSize", 10)));
        List<JSONObject> page = new ArrayList<>();
        for (int i = start; i < orders.size() && page.size() < count; i++) {
            page.add(orders.get(i));
        }
        return page;
    }

    private static boolean matches(JSONObject order, String filter) {
        String status = order.optString("status");
        switch (filter) {
            case "":
                return true;
            case "-1":
                return "-1".equals(status);
            case "0":
                return "0".equals(status) || "1".equals(status);
            case "1":
                return "2".equals(status) && !rated(order);
            default:
                return filter.equals(status);
        }
    }

    private static boolean rated(JSONObject order) {
        return parse(order.optString("grade", "0")) > 0;
    }

    /** The logged-in user's order named by the "orderId" parameter (the old detail pages: oid). */
    private static JSONObject order(Store store, Request request) {
        JSONObject user = request.user();
        String orderId = request.require(request.param("orderId") == null ? "oid" : "orderId", "No order given");
        JSONObject order = store.find(ORDERS, "orderId", orderId);
        if (order == null || !user.optString("userId").equals(order.optString("userId")) || order.optBoolean("deleted")) {
            throw new ApiException(1, "The order does not exist");
        }
        return order;
    }

    /** The user's unpaid order orderId. */
    private static JSONObject payable(Store store, JSONObject user, String orderId) {
        JSONObject order = store.find(ORDERS, "orderId", orderId);
        if (order == null || !user.optString("userId").equals(order.optString("userId"))) {
            throw new ApiException(1, "The order does not exist");
        }
        if (!"-1".equals(order.optString("status"))) {
            throw new ApiException(1, "The order has been paid already");
        }
        return order;
    }

    /** What the order (or the expanded examples, at the given price, or an unpaid wallet
     *  recharge of the user) costs, as money text. */
    private static String amountToPay(Store store, JSONObject user, String orderId, String price) {
        JSONObject recharge = store.find(AccountApi.RECHARGE_ORDERS, "orderId", orderId);
        if (recharge != null && recharge.optLong("userId") == user.optLong("id") && !recharge.optBoolean("paid")) {
            return money(recharge.optDouble("amount", 0));
        }
        double amount = orderId.startsWith(EXPAND_ORDER_PREFIX) ? parse(price)
                : parse(payable(store, user, orderId).optString("price"));
        if (amount <= 0) {
            throw new ApiException(1, "The order has no price");
        }
        return money(amount);
    }

    /** The wallet record type of paying an order of this type. */
    private static String paymentRecord(String type) {
        switch (type) {
            case "CHAT":
                return "2";
            case "TEXT":
                return "3";
            case "IMAGE":
                return "4";
            default:
                return "5";
        }
    }

    /** Moves the user's wallet balance by amount (negative for a payment) and records it, in the
     *  wallet's own record shape. */
    private static void addWalletRecord(Store store, JSONObject user, String type, double amount) {
        synchronized (store) {
            user.put("balance", Math.round((user.optDouble("balance", 0) + amount) * 100) / 100.0);
        }
        store.insert(WALLET_RECORDS, new JSONObject().put("userId", user.optLong("id"))
                .put("type", type).put("amount", amount).put("time", System.currentTimeMillis()));
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".wav")) {
            return "audio/wav";
        }
        if (lower.endsWith(".amr")) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }

    /** The files the seeded voice and image orders name: a picture for each image, a second of
     *  quiet for each recording. */
    private static void seedFiles(Store store) {
        for (JSONObject order : store.all(ORDERS)) {
            for (String field : new String[]{"fileName", "transFile"}) {
                String name = order.optString(field);
                if (name.isEmpty() || store.getFile(name) != null) {
                    continue;
                }
                store.putFile(name, name.endsWith(".png") ? Png.solid(320, 200, 0x90A4AE) : silence(8000));
            }
        }
    }

    /** One second of silent 8-bit mono WAV at the sample rate. */
    private static byte[] silence(int rate) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + rate));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(rate));
            for (int i = 0; i < rate; i++) {
                out.writeByte(128);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
