/*
 * Stand-in for the translation server (a host that can't be had here). A plain HTTP server on
 * 127.0.0.1 (port chosen at start) that answers the GET TranslationTask builds (key, source,
 * target, one q per line) with {"data":{"translations":[{"translatedText":...}]}}. Each line is
 * worked out from its words and the target language: words of a small table are replaced by the
 * target's word, other Hangul is romanised for an "en" target, anything else stays as it is.
 * A key other than its own gets HTTP 400 with an error body like the real API's.
 */
package standin.translation;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationStandIn {
    private static final List<String> LANGUAGES = Arrays.asList("ko", "en", "ja", "zh");
    private static final String[][] WORDS = {
            {"안녕하세요", "hello", "こんにちは", "你好"},
            {"문서", "document", "文書", "文件"},
            {"번역", "translation", "翻訳", "翻译"},
            {"사진", "photo", "写真", "照片"},
            {"텍스트", "text", "テキスト", "文本"},
            {"감사합니다", "thanks", "ありがとう", "谢谢"},
    };
    private static final String[] INITIALS = "g kk n d tt r m b pp s ss - j jj ch k t p h".split(" ");
    private static final String[] MEDIALS = "a ae ya yae eo e yeo ye o wa wae oe yo u wo we wi yu eu ui i".split(" ");
    private static final String[] FINALS = "- k k k n n n t l k m l l l p l m p p t t ng t t k t p t".split(" ");
    private static final Pattern TOKEN = Pattern.compile("[\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+");

    private final HttpServer server;
    private final String key;

    public TranslationStandIn(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String givenKey = null, target = null;
        List<String> lines = new ArrayList<>();
        // Only the query string is read, so q lines, key or target sent in a POST body, which the
        // real API also accepts, are not seen here.
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // The source and format parameters are ignored, and no detectedSourceLanguage is ever
            // returned, though the real API gives one when source is left out.
            if (name.equals("key")) givenKey = value;
            else if (name.equals("target")) target = value;
            else if (name.equals("q")) lines.add(value);
        }
        JsonObject body = new JsonObject();
        int status = 200;
        if (!key.equals(givenKey)) {
            status = 400;
            body.add("error", error("API key not valid. Please pass a valid API key.", "badRequest"));
        } else if (target == null || target.isEmpty()) {
            status = 400;
            body.add("error", error("Invalid Value", "invalid"));
        } else {
            JsonArray translations = new JsonArray();
            for (String line : lines) {
                JsonObject entry = new JsonObject();
                entry.addProperty("translatedText", escapeHtml(translate(line, target)));
                translations.add(entry);
            }
            JsonObject data = new JsonObject();
            data.add("translations", translations);
            body.add("data", data);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message, String reason) {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", 400);
        error.addProperty("message", message);
        error.add("errors", errors);
        return error;
    }

    private static String translate(String line, String target) {
        // A target outside these four languages gives column -1, so no table word matches and each
        // line comes back unchanged with status 200, where the real API answers 400.
        int column = LANGUAGES.indexOf(target);
        StringBuilder out = new StringBuilder();
        Matcher token = TOKEN.matcher(line);
        while (token.find()) {
            out.append(translateWord(token.group(), column, target));
        }
        return out.toString();
    }

    private static String translateWord(String word, int column, String target) {
        for (String[] row : WORDS) {
            for (String cell : row) {
                if (column >= 0 && cell.equalsIgnoreCase(word)) return row[column];
            }
        }
        return target.equals("en") ? romanize(word) : word;
    }

    // Revised Romanization, syllable by syllable (no sound changes across syllables)
    private static String romanize(String word) {
        StringBuilder out = new StringBuilder();
        for (char c : word.toCharArray()) {
            if (c < 0xAC00 || c > 0xD7A3) {
                out.append(c);
                continue;
            }
            int code = c - 0xAC00;
            out.append(INITIALS[code / 588]).append(MEDIALS[code % 588 / 28]).append(FINALS[code % 28]);
        }
        return out.toString().replace("-", "");
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // Runs the stand-in with the key given as the first argument and prints its port.
    public static void main(String[] args) throws IOException {
        TranslationStandIn standIn = new TranslationStandIn(args[0]);
        System.out.println("translation stand-in on 127.0.0.1:" + standIn.port());
    }
}
