// Stand-in for Facebook's Graph server (which can't be had): a small HTTP server on the loopback
// interface (com.sun.net.httpserver) that keeps the users, friends, posts, comments, albums, photos
// and images it is given and answers the calls the app's clients make:
//   POST /oauth/access_token            -> {"access_token"} for the current user (stand-in login)
//   GET  /{id} (also /me)               -> the stored object
//   GET  /{id}/feed|comments|albums|photos|friends -> {"data":[...]}
//   POST /{postId}/comments (message)   -> {"id"} of the new comment from the current user
//   GET  /method/fql.query?query=...    -> JSON array; the two FQL queries the app sends
//   GET  /img/{name}                    -> image bytes with Content-Length
// Every call but /img and /oauth needs a token it handed out. Point the client at it with the
// system property "social.graph.url" (com.social.client.FacebookClient).
package com.social.graph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphStandInServer implements HttpHandler {
    private static final Pattern FQL_FRIENDS = Pattern.compile(
            "(?is)\\s*SELECT\\s+(.+?)\\s+FROM\\s+user\\s+WHERE\\s+uid\\s+IN\\s*\\(\\s*select\\s+uid2\\s+from\\s+friend\\s+where\\s+uid1\\s*=\\s*me\\(\\)\\s*\\)\\s*");
    private static final Pattern FQL_PROFILE = Pattern.compile(
            "(?is)\\s*SELECT\\s+(.+?)\\s+FROM\\s+(?:profile|user)\\s+WHERE\\s+(?:id|uid)\\s*=\\s*'?([\\w.]+)'?\\s*");

    private HttpServer server;
    private String baseUrl;
    private String me;
    private int commentSeq;
    private final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
    private final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    private final Map<String, List<String>> feeds = new HashMap<String, List<String>>();
    private final Map<String, List<String>> comments = new HashMap<String, List<String>>();
    private final Map<String, List<String>> albums = new HashMap<String, List<String>>();
    private final Map<String, List<String>> photos = new HashMap<String, List<String>>();
    private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
    private final Set<String> tokens = new HashSet<String>();

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public synchronized GraphStandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    // ---- data given to the server ----

    /** Keeps image bytes; returns the URL that serves them. */
    public synchronized String addImage(String name, byte[] bytes) {
        images.put(name, bytes);
        return baseUrl + "/img/" + name;
    }

    /** A user object; needs "id" and "name" (other profile fields and pic_square as given). */
    public synchronized void addUser(JSONObject user) throws JSONException {
        objects.put(user.getString("id"), user);
    }

    /** The user the tokens stand for (me). */
    public synchronized void setMe(String id) {
        me = id;
    }

    public synchronized void addFriend(String a, String b) {
        edge(friends, a).add(b);
        edge(friends, b).add(a);
    }

    /** A post on wallOwner's wall; "comments":{"count"} is filled in from the stored comments. */
    public synchronized void addPost(String wallOwner, JSONObject post) throws JSONException {
        objects.put(post.getString("id"), post);
        list(feeds, wallOwner).add(0, post.getString("id"));
    }

    public synchronized void addComment(String postId, JSONObject comment) throws JSONException {
        objects.put(comment.getString("id"), comment);
        list(comments, postId).add(comment.getString("id"));
    }

    /** An album of owner; "count" is filled in from the stored photos. */
    public synchronized void addAlbum(String owner, JSONObject album) throws JSONException {
        objects.put(album.getString("id"), album);
        list(albums, owner).add(album.getString("id"));
    }

    public synchronized void addPhoto(String albumId, JSONObject photo) throws JSONException {
        objects.put(photo.getString("id"), photo);
        list(photos, albumId).add(photo.getString("id"));
    }

    /** Comments stored for a post (including posted ones). */
    public synchronized List<JSONObject> getComments(String postId) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (String id : list(comments, postId)) {
            result.add(objects.get(id));
        }
        return result;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                params.putAll(parse(new String(readAll(ex.getRequestBody()), "UTF-8")));
            }
            if (path.startsWith("/img/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = images.get(path.substring(5));
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", "no image".getBytes("UTF-8"));
                } else {
                    send(ex, 200, "image/png", bytes);
                }
                return;
            }
            Object answer;
            synchronized (this) {
                answer = answer(ex.getRequestMethod(), path, params);
            }
            if (answer instanceof Integer) {
                JSONObject err = new JSONObject().put("error",
                        new JSONObject().put("type", "OAuthException").put("message", "HTTP " + answer));
                send(ex, (Integer) answer, "application/json", err.toString().getBytes("UTF-8"));
            } else {
                send(ex, 200, "application/json", answer.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer, or an Integer HTTP error status. */
    private Object answer(String method, String path, Map<String, String> params) throws JSONException {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        if (parts.length == 2 && "oauth".equals(parts[0]) && "access_token".equals(parts[1])) {
            if (me == null) {
                return 403;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new JSONObject().put("access_token", token);
        }
        if (!tokens.contains(params.get("access_token"))) {
            return 401;
        }
        if (parts.length == 2 && "method".equals(parts[0])) {
            return "fql.query".equals(parts[1]) ? fql(params.get("query")) : 400;
        }
        String id = "me".equals(parts[0]) ? me : parts[0];
        JSONObject object = objects.get(id);
        if (object == null && !friends.containsKey(id) && !feeds.containsKey(id)) {
            return 404;
        }
        if (parts.length == 1) {
            return object == null ? 404 : withCounts(object);
        }
        String edge = parts[1];
        boolean post = "POST".equalsIgnoreCase(method);
        if (post && "comments".equals(edge) && parts.length == 2) {
            String message = params.get("message");
            if (message == null || object == null) {
                return 400;
            }
            JSONObject from = objects.get(me);
            String commentId = id + "_c" + (++commentSeq);
            JSONObject comment = new JSONObject().put("id", commentId)
                    .put("from", new JSONObject().put("id", me).put("name", from == null ? me : from.optString("name")))
                    .put("message", message).put("created_time", now());
            addComment(id, comment);
            return new JSONObject().put("id", commentId);
        }
        if (post || parts.length != 2) {
            return 400;
        }
        JSONArray data = new JSONArray();
        if ("friends".equals(edge)) {
            for (String friend : edge(friends, id)) {
                JSONObject user = objects.get(friend);
                data.put(new JSONObject().put("id", friend).put("name", user == null ? null : user.optString("name")));
            }
        } else {
            Map<String, List<String>> lists = "feed".equals(edge) ? feeds : "comments".equals(edge) ? comments
                    : "albums".equals(edge) ? albums : "photos".equals(edge) ? photos : null;
            if (lists == null) {
                return 404;
            }
            for (String itemId : list(lists, id)) {
                data.put(withCounts(objects.get(itemId)));
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject withCounts(JSONObject object) throws JSONException {
        JSONObject copy = new JSONObject(object.toString());
        String id = object.getString("id");
        if (feedsContainPost(id)) {
            copy.put("comments", new JSONObject().put("count", list(comments, id).size()));
        }
        if (albumsContain(id)) {
            copy.put("count", list(photos, id).size());
        }
        return copy;
    }

    private boolean feedsContainPost(String id) {
        for (List<String> feed : feeds.values()) {
            if (feed.contains(id)) {
                return true;
            }
        }
        return false;
    }

    private boolean albumsContain(String id) {
        for (List<String> owned : albums.values()) {
            if (owned.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** The app's two FQL queries: my friends' users, and one profile by id. */
    private Object fql(String query) throws JSONException {
        if (query == null) {
            return 400;
        }
        List<String> ids = new ArrayList<String>();
        String fields;
        Matcher m = FQL_FRIENDS.matcher(query);
        if (m.matches()) {
            fields = m.group(1);
            ids.addAll(edge(friends, me));
        } else {
            m = FQL_PROFILE.matcher(query);
            if (!m.matches()) {
                return 400;
            }
            fields = m.group(1);
            String id = "me()".equals(m.group(2)) ? me : m.group(2);
            if (objects.containsKey(id)) {
                ids.add(id);
            }
        }
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            JSONObject user = objects.get(id);
            JSONObject row = new JSONObject();
            for (String field : fields.split(",")) {
                field = field.trim();
                if ("uid".equals(field) || "id".equals(field)) {
                    row.put(field, id);
                } else {
                    row.put(field, user == null ? JSONObject.NULL : user.opt(field));
                }
            }
            rows.put(row);
        }
        return rows;
    }

    // ---- helpers ----

    private static Set<String> edge(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(key, set);
        }
        return set;
    }

    private static List<String> list(Map<String, List<String>> map, String key) {
        List<String> l = map.get(key);
        if (l == null) {
            l = new ArrayList<String>();
            map.put(key, l);
        }
        return l;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null || query.length() == 0) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
