/*
 * Stands in for the DailyFlash app's REST server (the endpoints of allinterface/UserInterface.java,
 * base Config.CONNECT_URL), its media host (Config.MUSIIC_VIDEO_URL) and the terms page
 * (Config.WEBVIEW_URL, "/userxieyi.html"), none of which can be reached from here.
 *
 * One in-process server on 127.0.0.1 and a free port (JDK HttpServer + Gson). It keeps users, the SMS
 * codes it issued (their SMS is its output, and sentCode for the tests; no answer carries one),
 * profiles, uploaded photos, favourites, account bindings, verification state,
 * locations and feedback in memory, and reads its daily content catalogue from catalogue.json
 * (class path "/catalogue.json", else the file stubs/server/catalogue.json under the working
 * directory). Catalogue days are counted back from the day the server starts (day 0 = today).
 * The media files the catalogue names are served as small placeholders generated here.
 *
 * Wire format, as the app's models read it: {"code": "ok" | "fail", "res": ..., "message": ...}.
 * Requests are form-encoded or multipart POSTs.
 *
 * Use: FakeServer.start() returns the base URL and sets the system properties "dailyflash.server"
 * and "dailyflash.media" to it (Config reads them once, so start before the app's classes load);
 * FakeServer.stop() ends it. main([port]) runs it alone and prints the URL.
 */
package com.rennovia.dailyflash.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class FakeServer {

    public static final String PROP_SERVER = "dailyflash.server";
    public static final String PROP_MEDIA = "dailyflash.media";
    public static final String CODE_OK = "ok";
    public static final String CODE_FAIL = "fail";
    public static final String CATALOGUE_RESOURCE = "/catalogue.json";
    public static final String CATALOGUE_FILE = "stubs/server/catalogue.json";
    public static final String TERMS_PATH = "/userxieyi.html";
    public static final String UPLOAD_DIR = "upload/";
    /** Rows per page of /collectList (currentPage is 1-based). */
    public static final int COLLECT_PAGE_SIZE = 10;

    private static final DateTimeFormatter SHOW_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter SHOW_MONTH = DateTimeFormatter.ofPattern("yyyy/MM");
    private static final DateTimeFormatter ASK_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter COLLECT_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private static final String[] LOGIN_TYPES = {"mobile", "wechat", "qq"};
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";
    private static final Set<String> ID_PROVINCES = new TreeSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82"));

    private static FakeServer running;

    // ---- catalogue (from the data file) ----

    static class Catalogue {
        Map<String, List<String>> dicts;
        List<String> terms;
        List<Item> items;
    }

    static class Item {
        int day;
        String type;
        String targetId;
        String name;
        String author;
        String introduce;
        String content;
        String coverUrl;
        String musicUrl;
        String videoUrl;
        String picUrl;
        String novelType;
        String firstTitle;
        String secondTitle;
    }

    // ---- in-memory state ----

    static class User {
        String uid;
        String nickname;
        String sex;
        String age;
        String job;
        String affection;
        String height;
        String weight;
        String star;
        String motto;
        String skill;
        /** Photo given at a third-party sign-up; the first uploaded photo takes its place. */
        String thirdPhoto;
        String cardImgStatus = "0";
        String cardName;
        String cardNo;
        String cardImg;
        String token;
        /** Login type of the current session (mobile, wechat, qq), null after /loginExit. */
        String channel;
        String lon;
        String lat;
        String location;
        String locationState;
        final Map<String, Binding> bindings = new HashMap<>();
        final List<Photo> photos = new ArrayList<>();
    }

    static class Binding {
        String bindingId;
        String loginType;
        String loginNo;
    }

    static class Photo {
        String photoId;
        String uid;
        String url;
        String sort;
    }

    static class Collect {
        String collectId;
        String uid;
        String type;
        String targetId;
        boolean active;
        LocalDateTime time;
    }

    static class Feedback {
        String feedbackId;
        String uid;
        String content;
        String mobileNo;
        LocalDateTime time;
    }

    /** The fields of one request: form fields (also from the query) and multipart file parts. */
    static class Params {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, FilePart> files = new LinkedHashMap<>();

        String get(String name) {
            return fields.get(name);
        }

        /** The field, or {@code absent} when the request has none. */
        String get(String name, String absent) {
            String value = fields.get(name);
            return value != null ? value : absent;
        }

        FilePart firstFile() {
            return files.isEmpty() ? null : files.values().iterator().next();
        }
    }

    static class FilePart {
        String fileName;
        byte[] data;
    }

    /** An answer: HTTP status, content type and body. */
    static class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Catalogue catalogue;
    private final LocalDate dayZero;
    private final Set<String> mediaPaths = new LinkedHashSet<>();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    /** "loginType:loginNo" to uid. */
    private final Map<String, String> boundAccounts = new HashMap<>();
    /** mobile number to the last SMS code issued for it. */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Photo> photos = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Collect> collects = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private int nextUid = 10001;
    private int nextId = 1;

    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    FakeServer(Catalogue catalogue, LocalDate dayZero) {
        this.catalogue = catalogue;
        this.dayZero = dayZero;
        for (Item item : catalogue.items) {
            addMedia(item.coverUrl);
            addMedia(item.musicUrl);
            addMedia(item.videoUrl);
            if (item.picUrl != null) {
                for (String page : item.picUrl.split(",")) {
                    addMedia(page);
                }
            }
        }
    }

    private void addMedia(String path) {
        if (path != null && !path.trim().isEmpty()) {
            mediaPaths.add(normalize(path.trim()));
        }
    }

    // ---- start / stop ----

    /** Starts the server on a free port of 127.0.0.1 (once per JVM; later calls return the same URL). */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts the server on the given port (0 = a free one) and points the app's settings at it. */
    public static synchronized String start(int port) throws IOException {
        if (running != null) {
            return running.baseUrl;
        }
        FakeServer server = new FakeServer(loadCatalogue(), LocalDate.now());
        server.listen(port);
        running = server;
        System.setProperty(PROP_SERVER, server.baseUrl);
        System.setProperty(PROP_MEDIA, server.baseUrl);
        return server.baseUrl;
    }

    /** Stops the server and clears the two settings. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
            System.clearProperty(PROP_SERVER);
            System.clearProperty(PROP_MEDIA);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String url = start(port);
        System.out.println("FakeServer listening on " + url);
        System.out.println("  API base (dailyflash.server) and media base (dailyflash.media): " + url);
        System.out.println("  terms page: " + url + TERMS_PATH);
        // The server's threads are daemons, so keep this one waiting until the process is ended.
        new CountDownLatch(1).await();
    }

    static Catalogue loadCatalogue() throws IOException {
        InputStream in = FakeServer.class.getResourceAsStream(CATALOGUE_RESOURCE);
        if (in == null) {
            File file = new File(CATALOGUE_FILE);
            if (!file.isFile()) {
                throw new IOException("catalogue not found: class path " + CATALOGUE_RESOURCE + " or "
                        + file.getAbsolutePath());
            }
            in = new FileInputStream(file);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Catalogue c = new Gson().fromJson(reader, Catalogue.class);
            if (c == null || c.items == null) {
                throw new IOException("catalogue has no items");
            }
            if (c.dicts == null) {
                c.dicts = new HashMap<>();
            }
            if (c.terms == null) {
                c.terms = new ArrayList<>();
            }
            return c;
        }
    }

    private void listen(int port) throws IOException {
        final ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "FakeServer");
                t.setDaemon(true);
                return t;
            }
        };
        executor = Executors.newCachedThreadPool(daemons);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        // HttpServer's dispatcher thread takes the daemon flag of the thread that starts it, so a
        // test or start command that never calls stop() is not kept alive by it.
        Thread starter = daemons.newThread(new Runnable() {
            @Override
            public void run() {
                http.start();
            }
        });
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            http.stop(0);
            executor.shutdownNow();
            throw new IOException("interrupted while starting", e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            URI uri = exchange.getRequestURI();
            String raw = uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                // A request line starting "//" parses as an authority; it is a path here.
                raw = "/" + uri.getRawAuthority() + nz(raw);
            }
            String path = normalize(raw);
            String method = exchange.getRequestMethod();
            if ("POST".equals(method)) {
                Params params = readParams(exchange);
                answer = json(api(path, params));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                answer = file(path);
            } else {
                answer = text(405, "method not allowed");
            }
        } catch (RuntimeException e) {
            answer = text(500, "server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, head ? -1 : (answer.body.length == 0 ? -1 : answer.body.length));
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(answer.body);
            }
        }
    }

    /** Collapses repeated slashes, since the app joins some paths with an extra "/". */
    static String normalize(String path) {
        String p = path == null || path.isEmpty() ? "/" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        return p.replaceAll("/{2,}", "/");
    }

    private Answer json(Map<String, Object> reply) {
        return new Answer(200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(int status, String message) {
        return new Answer(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    private Params readParams(HttpExchange exchange) throws IOException {
        Params params = new Params();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, boundaryOf(type), params);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Params params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart request without boundary");
    }

    /** Splits a multipart/form-data body into text fields and file parts (those with a filename). */
    static void parseMultipart(byte[] body, String boundary, Params params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            readPart(body, start, end, params);
            pos = next;
        }
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static void readPart(byte[] body, int start, int end, Params params) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headerEnd < 0 || headerEnd > end) {
            return;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end);
        String name = null;
        String fileName = null;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                fileName = headerParam(line, "filename");
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            FilePart part = new FilePart();
            part.fileName = fileName;
            part.data = data;
            params.files.put(name, part);
        } else {
            params.fields.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String line, String param) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(param + "=")) {
                String v = p.substring(param.length() + 1);
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- GET: media files, uploads, terms page ----

    private Answer file(String path) {
        if (TERMS_PATH.equals(path)) {
            return new Answer(200, "text/html; charset=utf-8", termsPage().getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/" + UPLOAD_DIR)) {
            byte[] upload;
            synchronized (this) {
                upload = uploads.get(path.substring(1));
            }
            if (upload == null) {
                return text(404, "no such upload: " + path);
            }
            return new Answer(200, sniffImageType(upload), upload);
        }
        if (mediaPaths.contains(path)) {
            byte[] data = mediaCache.get(path);
            if (data == null) {
                data = makeMedia(path);
                mediaCache.put(path, data);
            }
            return new Answer(200, mediaType(path), data);
        }
        return text(404, "not found: " + path);
    }

    private String termsPage() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>用户协议</title></head>\n<body>\n<h2>用户协议</h2>\n");
        for (String paragraph : catalogue.terms) {
            html.append("<p>").append(escapeHtml(paragraph)).append("</p>\n");
        }
        html.append("</body></html>\n");
        return html.toString();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String mediaType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".wav")) {
            return "audio/wav";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    static String sniffImageType(byte[] d) {
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        } else if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        } else if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        } else if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E') {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /** Generates the placeholder for a catalogue media path, by its extension. */
    static byte[] makeMedia(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            boolean page = p.contains("/comic/");
            // Images here are flat placeholders, a colour picked from the path with a lighter band
            // across the middle: 360 by 480 for paths containing /comic/ and 360 by 240 for all
            // others. The media host serves the actual cover and comic pictures instead.
            return placeholderPng(path, 360, page ? 480 : 240);
        } else if (p.endsWith(".wav")) {
            // Each catalogue audio path gets two seconds of 8-bit silence, and each video path
            // (next branch) gets only an ftyp box and an empty free box with no frames. The media
            // host serves the actual recordings and videos instead.
            return silentWav(2);
        } else if (p.endsWith(".mp4")) {
            return mp4Header();
        }
        return path.getBytes(StandardCharsets.UTF_8);
    }

    /** A plain image: a colour picked from the path, with a lighter band across the middle. */
    static byte[] placeholderPng(String path, int width, int height) {
        float hue = (path.hashCode() & 0x7fffffff) % 360 / 360f;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.80f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor(hue, 0.25f, 0.95f));
        g.fillRect(0, height * 2 / 5, width, height / 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A silent 8 kHz, 8-bit mono PCM WAV of the given length. */
    static byte[] silentWav(int seconds) {
        int rate = 8000;
        int dataSize = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        writeAscii(out, "RIFF");
        writeLe(out, 36 + dataSize, 4);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeLe(out, 16, 4);      // fmt chunk size
        writeLe(out, 1, 2);       // PCM
        writeLe(out, 1, 2);       // mono
        writeLe(out, rate, 4);    // sample rate
        writeLe(out, rate, 4);    // byte rate
        writeLe(out, 1, 2);       // block align
        writeLe(out, 8, 2);       // bits per sample
        writeAscii(out, "data");
        writeLe(out, dataSize, 4);
        for (int i = 0; i < dataSize; i++) {
            out.write(128);       // 8-bit PCM silence
        }
        return out.toByteArray();
    }

    /** A tiny ISO media file: only an "ftyp" box and an empty "free" box (no frames). */
    static byte[] mp4Header() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBe(out, 24);
        writeAscii(out, "ftyp");
        writeAscii(out, "isom");
        writeBe(out, 512);
        writeAscii(out, "isom");
        writeAscii(out, "mp41");
        writeBe(out, 8);
        writeAscii(out, "free");
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >>> (8 * i)) & 0xff);
        }
    }

    private static void writeBe(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write((value >>> (8 * i)) & 0xff);
        }
    }

    // ---- API ----

    private synchronized Map<String, Object> api(String path, Params p) {
        switch (path) {
            case "/common/getMobileCode":
                return getMobileCode(p);
            case "/login":
                return login(p);
            case "/loginExit":
                return loginExit(p);
            case "/entertainmentList":
                return entertainmentList(p);
            case "/getCalendar_":
                return calendar();
            case "/getDictByKey":
                return dictByKey(p);
            case "/findPersonMsg":
                return findPersonMsg(p);
            case "/updateUser":
                return updateUser(p);
            case "/collectList":
                return collectList(p);
            case "/cancelCollect":
                return setCollect(p, false);
            case "/addCollect":
                return setCollect(p, true);
            case "/getCollectDetail":
                return collectDetail(p);
            case "/personalMsg":
                return personalMsg(p);
            case "/findBindingNumList":
                return bindingList(p);
            case "/operateBindingNum":
                return operateBinding(p);
            case "/userInfo":
                return userInfo(p);
            case "/active/delPhoto":
                return deletePhoto(p);
            case "/common/uploadFile":
                return replacePhoto(p);
            case "/uploadPhoto":
                return addPhoto(p);
            case "/putLocation":
                return putLocation(p);
            case "/cardValidate1":
                return cardValidate(p, false);
            case "/cardValidate2":
                return cardValidate(p, true);
            case "/feedback":
                return feedback(p);
            default:
                return fail("未知接口: " + path);
        }
    }

    private static Map<String, Object> ok(Object res, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", CODE_OK);
        reply.put("res", res);
        reply.put("message", message);
        return reply;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", CODE_FAIL);
        reply.put("message", message);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private User user(Params p) {
        String uid = p.get("uid");
        return uid == null ? null : users.get(uid.trim());
    }

    // /common/getMobileCode: issues a 6-digit code for the number; it goes by SMS, not in the answer.
    private Map<String, Object> getMobileCode(Params p) {
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok(null, "验证码已发送");
    }

    /** The SMS the running server last sent to the number: its code, or null. */
    public static synchronized String sentCode(String mobile) {
        return running == null ? null : running.smsCodes.get(mobile);
    }

    /** Whether code is the one last issued to mobile; a matching code is used up. */
    private boolean codeMatches(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    // /login: mode "mobile" (mobile + the issued code as password) or "third" (thirdNo + thirdType).
    private Map<String, Object> login(Params p) {
        String mode = p.get("mode");
        User user;
        String channel;
        if ("mobile".equals(mode)) {
            String mobile = p.get("mobile");
            String code = p.get("password");
            if (!isMobile(mobile)) {
                return fail("手机号格式不正确");
            }
            if (!codeMatches(mobile, code)) {
                return fail("验证码错误");
            }
            channel = "mobile";
            user = boundUser(channel, mobile);
            if (user == null) {
                user = newUser();
                user.nickname = "用户" + mobile.substring(mobile.length() - 4);
                bind(user, channel, mobile);
            }
        } else if ("third".equals(mode)) {
            String thirdNo = p.get("thirdNo");
            String thirdType = p.get("thirdType");
            if (empty(thirdNo) || !("wechat".equals(thirdType) || "qq".equals(thirdType))) {
                return fail("第三方账号信息不完整");
            }
            channel = thirdType;
            user = boundUser(channel, thirdNo);
            if (user == null) {
                user = newUser();
                user.nickname = p.get("nickName");
                user.thirdPhoto = empty(p.get("photo")) ? null : p.get("photo");
                bind(user, channel, thirdNo);
            }
        } else {
            return fail("不支持的登录方式");
        }
        user.channel = channel;
        user.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return ok(loginUser(user), "登录成功");
    }

    private User newUser() {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        users.put(user.uid, user);
        return user;
    }

    private User boundUser(String loginType, String loginNo) {
        String uid = boundAccounts.get(loginType + ":" + loginNo);
        return uid == null ? null : users.get(uid);
    }

    private void bind(User user, String loginType, String loginNo) {
        Binding old = user.bindings.remove(loginType);
        if (old != null) {
            boundAccounts.remove(loginType + ":" + old.loginNo);
        }
        Binding b = new Binding();
        b.bindingId = newId("b");
        b.loginType = loginType;
        b.loginNo = loginNo;
        user.bindings.put(loginType, b);
        boundAccounts.put(loginType + ":" + loginNo, user.uid);
    }

    private String headPhoto(User u) {
        return u.photos.isEmpty() ? u.thirdPhoto : u.photos.get(0).url;
    }

    private Map<String, Object> loginUser(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        Binding mobile = u.bindings.get("mobile");
        m.put("mobile", mobile == null ? null : mobile.loginNo);
        m.put("nickName", u.nickname);
        m.put("sex", u.sex);
        m.put("age", u.age);
        m.put("photo", headPhoto(u));
        m.put("job", u.job);
        m.put("affection", u.affection);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("star", u.star);
        m.put("motto", u.motto);
        m.put("skill", u.skill);
        m.put("cardImgStatus", u.cardImgStatus);
        m.put("cardImg", u.cardImg);
        Binding third = u.bindings.get(u.channel);
        m.put("thirdNo", third != null && !"mobile".equals(u.channel) ? third.loginNo : null);
        m.put("token", u.token);
        return m;
    }

    // /loginExit: ends the user's session.
    private Map<String, Object> loginExit(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        u.channel = null;
        u.token = null;
        return ok(null, "已退出登录");
    }

    // /entertainmentList: the items of the asked day ("today", yyyy-MM-dd), isCollect for uid.
    private Map<String, Object> entertainmentList(Params p) {
        LocalDate day;
        try {
            day = LocalDate.parse(nz(p.get("today")).trim().replace('/', '-'), ASK_DAY);
        } catch (DateTimeParseException e) {
            return fail("日期格式不正确");
        }
        String uid = p.get("uid");
        List<Map<String, Object>> res = new ArrayList<>();
        for (Item item : catalogue.items) {
            if (dateOf(item).equals(day)) {
                res.add(itemJson(item, uid));
            }
        }
        return ok(res, res.isEmpty() ? "当天没有内容" : "");
    }

    private LocalDate dateOf(Item item) {
        return dayZero.minusDays(item.day);
    }

    private Map<String, Object> itemJson(Item item, String uid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("targetId", item.targetId);
        m.put("type", item.type);
        m.put("name", item.name);
        m.put("author", item.author);
        m.put("introduce", item.introduce);
        m.put("content", item.content);
        m.put("coverUrl", item.coverUrl);
        m.put("musicUrl", item.musicUrl);
        m.put("videoUrl", item.videoUrl);
        m.put("picUrl", item.picUrl);
        m.put("novelType", item.novelType);
        m.put("firstTitle", item.firstTitle);
        m.put("secondTitle", item.secondTitle);
        m.put("collectTime", dateOf(item).format(SHOW_DAY));
        m.put("isCollect", findCollect(uid, item.type, item.targetId, true) != null ? "1" : "0");
        m.put("isMusic", "0");
        return m;
    }

    private Item findItem(String type, String targetId) {
        for (Item item : catalogue.items) {
            if (item.targetId.equals(targetId) && (type == null || item.type.equals(type))) {
                return item;
            }
        }
        return null;
    }

    private Collect findCollect(String uid, String type, String targetId, boolean activeOnly) {
        if (uid == null) {
            return null;
        }
        for (Collect c : collects) {
            if (c.uid.equals(uid) && c.type.equals(type) && c.targetId.equals(targetId) && (c.active || !activeOnly)) {
                return c;
            }
        }
        return null;
    }

    // /getCalendar_: the catalogue's days, newest first, grouped by month.
    private Map<String, Object> calendar() {
        TreeSet<Integer> days = new TreeSet<>();
        for (Item item : catalogue.items) {
            days.add(item.day);
        }
        Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
        for (int d : days) {
            LocalDate date = dayZero.minusDays(d);
            String month = date.format(SHOW_MONTH);
            Item first = null;
            for (Item item : catalogue.items) {
                if (item.day == d) {
                    first = item;
                    break;
                }
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("showTime", date.format(SHOW_DAY));
            entry.put("yearMonth", month);
            entry.put("coverUrl", first.coverUrl);
            List<Map<String, Object>> group = months.get(month);
            if (group == null) {
                group = new ArrayList<>();
                months.put(month, group);
            }
            group.add(entry);
        }
        return ok(new ArrayList<>(months.values()), "");
    }

    // /getDictByKey: the list named by key, comma-joined.
    private Map<String, Object> dictByKey(Params p) {
        List<String> list = catalogue.dicts.get(nz(p.get("key")));
        if (list == null) {
            return fail("没有该字典: " + p.get("key"));
        }
        return ok(String.join(",", list), "");
    }

    // /findPersonMsg: the signed-in user's short profile (drawer, verification state).
    private Map<String, Object> findPersonMsg(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickName", u.nickname);
        m.put("age", u.age);
        m.put("sex", u.sex);
        m.put("motto", u.motto);
        m.put("photo", headPhoto(u));
        m.put("cardImgStatus", u.cardImgStatus);
        return ok(m, "");
    }

    // /updateUser: stores each profile field that was sent. Sex, once set, cannot change.
    private Map<String, Object> updateUser(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        String sex = p.get("sex");
        if (sex != null) {
            if (!"0".equals(sex) && !"1".equals(sex)) {
                return fail("性别不正确");
            }
            if (u.sex != null && !u.sex.equals(sex)) {
                return fail("性别确认后不可更改");
            }
        }
        String age = p.get("age");
        if (age != null && !age.matches("\\d{1,3}")) {
            return fail("年龄不正确");
        }
        // A field the request leaves out keeps its value.
        u.sex = p.get("sex", u.sex);
        u.age = p.get("age", u.age);
        u.nickname = p.get("nickName", u.nickname);
        u.job = p.get("job", u.job);
        u.affection = p.get("affection", u.affection);
        u.height = p.get("height", u.height);
        u.weight = p.get("weight", u.weight);
        u.star = p.get("star", u.star);
        u.motto = p.get("motto", u.motto);
        u.skill = p.get("skill", u.skill);
        return ok(null, "修改成功");
    }

    /** Filled profile fields out of ten (the app shows it times ten as a percentage). */
    private static int finish(User u) {
        int n = 0;
        for (String field : new String[]{u.nickname, u.sex, u.age, u.height, u.weight, u.job, u.affection,
                u.star, u.motto, u.skill}) {
            if (!empty(field)) {
                n++;
            }
        }
        return n;
    }

    // /userInfo: the editable profile with the uploaded photos.
    private Map<String, Object> userInfo(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("sex", nz(u.sex));
        m.put("age", u.age);
        m.put("job", u.job);
        m.put("affection", u.affection);
        m.put("height", u.height);
        m.put("weight", u.weight);
        m.put("star", u.star);
        m.put("motto", u.motto);
        m.put("skill", u.skill);
        m.put("photo", headPhoto(u));
        m.put("cardImgStatus", u.cardImgStatus);
        m.put("finish", String.valueOf(finish(u)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo photo : u.photos) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("photoId", photo.photoId);
            img.put("url", photo.url);
            list.add(img);
        }
        m.put("publicPhotoList", list);
        return ok(m, "");
    }

    // /personalMsg: the profile page, in its top / center / bow sections.
    private Map<String, Object> personalMsg(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        List<String> urls = new ArrayList<>();
        for (Photo photo : u.photos) {
            urls.add(photo.url);
        }
        if (urls.isEmpty() && !empty(u.thirdPhoto)) {
            urls.add(u.thirdPhoto);
        }
        Map<String, Object> top = new LinkedHashMap<>();
        top.put("nickname", u.nickname);
        top.put("age", u.age);
        top.put("sex", nz(u.sex));
        top.put("cardImgStatus", u.cardImgStatus);
        top.put("photos", String.join(",", urls));
        Map<String, Object> center = new LinkedHashMap<>();
        center.put("job", u.job);
        center.put("affection", u.affection);
        center.put("height", u.height);
        center.put("weight", u.weight);
        center.put("star", u.star);
        Map<String, Object> bow = new LinkedHashMap<>();
        bow.put("uid", u.uid);
        bow.put("skill", u.skill);
        bow.put("motto", u.motto);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("top", top);
        m.put("center", center);
        m.put("bow", bow);
        return ok(m, "");
    }

    // /addCollect and /cancelCollect: the user's favourite for (type, targetId).
    private Map<String, Object> setCollect(Params p, boolean add) {
        User u = user(p);
        if (u == null) {
            return fail("请先登录");
        }
        String type = p.get("type");
        String targetId = p.get("targetId");
        Item item = findItem(type, targetId);
        if (item == null) {
            return fail("内容不存在");
        }
        Collect c = findCollect(u.uid, item.type, item.targetId, false);
        if (add) {
            if (c == null) {
                c = new Collect();
                c.collectId = newId("c");
                c.uid = u.uid;
                c.type = item.type;
                c.targetId = item.targetId;
                collects.add(c);
            }
            if (!c.active) {
                c.active = true;
                c.time = LocalDateTime.now();
            }
            return ok(c.collectId, "已添加收藏");
        }
        if (c != null) {
            c.active = false;
        }
        return ok(null, "已取消收藏");
    }

    // /collectList: the user's favourites, newest first, COLLECT_PAGE_SIZE per page.
    private Map<String, Object> collectList(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("请先登录");
        }
        int page;
        try {
            page = Integer.parseInt(nz(p.get("currentPage")).trim());
        } catch (NumberFormatException e) {
            return fail("页码不正确");
        }
        if (page < 1) {
            return fail("页码不正确");
        }
        List<Collect> mine = new ArrayList<>();
        for (Collect c : collects) {
            if (c.active && c.uid.equals(u.uid)) {
                mine.add(c);
            }
        }
        Collections.sort(mine, (a, b) -> {
            int byTime = b.time.compareTo(a.time);
            return byTime != 0 ? byTime : b.collectId.compareTo(a.collectId);
        });
        List<Map<String, Object>> res = new ArrayList<>();
        int from = (page - 1) * COLLECT_PAGE_SIZE;
        for (int i = from; i < mine.size() && i < from + COLLECT_PAGE_SIZE; i++) {
            Collect c = mine.get(i);
            Item item = findItem(c.type, c.targetId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("collectId", c.collectId);
            m.put("collectTime", c.time.format(COLLECT_TIME));
            m.put("coverUrl", item.coverUrl);
            m.put("name", item.name);
            m.put("type", item.type);
            m.put("targetId", item.targetId);
            res.add(m);
        }
        return ok(res, "");
    }

    // /getCollectDetail: the content behind a favourite, with whether it is still collected.
    private Map<String, Object> collectDetail(Params p) {
        String collectId = p.get("collectId");
        for (Collect c : collects) {
            if (c.collectId.equals(collectId)) {
                Item item = findItem(c.type, c.targetId);
                return ok(itemJson(item, c.uid), "");
            }
        }
        return fail("收藏不存在");
    }

    // /findBindingNumList: each login channel, status "2" for the one of the current session.
    private Map<String, Object> bindingList(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        Map<String, Object> res = new LinkedHashMap<>();
        for (String type : LOGIN_TYPES) {
            Binding b = u.bindings.get(type);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("loginType", type);
            if (b != null) {
                m.put("status", type.equals(u.channel) ? "2" : "1");
                m.put("bindingId", b.bindingId);
                m.put("loginNo", b.loginNo);
            }
            res.put(type, m);
        }
        return ok(res, "");
    }

    // /operateBindingNum: type "1" binds (or replaces) loginType's account, anything else unbinds it.
    // A phone is bound with "code", the one issued to it, and replaces a bound phone only with
    // "oldCode", the one issued to that phone.
    private Map<String, Object> operateBinding(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        String loginType = p.get("loginType");
        String loginNo = p.get("loginNo");
        if (!Arrays.asList(LOGIN_TYPES).contains(loginType)) {
            return fail("不支持的账号类型");
        }
        if ("1".equals(p.get("type"))) {
            if (empty(loginNo)) {
                return fail("账号信息为空");
            }
            if ("mobile".equals(loginType) && !isMobile(loginNo)) {
                return fail("手机号格式不正确");
            }
            Binding old = u.bindings.get("mobile");
            if ("mobile".equals(loginType) && (!codeMatches(loginNo, p.get("code"))
                    || old != null && !codeMatches(old.loginNo, p.get("oldCode")))) {
                return fail("验证码错误");
            }
            User owner = boundUser(loginType, loginNo);
            if (owner != null && owner != u) {
                return fail("该账号已绑定其他用户");
            }
            bind(u, loginType, loginNo);
            return ok(null, "绑定成功");
        }
        Binding b = u.bindings.get(loginType);
        if (b == null) {
            return fail("该账号未绑定");
        }
        if (!empty(loginNo) && !loginNo.equals(b.loginNo)) {
            return fail("账号不匹配");
        }
        if (loginType.equals(u.channel)) {
            return fail("当前账号已登录，不可解绑");
        }
        u.bindings.remove(loginType);
        boundAccounts.remove(loginType + ":" + b.loginNo);
        return ok(null, "解绑成功");
    }

    // /uploadPhoto: adds a photo to the user's album; the first photo is the head photo.
    private Map<String, Object> addPhoto(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        FilePart file = p.firstFile();
        if (file == null || file.data.length == 0) {
            return fail("没有图片");
        }
        Photo photo = new Photo();
        photo.photoId = newId("p");
        photo.uid = u.uid;
        photo.sort = p.get("sort");
        photo.url = storeUpload(photo.photoId, file);
        photos.put(photo.photoId, photo);
        u.photos.add(photo);
        return ok(photo.photoId, "添加成功");
    }

    // /common/uploadFile: replaces the picture of one of the user's photos.
    private Map<String, Object> replacePhoto(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        Photo photo = photos.get(nz(p.get("photoId")));
        if (photo == null || !photo.uid.equals(u.uid)) {
            return fail("照片不存在");
        }
        FilePart file = p.firstFile();
        if (file == null || file.data.length == 0) {
            return fail("没有图片");
        }
        uploads.remove(photo.url);
        photo.url = storeUpload(photo.photoId, file);
        photo.sort = p.get("type", photo.sort);
        return ok(photo.url, "替换成功");
    }

    // /active/delPhoto: removes a photo and its file.
    private Map<String, Object> deletePhoto(Params p) {
        Photo photo = photos.remove(nz(p.get("photoId")));
        if (photo == null) {
            return fail("照片不存在");
        }
        User owner = users.get(photo.uid);
        if (owner != null) {
            owner.photos.remove(photo);
        }
        uploads.remove(photo.url);
        return ok(null, "已删除");
    }

    /** Keeps the file and answers its path on the media host (no leading "/", as the app adds one). */
    private String storeUpload(String name, FilePart file) {
        String ext = "";
        int dot = file.fileName == null ? -1 : file.fileName.lastIndexOf('.');
        if (dot >= 0 && file.fileName.length() - dot <= 5) {
            ext = file.fileName.substring(dot).toLowerCase();
        }
        String path = UPLOAD_DIR + name + "-" + (nextId++) + ext;
        uploads.put(path, file.data);
        return path;
    }

    // /putLocation: the user's last reported position.
    private Map<String, Object> putLocation(Params p) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        u.lon = p.get("lon");
        u.lat = p.get("lat");
        u.location = p.get("location");
        u.locationState = p.get("state");
        return ok(null, "");
    }

    // /cardValidate1 (name + ID number) and /cardValidate2 (the same plus the card photo): passing
    // the checks puts the user under review, cardImgStatus "2", as the app then tells and shows
    // ("请耐心等待系统审核", "审核中"); a user already verified ("1") stays so.
    private Map<String, Object> cardValidate(Params p, boolean withPhoto) {
        User u = user(p);
        if (u == null) {
            return fail("用户不存在");
        }
        String name = nz(p.get("cardName")).trim();
        String cardNo = nz(p.get("cardNo")).trim().toUpperCase();
        if (!isPersonName(name)) {
            return fail("姓名不正确");
        }
        String problem = idNumberProblem(cardNo, dayZero);
        if (problem != null) {
            return fail(problem);
        }
        for (User other : users.values()) {
            if (other != u && cardNo.equals(other.cardNo)) {
                return fail("该身份证已被其他账号认证");
            }
        }
        if (withPhoto) {
            FilePart file = p.firstFile();
            if (file == null || file.data.length == 0) {
                return fail("请上传身份证照片");
            }
            if (u.cardImg != null) {
                uploads.remove(u.cardImg);
            }
            u.cardImg = storeUpload("card" + u.uid, file);
        }
        if (!"1".equals(u.cardImgStatus)) {
            u.cardImgStatus = "2";
        }
        u.cardName = name;
        u.cardNo = cardNo;
        return ok(null, "认证信息已提交");
    }

    static boolean isPersonName(String name) {
        return name.length() >= 2 && name.length() <= 30
                && name.matches("[\\p{IsHan}·•]+|[A-Za-z][A-Za-z .·'-]*");
    }

    /** Null when the 18-character mainland ID number is well formed, else what is wrong with it. */
    static String idNumberProblem(String id, LocalDate today) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return "身份证号应为18位";
        }
        if (!ID_PROVINCES.contains(id.substring(0, 2))) {
            return "身份证号地区码不正确";
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.getYear() < 1900 || birth.isAfter(today)) {
                return "身份证号出生日期不正确";
            }
        } catch (DateTimeParseException e) {
            return "身份证号出生日期不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK.charAt(sum % 11) != id.charAt(17)) {
            return "身份证号校验位不正确";
        }
        return null;
    }

    // /feedback: keeps the text and the optional contact number.
    private Map<String, Object> feedback(Params p) {
        String content = p.get("content");
        if (empty(content)) {
            return fail("反馈内容不能为空");
        }
        String mobileNo = nz(p.get("mobileNo")).trim();
        if (!mobileNo.isEmpty() && !isMobile(mobileNo)) {
            return fail("手机号格式不正确");
        }
        Feedback f = new Feedback();
        f.feedbackId = newId("f");
        f.uid = p.get("uid");
        f.content = content.trim();
        f.mobileNo = mobileNo;
        f.time = LocalDateTime.now();
        feedbacks.add(f);
        return ok(f.feedbackId, "提交成功");
    }
}
