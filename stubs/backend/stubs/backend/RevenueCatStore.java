// Stand-in for the RevenueCat backend and the store behind it (neither can be had here): the endpoints the RevenueCat SDK calls for the app; everyone is unsubscribed with nothing bought unless a test calls grantEntitlement or completes a purchase on the Play Store stand-in (PlayBillingService.completePurchase), whose receipt the SDK posts here.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's test points the SDK here with {@code Purchases.setProxyURL(store.url())} before {@code Purchases.configure}.
 * Customer info comes back in the SDK's v1 shape with the entitlements granted or bought and nothing else; the current
 * offering sells {@link #PRODUCTS} (whose prices the Play Store stand-in, PlayBillingService, gives). Log-in answers
 * the new user's customer info; a posted receipt grants {@link #ENTITLEMENT} for the products the Play Store sold under its token. Anything else is a 404.
 */
public final class RevenueCatStore {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern SUBSCRIBER = Pattern.compile("/v1/subscribers/([^/]+)");
    private static final Pattern OFFERINGS = Pattern.compile("/v1/subscribers/([^/]+)/offerings");
    private static final Pattern ATTRIBUTES = Pattern.compile("/v1/subscribers/([^/]+)/attributes");

    /** What the store sells: product id, base plan id, billing period, price in micros (USD), package id. */
    public static final String[][] PRODUCTS = {
        {"rest_premium", "yearly", "P1Y", "49990000", "$rc_annual"},
        {"rest_premium", "monthly", "P1M", "4990000", "$rc_monthly"},
    };

    /** The entitlement that the store's products unlock. */
    public static final String ENTITLEMENT = "premium";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** App user id -> entitlement id -> product id; grantEntitlement and purchases posted as receipts fill it. */
    private final Map<String, Map<String, String>> entitlements = new HashMap<>();
    private final Map<String, String> firstSeen = new HashMap<>();

    /** Starts the server on the loopback interface; port 0 picks a free port. */
    public static RevenueCatStore start(int port) throws IOException {
        RevenueCatStore store = new RevenueCatStore(port);
        store.server.start();
        return store;
    }

    private RevenueCatStore(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** What the SDK's proxy URL is set to. */
    public URL url() throws IOException {
        return new URL("http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** An active entitlement bought on the Play store as productId (a test's own grant, or a receipt posted). */
    public synchronized void grantEntitlement(String appUserId, String entitlement, String productId) {
        entitlements.computeIfAbsent(appUserId, k -> new HashMap<>()).put(entitlement, productId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int status = 200;
        JsonObject reply;
        Matcher m;
        synchronized (this) {
            if (method.equals("GET") && (m = OFFERINGS.matcher(path)).matches()) {
                reply = offerings();
            } else if (method.equals("GET") && (m = SUBSCRIBER.matcher(path)).matches()) {
                reply = customerInfo(decode(m.group(1)));
            } else if (method.equals("POST") && path.equals("/v1/subscribers/identify")) {
                String newId = JsonParser.parseString(body).getAsJsonObject().get("new_app_user_id").getAsString();
                // 201 tells the SDK the user is new to the store.
                if (!firstSeen.containsKey(newId)) status = 201;
                reply = customerInfo(newId);
            } else if (method.equals("POST") && path.equals("/v1/receipts")) {
                // A Play purchase the SDK posts: each product of it that the Play Store sold under that token
                // unlocks the entitlement for the buyer.
                JsonObject receipt = JsonParser.parseString(body).getAsJsonObject();
                String appUserId = receipt.get("app_user_id").getAsString();
                String token = receipt.get("fetch_token").getAsString();
                for (com.google.gson.JsonElement id : receipt.getAsJsonArray("product_ids")) {
                    if (PlayBillingService.sold(token, id.getAsString())) grantEntitlement(appUserId, ENTITLEMENT, id.getAsString());
                }
                reply = customerInfo(appUserId);
            } else if (method.equals("POST") && ATTRIBUTES.matcher(path).matches()) {
                reply = new JsonObject();
            } else if (method.equals("GET") && path.equals("/v1/product_entitlement_mapping")) {
                reply = new JsonObject();
                reply.add("product_entitlement_mapping", new JsonObject());
            } else {
                status = 404;
                reply = new JsonObject();
                reply.addProperty("code", 7259);
                reply.addProperty("message", "No such endpoint");
            }
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One offering, "default" and current, with a package for each base plan the store sells. */
    private static JsonObject offerings() {
        JsonArray packages = new JsonArray();
        for (String[] p : PRODUCTS) {
            JsonObject pack = new JsonObject();
            pack.addProperty("identifier", p[4]);
            pack.addProperty("platform_product_identifier", p[0]);
            pack.addProperty("platform_product_plan_identifier", p[1]);
            packages.add(pack);
        }
        JsonObject offering = new JsonObject();
        offering.addProperty("identifier", "default");
        offering.addProperty("description", "Rest+");
        offering.add("packages", packages);
        JsonArray all = new JsonArray();
        all.add(offering);
        JsonObject reply = new JsonObject();
        reply.addProperty("current_offering_id", "default");
        reply.add("offerings", all);
        return reply;
    }

    /** The SDK's customer info: granted entitlements run for a month from now, nothing else was ever bought. */
    private JsonObject customerInfo(String appUserId) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        String seen = firstSeen.computeIfAbsent(appUserId, k -> now.toString());
        String expires = now.plus(30, ChronoUnit.DAYS).toString();
        JsonObject entitlementsJson = new JsonObject();
        JsonObject subscriptions = new JsonObject();
        for (Map.Entry<String, String> e : entitlements.getOrDefault(appUserId, Map.of()).entrySet()) {
            JsonObject entitlement = new JsonObject();
            entitlement.addProperty("expires_date", expires);
            entitlement.addProperty("product_identifier", e.getValue());
            entitlement.addProperty("purchase_date", now.toString());
            entitlementsJson.add(e.getKey(), entitlement);
            JsonObject subscription = new JsonObject();
            subscription.addProperty("expires_date", expires);
            subscription.addProperty("purchase_date", now.toString());
            subscription.addProperty("original_purchase_date", now.toString());
            subscription.addProperty("period_type", "normal");
            subscription.addProperty("store", "play_store");
            subscription.addProperty("is_sandbox", true);
            subscription.add("unsubscribe_detected_at", JsonNull.INSTANCE);
            subscription.add("billing_issues_detected_at", JsonNull.INSTANCE);
            subscription.addProperty("ownership_type", "PURCHASED");
            subscriptions.add(e.getValue(), subscription);
        }
        JsonObject subscriber = new JsonObject();
        subscriber.addProperty("original_app_user_id", appUserId);
        subscriber.add("original_application_version", JsonNull.INSTANCE);
        subscriber.add("original_purchase_date", JsonNull.INSTANCE);
        subscriber.addProperty("first_seen", seen);
        subscriber.add("management_url", JsonNull.INSTANCE);
        subscriber.add("entitlements", entitlementsJson);
        subscriber.add("subscriptions", subscriptions);
        subscriber.add("non_subscriptions", new JsonObject());
        subscriber.add("other_purchases", new JsonObject());
        JsonObject info = new JsonObject();
        info.addProperty("request_date", now.toString());
        info.addProperty("request_date_ms", now.toEpochMilli());
        info.add("subscriber", subscriber);
        return info;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
