/*
 * Stand-in for the app's files server (not the real one), for tests and the start: records are
 * loaded from a JSON file and kept in memory; each call changes them.
 */
package filesserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a JSON array of records, read once from a file, in memory and serves it over HTTP on a
 * free loopback port. Each request to a path under /files goes through handle, which parses a
 * URL-encoded form body, looks up a record by id, new_file_name or file_key depending on the path,
 * changes it, and always answers status 200 with code 1, or 0 and a msg.
 */
public class FilesServer {
    private final JsonArray records;
    private final HttpServer server;

    public FilesServer(Path json) throws IOException {
        records = JsonParser.parseString(Files.readString(json)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The record whose field holds value, or null. */
    public synchronized JsonObject find(String field, String value) {
        for (int i = 0; i < records.size(); i++) {
            JsonObject record = records.get(i).getAsJsonObject();
            if (record.has(field) && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = new JsonObject();
        String error = null;
        String call = exchange.getRequestURI().getPath();
        JsonObject record = call.equals("/files/delete") ? find("id", form.getOrDefault("id", ""))
                : call.equals("/files/share") ? find("new_file_name", form.getOrDefault("new_file_name", ""))
                : find("file_key", form.getOrDefault("file_key", ""));
        if (call.equals("/files")) {
            JsonObject data = new JsonObject();
            data.add("data", records);
            answer.add("data", data);
        } else if (record == null) {
            error = "文件不存在";
        } else if (call.equals("/files/delete")) {
            records.remove(record);
        } else if (call.equals("/files/rename")) {
            String name = form.getOrDefault("new_file_name", "");
            if (name.isEmpty()) {
                error = "文件名不能为空";
            } else {
                record.addProperty("new_file_name", name);
            }
        } else if (call.equals("/files/read")) {
            record.addProperty("isread", 1);
        } else if (call.equals("/files/share")) {
            record.addProperty("shares", record.has("shares") ? record.get("shares").getAsInt() + 1 : 1);
        } else {
            error = "unknown call " + call;
        }
        answer.addProperty("code", error == null ? 1 : 0);
        answer.addProperty("msg", error == null ? "" : error);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
