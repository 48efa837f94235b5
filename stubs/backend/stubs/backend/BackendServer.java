// Stand-in for the app's own REST backend and GraphQL content service (neither can be had here): only the endpoints the app's code calls, state kept in memory.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every answer of the REST part is the envelope the app's converters unwrap:
 * {@code {"status": "success"|"error", "message", "payload", "token", "errorCode"}}. Errors the app
 * tells apart come back with HTTP 200 and status "error": "1001" for a wrong email or password,
 * "102" for an email already taken, the "NotNull.*" and "ResetPassword.fail" codes. A missing or
 * unknown X-LorneRel-Auth token on a /service/ call is a 401; an unknown device, routine, alarm or
 * content item is a 404.
 */
public final class BackendServer {

    private static final String AUTH_HEADER = "X-LorneRel-Auth";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final JsonObject catalogue;
    private final JsonObject config;
    private final GraphQl graphQl;
    private final List<Route> routes = new ArrayList<>();

    /** One counter for every id the server hands out. */
    private long nextId = 1000;
    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> authTokens = new HashMap<>();
    private final Map<String, Account> resetTokens = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Long, JsonObject> routines = new LinkedHashMap<>();
    private final Map<Long, JsonObject> restoreRoutines = new LinkedHashMap<>();
    private final Map<Long, JsonObject> alarms = new LinkedHashMap<>();
    private final Map<String, Integer> dataVersions = new HashMap<>();
    private final Map<String, JsonObject> phases = new HashMap<>();
    private final Set<String> provisioned = new HashSet<>();
    private final Set<String> converted = new HashSet<>();
    private final Map<String, JsonObject> sharedRoutines = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<JsonElement>> deviceLogs = new HashMap<>();
    private final List<JsonObject> surveyFeedback = new ArrayList<>();

    private static final class Account {
        final long id;
        String email;
        String password;
        String firstName;
        String timezone;
        String signupSource;
        String subscribedSince;
        String debugLevel;
        final List<JsonObject> babies = new ArrayList<>();
        JsonArray profileAnswers = new JsonArray();

        Account(long id) {
            this.id = id;
        }
    }

    private static final class Device {
        final long id;
        final String mac;
        final String product;
        final String thingName;
        String name;
        String hardware;
        Account owner;
        final Set<Account> members = new LinkedHashSet<>();
        final Map<String, Long> invites = new LinkedHashMap<>();

        Device(long id, String mac, String product) {
            this.id = id;
            this.mac = mac;
            this.product = product;
            this.thingName = product + "-" + mac.replace(":", "").toLowerCase(Locale.ROOT);
            this.name = product;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8089);
        BackendServer backend = start(port);
        System.out.println("Backend stand-in on http://localhost:" + backend.port() + "/");
    }

    /** Starts the server on the loopback interface; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        String file = System.getProperty("backend.catalogue", "stubs/backend/catalogue.json");
        JsonObject catalogue = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        BackendServer backend = new BackendServer(port, catalogue);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Only a test's own call makes a member paid; every account starts unpaid. */
    public synchronized void setSubscribed(String email, boolean subscribed) {
        Account account = accountsByEmail.get(key(email));
        if (account == null) throw new IllegalArgumentException("No account for " + email);
        account.subscribedSince = subscribed ? LocalDateTime.now().format(DATE_TIME) : null;
    }

    /** The level of the app logs a member's phone collects and uploads, as support sets it; none unless a test sets one. */
    public synchronized void setDebugLevel(String email, String level) {
        Account account = accountsByEmail.get(key(email));
        if (account == null) throw new IllegalArgumentException("No account for " + email);
        account.debugLevel = level;
    }

    /** The log files the app has uploaded to the URLs logUpload gave it, by file name. */
    public synchronized Map<String, byte[]> uploads() {
        return new HashMap<>(uploads);
    }

    /** Whether this is a live sign-in token (the IoT cloud stand-in checks Cognito logins with it). */
    public synchronized boolean signedIn(String token) {
        return authTokens.containsKey(token);
    }

    /** The token a password reset request for this email issued (what the reset email would carry). */
    public synchronized String resetTokenFor(String email) {
        for (Map.Entry<String, Account> e : resetTokens.entrySet()) {
            if (e.getValue().email.equalsIgnoreCase(email)) return e.getKey();
        }
        return null;
    }

    private BackendServer(int port, JsonObject catalogue) throws IOException {
        this.catalogue = catalogue;
        this.config = catalogue.getAsJsonObject("config");
        this.graphQl = new GraphQl(catalogue.getAsJsonArray("entries"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);

        // Accounts and sign-in
        open("POST", "/service/app/member/v1/create", this::register);
        open("POST", "/public/v1/member", this::register);
        open("POST", "/public/v1/login", this::login);
        open("POST", "/public/v2/emailTaken", r -> ok(emailTaken(r.body(), "email")));
        open("GET", "/public/v1/member/email", r -> ok(emailTaken(r.queryObject(), "email")));
        open("POST", "/public/v3/resetPassword", this::requestPasswordReset);
        open("POST", "/public/v2/newPasswordJson", this::resetPassword);
        open("GET", "/appVersion/v2/ucheck", this::appVersionV2);
        open("GET", "/service/app/appVersion/v3/check", this::appVersionV3);
        on("GET", "/service/app/v2/member", this::memberWithProducts);
        on("POST", "/service/app/member/v1/update", this::updateMember);
        on("PUT", "/service/app/v1/member/{id}/password", r -> ok(member(changePassword(r))));
        on("POST", "/service/app/member/v1/password/update", r -> okToken(member(changePassword(r)), newToken(r.me)));
        on("POST", "/service/app/v1/baby", this::createBaby);
        on("POST", "/service/app/baby/v1/update", this::updateBaby);
        on("GET", "/service/app/hatchSubscription/v1/fetch", this::subscription);
        on("GET", "/service/app/restPlus/token/v1/fetch", this::iotCredentials);
        on("GET", "/service/app/zendesk/signin/v1/fetch", this::supportToken);
        on("POST", "/service/app/autoLogin/v1/fetch", r -> ok(new JsonPrimitive(newToken(r.me))));
        on("POST", "/service/app/profile/v1/questions", this::saveProfileAnswers);
        on("GET", "/service/app/profile/v1/fetch", this::profileAnswers);

        // Routines, provisioning and data versions
        on("POST", "/service/app/v1/provision", this::provision);
        on("POST", "/service/app/v2/provision", this::provision);
        on("POST", "/service/app/v1/reprovision", this::reprovision);
        on("POST", "/service/app/v2/reprovision", this::reprovision);
        on("GET", "/service/app/v1/provisionInfo/{mac}/fetch", this::provisionInfo);
        on("POST", "/service/app/routine/v1/convertRoutines", this::convertRoutines);
        on("POST", "/service/app/v1/dataVersion", this::confirmDataVersion);
        on("GET", "/service/app/routine/v2/fetch/{id}", r -> ok(routine(r.varLong("id"))));
        on("GET", "/service/app/routine/v2/fetch", this::routinesByType);
        on("POST", "/service/app/routine/v2/createOrEdit", this::createOrEditRoutine);
        on("POST", "/service/app/routine/v2/editMultiple", this::editRoutines);
        on("POST", "/service/app/routine/v2/disableOrDeleteStep", this::disableOrDeleteStep);
        on("POST", "/service/app/routine/v2/reorder", this::reorderRoutine);
        on("POST", "/service/app/routine/v1/share/create/{id}", this::shareRoutine);
        on("GET", "/service/app/routine/{type}/v1/fetch/id/{id}", r -> ok(found(restoreRoutines.get(r.varLong("id")), "routine")));
        on("POST", "/service/app/routine/{type}/v1/create/{mac}", r -> ok(saveRestoreRoutine(r.body(), r.var("mac"))));
        on("POST", "/service/app/routine/{type}/v1/createDefault/{mac}",
                r -> ok(saveRestoreRoutine(config.getAsJsonObject("restoreRoutine").deepCopy(), r.var("mac"))));

        // Alarms
        on("POST", "/service/app/alarm/v1/create", this::createAlarm);
        on("POST", "/service/app/alarm/v1/update", this::updateAlarms);
        on("GET", "/service/app/alarm/v1/fetch/{mac}", r -> ok(alarmsOf(r.var("mac"))));
        on("GET", "/service/app/alarm/v1/fetchDefault", r -> ok(config.getAsJsonObject("alarm").deepCopy()));

        // Devices, their settings, logs and firmware
        on("GET", "/service/app/iotDevice/v2/fetch", this::fetchDevices);
        on("GET", "/service/app/deviceDefaults/v1/fetch", r -> ok(config.get("deviceDefaults")));
        on("GET", "/service/app/restoreClock/v1/fetch", r -> ok(config.get("clock")));
        on("GET", "/service/app/lorvoTix/v1/{mac}", r -> ok(phases.get(key(r.var("mac")))));
        on("GET", "/service/app/lorvoTix/v3/{mac}", r -> ok(phases.get(key(r.var("mac")))));
        on("POST", "/service/app/devicePhase/v1", this::updatePhase);
        on("POST", "/service/app/devicePhase/v3", this::updatePhase);
        on("GET", "/service/app/firmwareVersion/v1/check", this::firmwareCheck);
        on("POST", "/service/app/firmwareVersion/v1/results", this::keepLog);
        on("GET", "/service/app/productFirmware/v1/download", this::firmwareFile);
        on("POST", "/service/app/logUpload", this::logUploadUrl);
        on("POST", "/service/app/restuser/v1/create", r -> ok(new JsonObject()));
        on("POST", "/service/app/rest/v1/create", this::registerClassicDevice);
        on("POST", "/service/app/rest/v1/ble", this::keepLog);
        on("POST", "/service/app/restrun/v1/create", this::keepLog);
        open("PUT", "/upload/{name}", this::upload);

        // Content over REST
        on("GET", "/service/app/content/v1/fetchByProduct", this::contentLibrary);
        on("GET", "/service/app/content/v1/fetch/{id}", r -> ok(contentItem(r.varLong("id"))));
        on("GET", "/service/app/contentWrapper/v1/fetch/{id}", this::contentWrapper);
        on("GET", "/service/app/color/v1/interpolate", this::colorSeriesPreview);
        on("GET", "/service/app/v1/onboarding/windDownBundles", r -> ok(config.get("windDownBundles")));

        // Content over GraphQL, and the content sync feed
        open("POST", "/graphql", this::graphql);
        open("POST", "/content/v1/spaces/{space}/environments/{env}", this::graphql);
        open("GET", "/spaces/{space}/sync", this::contentSync);

        // The NPS survey service's feedback endpoint (a third party's, standing in here too)
        open("POST", "/api/v2/feedback", this::keepSurveyFeedback);

        // The support service's new-request form (a third party's web page, standing in here too)
        open("GET", "/hc/en-us/requests/new", r -> html(200, SUPPORT_FORM));
        open("POST", "/hc/en-us/requests", this::supportRequest);

        // Per-product device calls last: {product} would also match the fixed paths above.
        on("POST", "/service/app/{product}/v1/create", this::createDevice);
        on("POST", "/service/app/{product}/v2/register", this::registerDevice);
        on("GET", "/service/app/{product}/v1/isOwned/{mac}/fetch", this::ownership);
        on("POST", "/service/app/{product}/v1/{mac}/name/update", this::renameDevice);
        on("POST", "/service/app/{product}/v1/{mac}/addMember", this::addMember);
        on("POST", "/service/app/{product}/v1/{mac}/removeMember", this::removeMember);
        on("POST", "/service/app/{product}/v1/{mac}/remove", this::leaveDevice);
        on("POST", "/service/app/{product}/v1/{mac}/deregister", this::deregisterDevice);
        on("GET", "/service/app/{product}/v2/permissions/{mac}/fetch", this::permissions);
        on("GET", "/service/app/{product}/{mac}/shadow", this::thingShadow);
        on("POST", "/service/app/{product}/v1/logs", this::keepLog);
    }

    // --- accounts ---

    private Reply register(Req r) {
        JsonObject body = r.body();
        String email = str(body, "email", "username");
        String password = str(body, "password");
        if (email == null || email.isBlank()) throw fail("NotNull.email", "Please enter an email address");
        if (password == null || password.isEmpty()) throw fail("NotNull.password", "Please enter a password");
        if (accountsByEmail.containsKey(key(email))) throw fail("102", "A user with that email address already exists");
        Account account = new Account(nextId++);
        account.email = email.trim();
        account.password = password;
        account.firstName = orElse(str(body, "firstName"), "");
        account.timezone = orElse(str(body, "timezone", "timezoneIdentifier"), "UTC");
        account.signupSource = orElse(str(body, "signupSource"), "app");
        accountsByEmail.put(key(email), account);
        // Devices shared with this email before it had an account are now shared with the account.
        for (Device device : devices.values()) {
            if (device.invites.remove(key(email)) != null) device.members.add(account);
        }
        return okToken(member(account), newToken(account));
    }

    private Reply login(Req r) {
        JsonObject body = r.body();
        Account account = accountsByEmail.get(key(orElse(str(body, "email", "username"), "")));
        if (account == null || !account.password.equals(str(body, "password"))) {
            throw fail("1001", "The email and/or password you entered are incorrect");
        }
        return okToken(member(account), newToken(account));
    }

    private JsonObject emailTaken(JsonObject body, String field) {
        JsonObject status = new JsonObject();
        status.addProperty("emailTaken", accountsByEmail.containsKey(key(orElse(str(body, field), ""))));
        return status;
    }

    private Reply requestPasswordReset(Req r) {
        Account account = accountsByEmail.get(key(orElse(str(r.body(), "email"), "")));
        if (account == null) throw fail("ResetPassword.fail", "We are unable to reset your password");
        resetTokens.values().remove(account);
        resetTokens.put(UUID.randomUUID().toString(), account);
        return ok(new JsonObject());
    }

    private Reply resetPassword(Req r) {
        JsonObject body = r.body();
        String password = str(body, "password");
        Account account = resetTokens.get(orElse(str(body, "token"), ""));
        if (account == null || password == null || password.isEmpty()) {
            throw fail("ResetPassword.fail", "We are unable to reset your password");
        }
        resetTokens.values().remove(account);
        account.password = password;
        return okToken(member(account), newToken(account));
    }

    private Account changePassword(Req r) {
        JsonObject body = r.body();
        if (r.vars.containsKey("id") && r.varLong("id") != r.me.id) throw fail("UpdatePassword.fail", "We were unable to insert your password");
        String old = str(body, "oldPassword", "currentPassword");
        String password = str(body, "newPassword", "password");
        if (old != null && !old.equals(r.me.password)) throw fail("1001", "The password you entered is incorrect");
        if (password == null || password.isEmpty()) throw fail("NotNull.password", "Please enter a password");
        r.me.password = password;
        return r.me;
    }

    private Reply appVersionV2(Req r) {
        JsonObject check = new JsonObject();
        String minimum = config.get("minimumAppVersion").getAsString();
        check.addProperty("appVersion", minimum);
        check.addProperty("mandatory", older(r.query("currentAppVersion"), minimum));
        return ok(check);
    }

    private Reply appVersionV3(Req r) {
        JsonObject check = new JsonObject();
        check.addProperty("upgrade", older(r.query("currentAppVersion"), config.get("latestAppVersion").getAsString()));
        check.addProperty("mandatory", older(r.query("currentAppVersion"), config.get("minimumAppVersion").getAsString()));
        return ok(check);
    }

    private Reply memberWithProducts(Req r) {
        Set<String> products = new LinkedHashSet<>();
        for (Device device : devices.values()) {
            if (device.owner == r.me || device.members.contains(r.me)) products.add(device.product);
        }
        JsonObject data = new JsonObject();
        data.add("member", member(r.me));
        data.add("products", GSON.toJsonTree(products));
        data.addProperty("debugLevel", r.me.debugLevel);
        return ok(data);
    }

    private Reply updateMember(Req r) {
        JsonObject body = r.body();
        String firstName = str(body, "firstName");
        String email = str(body, "email");
        if (firstName == null) throw fail("NotNull.firstName", "Please enter a first name");
        if (email != null && !email.equalsIgnoreCase(r.me.email)) {
            if (accountsByEmail.containsKey(key(email))) throw fail("102", "A user with that email address already exists");
            accountsByEmail.remove(key(r.me.email));
            r.me.email = email.trim();
            accountsByEmail.put(key(email), r.me);
        }
        r.me.firstName = firstName;
        return ok(member(r.me));
    }

    private Reply createBaby(Req r) {
        JsonObject body = r.body();
        if (str(body, "name") == null) throw fail("NotNull.name", "Please enter a name");
        JsonObject baby = new JsonObject();
        baby.addProperty("id", nextId++);
        for (String field : new String[] {"name", "gender", "birthDate", "dueDate"}) baby.add(field, orNull(body.get(field)));
        r.me.babies.add(baby);
        return ok(baby(baby));
    }

    private Reply updateBaby(Req r) {
        JsonObject body = r.body();
        long id = body.has("babyId") ? body.get("babyId").getAsLong() : body.get("id").getAsLong();
        JsonObject baby = found(r.me.babies.stream().filter(b -> b.get("id").getAsLong() == id).findFirst().orElse(null), "baby");
        for (String field : new String[] {"name", "gender", "birthDate", "dueDate"}) {
            if (body.has(field)) baby.add(field, body.get(field));
        }
        return ok(member(r.me));
    }

    private Reply subscription(Req r) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("active", r.me.subscribedSince != null);
        subscription.addProperty("expired", false);
        return ok(subscription);
    }

    private Reply iotCredentials(Req r) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("cognitoPoolId", "local");
        credentials.addProperty("identityId", "local:" + r.me.id);
        // The IoT cloud stand-in (stubs.iot.IotCloud) on this machine, under the name the hosts file gives it.
        credentials.addProperty("endpoint", "wss://" + stubs.iot.IotCloud.HOST);
        credentials.addProperty("region", stubs.iot.IotCloud.REGION);
        credentials.addProperty("token", newToken(r.me));
        return ok(credentials);
    }

    /** The device's shadow state ({"desired", "reported"}) as the IoT cloud holds it, as the real backend reads it. */
    private Reply thingShadow(Req r) {
        Device device = accessibleDevice(r);
        stubs.iot.IotCloud cloud = stubs.iot.IotCloud.running();
        String state = cloud == null ? null : cloud.shadowState(device.thingName);
        if (state == null) throw notFound("No shadow exists for " + device.thingName);
        return json(200, JsonParser.parseString(state)); // bare, no envelope: the app reads the body as the state
    }

    private Reply supportToken(Req r) {
        long now = System.currentTimeMillis();
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("expiryTime", now + 3_600_000L);
        token.addProperty("refreshTime", now + 3_000_000L);
        return ok(token);
    }

    private Reply saveProfileAnswers(Req r) {
        r.me.profileAnswers = r.body().getAsJsonArray("questions").deepCopy();
        return ok(new JsonObject());
    }

    private Reply profileAnswers(Req r) {
        JsonObject answers = new JsonObject();
        answers.add("questions", r.me.profileAnswers.deepCopy());
        return ok(answers);
    }

    private JsonObject member(Account account) {
        JsonObject member = new JsonObject();
        member.addProperty("id", account.id);
        member.addProperty("stage", 0);
        member.addProperty("email", account.email);
        member.addProperty("active", true);
        member.addProperty("timezone", account.timezone);
        member.addProperty("firstName", account.firstName);
        member.addProperty("signupSource", account.signupSource);
        if (account.subscribedSince != null) {
            JsonObject subscriber = new JsonObject();
            subscriber.addProperty("id", account.id);
            subscriber.add("expireDate", JsonNull.INSTANCE);
            subscriber.addProperty("signupDate", account.subscribedSince);
            subscriber.addProperty("expired", false);
            member.add("subscriber", subscriber);
        } else {
            member.add("subscriber", JsonNull.INSTANCE);
        }
        JsonArray babies = new JsonArray();
        account.babies.forEach(b -> babies.add(baby(b)));
        member.add("babies", babies);
        return member;
    }

    /** The stored baby plus its age, worked out from the birth date. */
    private static JsonObject baby(JsonObject stored) {
        JsonObject baby = stored.deepCopy();
        baby.addProperty("stage", 0);
        String age = "";
        if (str(stored, "birthDate") != null) {
            Period period = Period.between(LocalDate.parse(str(stored, "birthDate")), LocalDate.now());
            if (period.getYears() > 0) age = period.getYears() + (period.getYears() == 1 ? " year" : " years");
            else if (period.getMonths() > 0) age = period.getMonths() + (period.getMonths() == 1 ? " month" : " months");
            else if (!period.isNegative()) age = period.getDays() / 7 + " weeks";
        }
        baby.addProperty("age", age);
        baby.add("ageObject", JsonNull.INSTANCE);
        return baby;
    }

    private String newToken(Account account) {
        String token = UUID.randomUUID().toString();
        authTokens.put(token, account);
        return token;
    }

    // --- devices ---

    private Reply createDevice(Req r) {
        JsonObject body = r.body();
        String mac = str(body, "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        Device device = devices.computeIfAbsent(key(mac), k -> new Device(nextId++, mac, r.var("product")));
        if (str(body, "lampHardware") != null) device.hardware = str(body, "lampHardware");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("thingName", device.thingName);
        certificate.addProperty("macAddress", device.mac);
        certificate.addProperty("certificateId", UUID.randomUUID().toString());
        certificate.addProperty("certificatePem", "stand-in certificate for " + device.thingName);
        return ok(certificate);
    }

    private Reply registerDevice(Req r) {
        Device device = found(devices.get(key(orElse(str(r.body(), "macAddress"), ""))), "device");
        device.owner = r.me;
        device.members.remove(r.me);
        return ok(iotDevice(device, r.me));
    }

    private Reply registerClassicDevice(Req r) {
        String mac = str(r.body(), "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        devices.computeIfAbsent(key(mac), k -> new Device(nextId++, mac, "rest")).owner = r.me;
        return ok(new JsonObject());
    }

    private Reply fetchDevices(Req r) {
        List<String> products = r.queries("iotProducts");
        JsonArray list = new JsonArray();
        for (Device device : devices.values()) {
            boolean mine = device.owner == r.me || device.members.contains(r.me);
            if (mine && (products.isEmpty() || products.contains(device.product))) list.add(iotDevice(device, r.me));
        }
        return ok(list);
    }

    private Reply ownership(Req r) {
        Device device = devices.get(key(r.var("mac")));
        JsonObject status = new JsonObject();
        status.addProperty("owned", device != null && device.owner != null);
        status.addProperty("ownedByMe", device != null && device.owner == r.me);
        return ok(status);
    }

    private Reply renameDevice(Req r) {
        Device device = accessibleDevice(r);
        String name = str(r.body(), "name");
        if (name == null) throw fail("NotNull.name", "Please enter a name");
        device.name = name;
        return ok(iotDevice(device, r.me));
    }

    private Reply addMember(Req r) {
        Device device = ownedDevice(r);
        String email = str(r.body(), "email");
        if (email == null) throw fail("NotNull.email", "Please enter an email address");
        Account invitee = accountsByEmail.get(key(email));
        if (invitee == null) {
            device.invites.putIfAbsent(key(email), nextId++);
            return ok(JsonNull.INSTANCE);
        }
        if (invitee != device.owner) device.members.add(invitee);
        return ok(iotDevice(device, invitee));
    }

    private Reply removeMember(Req r) {
        Device device = ownedDevice(r);
        String email = orElse(str(r.body(), "email"), "");
        device.invites.remove(key(email));
        device.members.remove(accountsByEmail.get(key(email)));
        return ok(new JsonObject());
    }

    private Reply leaveDevice(Req r) {
        accessibleDevice(r).members.remove(r.me);
        return ok(new JsonObject());
    }

    private Reply deregisterDevice(Req r) {
        Device device = ownedDevice(r);
        devices.remove(key(device.mac));
        routines.values().removeIf(o -> device.mac.equalsIgnoreCase(str(o, "macAddress")));
        restoreRoutines.values().removeIf(o -> device.mac.equalsIgnoreCase(str(o, "macAddress")));
        alarms.values().removeIf(o -> device.mac.equalsIgnoreCase(str(o, "macAddress")));
        dataVersions.remove(key(device.mac));
        provisioned.remove(key(device.mac));
        return ok(new JsonObject());
    }

    private Reply permissions(Req r) {
        Device device = accessibleDevice(r);
        JsonArray permissions = new JsonArray();
        if (device.owner != null) permissions.add(iotDevice(device, device.owner));
        device.members.forEach(m -> permissions.add(iotDevice(device, m)));
        JsonArray invites = new JsonArray();
        device.invites.forEach((email, id) -> {
            JsonObject invite = new JsonObject();
            invite.addProperty("id", id);
            invite.addProperty("memberId", device.owner == null ? null : device.owner.id);
            invite.addProperty("thingName", device.thingName);
            invite.addProperty("inviteeEmail", email);
            invites.add(invite);
        });
        JsonObject result = new JsonObject();
        result.add("permissions", permissions);
        result.add("invites", invites);
        return ok(result);
    }

    private Device accessibleDevice(Req r) {
        Device device = devices.get(key(r.var("mac")));
        if (device == null || (device.owner != r.me && !device.members.contains(r.me))) throw notFound("Unknown device");
        return device;
    }

    private Device ownedDevice(Req r) {
        Device device = accessibleDevice(r);
        if (device.owner != r.me) throw fail("Permission.owner", "Only the device's owner can do this");
        return device;
    }

    /** The device as the given member holds it: one row per member with access. */
    private static JsonObject iotDevice(Device device, Account member) {
        JsonObject row = new JsonObject();
        row.addProperty("id", device.id);
        row.addProperty("name", device.name);
        row.addProperty("email", member.email);
        row.addProperty("memberId", member.id);
        row.addProperty("owner", device.owner == member);
        row.addProperty("product", device.product);
        row.addProperty("thingName", device.thingName);
        row.addProperty("macAddress", device.mac);
        row.addProperty("hardwareVersion", device.hardware);
        return row;
    }

    private Reply updatePhase(Req r) {
        JsonObject phase = r.body();
        String mac = str(phase, "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        LocalDate birth = str(phase, "birthDate") == null ? null : LocalDate.parse(str(phase, "birthDate"));
        if (birth != null) {
            phase.addProperty("years", Period.between(birth, LocalDate.now()).getYears());
        }
        phase.addProperty("phase", birth != null && birth.isAfter(LocalDate.now()) ? "expecting" : phaseOf(phase.has("years") ? phase.get("years").getAsInt() : 0));
        phases.put(key(mac), phase);
        return ok(phase);
    }

    /**
     * The age group of a child of that many whole years, in the app's phase codes: the content's age bands put baby and
     * toddler up to 3, little kid 4 and 5, big kid 6 to 9, then tween to 12, teen to 17 and adult.
     */
    private static String phaseOf(int years) {
        if (years < 1) return "baby";
        if (years < 4) return "toddler";
        if (years < 6) return "littleKid";
        if (years < 10) return "bigKid";
        if (years < 13) return "tween";
        return years < 18 ? "teen" : "adult";
    }

    private Reply firmwareCheck(Req r) {
        JsonObject latest = config.getAsJsonObject("firmware").getAsJsonObject(orElse(r.query("product"), ""));
        JsonObject upgrade = new JsonObject();
        if (latest != null && older(r.query("currentFirmwareVersion"), latest.get("version").getAsString())) {
            String version = latest.get("version").getAsString();
            upgrade.addProperty("url", r.base + "/service/app/productFirmware/v1/download?product="
                    + encode(r.query("product")) + "&version=" + encode(version));
            upgrade.add("immediate", latest.get("immediate"));
            upgrade.add("mandatory", latest.get("mandatory"));
            upgrade.addProperty("upgradeVersion", version);
        }
        return ok(upgrade);
    }

    /**
     * The latest firmware of a product, as the Nordic DFU package its Bluetooth bootloader takes: application.bin, an
     * image that starts with its version (ASCII, NUL-terminated) padded to whole words, and application.dat, the init
     * packet (any device type, revision, application version and soft device, then the image's CRC-16).
     */
    private Reply firmwareFile(Req r) {
        JsonObject latest = config.getAsJsonObject("firmware").getAsJsonObject(orElse(r.query("product"), ""));
        if (latest == null || !latest.get("version").getAsString().equals(r.query("version"))) throw notFound("Unknown firmware");
        byte[] image = java.util.Arrays.copyOf(r.query("version").getBytes(StandardCharsets.US_ASCII), 1024);
        java.nio.ByteBuffer init = java.nio.ByteBuffer.allocate(14).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        init.putShort((short) 0xFFFF).putShort((short) 0xFFFF).putInt(0xFFFFFFFF).putShort((short) 1).putShort((short) 0xFFFE);
        init.putShort((short) crc16(image));
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("application.bin"));
            out.write(image);
            out.putNextEntry(new java.util.zip.ZipEntry("application.dat"));
            out.write(init.array());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "application/zip", zip.toByteArray());
    }

    /** CRC-16-CCITT (initial value 0xFFFF), the checksum of the legacy DFU init packet (the light stand-in checks it too). */
    public static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc = ((crc >>> 8) | (crc << 8)) & 0xFFFF;
            crc ^= b & 0xFF;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        return crc;
    }

    private Reply keepLog(Req r) {
        deviceLogs.computeIfAbsent(r.var("product"), p -> new ArrayList<>()).add(r.json());
        return ok(new JsonObject());
    }

    /** A score from 0 to 10, the campaign and the email are required; the comment is optional. */
    private Reply keepSurveyFeedback(Req r) {
        JsonObject body = r.body();
        JsonElement score = body.get("score");
        if (score == null || score.isJsonNull() || score.getAsInt() < 0 || score.getAsInt() > 10
                || str(body, "campaign_id") == null || str(body, "email") == null) {
            return json(400, envelope("error", "score, campaign_id and email are required", JsonNull.INSTANCE, null, "400"));
        }
        surveyFeedback.add(body);
        return json(201, body);
    }

    /** The new-request form, with the ids of the fields the app fills in (the requester's email, twice). */
    private static final String SUPPORT_FORM = "<!DOCTYPE html><html><head><title>Submit a request</title></head><body>"
            + "<h1>Submit a request</h1><form method=\"post\" action=\"/hc/en-us/requests\">"
            + "<p><label>Your email address <input type=\"email\" id=\"request_anonymous_requester_email\" name=\"email\" required></label></p>"
            + "<p><label>Account email <input type=\"email\" id=\"request_custom_fields_360043214993\" name=\"account_email\"></label></p>"
            + "<p><label>Subject <input id=\"request_subject\" name=\"subject\" required></label></p>"
            + "<p><label>Description <textarea id=\"request_description\" name=\"description\" required></textarea></label></p>"
            + "<p><button type=\"submit\">Submit</button></p></form></body></html>";

    /** A request sent from the form: with an email, subject and description it is taken, else the form says what is missing. */
    private Reply supportRequest(Req r) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(r.raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        for (String field : List.of("email", "subject", "description")) {
            if (orElse(form.get(field), "").isBlank()) return html(400, SUPPORT_FORM.replace("<form", "<p>Please fill in the " + field + ".</p><form"));
        }
        return html(200, "<!DOCTYPE html><html><body><h1>Request received</h1><p>We will answer " + form.get("email").replace("<", "&lt;") + " soon.</p></body></html>");
    }

    private static Reply html(int status, String page) {
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The routines the backend holds for a device, in their display order. */
    public synchronized List<JsonObject> routines(String mac) {
        List<JsonObject> list = new ArrayList<>();
        routinesOf(mac, List.of()).forEach(o -> list.add(o.getAsJsonObject().deepCopy()));
        return list;
    }

    /** The device logs the app has posted for a product, oldest first. */
    public synchronized List<JsonElement> deviceLogs(String product) {
        return new ArrayList<>(deviceLogs.getOrDefault(product, List.of()));
    }

    /** The survey answers received so far, oldest first. */
    public synchronized List<JsonObject> surveyFeedback() {
        return new ArrayList<>(surveyFeedback);
    }

    private Reply logUploadUrl(Req r) {
        String file = str(r.body(), "filename");
        if (file == null) throw fail("NotNull.filename", "Please enter a file name");
        return ok(new JsonPrimitive(r.base + "/upload/" + encode(file)));
    }

    private Reply upload(Req r) {
        uploads.put(r.var("name"), r.raw);
        return new Reply(200, "text/plain", new byte[0]);
    }

    // --- routines ---

    private Reply provision(Req r) {
        JsonObject body = r.body();
        String mac = str(body, "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        seedRoutines(mac, bool(body, "premium"), bool(body, "registering"));
        provisioned.add(key(mac));
        return ok(confirmation(mac, routinesOf(mac, List.of())));
    }

    /** Default routines for the device; with save they replace its routines. */
    private Reply reprovision(Req r) {
        JsonObject body = r.body();
        String mac = str(body, "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        JsonArray free = new JsonArray(), premium = new JsonArray();
        JsonArray templates = config.getAsJsonArray("routines");
        for (int i = 0; i < templates.size(); i++) {
            JsonObject template = templates.get(i).getAsJsonObject();
            (bool(template, "premium") ? premium : free).add(instantiate(template, mac, i));
        }
        if (bool(body, "save")) {
            routines.values().removeIf(o -> mac.equalsIgnoreCase(str(o, "macAddress")));
            free.forEach(o -> routines.put(o.getAsJsonObject().get("id").getAsLong(), o.getAsJsonObject()));
            if (bool(body, "premium")) premium.forEach(o -> routines.put(o.getAsJsonObject().get("id").getAsLong(), o.getAsJsonObject()));
            bump(mac);
        }
        JsonObject data = new JsonObject();
        data.add("premiumFavorites", premium);
        data.add("freeFavorites", free);
        data.add("programs", routinesOf(mac, List.of()));
        return ok(confirmation(mac, data));
    }

    private Reply provisionInfo(Req r) {
        JsonObject info = new JsonObject();
        info.addProperty("provisioned", provisioned.contains(key(r.var("mac"))));
        info.addProperty("mrbConverted", converted.contains(key(r.var("mac"))));
        info.addProperty("hasPrineRex", false);
        return ok(info);
    }

    private Reply convertRoutines(Req r) {
        JsonObject body = r.body();
        String mac = str(body, "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        seedRoutines(mac, false, bool(body, "registering"));
        converted.add(key(mac));
        return ok(confirmation(mac, routinesOf(mac, List.of())));
    }

    private Reply confirmDataVersion(Req r) {
        JsonObject body = r.body();
        return ok(bool(body, "returnAllRoutines") ? routinesOf(str(body, "macAddress"), List.of()) : new JsonArray());
    }

    private Reply routinesByType(Req r) {
        return ok(routinesOf(orElse(r.query("macAddress"), ""), r.queries("types")));
    }

    private Reply createOrEditRoutine(Req r) {
        JsonObject routine = r.body();
        String mac = str(routine, "macAddress");
        if (mac == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        long id = routine.has("id") && !routine.get("id").isJsonNull() ? routine.get("id").getAsLong() : 0;
        JsonObject previous = routines.get(id);
        if (previous == null) {
            id = nextId++;
            // The app makes a new routine inactive; the one the backend then holds is active (the app drops inactive ones).
            routine.addProperty("active", true);
            if (!routine.has("displayOrder") || routine.get("displayOrder").isJsonNull()) {
                routine.addProperty("displayOrder", routinesOf(mac, List.of(orElse(str(routine, "type"), ""))).size());
            }
        } else if (!routine.has("displayOrder") || routine.get("displayOrder").isJsonNull()) {
            routine.add("displayOrder", previous.get("displayOrder"));
        }
        routine.addProperty("id", id);
        for (JsonElement step : routine.getAsJsonArray("steps")) {
            JsonObject s = step.getAsJsonObject();
            if (!s.has("id") || s.get("id").isJsonNull() || s.get("id").getAsLong() <= 0) s.addProperty("id", nextId++);
        }
        routines.put(id, routine);
        bump(mac);
        return ok(confirmation(mac, routine));
    }

    private Reply editRoutines(Req r) {
        JsonObject body = r.body();
        String mac = null;
        for (JsonElement element : body.getAsJsonArray("mrds")) {
            JsonObject edit = element.getAsJsonObject();
            JsonObject routine = routine(edit.get("id").getAsLong());
            for (String field : new String[] {"name", "active", "enabled", "displayOrder", "startTime", "endTime"}) {
                if (edit.has(field) && !edit.get(field).isJsonNull()) routine.add(field, edit.get(field));
            }
            mac = str(routine, "macAddress");
        }
        if (mac == null) return ok(confirmation("", new JsonArray()));
        bump(mac);
        return ok(confirmation(mac, routinesOf(mac, List.of(orElse(str(body, "type"), "")))));
    }

    private Reply disableOrDeleteStep(Req r) {
        JsonObject body = r.body();
        JsonObject routine = routine(body.get("routineId").getAsLong());
        JsonArray steps = routine.getAsJsonArray("steps");
        long stepId = body.get("stepId").getAsLong();
        JsonObject step = null;
        for (JsonElement s : steps) if (s.getAsJsonObject().get("id").getAsLong() == stepId) step = s.getAsJsonObject();
        found(step, "step");
        switch (orElse(str(body, "action"), "")) {
            case "delete" -> steps.remove(step);
            case "disable" -> step.addProperty("enabled", false);
            case "enable" -> step.addProperty("enabled", true);
            default -> throw fail("NotNull.action", "Unknown action");
        }
        bump(str(routine, "macAddress"));
        return ok(confirmation(str(routine, "macAddress"), routine));
    }

    private Reply reorderRoutine(Req r) {
        JsonObject body = r.body();
        JsonObject routine = routine(body.get("routineId").getAsLong());
        String mac = str(routine, "macAddress");
        JsonArray list = routinesOf(mac, List.of(orElse(str(routine, "type"), "")));
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getAsJsonObject().addProperty("displayOrder", i);
            if (list.get(i).getAsJsonObject().get("id").getAsLong() == routine.get("id").getAsLong()) index = i;
        }
        int other = "up".equals(str(body, "action")) ? index - 1 : index + 1;
        if (other >= 0 && other < list.size()) {
            list.get(index).getAsJsonObject().addProperty("displayOrder", other);
            list.get(other).getAsJsonObject().addProperty("displayOrder", index);
        }
        bump(mac);
        return ok(confirmation(mac, routinesOf(mac, List.of(orElse(str(routine, "type"), "")))));
    }

    private Reply shareRoutine(Req r) {
        JsonObject routine = routine(r.varLong("id"));
        String token = UUID.randomUUID().toString();
        sharedRoutines.put(token, routine.deepCopy());
        JsonObject share = new JsonObject();
        share.addProperty("token", token);
        return ok(share);
    }

    private JsonObject saveRestoreRoutine(JsonObject routine, String mac) {
        long id = routine.has("id") && !routine.get("id").isJsonNull() && restoreRoutines.containsKey(routine.get("id").getAsLong())
                ? routine.get("id").getAsLong() : nextId++;
        routine.addProperty("id", id);
        routine.addProperty("macAddress", mac);
        restoreRoutines.put(id, routine);
        return routine;
    }

    /** Puts the catalogue's default routines on a device that has none, or anew while it registers. */
    private void seedRoutines(String mac, boolean premium, boolean reset) {
        if (!reset && routinesOf(mac, List.of()).size() > 0) return;
        routines.values().removeIf(o -> mac.equalsIgnoreCase(str(o, "macAddress")));
        JsonArray templates = config.getAsJsonArray("routines");
        for (int i = 0; i < templates.size(); i++) {
            if (premium || !bool(templates.get(i).getAsJsonObject(), "premium")) {
                JsonObject routine = instantiate(templates.get(i).getAsJsonObject(), mac, i);
                routines.put(routine.get("id").getAsLong(), routine);
            }
        }
        bump(mac);
    }

    private JsonObject instantiate(JsonObject template, String mac, int displayOrder) {
        JsonObject routine = template.deepCopy();
        routine.remove("premium");
        routine.addProperty("id", nextId++);
        routine.addProperty("displayOrder", displayOrder);
        routine.addProperty("macAddress", mac);
        for (JsonElement step : routine.getAsJsonArray("steps")) step.getAsJsonObject().addProperty("id", nextId++);
        return routine;
    }

    private JsonObject routine(long id) {
        return found(routines.get(id), "routine");
    }

    private JsonArray routinesOf(String mac, List<String> types) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject routine : routines.values()) {
            if (routine.get("macAddress").getAsString().equalsIgnoreCase(mac) && (types.isEmpty() || types.contains(str(routine, "type")))) {
                list.add(routine);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> o.has("displayOrder") && !o.get("displayOrder").isJsonNull()
                ? o.get("displayOrder").getAsInt() : Integer.MAX_VALUE).thenComparingLong(o -> o.get("id").getAsLong()));
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private void bump(String mac) {
        int version = dataVersions.merge(key(mac), 1, Integer::sum);
        // The cloud sends the device its routines; the device then reports the data version it holds.
        Device device = devices.get(key(mac));
        stubs.iot.IotCloud cloud = stubs.iot.IotCloud.running();
        stubs.iot.IotDevice thing = cloud == null || device == null ? null : cloud.device(device.thingName);
        if (thing != null) thing.takeDataVersion(String.valueOf(version));
    }

    private JsonObject confirmation(String mac, JsonElement item) {
        JsonObject confirmation = new JsonObject();
        confirmation.addProperty("confirmDataVersion", true);
        confirmation.add("item", item);
        confirmation.addProperty("dataVersion", String.valueOf(dataVersions.getOrDefault(key(mac), 0)));
        return confirmation;
    }

    // --- alarms ---

    private Reply createAlarm(Req r) {
        JsonObject alarm = r.body();
        if (str(alarm, "macAddress") == null) throw fail("NotNull.macAddress", "Please enter a MAC address");
        long id = nextId++;
        alarm.addProperty("id", id);
        alarms.put(id, alarm);
        return ok(alarmsOf(str(alarm, "macAddress")));
    }

    private Reply updateAlarms(Req r) {
        Set<String> macs = new LinkedHashSet<>();
        for (JsonElement element : r.json().getAsJsonArray()) {
            JsonObject alarm = element.getAsJsonObject();
            long id = alarm.has("id") && !alarm.get("id").isJsonNull() ? alarm.get("id").getAsLong() : 0;
            if (!alarms.containsKey(id)) {
                id = nextId++;
                alarm.addProperty("id", id);
            }
            alarms.put(id, alarm);
            macs.add(str(alarm, "macAddress"));
        }
        JsonArray result = new JsonArray();
        macs.forEach(mac -> result.addAll(alarmsOf(mac)));
        return ok(result);
    }

    private JsonArray alarmsOf(String mac) {
        JsonArray list = new JsonArray();
        for (JsonObject alarm : alarms.values()) if (mac.equalsIgnoreCase(str(alarm, "macAddress"))) list.add(alarm);
        return list;
    }

    // --- content ---

    private Reply contentLibrary(Req r) {
        JsonObject library = catalogue.getAsJsonObject("library");
        List<String> types = r.queries("contentTypes");
        String product = orElse(r.query("product"), "");
        JsonArray items = new JsonArray();
        for (JsonElement element : library.getAsJsonArray("contentItems")) {
            JsonObject item = element.getAsJsonObject();
            JsonArray products = item.has("products") ? item.getAsJsonArray("products") : new JsonArray();
            if ((types.isEmpty() || types.contains(str(item, "contentType")))
                    && (products.isEmpty() || products.contains(new JsonPrimitive(product)))) {
                items.add(item);
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonElement group : library.getAsJsonArray("productGroups")) {
            if (product.equals(str(group.getAsJsonObject(), "product"))) groups.add(group);
        }
        JsonObject result = new JsonObject();
        result.add("tags", library.get("tags"));
        result.add("altTags", library.get("altTags"));
        result.add("productGroups", groups);
        result.add("contentItems", items);
        return ok(result);
    }

    private JsonObject contentItem(long id) {
        for (JsonElement item : catalogue.getAsJsonObject("library").getAsJsonArray("contentItems")) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) return item.getAsJsonObject();
        }
        throw notFound("Unknown content item");
    }

    /** Every library item is also served wrapped, under its own id, as "legacy" content. */
    private Reply contentWrapper(Req r) {
        JsonObject item = contentItem(r.varLong("id"));
        JsonObject wrapper = new JsonObject();
        wrapper.add("id", item.get("id"));
        wrapper.add("contentId", item.get("id"));
        wrapper.addProperty("contentSource", "legacy");
        wrapper.add("content", item);
        return ok(wrapper);
    }

    /** The colour's series (or its one colour) sampled evenly, as a bare array. */
    private Reply colorSeriesPreview(Req r) {
        String id = orElse(r.query("contentfulId"), "");
        JsonObject color = graphQl.entries().stream()
                .filter(e -> "Color".equals(str(e, "__typename")) && id.equals(e.getAsJsonObject("sys").get("id").getAsString()))
                .findFirst().orElse(null);
        if (color == null) return new Reply(404, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
        List<int[]> stops = new ArrayList<>();
        if (color.has("series")) {
            for (JsonElement step : color.getAsJsonArray("series")) stops.add(rgb(str(step.getAsJsonObject(), "color")));
        }
        if (stops.isEmpty()) stops.add(rgb(str(color, "color")));
        int samples = Math.max(1, Integer.parseInt(orElse(r.query("numSamples"), "1")));
        JsonArray preview = new JsonArray();
        for (int i = 0; i < samples; i++) {
            double at = samples == 1 ? 0 : (double) i * (stops.size() - 1) / (samples - 1);
            int[] from = stops.get((int) Math.floor(at)), to = stops.get((int) Math.ceil(at));
            double f = at - Math.floor(at);
            JsonObject step = new JsonObject();
            step.addProperty("r", (int) Math.round(from[0] + (to[0] - from[0]) * f));
            step.addProperty("g", (int) Math.round(from[1] + (to[1] - from[1]) * f));
            step.addProperty("b", (int) Math.round(from[2] + (to[2] - from[2]) * f));
            step.addProperty("w", 0);
            preview.add(step);
        }
        return new Reply(200, "application/json", GSON.toJson(preview).getBytes(StandardCharsets.UTF_8));
    }

    private static int[] rgb(String hex) {
        int value = Integer.parseInt(hex.replace("#", ""), 16);
        return new int[] {(value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xff};
    }

    private Reply graphql(Req r) {
        JsonObject request = r.body();
        JsonObject variables = request.has("variables") && request.get("variables").isJsonObject()
                ? request.getAsJsonObject("variables") : new JsonObject();
        JsonObject response = graphQl.execute(orElse(str(request, "query"), ""), variables, str(request, "operationName"));
        return new Reply(200, "application/json", GSON.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /** The catalogue never changes, so only the initial sync carries entries. */
    private Reply contentSync(Req r) {
        JsonArray items = new JsonArray();
        if ("true".equals(r.query("initial"))) {
            for (JsonObject entry : graphQl.entries()) {
                String type = str(entry, "__typename");
                JsonObject sys = new JsonObject(), contentType = new JsonObject(), contentTypeSys = new JsonObject();
                contentTypeSys.addProperty("id", Character.toLowerCase(type.charAt(0)) + type.substring(1));
                contentType.add("sys", contentTypeSys);
                sys.add("id", entry.getAsJsonObject("sys").get("id"));
                sys.addProperty("type", "Entry");
                sys.add("contentType", contentType);
                JsonObject item = new JsonObject();
                item.add("sys", sys);
                // Each entry here carries an empty fields object and a sys holding only its id,
                // type and content type. That differs from the content service's sync API, whose
                // entries carry their field values and further sys data.
                item.add("fields", new JsonObject());
                items.add(item);
            }
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("nextSyncUrl", r.base + "/spaces/" + r.var("space") + "/sync?sync_token=catalogue");
        return new Reply(200, "application/json", GSON.toJson(page).getBytes(StandardCharsets.UTF_8));
    }

    // --- HTTP plumbing ---

    private interface Handler {
        Reply handle(Req request);
    }

    private record Route(String method, Pattern pattern, List<String> names, boolean open, Handler handler) {
    }

    private record Reply(int status, String contentType, byte[] body) {
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private static final class Req {
        final Map<String, String> vars = new HashMap<>();
        final Map<String, List<String>> query = new HashMap<>();
        byte[] raw;
        String host;
        String base;
        Account me;

        JsonElement json() {
            return raw.length == 0 ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        }

        JsonObject body() {
            JsonElement json = json();
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        String var(String name) {
            return vars.get(name);
        }

        long varLong(String name) {
            try {
                return Long.parseLong(vars.get(name));
            } catch (NumberFormatException e) {
                throw notFound("Unknown id " + vars.get(name));
            }
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> queries(String name) {
            return query.getOrDefault(name, List.of());
        }

        JsonObject queryObject() {
            JsonObject object = new JsonObject();
            query.forEach((k, v) -> object.addProperty(k, v.get(0)));
            return object;
        }
    }

    private void on(String method, String path, Handler handler) {
        route(method, path, false, handler);
    }

    private void open(String method, String path, Handler handler) {
        route(method, path, true, handler);
    }

    private void route(String method, String path, boolean open, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, open, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try (InputStream in = exchange.getRequestBody()) {
            Req request = new Req();
            request.raw = in.readAllBytes();
            request.host = orElse(exchange.getRequestHeaders().getFirst("Host"), "localhost:" + port());
            request.base = "http://" + request.host;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    request.query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            reply = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
                for (int i = 0; i < route.names.size(); i++) request.vars.put(route.names.get(i), decode(m.group(i + 1)));
                synchronized (this) {
                    if (!route.open) {
                        request.me = authTokens.get(orElse(exchange.getRequestHeaders().getFirst(AUTH_HEADER), ""));
                        if (request.me == null) {
                            reply = json(401, envelope("error", "Missing or unknown " + AUTH_HEADER + " token", JsonNull.INSTANCE, null, "401"));
                            break;
                        }
                    }
                    try {
                        reply = route.handler.handle(request);
                    } catch (Fail f) {
                        reply = f.reply;
                    }
                }
                break;
            }
            if (reply == null) reply = json(404, envelope("error", "No such endpoint", JsonNull.INSTANCE, null, "404"));
        } catch (RuntimeException e) {
            reply = json(500, envelope("error", String.valueOf(e), JsonNull.INSTANCE, null, "500"));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static JsonObject envelope(String status, String message, JsonElement payload, String token, String errorCode) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("payload", payload == null ? JsonNull.INSTANCE : payload);
        envelope.addProperty("token", token);
        envelope.addProperty("errorCode", errorCode);
        return envelope;
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(JsonElement payload) {
        return json(200, envelope("success", "", payload, null, null));
    }

    private static Reply okToken(JsonElement payload, String token) {
        return json(200, envelope("success", "", payload, token, null));
    }

    private static Fail fail(String errorCode, String message) {
        return new Fail(json(200, envelope("error", message, JsonNull.INSTANCE, null, errorCode)));
    }

    private static Fail notFound(String message) {
        return new Fail(json(404, envelope("error", message, JsonNull.INSTANCE, null, "404")));
    }

    private static <T> T found(T value, String what) {
        if (value == null) throw notFound("Unknown " + what);
        return value;
    }

    // --- small helpers ---

    private static String str(JsonObject object, String... names) {
        for (String name : names) {
            JsonElement e = object.get(name);
            if (e != null && !e.isJsonNull()) return e.getAsString();
        }
        return null;
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    private static String orElse(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static String key(String emailOrMac) {
        return emailOrMac.trim().toLowerCase(Locale.ROOT);
    }

    /** True when version a is below version b, comparing the numbers in them in order. */
    private static boolean older(String a, String b) {
        if (a == null || b == null) return false;
        String[] x = a.replaceAll("[^0-9]+", " ").trim().split(" "), y = b.replaceAll("[^0-9]+", " ").trim().split(" ");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
