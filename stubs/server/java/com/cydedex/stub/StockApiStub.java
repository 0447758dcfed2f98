/*
 * Stand-in for the stock API and its side servers (the trending file, the home cards on Firebase storage,
 * the search suggestions, the OAuth sign-in page, image and file bytes), used by the tests and the start
 * command. It serves the catalogue in stub/catalogue.json and keeps its accounts in memory. It answers
 * unpaid: a new account holds no products, and no route grants one; only a test may, by adding a product
 * to account(token).products.
 */
package com.cydedex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StockApiStub {

    /** A user's state; each list holds JSON objects in the contract's shapes, newest first. */
    public static class Account {
        public final List<JsonObject> products = new ArrayList<>();
        public final List<JsonObject> boards = new ArrayList<>();
        public final List<JsonObject> downloads = new ArrayList<>();
        public final List<JsonObject> purchases = new ArrayList<>();
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String STORAGE = "v0/b/stockphotos-app.appspot.com/o/";
    /** Search parameter, then the asset fields whose values it is matched against. */
    private static final String[][] FILTERS = {{"artists", "artist", "member_name"},
            {"license_models", "license_model"}, {"number_of_people", "number_of_people"},
            {"graphical_styles", "graphical_style"}, {"orientations", "orientation"},
            {"age_of_people", "age_of_people"}, {"ethnicity", "ethnicity"}, {"compositions", "compositions"},
            {"product_types", "product_types"}, {"editorial_segments", "editorial_segments"},
            {"collection_codes", "collection_code"}, {"format_available", "format_available"}};

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final List<JsonObject> mImages = new ArrayList<>();
    private final List<JsonObject> mVideos = new ArrayList<>();
    private final Map<String, JsonObject> mById = new HashMap<>();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Set<String> mFiles = new HashSet<>();
    private final byte[][] mPngs = new byte[4][];
    private int mNextBoard = 1;

    private static class Reply {
        int status;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String location;

        Reply(int status) {
            this.status = status;
        }
    }

    private StockApiStub(int port) throws IOException {
        JsonObject catalogue = new JsonParser().parse(new String(resource("stub/catalogue.json"), UTF8))
                .getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("images")) {
            mImages.add(e.getAsJsonObject());
        }
        for (JsonElement e : catalogue.getAsJsonArray("videos")) {
            mVideos.add(e.getAsJsonObject());
        }
        for (JsonObject a : all()) {
            mById.put(str(a, "id"), a);
        }
        for (int i = 0; i < mPngs.length; i++) {
            mPngs[i] = resource("stub/img/p" + i + ".png");
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stock-api-stub");
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange(exchange);
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Starts a stand-in on 127.0.0.1 at the port (0 = a free one). */
    public static StockApiStub start(int port) {
        try {
            return new StockApiStub(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StockApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.baseUrl());
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Makes a new, unpaid account and returns its token. */
    public synchronized String signIn() {
        String token = UUID.randomUUID().toString().replace("-", "");
        mAccounts.put(token, new Account());
        return token;
    }

    public synchronized Account account(String token) {
        return token == null ? null : mAccounts.get(token);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
            String body = new String(read(ex.getRequestBody()), UTF8);
            r = answer(ex.getRequestMethod(), path, q, ex.getRequestHeaders().getFirst("Api-Key"), token, body);
        } catch (RuntimeException e) {
            r = message(500, String.valueOf(e));
        }
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        } catch (IOException ignored) {
            // the client went away (e.g. a cancelled download)
        }
    }

    private synchronized Reply answer(String method, String path, Map<String, String> q, String apiKey,
            String token, String body) {
        String[] p = path.split("/");
        boolean get = method.equals("GET");
        if (p[0].equals("v3")) {
            // Only the header's presence is checked, so any value gets through, whereas the real
            // service accepts only keys it has issued.
            if (apiKey == null) {
                return message(403, "Api-Key header missing");
            }
            return api(method, Arrays.copyOfRange(p, 1, p.length), q, token, body);
        } else if (get && path.equals("recommendations/ios/trending.json")) {
            return trending();
        } else if (get && path.startsWith(STORAGE)) {
            return storage(path.substring(STORAGE.length()));
        } else if (get && path.equals("suggest/keywords")) {
            return suggestions(q.get("text"));
        } else if (get && path.matches("oauth2/auth/?")) {
            String redirect = q.get("redirect_uri");
            if (redirect == null) {
                return message(400, "redirect_uri missing");
            }
            Reply r = new Reply(302);
            // The token belongs to a fresh account from signIn; although expires_in says 1800
            // seconds, account() keeps the token valid for as long as the stub runs.
            r.location = redirect + "#access_token=" + signIn() + "&token_type=Bearer&expires_in=1800";
            return r;
        } else if (get && p.length == 3 && p[0].equals("img")) {
            return image(p[1], p[2]);
        } else if (get && p.length == 2 && p[0].equals("files") && mFiles.contains(p[1])) {
            return bytes(fileBytes(p[1]), "application/octet-stream");
        }
        return message(404, "Not found");
    }

    private Reply api(String m, String[] p, Map<String, String> q, String token, String body) {
        String r = p.length > 0 ? p[0] : "";
        if (m.equals("GET") && r.equals("search") && p.length > 1) {
            return search(p, q);
        } else if (m.equals("GET") && (r.equals("images") || r.equals("videos")) && p.length == 1) {
            return metadata(r, q.get("ids"));
        } else if (m.equals("GET") && r.equals("images") && p.length == 3 && p[2].equals("similar")) {
            return similar(p[1], q);
        } else if (!Arrays.asList("products", "downloads", "purchases", "boards").contains(r)) {
            return message(404, "Not found");
        }
        Account a = account(token);
        if (a == null) {
            return message(401, "Authorization required");
        }
        if (r.equals("products") && m.equals("GET")) {
            JsonObject o = new JsonObject();
            o.add("products", array(a.products));
            return json(200, o);
        } else if (r.equals("downloads") && m.equals("POST") && p.length == 3) {
            return download(a, p[1].equals("videos"), p[2], q);
        } else if (r.equals("downloads") && m.equals("GET") && p.length == 1) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : a.downloads) {
                if (q.get("product_type") == null || sameType(str(d, "product_type"), q.get("product_type"))) {
                    list.add(d);
                }
            }
            return page(list, q, "result_count", "downloads", false);
        } else if (r.equals("purchases") && m.equals("GET") && p.length == 1) {
            return page(a.purchases, q, "result_count", "previous_purchases", false);
        } else if (r.equals("boards")) {
            return boards(a, m, p, q, body);
        }
        return message(404, "Not found");
    }

    private Reply search(String[] p, Map<String, String> q) {
        boolean videos = p[1].equals("videos");
        String family = p.length > 2 ? p[2] : null;
        String[] words = words(q.get("phrase"));
        List<JsonObject> hits = new ArrayList<>();
        final Map<JsonObject, Integer> scores = new HashMap<>();
        for (JsonObject a : videos ? mVideos : mImages) {
            int score = score(a, words);
            if ((family == null || family.equalsIgnoreCase(str(a, "asset_family"))) && score >= 0 && filtered(a, q)) {
                hits.add(a);
                scores.put(a, score);
            }
        }
        final String sort = q.get("sort_order") == null ? "best_match" : q.get("sort_order");
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (sort.equals("most_popular")) {
                    return b.get("popularity").getAsInt() - a.get("popularity").getAsInt();
                } else if (sort.equals("newest")) {
                    return str(b, "date_created").compareTo(str(a, "date_created"));
                }
                return scores.get(b) - scores.get(a);
            }
        });
        return page(hits, q, "result_count", videos ? "videos" : "images", true);
    }

    /** -1 when a word of the phrase is missing; else 2 points for each word in the title, 1 elsewhere. */
    private static int score(JsonObject a, String[] words) {
        StringBuilder other = new StringBuilder(str(a, "caption"));
        for (JsonElement k : a.getAsJsonArray("keywords")) {
            other.append(' ').append(str(k.getAsJsonObject(), "text"));
        }
        List<String> title = Arrays.asList(words(str(a, "title")));
        List<String> rest = Arrays.asList(words(other.toString()));
        int score = 0;
        for (String w : words) {
            if (hasWord(title, w)) {
                score += 2;
            } else if (hasWord(rest, w)) {
                score += 1;
            } else {
                return -1;
            }
        }
        return score;
    }

    /** True when a word of the text starts with the phrase word. */
    private static boolean hasWord(List<String> text, String word) {
        for (String t : text) {
            if (t.startsWith(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean filtered(JsonObject a, Map<String, String> q) {
        for (String[] f : FILTERS) {
            Set<String> wanted = list(q.get(f[0]));
            if (wanted.isEmpty() || wanted.contains("any")) {
                continue;
            }
            Set<String> have = new HashSet<>();
            for (int i = 1; i < f.length; i++) {
                JsonElement v = a.get(f[i]);
                for (JsonElement e : v == null || v.isJsonNull() ? new JsonArray()
                        : v.isJsonArray() ? v.getAsJsonArray() : single(v)) {
                    have.add(e.getAsString().toLowerCase(Locale.ROOT));
                }
            }
            if (Collections.disjoint(wanted, have)) {
                return false;
            }
        }
        if (!keywordIds(a).containsAll(list(q.get("keyword_ids")))) {
            return false;
        }
        return !(flag(q, "exclude_nudity") && a.get("nudity").getAsBoolean()
                || flag(q, "embed_content_only") && !a.get("embed_content").getAsBoolean()
                || flag(q, "prestige_content_only") && !a.get("prestige").getAsBoolean());
    }

    private Reply metadata(String kind, String ids) {
        JsonArray found = new JsonArray();
        JsonArray missing = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject a = mById.get(id.trim());
            if (a != null && (kind.equals("videos") == mVideos.contains(a))) {
                found.add(absolute(a));
            } else if (!id.trim().isEmpty()) {
                missing.add(id.trim());
            }
        }
        JsonObject o = new JsonObject();
        o.add(kind, found);
        o.add(kind + "_not_found", missing);
        return json(200, o);
    }

    private Reply similar(String id, Map<String, String> q) {
        JsonObject asset = mById.get(id);
        if (asset == null || !mImages.contains(asset)) {
            return message(404, "Unknown image " + id);
        }
        Set<String> ids = keywordIds(asset);
        final Map<JsonObject, Integer> shared = new HashMap<>();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : mImages) {
            Set<String> common = keywordIds(a);
            common.retainAll(ids);
            if (a != asset && !common.isEmpty()) {
                hits.add(a);
                shared.put(a, common.size());
            }
        }
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return shared.get(b) - shared.get(a);
            }
        });
        return page(hits, q, "result_count", "images", true);
    }

    private Reply download(Account account, boolean video, String id, Map<String, String> q) {
        JsonObject asset = mById.get(id);
        if (asset == null || mVideos.contains(asset) != video) {
            return message(404, "Unknown asset " + id);
        }
        String type = q.get("product_type");
        int credits = asset.getAsJsonArray("asset_licenses").get(0).getAsJsonObject().get("credits").getAsInt();
        JsonObject payer = null;
        for (JsonObject product : account.products) {
            String productType = str(product, "type");
            if (type != null && !sameType(productType, type)) {
                continue;
            }
            if ("creditpack".equals(productType) ? number(product, "credits_remaining") >= credits
                    : number(product, "downloads_remaining") > 0 && asset.getAsJsonArray("product_types")
                    .contains(product.get("type"))) {
                payer = product;
                break;
            }
        }
        if (payer == null) {
            return message(403, "No product of yours can pay for this download");
        }
        JsonObject needs = payer.getAsJsonObject("download_requirements");
        if ("true".equals(str(needs, "is_note_required")) && blank(q.get("download_notes"))
                || "true".equals(str(needs, "is_project_code_required")) && blank(q.get("project_code"))) {
            return message(400, "A download note or project code is required");
        }
        String size = null;
        String fileType = null;
        for (JsonElement e : asset.getAsJsonArray("download_sizes")) {
            JsonObject s = e.getAsJsonObject();
            String name = video ? str(s, "name") : String.valueOf(s.get("height").getAsInt());
            String wanted = q.get(video ? "size" : "height");
            if (wanted == null || wanted.equals(name)) {
                size = name;
                fileType = str(s, "file_type");
            }
        }
        if (size == null) {
            return message(400, "Unknown download size");
        }
        if (!video && q.get("file_type") != null) {
            fileType = q.get("file_type");
        }
        if (str(payer, "type").equals("creditpack")) {
            payer.addProperty("credits_remaining", number(payer, "credits_remaining") - credits);
        } else {
            payer.addProperty("downloads_remaining", String.valueOf(number(payer, "downloads_remaining") - 1));
        }
        String file = id + "-" + size + "." + fileType;
        mFiles.add(file);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("thumb_uri", uri(asset, "thumb"));
        d.addProperty("date_downloaded", now());
        d.addProperty("product_type", str(payer, "type"));
        account.downloads.add(0, d);
        boolean bought = false;
        for (JsonObject purchase : account.purchases) {
            bought |= id.equals(str(purchase, "asset_id"));
        }
        if (!bought) {
            JsonObject p = new JsonObject();
            p.addProperty("asset_id", id);
            p.addProperty("thumb_uri", uri(asset, "thumb"));
            p.addProperty("date_purchased", now());
            p.addProperty("license_model", str(asset, "license_model"));
            account.purchases.add(0, p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uri", mBaseUrl + "files/" + file);
        return json(200, o);
    }

    private Reply boards(Account a, String m, String[] p, Map<String, String> q, String body) {
        if (p.length == 1 && m.equals("GET")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : a.boards) {
                JsonObject copy = b.deepCopy();
                copy.remove("asset_ids");
                list.add(copy);
            }
            return page(list, q, "board_count", "boards", false);
        }
        JsonObject given = m.equals("POST") || m.equals("PUT") && p.length == 2 ? parse(body) : null;
        if (given != null && blank(str(given, "name"))) {
            return message(400, "A board needs a name");
        }
        if (p.length == 1 && m.equals("POST")) {
            JsonObject b = new JsonObject();
            b.addProperty("id", "b" + mNextBoard++);
            b.addProperty("name", str(given, "name"));
            b.addProperty("description", str(given, "description"));
            b.addProperty("last_updated_date", now());
            b.addProperty("asset_count", 0);
            b.add("asset_ids", new JsonArray());
            a.boards.add(0, b);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(b, "id"));
            return json(201, o);
        }
        JsonObject board = null;
        for (JsonObject b : a.boards) {
            if (str(b, "id").equals(p[1])) {
                board = b;
            }
        }
        if (board == null) {
            return message(404, "Unknown board " + p[1]);
        }
        JsonArray ids = board.getAsJsonArray("asset_ids");
        if (p.length == 2 && m.equals("GET")) {
            JsonArray assets = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject asset = mById.get(id.getAsString());
                JsonObject item = new JsonObject();
                item.add("id", id);
                item.addProperty("asset_type", mVideos.contains(asset) ? "video" : "image");
                JsonArray sizes = new JsonArray();
                for (String name : asset == null ? new String[0] : new String[] {"comp", "thumb"}) {
                    JsonObject s = new JsonObject();
                    s.addProperty("name", name);
                    s.addProperty("uri", uri(asset, name));
                    sizes.add(s);
                }
                item.add("display_sizes", sizes);
                assets.add(item);
            }
            JsonObject o = new JsonObject();
            for (String key : new String[] {"id", "name", "description", "asset_count"}) {
                o.add(key, board.get(key));
            }
            o.add("assets", assets);
            return json(200, o);
        } else if (p.length == 2 && m.equals("PUT")) {
            board.addProperty("name", str(given, "name"));
            board.addProperty("description", str(given, "description"));
        } else if (p.length == 2 && m.equals("DELETE")) {
            a.boards.remove(board);
            return new Reply(204);
        } else if (p.length == 4 && p[2].equals("assets") && m.equals("PUT")) {
            if (!mById.containsKey(p[3])) {
                return message(404, "Unknown asset " + p[3]);
            }
            if (ids.contains(new JsonPrimitive(p[3]))) {
                return new Reply(204);
            }
            JsonArray added = new JsonArray();
            added.add(p[3]);
            added.addAll(ids);
            board.add("asset_ids", added);
            board.addProperty("last_updated_asset_id", p[3]);
            touch(board, added);
            return new Reply(201);
        } else if (p.length == 4 && p[2].equals("assets") && m.equals("DELETE")) {
            if (!ids.remove(new JsonPrimitive(p[3]))) {
                return message(404, "Asset " + p[3] + " is not on the board");
            }
            if (ids.size() == 0) {
                board.remove("last_updated_asset_id");
            } else {
                board.add("last_updated_asset_id", ids.get(0));
            }
            touch(board, ids);
        } else {
            return message(404, "Not found");
        }
        return new Reply(204);
    }

    private static void touch(JsonObject board, JsonArray ids) {
        board.addProperty("asset_count", ids.size());
        board.addProperty("last_updated_date", now());
    }

    private Reply trending() {
        List<JsonObject> images = new ArrayList<>(mImages);
        Collections.sort(images, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("popularity").getAsInt() - a.get("popularity").getAsInt();
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject a : images.subList(0, Math.min(20, images.size()))) {
            JsonObject t = new JsonObject();
            t.add("id", a.get("id"));
            t.add("max_width", a.get("max_width"));
            t.add("max_height", a.get("max_height"));
            t.addProperty("comp_url", uri(a, "comp"));
            out.add(t);
        }
        return json(200, out);
    }

    private Reply storage(String name) {
        // Firebase Storage answers a GET on an object path with the object's metadata unless
        // alt=media is asked for; this stub ignores the query, always answers with the file's
        // content from the resources, and knows only these names.
        if (!name.matches("(homecards|signatureartist|curatedset_\\w+)\\.json")) {
            return message(404, "Not found");
        }
        byte[] data = resource("stub/" + name);
        if (data == null) {
            return message(404, "Not found");
        }
        JsonElement e = new JsonParser().parse(new String(data, UTF8));
        // The hero image path in the stored file is made absolute against this stub, so the file
        // is served changed, unlike real storage, which returns an object's bytes as stored.
        if (e.isJsonObject() && e.getAsJsonObject().has("heroImageUri")) {
            e.getAsJsonObject().addProperty("heroImageUri", mBaseUrl + str(e.getAsJsonObject(), "heroImageUri"));
        }
        return json(200, e);
    }

    private Reply suggestions(String text) {
        Set<String> texts = new TreeSet<>();
        String start = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (JsonObject a : all()) {
            for (JsonElement k : a.getAsJsonArray("keywords")) {
                String t = str(k.getAsJsonObject(), "text");
                if (!start.isEmpty() && t.toLowerCase(Locale.ROOT).startsWith(start)) {
                    texts.add(t);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String t : texts) {
            if (list.size() < 10) {
                JsonObject k = new JsonObject();
                k.addProperty("DisplayText", t);
                list.add(k);
            }
        }
        JsonObject o = new JsonObject();
        o.add("CompletedKeywords", list);
        return json(200, o);
    }

    private Reply image(String id, String name) {
        JsonObject a = mById.get(id);
        if (a != null && name.matches("\\w+\\.png")) {
            // Any .png name for a known id gets one of the four placeholder pictures, chosen by
            // the id modulo four (id 6 gives p2.png), where the real image host serves that
            // asset's own picture.
            return bytes(mPngs[(int) (Long.parseLong(id) % mPngs.length)], "image/png");
        } else if (a != null && mVideos.contains(a) && name.equals("comp.mp4")) {
            // Every video's comp.mp4 is the same fixed 4096-byte body, not the asset's own clip.
            byte[] clip = new byte[4096];
            byte[] box = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
                    'm', 'p', '4', '1'};
            System.arraycopy(box, 0, clip, 0, box.length);
            return bytes(clip, "video/mp4");
        }
        return message(404, "Not found");
    }

    /** A placeholder picture padded to 256 KB, so that a download shows its progress. */
    private byte[] fileBytes(String name) {
        // Only the name's hash picks the placeholder, so the size and file type a download asked
        // for change the file's name but not the kind of bytes it holds.
        byte[] png = mPngs[Math.abs(name.hashCode()) % mPngs.length];
        return Arrays.copyOf(png, 256 * 1024);
    }

    private Reply page(List<JsonObject> list, Map<String, String> q, String countKey, String listKey,
            boolean assets) {
        int page = Math.max(1, number(q.get("page"), 1));
        int size = Math.max(1, number(q.get("page_size"), 30));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            out.add(assets ? absolute(list.get(i)) : list.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty(countKey, list.size());
        o.add(listKey, out);
        return json(200, o);
    }

    private List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<>(mImages);
        all.addAll(mVideos);
        return all;
    }

    private JsonObject absolute(JsonObject asset) {
        JsonObject copy = asset.deepCopy();
        for (JsonElement e : copy.getAsJsonArray("display_sizes")) {
            JsonObject size = e.getAsJsonObject();
            size.addProperty("uri", mBaseUrl + str(size, "uri"));
        }
        return copy;
    }

    private String uri(JsonObject asset, String name) {
        for (JsonElement e : asset.getAsJsonArray("display_sizes")) {
            if (str(e.getAsJsonObject(), "name").equals(name)) {
                return mBaseUrl + str(e.getAsJsonObject(), "uri");
            }
        }
        return null;
    }

    private static Set<String> keywordIds(JsonObject a) {
        Set<String> ids = new HashSet<>();
        for (JsonElement k : a.getAsJsonArray("keywords")) {
            ids.add(str(k.getAsJsonObject(), "keyword_id"));
        }
        return ids;
    }

    /** Product types compared without case and underscores ("credit_pack" is "creditpack"). */
    private static boolean sameType(String a, String b) {
        return a != null && a.replace("_", "").equalsIgnoreCase(b.replace("_", ""));
    }

    private static String[] words(String text) {
        String t = text == null ? "" : text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return t.isEmpty() ? new String[0] : t.split(" ");
    }

    private static Set<String> list(String value) {
        Set<String> set = new HashSet<>();
        for (String v : value == null ? new String[0] : value.split(",")) {
            if (!v.trim().isEmpty()) {
                set.add(v.trim().toLowerCase(Locale.ROOT));
            }
        }
        return set;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static boolean flag(Map<String, String> q, String name) {
        return "true".equalsIgnoreCase(q.get(name));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int number(JsonObject o, String key) {
        return number(str(o, key), 0);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException | IllegalArgumentException ignored) {
                // a malformed pair is left out
            }
        }
        return q;
    }

    private static Reply json(int status, JsonElement body) {
        Reply r = new Reply(status);
        r.body = GSON.toJson(body).getBytes(UTF8);
        return r;
    }

    private static Reply message(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return json(status, o);
    }

    private static Reply bytes(byte[] data, String type) {
        Reply r = new Reply(200);
        r.type = type;
        r.body = data;
        return r;
    }

    private static byte[] resource(String name) {
        try (InputStream in = StockApiStub.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : read(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
