/*
 * Stand-in for the Sup API server, the backend at ConfigModule's BaseUrl, which cannot be had
 * here. A small working replacement with its state in memory: users signed up by phone number
 * and a texted code, contacts, profile photos behind signed upload addresses, and sups with
 * their statuses. Verification codes are "sent" by writing them to the log and to an outbox
 * that the caller reads. Run alone: see the README.
 */
package com.meltaren.sup.server;

import com.google.common.hash.Hashing;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SupApiServer {

    /** A code "texted" to a phone number. */
    public static class Sms {
        public final String phoneNumber;
        public final String code;

        Sms(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }

    public static class User {
        public String userId, username, phoneNumber, authToken, deviceToken;
        public String imageSmall, imageLarge;
        public final Set<String> contacts = new LinkedHashSet<String>();
        /** The phone number hashes of each contacts sync, in order. */
        public final List<Set<String>> syncs = new ArrayList<Set<String>>();
    }

    public static class Sup {
        public String supId, subscriberId, publisherId, subscriberToken, publisherToken;
        public long createdMs, acceptedMs, expiresAtMs;
        public boolean accepted, joined, started, cancelled;
        public String cancelReason;
    }

    private static class Verification {
        String phoneNumber, code;
        boolean verified;
    }

    private static class Upload {
        String userId, signature;
        byte[] small, large;
    }

    private static final Pattern PHONE = Pattern.compile("^\\+\\d+$");
    private static final Pattern SUP_ACTION = Pattern.compile("^/sups/([^/]+)/(accept|join|start|cancel)$");
    private static final Pattern UPLOAD = Pattern.compile("^/uploads/([^/]+)/(small|large)$");
    private static final Pattern IMAGE = Pattern.compile("^/images/([^/]+)/(small|large)\\.jpg$");
    private static final int SUP_MO_SECONDS = 10;

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Verification> verifications = new HashMap<String, Verification>();
    private final Map<String, Sup> sups = new LinkedHashMap<String, Sup>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final List<Sms> outbox = new ArrayList<Sms>();
    private int supLifetimeSeconds = 600;
    private int supInitialSeconds = 30;
    private HttpServer server;

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Sms> outbox() {
        return new ArrayList<Sms>(outbox);
    }

    public synchronized User user(String username) {
        for (User user : users.values()) {
            if (user.username.equals(username)) return user;
        }
        return null;
    }

    public synchronized List<Sup> sups() {
        return new ArrayList<Sup>(sups.values());
    }

    public synchronized byte[] image(String destination) {
        Matcher m = IMAGE.matcher(destination.substring(baseUrl().length()));
        Upload upload = m.matches() ? uploads.get(m.group(1)) : null;
        return upload == null ? null : m.group(2).equals("small") ? upload.small : upload.large;
    }

    /** How long a live sup lasts before hearts add to it. */
    public synchronized void setSupDurationSeconds(int seconds) {
        supInitialSeconds = seconds;
    }

    /** How long a new sup may wait for its acceptance. */
    public synchronized void setSupLifetimeSeconds(int seconds) {
        supLifetimeSeconds = seconds;
    }

    private static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(raw, StandardCharsets.UTF_8)));
            }
            String method = exchange.getRequestMethod();
            Matcher image = IMAGE.matcher(path);
            if (method.equals("GET") && image.matches()) {
                body = image(baseUrl() + path);
                if (body == null) throw new HttpError(404, "no such image");
                type = "image/jpeg";
            } else {
                Object reply = route(method, path, params, raw);
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = gson.toJson(Map.of("error", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[sup-server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(String method, String path, Map<String, String> p, byte[] raw) throws HttpError {
        String route = method + " " + path;
        switch (route) {
            case "POST /users/send_verification": return sendVerification(p.get("phone_number"));
            case "POST /users/verify": return verify(p.get("verification_id"), p.get("verification_code"));
            case "POST /users": return create(p.get("username"), p.get("device_token"), p.get("verification_id"));
            default: break;
        }
        Matcher upload = UPLOAD.matcher(path);
        if (method.equals("PUT") && upload.matches()) {
            return putImage(upload.group(1), upload.group(2), p.get("signature"), raw);
        }
        User caller = authenticate(p.get("auth_token"));
        switch (route) {
            case "GET /users/search": return search(p.get("username"));
            case "GET /users/profile_photos/request_upload": return requestUpload(caller);
            case "POST /users/profile_photos/verify_upload": return verifyUpload(caller, p.get("image_identifier"));
            case "GET /contacts": return contacts(caller);
            case "POST /contacts/add": caller.contacts.add(existing(p.get("user_id")).userId); return Map.of();
            case "POST /contacts/remove": caller.contacts.remove(existing(p.get("user_id")).userId); return Map.of();
            case "POST /contacts/sync": return sync(caller, p.get("phone_number_hashes"));
            case "POST /sups": return createSup(caller, existing(p.get("publisher")));
            case "GET /sups/statuses": return statuses(caller, p.get("since"));
            default: break;
        }
        Matcher action = SUP_ACTION.matcher(path);
        if (method.equals("POST") && action.matches()) {
            return supAction(caller, action.group(1), action.group(2), p.get("reason"));
        }
        throw new HttpError(404, "no route " + route);
    }

    private Object sendVerification(String phoneNumber) throws HttpError {
        if (phoneNumber == null || !PHONE.matcher(phoneNumber).matches()) {
            throw new HttpError(422, "phone number must be + and digits");
        }
        Verification verification = new Verification();
        verification.phoneNumber = phoneNumber;
        verification.code = String.format("%06d", random.nextInt(1000000));
        String id = token();
        verifications.put(id, verification);
        outbox.add(new Sms(phoneNumber, verification.code));
        System.out.println("[sup-server] SMS to " + phoneNumber + ": your Sup code is " + verification.code);
        return Map.of("verification_id", id);
    }

    private Object verify(String verificationId, String code) throws HttpError {
        Verification verification = verifications.get(verificationId);
        if (verification == null || !verification.code.equals(code)) {
            throw new HttpError(401, "wrong code");
        }
        verification.verified = true;
        User registered = byPhone(verification.phoneNumber);
        Map<String, String> reply = new HashMap<String, String>();
        if (registered != null) reply.put("username", registered.username);
        return reply;
    }

    private Object create(String username, String deviceToken, String verificationId) throws HttpError {
        Verification verification = verifications.get(verificationId);
        if (verification == null || !verification.verified) throw new HttpError(403, "number not verified");
        if (username == null || username.isEmpty()) throw new HttpError(422, "username missing");
        User user = byPhone(verification.phoneNumber);
        User owner = user(username);
        if (owner != null && owner != user) throw new HttpError(409, "username taken");
        if (user == null) {
            user = new User();
            user.userId = token().substring(0, 12);
            user.phoneNumber = verification.phoneNumber;
            users.put(user.userId, user);
        }
        user.username = username;
        user.deviceToken = deviceToken;
        user.authToken = token();
        return Map.of("auth_token", user.authToken, "user_id", user.userId, "username", user.username);
    }

    private User authenticate(String authToken) throws HttpError {
        for (User user : users.values()) {
            if (user.authToken.equals(authToken)) return user;
        }
        throw new HttpError(401, "not signed in");
    }

    private User existing(String userId) throws HttpError {
        User user = userId == null ? null : users.get(userId);
        if (user == null) throw new HttpError(404, "no such user");
        return user;
    }

    private User byPhone(String phoneNumber) {
        for (User user : users.values()) {
            if (user.phoneNumber.equals(phoneNumber)) return user;
        }
        return null;
    }

    private Object search(String username) throws HttpError {
        User user = username == null ? null : user(username);
        if (user == null) throw new HttpError(404, "no such user");
        return Map.of("username", user.username, "user_id", user.userId, "images", images(user));
    }

    private static Map<String, String> images(User user) {
        Map<String, String> images = new HashMap<String, String>();
        if (user.imageSmall != null) images.put("small", user.imageSmall);
        if (user.imageLarge != null) images.put("large", user.imageLarge);
        return images;
    }

    private Object requestUpload(User caller) {
        Upload upload = new Upload();
        upload.userId = caller.userId;
        upload.signature = token();
        String id = token();
        uploads.put(id, upload);
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("image_identifier", id);
        for (String size : Arrays.asList("small", "large")) {
            reply.put(size, Map.of(
                    "signed_request", baseUrl() + "/uploads/" + id + "/" + size + "?signature=" + upload.signature,
                    "destination", baseUrl() + "/images/" + id + "/" + size + ".jpg"));
        }
        return reply;
    }

    private Object putImage(String id, String size, String signature, byte[] jpeg) throws HttpError {
        Upload upload = uploads.get(id);
        if (upload == null || !upload.signature.equals(signature)) throw new HttpError(403, "bad signature");
        if (size.equals("small")) upload.small = jpeg; else upload.large = jpeg;
        return Map.of();
    }

    private Object verifyUpload(User caller, String id) throws HttpError {
        Upload upload = id == null ? null : uploads.get(id);
        if (upload == null || !upload.userId.equals(caller.userId)) throw new HttpError(404, "no such upload");
        if (upload.small == null || upload.large == null) throw new HttpError(409, "upload incomplete");
        caller.imageSmall = baseUrl() + "/images/" + id + "/small.jpg";
        caller.imageLarge = baseUrl() + "/images/" + id + "/large.jpg";
        return Map.of();
    }

    private Map<String, Object> cell(User user, User viewer) {
        Map<String, Object> cell = new HashMap<String, Object>();
        cell.put("username", user.username);
        cell.put("user_id", user.userId);
        cell.put("images", images(user));
        long now = System.currentTimeMillis();
        for (Sup sup : sups.values()) {
            if (viewer != null && sup.subscriberId.equals(viewer.userId) && sup.publisherId.equals(user.userId)
                    && !sup.accepted && !sup.cancelled && sup.expiresAtMs > now) {
                cell.put("pending_sup", Map.of("sup_id", sup.supId, "expires_in", (sup.expiresAtMs - now) / 1000));
            }
        }
        return cell;
    }

    private Object contacts(User caller) {
        List<Object> sections = new ArrayList<Object>();
        sections.add(Map.of("identifier", "me", "header", Map.of("title", "Me"), "cell", Map.of("type", "me")));
        sections.add(Map.of("identifier", "contacts", "header", Map.of("title", "Contacts"),
                "empty_cell", Map.of("title", "No contacts yet", "subtitle", "Search for a username to add one",
                        "image", baseUrl() + "/images/none/small.jpg"),
                "cell", Map.of("type", "sup")));
        List<Object> contacts = new ArrayList<Object>();
        for (String userId : caller.contacts) {
            contacts.add(cell(users.get(userId), caller));
        }
        return Map.of("sections", sections, "me", cell(caller, null), "contacts", contacts);
    }

    private Object sync(User caller, String hashes) {
        Set<String> received = new LinkedHashSet<String>();
        for (String hash : (hashes == null ? "" : hashes).split(",")) {
            if (!hash.isEmpty()) received.add(hash);
        }
        caller.syncs.add(received);
        for (User user : users.values()) {
            String hash = Hashing.sha512().hashString(user.phoneNumber, StandardCharsets.UTF_8).toString();
            if (user != caller && received.contains(hash)) caller.contacts.add(user.userId);
        }
        return Map.of("count", received.size());
    }

    private Object createSup(User caller, User publisher) {
        Sup sup = new Sup();
        sup.supId = token().substring(0, 16);
        sup.subscriberId = caller.userId;
        sup.publisherId = publisher.userId;
        sup.subscriberToken = token();
        sup.createdMs = System.currentTimeMillis();
        sup.expiresAtMs = sup.createdMs + supLifetimeSeconds * 1000L;
        sups.put(sup.supId, sup);
        return Map.of("sup_id", sup.supId, "sup_token", sup.subscriberToken, "expires_in", supLifetimeSeconds,
                "duration", duration(),
                "selfie_options", List.of(Map.of("command", "frontfacing", "name", "Selfie", "image", ""),
                        Map.of("command", "rearfacing", "name", "Rear", "image", "")));
    }

    private Map<String, Integer> duration() {
        return Map.of("initial", supInitialSeconds, "mo", SUP_MO_SECONDS);
    }

    private Object statuses(User caller, String since) {
        long from = since == null ? 0 : Long.parseLong(since);
        long now = System.currentTimeMillis();
        List<Object> invites = new ArrayList<Object>(), acceptances = new ArrayList<Object>(), expiries = new ArrayList<Object>();
        for (Sup sup : sups.values()) {
            boolean open = !sup.accepted && !sup.cancelled && sup.expiresAtMs > now;
            if (sup.publisherId.equals(caller.userId) && open && sup.createdMs >= from) {
                invites.add(status(sup.subscriberId, sup.createdMs, sup));
            } else if (sup.subscriberId.equals(caller.userId) && sup.accepted && !sup.cancelled && sup.acceptedMs >= from) {
                acceptances.add(status(sup.publisherId, sup.acceptedMs, sup));
            } else if (sup.subscriberId.equals(caller.userId) && !sup.accepted && !sup.cancelled
                    && sup.expiresAtMs <= now && sup.expiresAtMs >= from) {
                expiries.add(status(sup.publisherId, sup.expiresAtMs, sup));
            }
        }
        return Map.of("invites", invites, "acceptances", acceptances, "expiries", expiries);
    }

    private Object status(String otherUserId, long timestamp, Sup sup) {
        return Map.of("username", users.get(otherUserId).username, "timestamp", Long.toString(timestamp), "sup_id", sup.supId);
    }

    private Object supAction(User caller, String supId, String action, String reason) throws HttpError {
        Sup sup = sups.get(supId);
        if (sup == null) throw new HttpError(404, "no such sup");
        boolean publisher = sup.publisherId.equals(caller.userId);
        if (!publisher && !sup.subscriberId.equals(caller.userId)) throw new HttpError(403, "not a party to this sup");
        if (sup.cancelled && !action.equals("cancel")) throw new HttpError(410, "sup is over");
        switch (action) {
            case "accept":
                if (!publisher) throw new HttpError(403, "only the publisher accepts");
                if (sup.expiresAtMs <= System.currentTimeMillis() && !sup.accepted) throw new HttpError(410, "sup expired");
                if (!sup.accepted) {
                    sup.accepted = true;
                    sup.acceptedMs = System.currentTimeMillis();
                    sup.publisherToken = token();
                }
                return Map.of("sup_token", sup.publisherToken);
            case "join":
                sup.joined = true;
                return Map.of("duration", duration());
            case "start":
                sup.started = true;
                return Map.of();
            default:
                sup.cancelled = true;
                if (sup.cancelReason == null) sup.cancelReason = reason;
                return Map.of();
        }
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        SupApiServer server = new SupApiServer();
        String address = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Sup API stand-in listening on " + address + " (run the app with -Dsup.baseUrl=" + address + ")");
    }
}
