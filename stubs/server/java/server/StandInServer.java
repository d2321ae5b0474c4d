/*
 * Answers the app's API calls over HTTP on the loopback interface: handle reads the path and the
 * JSON body, answer picks a case by the path, and each case builds its reply from the parsed data
 * file and from maps kept in memory. The seed users and comments are deep copies, so edits and
 * deletions during a run leave the parsed data unchanged, and new ids continue past the largest id
 * found there. Each call to answer, and each call to records, holds the server's own lock, so
 * handling a request and reading the records never touch the state at the same time. A reply that
 * starts with neither { nor [ goes out as plain text. A path that answer does not know gives 404
 * with an empty body, and a RuntimeException while reading the request or answering gives 400
 * carrying the exception's text.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the app's own server, which can't be had. A small HTTP server on 127.0.0.1 that answers every
 * request the clients in api/client (and GetPromoTask) send: the path is the request's ApiRequest value, the body
 * the client's JSON. It answers in the form each client parses (pipe-separated lines for content lists, JSON for
 * the rest), computed from the request and from the data file stubs/server/data.json: languages, tutorials,
 * documentations, source codes, interviews, the files content points to (served under /files/), users and
 * comments to start with. Users, profiles, stats, comments, likes, visit counters, reports and e-mails are kept
 * for the server's run.
 *
 * Tests: {@code StandInServer server = StandInServer.start(); HttpRequests.setServerAddress(server.url());}
 * By hand: {@code mvn -o -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.StandInServer -Dexec.arguments=8080}
 */
public class StandInServer {

    private static final int COMMENTS_PAGE = 15;

    private final HttpServer http;
    private final JsonObject data;
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();
    private final Map<String, Integer> anonymousLikes = new HashMap<>();
    private final Map<String, Integer> visits = new HashMap<>();
    private final Map<String, List<String>> records = new HashMap<>();
    private int nextUserId = 1;
    private int nextCommentId = 1;

    private StandInServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            users.put(copy.get("id").getAsInt(), copy);
            nextUserId = Math.max(nextUserId, copy.get("id").getAsInt() + 1);
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            JsonObject copy = comment.getAsJsonObject().deepCopy();
            comments.add(copy);
            nextCommentId = Math.max(nextCommentId, copy.get("comment_id").getAsInt() + 1);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port with the data of stubs/server/data.json. */
    public static StandInServer start() throws IOException {
        return start(0, new File("stubs/server/data.json"));
    }

    public static StandInServer start(int port, File dataFile) throws IOException {
        return new StandInServer(port, dataFile);
    }

    /** The address to give HttpRequests.setServerAddress, e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the server was sent and kept: "reports", "emails", "added_languages", "stats", "forgot", "awards". */
    public synchronized List<String> records(String kind) {
        List<String> list = records.get(kind);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("Server stand-in at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String address = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("files/")) {
                JsonElement file = data.getAsJsonObject("files").get(path.substring("files/".length()));
                if (file == null) {
                    status = 404;
                    answer = new byte[0];
                } else {
                    answer = file.getAsString().getBytes(StandardCharsets.UTF_8);
                    type = path.endsWith(".css") ? "text/css" : path.endsWith(".js") ? "application/javascript" : "text/html; charset=utf-8";
                }
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String text;
                synchronized (this) {
                    text = answer(path, request, address);
                }
                if (text == null) {
                    status = 404;
                    text = "";
                } else if (!text.startsWith("{") && !text.startsWith("[")) {
                    type = "text/plain; charset=utf-8";
                }
                answer = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private String answer(String path, JsonObject request, String address) {
        switch (path) {
            case "GetLanguages":
                return getLanguages(address);
            case "GetLanguageUrlData":
                return getLanguageUrlData(request, address);
            case "UpdateAddedLanguages":
                return updateAddedLanguages(request);
            case "GetTutorials":
                return contentLines("tutorials", request, address, "id", "name", "path_html", "path_css", "path_js", "category_type", "locale");
            case "GetDocumentations":
                return contentLines("documentations", request, address, "id", "name", "description", "deprecated", "category_type", "locale", "started_version", "deprecated_version");
            case "GetSourceCodes":
                return contentLines("source_codes", request, address, "id", "name", "code", "output", "category_type", "locale");
            case "GetInterviews":
                return contentLines("interviews", request, address, "id", "question", "answer", "category_type", "locale");
            case "GetDataInfo":
                if (bool(request, "increment_visited")) {
                    String key = key(str(request, "data_type"), num(request, "server_id"));
                    visits.put(key, count(visits, key) + 1);
                }
                return dataInfo(request).toString();
            case "ChangeLike":
                return changeLike(request);
            case "ReportProblem":
                return reportProblem(request);
            case "LoginUser":
                return loginUser(request);
            case "RegisterUser":
                return registerUser(request);
            case "ForgotUser":
                keep("forgot", request);
                return success(findUserByEmail(str(request, "email")) != null);
            case "GetUserProfile": {
                JsonObject user = users.get(num(request, "profile_id"));
                return user == null ? success(false) : userJson(user);
            }
            case "UpdateMyProfile":
                return updateMyProfile(request);
            case "UpdateMyStats": {
                JsonObject user = users.get(num(request, "profile_id"));
                if (user == null) {
                    return success(false);
                }
                keep("stats", request);
                user.addProperty("experience", num(request, "profile_experience"));
                user.addProperty("coins", num(request, "profile_coins"));
                return success(true);
            }
            case "UpdateUserPassword": {
                JsonObject user = users.get(num(request, "user_id"));
                boolean ok = user != null && str(user, "email").equalsIgnoreCase(str(request, "user_email"))
                        && str(user, "password").equals(str(request, "old_password")) && !str(request, "new_password").isEmpty();
                if (ok) {
                    user.addProperty("password", str(request, "new_password"));
                }
                return success(ok);
            }
            case "DeleteUser":
                return success(users.remove(num(request, "user_id")) != null);
            case "GetComments":
                return getComments(request);
            case "AddComment":
                return addComment(request);
            case "EditComment": {
                JsonObject comment = ownComment(request);
                if (comment == null || str(request, "comment").trim().isEmpty()) {
                    return success(false);
                }
                comment.addProperty("comment", str(request, "comment"));
                return commentJson(comment, num(request, "my_user_id")).toString();
            }
            case "DeleteComment": {
                JsonObject comment = ownComment(request);
                return success(comment != null && comments.remove(comment));
            }
            case "SendEmail": {
                boolean ok = str(request, "email").contains("@") && !str(request, "message").trim().isEmpty();
                if (ok) {
                    keep("emails", request);
                }
                return success(ok);
            }
            case "GetPromo":
                return str(request, "app_package").isEmpty() ? success(false) : data.get("promo").toString();
            default:
                return null;
        }
    }

    // ---- content

    private JsonObject language(int id) {
        for (JsonElement language : data.getAsJsonArray("languages")) {
            if (language.getAsJsonObject().get("id").getAsInt() == id) {
                return language.getAsJsonObject();
            }
        }
        return null;
    }

    private String getLanguages(String address) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("languages")) {
            JsonObject language = element.getAsJsonObject().deepCopy();
            int id = language.get("id").getAsInt();
            String nameId = str(language, "name_id");
            for (String[] kind : new String[][]{{"tutorials", "has_tutorials"}, {"documentations", "has_documentations"},
                    {"source_codes", "has_source_codes"}, {"interviews", "has_interviews"}}) {
                language.addProperty(kind[1], items(kind[0], nameId, "").isEmpty() ? 0 : 1);
            }
            JsonObject urls = aboutUrls(language, address);
            for (Map.Entry<String, JsonElement> url : urls.entrySet()) {
                language.add("description_" + url.getKey(), url.getValue());
            }
            language.addProperty("like_counter", likeCount(key("languages", id)));
            language.addProperty("visited_counter", count(visits, key("languages", id)));
            answer.add(language);
        }
        return answer.toString();
    }

    private JsonObject aboutUrls(JsonObject language, String address) {
        JsonObject urls = new JsonObject();
        String base = address + "/files/languages/" + str(language, "name_id") + "/about.";
        urls.addProperty("url_html", base + "html");
        urls.addProperty("url_css", base + "css");
        urls.addProperty("url_js", base + "js");
        return urls;
    }

    private String getLanguageUrlData(JsonObject request, String address) {
        JsonObject language = language(num(request, "language_id"));
        return language == null ? success(false) : aboutUrls(language, address).toString();
    }

    private String updateAddedLanguages(JsonObject request) {
        boolean ok = request.has("server_ids");
        if (ok) {
            for (JsonElement id : request.getAsJsonArray("server_ids")) {
                ok &= language(id.getAsInt()) != null;
            }
        }
        if (ok) {
            keep("added_languages", request);
        }
        return success(ok);
    }

    private List<JsonObject> items(String kind, String categoryType, String locale) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            JsonObject item = element.getAsJsonObject();
            if (str(item, "category_type").equalsIgnoreCase(categoryType)
                    && (locale.isEmpty() || str(item, "locale").equalsIgnoreCase(locale))) {
                found.add(item);
            }
        }
        return found;
    }

    private JsonObject item(String dataType, int id) {
        if (dataType.equals("languages")) {
            return language(id);
        }
        if (dataType.equals("comments")) {
            for (JsonObject comment : comments) {
                if (comment.get("comment_id").getAsInt() == id) {
                    return comment;
                }
            }
            return null;
        }
        if (!data.has(dataType)) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(dataType)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** One line per item, fields separated by '|'; a '|' inside a field is sent as \u007c and a newline as <br>. */
    private String contentLines(String kind, JsonObject request, String address, String... fields) {
        StringBuilder lines = new StringBuilder();
        for (JsonObject item : items(kind, str(request, "category_type"), str(request, "language"))) {
            String files = address + "/files/tutorials/" + str(item, "id") + "/";
            for (int i = 0; i < fields.length; i++) {
                String value;
                if (fields[i].equals("path_html")) {
                    value = files + "index.html";
                } else if (fields[i].equals("path_css")) {
                    value = files + "style.css";
                } else if (fields[i].equals("path_js")) {
                    value = files + "script.js";
                } else {
                    value = str(item, fields[i]).replace("|", "\\u007c").replace("\n", "<br>");
                }
                if (fields[i].equals("code") && value.contains("\"")) {
                    value = "\"" + value.replace("\"", "\"\"") + "\"";
                }
                lines.append(i == 0 ? "" : "|").append(value);
            }
            lines.append('\n');
        }
        return lines.toString();
    }

    // ---- counters, likes, reports

    private static String key(String dataType, int id) {
        return dataType + ":" + id;
    }

    private static int count(Map<String, Integer> counters, String key) {
        Integer value = counters.get(key);
        return value == null ? 0 : value;
    }

    private int likeCount(String key) {
        Set<Integer> likedBy = likes.get(key);
        return (likedBy == null ? 0 : likedBy.size()) + count(anonymousLikes, key);
    }

    private boolean hasLiked(String key, int userId) {
        Set<Integer> likedBy = likes.get(key);
        return likedBy != null && likedBy.contains(userId);
    }

    private JsonObject dataInfo(JsonObject request) {
        String dataType = str(request, "data_type");
        int id = num(request, "server_id");
        String key = key(dataType, id);
        int commentsCount = 0;
        for (JsonObject comment : comments) {
            if (str(comment, "data_type").equals(dataType) && comment.get("row_id").getAsInt() == id) {
                commentsCount++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("comments_count", commentsCount);
        info.addProperty("like_count", likeCount(key));
        info.addProperty("has_liked", hasLiked(key, num(request, "my_user_id")) ? 1 : 0);
        info.addProperty("visited_count", count(visits, key));
        return info;
    }

    private String changeLike(JsonObject request) {
        String key = key(str(request, "data_type"), num(request, "server_id"));
        int userId = num(request, "my_user_id");
        boolean like = bool(request, "increment_like");
        if (users.containsKey(userId)) {
            if (!likes.containsKey(key)) {
                likes.put(key, new HashSet<Integer>());
            }
            if (like) {
                likes.get(key).add(userId);
            } else {
                likes.get(key).remove(userId);
            }
        } else {
            anonymousLikes.put(key, Math.max(0, count(anonymousLikes, key) + (like ? 1 : -1)));
        }
        return dataInfo(request).toString();
    }

    private String reportProblem(JsonObject request) {
        boolean ok = item(str(request, "data_type"), num(request, "row_id")) != null && !str(request, "report_type").isEmpty();
        if (ok) {
            keep("reports", request);
        }
        return success(ok);
    }

    // ---- users

    private JsonObject findUserByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (!email.isEmpty() && str(user, "email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String userJson(JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.remove("blocked");
        return answer.toString();
    }

    private String loginUser(JsonObject request) {
        JsonObject user = findUserByEmail(str(request, "email"));
        if (user == null || !str(user, "password").equals(str(request, "password"))) {
            return success(false);
        }
        if (bool(user, "blocked")) {
            JsonObject blocked = new JsonObject();
            blocked.addProperty("blocked_user", true);
            return blocked.toString();
        }
        return userJson(user);
    }

    private String registerUser(JsonObject request) {
        String email = str(request, "email");
        if (!email.contains("@") || str(request, "name").trim().isEmpty() || str(request, "password").isEmpty()) {
            return success(false);
        }
        if (findUserByEmail(email) != null) {
            JsonObject exists = new JsonObject();
            exists.addProperty("email_exists", true);
            return exists.toString();
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        user.addProperty("name", str(request, "name"));
        user.addProperty("email", email);
        user.addProperty("password", str(request, "password"));
        user.addProperty("country_id", "");
        user.addProperty("locale", str(request, "locale"));
        user.addProperty("experience", 0);
        user.addProperty("coins", 0);
        user.addProperty("color", "#607D8B");
        user.addProperty("awards", "");
        users.put(user.get("id").getAsInt(), user);
        return userJson(user);
    }

    private String updateMyProfile(JsonObject request) {
        JsonObject user = users.get(num(request, "profile_id"));
        if (user == null) {
            return success(false);
        }
        if (request.has("profile_email")) {
            JsonObject owner = findUserByEmail(str(request, "profile_email"));
            if (owner != null && owner != user) {
                JsonObject exists = new JsonObject();
                exists.addProperty("email_exists", true);
                return exists.toString();
            }
        }
        String[][] fields = {{"profile_name", "name"}, {"profile_email", "email"}, {"profile_country_id", "country_id"},
                {"profile_color", "color"}, {"profile_awards", "awards"}};
        for (String[] field : fields) {
            if (request.has(field[0])) {
                user.addProperty(field[1], str(request, field[0]));
            }
        }
        if (request.has("profile_awards")) {
            // The app sends its awards as a JSON array [1,3] and reads them back as the list "1,3".
            keep("awards", request);
            user.addProperty("awards", str(request, "profile_awards").replaceAll("[\\[\\]\\s]", ""));
        }
        return success(true);
    }

    // ---- comments

    private JsonObject commentJson(JsonObject comment, int myUserId) {
        JsonObject answer = comment.deepCopy();
        String key = key("comments", comment.get("comment_id").getAsInt());
        answer.addProperty("like_counter", likeCount(key));
        answer.addProperty("has_liked", hasLiked(key, myUserId) ? 1 : 0);
        answer.addProperty("visited_counter", count(visits, key));
        JsonObject user = users.get(comment.get("user_id").getAsInt());
        if (user != null) {
            answer.addProperty("user_name", str(user, "name"));
            answer.addProperty("user_experience", num(user, "experience"));
            answer.addProperty("user_color", str(user, "color"));
        }
        return answer;
    }

    private String getComments(JsonObject request) {
        String dataType = str(request, "data_type");
        int id = num(request, "server_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (str(comment, "data_type").equals(dataType) && comment.get("row_id").getAsInt() == id) {
                found.add(0, comment);
            }
        }
        JsonArray page = new JsonArray();
        int first = num(request, "next_page") * COMMENTS_PAGE;
        for (int i = first; i < found.size() && i < first + COMMENTS_PAGE; i++) {
            page.add(commentJson(found.get(i), num(request, "my_user_id")));
        }
        return page.toString();
    }

    private String addComment(JsonObject request) {
        int userId = num(request, "my_user_id");
        String dataType = str(request, "data_type");
        if (!users.containsKey(userId) || str(request, "comment").trim().isEmpty()
                || item(dataType, num(request, "server_id")) == null) {
            return success(false);
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", nextCommentId++);
        comment.addProperty("data_type", dataType);
        comment.addProperty("row_id", num(request, "server_id"));
        comment.addProperty("user_id", userId);
        comment.addProperty("comment", str(request, "comment"));
        comment.addProperty("created_at", iso.format(new Date()));
        comments.add(comment);
        return commentJson(comment, userId).toString();
    }

    private JsonObject ownComment(JsonObject request) {
        JsonObject comment = item("comments", num(request, "comment_id"));
        return comment != null && comment.get("user_id").getAsInt() == num(request, "my_user_id") ? comment : null;
    }

    // ---- helpers

    private void keep(String kind, JsonObject request) {
        if (!records.containsKey(kind)) {
            records.put(kind, new ArrayList<String>());
        }
        records.get(kind).add(request.toString());
    }

    private static String success(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer.toString();
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int num(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? -1 : value.getAsInt();
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
