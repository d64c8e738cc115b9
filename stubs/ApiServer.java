/*
 * ApiServer: a small working stand-in for the app's back end, a JSP site at /app/index.jsp whose operation
 * is selected by the act= parameter, which can't be had. JDK only. State lives in memory, seeded at start
 * from stubs/seed.txt (read relative to the working directory, the project root).
 *
 * Run:   java stubs/ApiServer.java PORT        Tests: ApiServer s = ApiServer.start(0); s.port(); s.stop();
 * (package stubs, so that tests in named packages can import it).
 * The app reaches it through the JVM proxy settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so
 * requests come in proxy form (GET http://shop.example/app/index.jsp?act=... HTTP/1.1) under any host name.
 * Parameters come from the query and from a form-encoded or multipart body, percent-decoded. sign is taken
 * as sent. Answers are {"code":"0","msg":[...]}; a refusal has another code and "msg":[] (upload excepted).
 *
 * Acts (all also take username and sign):
 *  getarea     pid (0 = cities)                        -> [{id, options, py, title}] children of pid
 *  gethouse    mapid (village id), prefix (picked path) -> ["1号楼", ...] next level of the village's houses:
 *              buildings "N号楼", then units "N单元", then rooms "N房"; prefix concatenates the picked names
 *  login       username, password                      -> [user]; else code "1"
 *  register    username, password, name, nickname, address, mapid, identify, phone -> [user]; taken: "1"
 *  getuserinfo username                                 -> [user]; unknown: "1"
 *              or cond ("k=v", "k in(v1,v2,...)", joined by " and "), field ("k1,k2" projection),
 *              order ("k asc|desc")                    -> [users matching cond]
 *  getpost     cond (e.g. mapid=111), page (1-based, 10 a page), sp (ignored) -> [post] newest (id) first
 *  addpost     username; title, thumb, nickname, typeid (0 named, 1 anonymous), address, logo -> [post],
 *              in the user's village (mapid); an empty nickname/address/logo is taken from the user
 *  upload      multipart "file" parts                   -> {"code":"0","msg":"upload/A.jpg,upload/B.jpg"}
 *              (msg a string); GET /app/upload/A.jpg and /app/upload/thumb_A.jpg serve the bytes back
 *  addpostvote, subpostvote   id, username              -> [post] with the user added to/removed from voter
 *  addfavorite, subfavorite   id, username              -> [post] same for favoriter
 *  delepost    id, username (the author only)           -> []; else "1"
 *  getcomment  id (post id)                             -> [comment] oldest first; unknown post: "1"
 *  addcomment  id, username, title (text), replay (optional: the username replied to) -> [comment]
 *  getnotice   mapid                                    -> [{title, adddate, content (Base64 of UTF-8)}] newest first
 *  getvote     mapid                                    -> [{title, content, adddate, validtime, voter (count)}] newest first
 *  getywh      mapid                                    -> [user] the village's owners' committee (业委会), seed kind ywh
 *  sendsms     phone, text   (the SMS gateway: prints "SMS to PHONE: TEXT" on System.out) -> []
 *  other acts  -> code "1"
 * user = {username, name, nickname, address ("城市,区域,小区,房"), mapid, logo, phone, identify, sex, birthdate,
 *         interest, posts (count), follow, tofollow}, never the password.
 * post = {id, username, nickname, title, thumb ("DIR/NAME,..."), addtime (seconds), address, logo, typeid,
 *         vote, voter ("a,b"), comments, favorite, favoriter ("a,b"), ishot}; counts are strings.
 * comment = {title, adddate ("yyyy-MM-dd HH:mm"), username, nickname, address, logo, replay}.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
    private static final String[] USER = {"username", "name", "nickname", "address", "mapid", "logo", "phone",
            "identify", "sex", "birthdate", "interest", "posts", "follow", "tofollow"};
    private static final String[] POST = {"id", "username", "nickname", "title", "thumb", "addtime", "address",
            "logo", "typeid", "vote", "voter", "comments", "favorite", "favoriter", "ishot"};
    private static final Pattern TERM = Pattern.compile("(?i)\\s*(\\w+)\\s*(?:=(.*)|in\\s*\\((.*)\\))\\s*");
    private static final Pattern HOUSE_LEVEL = Pattern.compile(".*?(楼|单元|房)");

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ApiServer");
        t.setDaemon(true);
        return t;
    });
    /** Records by kind (area, user, post, comment, notice, vote), each a map of string fields. */
    private final Map<String, List<Map<String, String>>> db = new HashMap<>();
    /** Uploaded files by "DIR/NAME". */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long lastId;

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer on 127.0.0.1:" + s.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port), seeded from stubs/seed.txt. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, Paths.get("stubs", "seed.txt"));
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private ApiServer(int port, Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, UTF8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 1; i < f.length; i++) {
                int e = f[i].indexOf('=');
                r.put(f[i].substring(0, e), f[i].substring(e + 1));
            }
            t(f[0]).add(r);
            if (!f[0].equals("area")) lastId = Math.max(lastId, Long.parseLong(r.getOrDefault("id", "0")));
        }
        for (String kind : new String[]{"post", "comment"})
            for (Map<String, String> r : t(kind)) fromAuthor(r, find("user", "username", r.get("username")));
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException closed) {
                    return;
                }
            }
        }, "ApiServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    // ---- HTTP: one request a connection, origin or absolute (proxy) form, raw UTF-8 in the target allowed.

    private void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = line(in);
            if (line.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect")))
                socket.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(LATIN1));
            byte[] body = headers.containsKey("content-length")
                    ? in.readNBytes(Integer.parseInt(headers.get("content-length")))
                    : "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? chunked(in) : new byte[0];
            int a = line.indexOf(' '), z = line.lastIndexOf(" HTTP/");
            String target = line.substring(a + 1, z > a ? z : line.length()).replaceFirst("^\\w+://[^/]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = new HashMap<>();
            if (q >= 0) form(target.substring(q + 1), params);

            byte[] out;
            String type;
            if (path.equals("/app/index.jsp")) {
                String ct = headers.getOrDefault("content-type", "");
                if (ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF8), params);
                List<Map.Entry<String, byte[]>> uploads = ct.startsWith("multipart/")
                        ? multipart(body, ct, params) : List.of();
                synchronized (this) {
                    out = act(params, uploads).getBytes(UTF8);
                }
                type = "application/json;charset=UTF-8";
            } else {
                synchronized (this) {
                    out = path.startsWith("/app/") ? files.get(path.substring(5)) : null;
                }
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            }
            String status = out == null ? "404 Not Found" : "200 OK";
            if (out == null) {
                out = "Not Found".getBytes(UTF8);
                type = "text/plain";
            }
            OutputStream o = socket.getOutputStream();
            o.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(LATIN1));
            o.write(out);
            o.flush();
        } catch (Exception e) {
            if (!server.isClosed()) e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(UTF8);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
        while (!line(in).isEmpty()) ; // trailers
        return b.toByteArray();
    }

    private static void form(String s, Map<String, String> params) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            params.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF8);
        } catch (IllegalArgumentException notEncoded) {
            return s;
        }
    }

    /** Puts the plain fields into params and returns the file parts as (file name, bytes). */
    private static List<Map.Entry<String, byte[]>> multipart(byte[] body, String ct, Map<String, String> params) {
        List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
        String boundary = "--" + ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, LATIN1).split(Pattern.quote(boundary))) {
            int e = part.indexOf("\r\n\r\n");
            if (e < 0) continue;
            String head = new String(part.substring(0, e).getBytes(LATIN1), UTF8);
            byte[] data = part.substring(e + 4, Math.max(e + 4, part.length() - 2)).getBytes(LATIN1);
            String name = attribute(head, "name"), file = attribute(head, "filename");
            if (file != null) parts.add(Map.entry(file, data));
            else if (name != null) params.put(name, new String(data, UTF8));
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- The acts.

    private String act(Map<String, String> p, List<Map.Entry<String, byte[]>> uploads) {
        String act = p.getOrDefault("act", ""), username = p.getOrDefault("username", ""), id = p.getOrDefault("id", "");
        Map<String, String> me = find("user", "username", username), post = find("post", "id", id);
        switch (act) {
            case "getarea":
                return ok(where("area", "pid", p.getOrDefault("pid", "0"), "id", false).stream()
                        .map(r -> pick(r, "id", "options", "py", "title")).collect(Collectors.toList()));
            case "gethouse": {
                Map<String, String> village = find("area", "id", p.getOrDefault("mapid", ""));
                String prefix = p.getOrDefault("prefix", "");
                Set<String> next = new LinkedHashSet<>();
                for (String house : village == null ? new String[0] : village.getOrDefault("houses", "").split(",")) {
                    Matcher m = HOUSE_LEVEL.matcher(house);
                    if (house.startsWith(prefix) && m.region(prefix.length(), house.length()).lookingAt())
                        next.add(m.group());
                }
                return ok(new ArrayList<>(next));
            }
            case "login":
                return me != null && me.get("password").equals(p.get("password")) ? ok(List.of(user(me))) : fail();
            case "register": {
                if (me != null || username.isEmpty() || p.getOrDefault("password", "").isEmpty()) return fail();
                Map<String, String> r = new LinkedHashMap<>();
                r.put("username", username);
                r.put("password", p.get("password"));
                r.put("name", or(p.get("name"), username));
                r.put("nickname", or(p.get("nickname"), r.get("name")));
                for (String k : new String[]{"address", "mapid", "identify", "phone", "logo", "sex", "birthdate", "interest"})
                    r.put(k, or(p.get(k), k.equals("mapid") ? "0" : k.equals("phone") ? username : ""));
                r.put("follow", "0");
                r.put("tofollow", "0");
                t("user").add(r);
                return ok(List.of(user(r)));
            }
            case "getuserinfo": {
                if (!p.containsKey("cond")) return me == null ? fail() : ok(List.of(user(me)));
                List<Map<String, String>> users = t("user").stream().map(this::user)
                        .filter(r -> matches(r, p.get("cond"))).collect(Collectors.toList());
                String[] order = p.getOrDefault("order", "").trim().split("\\s+");
                if (!order[0].isEmpty()) {
                    Comparator<Map<String, String>> c = Comparator.comparing(r -> r.getOrDefault(order[0], ""));
                    users.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? c.reversed() : c);
                }
                String[] fields = p.getOrDefault("field", "").trim().split("\\s*,\\s*");
                if (!fields[0].isEmpty()) users.replaceAll(r -> pick(r, fields));
                return ok(users);
            }
            case "getpost": {
                List<Map<String, String>> all = t("post").stream().filter(r -> matches(r, p.get("cond")))
                        .sorted(Comparator.comparing((Map<String, String> r) -> Long.parseLong(r.get("id"))).reversed())
                        .collect(Collectors.toList());
                int from = Math.min(all.size(), (Math.max(1, number(p.get("page"), 1)) - 1) * 10);
                return ok(all.subList(from, Math.min(all.size(), from + 10)).stream().map(this::post)
                        .collect(Collectors.toList()));
            }
            case "addpost": {
                if (me == null) return fail();
                Map<String, String> r = new LinkedHashMap<>();
                r.put("id", String.valueOf(++lastId));
                r.put("mapid", me.get("mapid"));
                r.put("username", username);
                for (String k : new String[]{"title", "thumb", "nickname", "address", "logo"}) r.put(k, p.getOrDefault(k, ""));
                r.put("typeid", or(p.get("typeid"), "0"));
                r.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
                r.put("voter", "");
                r.put("favoriter", "");
                r.put("ishot", "0");
                fromAuthor(r, me);
                t("post").add(r);
                return ok(List.of(post(r)));
            }
            case "upload": {
                if (uploads.isEmpty()) return fail();
                List<String> paths = new ArrayList<>();
                for (Map.Entry<String, byte[]> f : uploads) {
                    String ext = f.getKey().replaceFirst("^.*?(\\.\\w{1,5})?$", "$1");
                    String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + (ext.isEmpty() ? ".jpg" : ext);
                    files.put("upload/" + name, f.getValue());
                    files.put("upload/thumb_" + name, f.getValue());
                    paths.add("upload/" + name);
                }
                return "{\"code\":\"0\",\"msg\":" + json(String.join(",", paths)) + "}";
            }
            case "addpostvote":
            case "subpostvote":
            case "addfavorite":
            case "subfavorite": {
                if (post == null || me == null) return fail();
                String key = act.endsWith("vote") ? "voter" : "favoriter";
                List<String> names = names(post.get(key));
                names.remove(username);
                if (act.startsWith("add")) names.add(username);
                post.put(key, String.join(",", names));
                return ok(List.of(post(post)));
            }
            case "delepost":
                if (post == null || !username.equals(post.get("username"))) return fail();
                t("post").remove(post);
                t("comment").removeIf(c -> id.equals(c.get("postid")));
                return ok(List.of());
            case "getcomment":
                return post == null ? fail() : ok(where("comment", "postid", id, "id", false).stream()
                        .map(c -> pick(c, "title", "adddate", "username", "nickname", "address", "logo", "replay"))
                        .collect(Collectors.toList()));
            case "addcomment": {
                if (post == null || me == null || p.getOrDefault("title", "").isEmpty()) return fail();
                Map<String, String> c = new LinkedHashMap<>();
                c.put("id", String.valueOf(++lastId));
                c.put("postid", id);
                c.put("username", username);
                c.put("title", p.get("title"));
                c.put("adddate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                c.put("replay", or(p.get("replay"), or(p.get("reply"), "")));
                fromAuthor(c, me);
                t("comment").add(c);
                return ok(List.of(pick(c, "title", "adddate", "username", "nickname", "address", "logo", "replay")));
            }
            case "getnotice":
                return ok(where("notice", "mapid", p.getOrDefault("mapid", ""), "id", true).stream().map(n -> {
                    Map<String, String> r = pick(n, "title", "adddate", "content");
                    r.put("content", Base64.getEncoder().encodeToString(n.get("content").getBytes(UTF8)));
                    return r;
                }).collect(Collectors.toList()));
            case "getvote":
                return ok(where("vote", "mapid", p.getOrDefault("mapid", ""), "id", true).stream()
                        .map(v -> pick(v, "title", "content", "adddate", "validtime", "voter")).collect(Collectors.toList()));
            case "getywh": // the members of the village's owners' committee (seed records ywh|id|mapid|username)
                return ok(where("ywh", "mapid", p.getOrDefault("mapid", ""), "id", false).stream()
                        .map(r -> user(find("user", "username", r.get("username")))).collect(Collectors.toList()));
            case "sendsms":
                if (p.getOrDefault("phone", "").isEmpty()) return fail();
                System.out.println("SMS to " + p.get("phone") + ": " + p.getOrDefault("text", ""));
                return ok(List.of());
            default:
                return fail();
        }
    }

    // ---- Records.

    private List<Map<String, String>> t(String kind) {
        return db.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private Map<String, String> find(String kind, String key, String value) {
        return t(kind).stream().filter(r -> r.getOrDefault(key, "").equals(value)).findFirst().orElse(null);
    }

    /** The records of kind whose key is value, by the numeric field sort, ascending or descending. */
    private List<Map<String, String>> where(String kind, String key, String value, String sort, boolean desc) {
        Comparator<Map<String, String>> c = Comparator.comparing(r -> Long.parseLong(r.get(sort)));
        return t(kind).stream().filter(r -> value.equals(r.get(key)))
                .sorted(desc ? c.reversed() : c).collect(Collectors.toList());
    }

    private static Map<String, String> pick(Map<String, String> r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, r.getOrDefault(k, ""));
        return m;
    }

    private Map<String, String> user(Map<String, String> r) {
        Map<String, String> u = pick(r, USER);
        u.put("posts", String.valueOf(t("post").stream().filter(x -> r.get("username").equals(x.get("username"))).count()));
        return u;
    }

    private Map<String, String> post(Map<String, String> r) {
        Map<String, String> m = pick(r, POST);
        m.put("vote", String.valueOf(names(r.get("voter")).size()));
        m.put("favorite", String.valueOf(names(r.get("favoriter")).size()));
        m.put("comments", String.valueOf(t("comment").stream().filter(c -> r.get("id").equals(c.get("postid"))).count()));
        return m;
    }

    /** Fills the empty nickname, address and logo of a post or comment from its author. */
    private static void fromAuthor(Map<String, String> r, Map<String, String> author) {
        for (String k : new String[]{"nickname", "address", "logo"})
            r.put(k, or(r.get(k), author == null ? "" : or(author.get(k), "")));
    }

    /** cond: terms "k=v" or "k in(v1,v2,...)" joined by " and "; empty items in a list are skipped. */
    private static boolean matches(Map<String, String> r, String cond) {
        if (cond == null || cond.isBlank()) return true;
        for (String term : cond.split("(?i)\\s+and\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) return false;
            String v = r.getOrDefault(m.group(1), "");
            boolean hit = m.group(3) != null
                    ? Arrays.stream(m.group(3).split(",")).map(ApiServer::unquote).anyMatch(x -> !x.isEmpty() && x.equals(v))
                    : unquote(m.group(2)).equals(v);
            if (!hit) return false;
        }
        return true;
    }

    private static String unquote(String s) {
        return s.trim().replaceAll("^['\"]|['\"]$", "");
    }

    private static List<String> names(String list) {
        return Arrays.stream(list == null ? new String[0] : list.split(","))
                .filter(s -> !s.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
    }

    private static String or(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    // ---- JSON out.

    private static String ok(List<?> msg) {
        return "{\"code\":\"0\",\"msg\":" + json(msg) + "}";
    }

    private static String fail() {
        return "{\"code\":\"1\",\"msg\":[]}";
    }

    private static String json(Object o) {
        if (o instanceof Map) return ((Map<?, ?>) o).entrySet().stream()
                .map(e -> json(e.getKey()) + ":" + json(e.getValue())).collect(Collectors.joining(",", "{", "}"));
        if (o instanceof List) return ((List<?>) o).stream().map(ApiServer::json).collect(Collectors.joining(",", "[", "]"));
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
}
