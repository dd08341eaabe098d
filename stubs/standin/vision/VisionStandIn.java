/*
 * Stand-in for the Cloud Vision service (a server that can't be had here), not the real one: a
 * small HTTP server on 127.0.0.1 that answers the images:annotate request of the Vision client
 * (POST {root}v1/images:annotate?key=...). It decodes each image and hands it to Debian's
 * tesseract (TSV output: words with their boxes, in the languages the request hints plus English),
 * then answers textAnnotations: first the whole text with a locale, then one entry a word with four
 * bounding vertices. A key other than the one it was started with gets HTTP 400 with the message
 * Vision gives for an invalid key.
 */
package standin.vision;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class VisionStandIn {
    static final String INVALID_KEY = "API key not valid. Please pass a valid API key.";

    private final HttpServer server;
    private final String key;

    /** Starts serving on a free port of 127.0.0.1; only requests with this key are answered. */
    public VisionStandIn(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/images:annotate", this::annotate);
        server.start();
    }

    /** The root URL to give the Vision client (setting recognition.vision_url). */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void annotate(HttpExchange exchange) throws IOException {
        try {
            if (!key.equals(queryParameter(exchange, "key"))) {
                answer(exchange, 400, error(400, INVALID_KEY, "INVALID_ARGUMENT"));
                return;
            }
            BatchAnnotateImagesRequest batch = GsonFactory.getDefaultInstance()
                    .createJsonParser(exchange.getRequestBody(), StandardCharsets.UTF_8)
                    .parse(BatchAnnotateImagesRequest.class);
            List<AnnotateImageResponse> responses = new ArrayList<>();
            for (AnnotateImageRequest request : batch.getRequests()) {
                List<String> hints = request.getImageContext() == null ? null : request.getImageContext().getLanguageHints();
                responses.add(recognize(request.getImage().decodeContent(), hints));
            }
            answer(exchange, 200, GsonFactory.getDefaultInstance().toString(new BatchAnnotateImagesResponse().setResponses(responses)));
        } catch (Exception e) {
            answer(exchange, 500, error(500, String.valueOf(e.getMessage()), "INTERNAL"));
        }
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && pair.substring(0, equals).equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String error(int code, String message, String status) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        error.put("status", status);
        return GsonFactory.getDefaultInstance().toString(Map.of("error", error));
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Tesseract's languages for the hints (ISO 639-1, "ar" is "ara"), then English. */
    private static String languages(List<String> hints) throws IOException, InterruptedException {
        Set<String> wanted = new LinkedHashSet<>();
        if (hints != null) {
            for (String hint : hints) wanted.add(new Locale(hint).getISO3Language());
        }
        wanted.add("eng");
        wanted.retainAll(Arrays.asList(run("tesseract", "--list-langs").split("\\s+")));
        return String.join("+", wanted);
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) throw new IOException(command[0] + " failed: " + String.join(" ", command));
        return out;
    }

    private static AnnotateImageResponse recognize(byte[] image, List<String> hints) throws IOException, InterruptedException {
        File file = File.createTempFile("vision-standin", ".img");
        String tsv;
        try {
            Files.write(file.toPath(), image);
            tsv = run("tesseract", file.getPath(), "stdout", "-l", languages(hints), "tsv");
        } finally {
            file.delete();
        }
        // TSV columns: level page block par line word left top width height conf text; level 5 is a word
        List<EntityAnnotation> words = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        String lineKey = null;
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (String row : tsv.split("\n")) {
            String[] cell = row.split("\t");
            if (cell.length < 12 || !cell[0].equals("5") || cell[11].trim().isEmpty()) continue;
            String key = cell[2] + "." + cell[3] + "." + cell[4];
            if (lineKey != null) text.append(key.equals(lineKey) ? " " : "\n");
            lineKey = key;
            String word = cell[11].trim();
            text.append(word);
            int x = Integer.parseInt(cell[6]), y = Integer.parseInt(cell[7]);
            int w = Integer.parseInt(cell[8]), h = Integer.parseInt(cell[9]);
            words.add(new EntityAnnotation().setDescription(word).setBoundingPoly(box(x, y, x + w, y + h)));
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, x + w);
            bottom = Math.max(bottom, y + h);
        }
        AnnotateImageResponse response = new AnnotateImageResponse();
        if (words.isEmpty()) return response;
        String whole = text.append("\n").toString();
        List<EntityAnnotation> annotations = new ArrayList<>();
        annotations.add(new EntityAnnotation().setLocale(locale(whole, hints)).setDescription(whole).setBoundingPoly(box(left, top, right, bottom)));
        annotations.addAll(words);
        return response.setTextAnnotations(annotations);
    }

    /** Clockwise from the top left corner, as Vision gives upright text. */
    private static BoundingPoly box(int left, int top, int right, int bottom) {
        return new BoundingPoly().setVertices(Arrays.asList(
                new Vertex().setX(left).setY(top), new Vertex().setX(right).setY(top),
                new Vertex().setX(right).setY(bottom), new Vertex().setX(left).setY(bottom)));
    }

    /** The first hint when the text has letters of another script than Latin, else English. */
    private static String locale(String text, List<String> hints) {
        boolean otherScript = text.codePoints().anyMatch(c -> Character.isLetter(c)
                && Character.UnicodeScript.of(c) != Character.UnicodeScript.LATIN);
        return otherScript && hints != null && !hints.isEmpty() ? hints.get(0) : "en";
    }
}
