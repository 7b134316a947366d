/*
 * Part of the backend stand-in written for this app: the data it keeps in memory, as tables of
 * JSON objects, loaded from every *.json file of the seed folder (a table named in several files
 * gets the rows of all of them).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.UUID;

public class Store {
    private final File seedDir;
    private JsonObject tables;

    public Store(File seedDir) {
        this.seedDir = seedDir;
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        tables = new JsonObject();
        File[] files = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no seed folder " + seedDir.getAbsolutePath());
        Arrays.sort(files);
        for (File file : files) {
            try {
                JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Entry<String, JsonElement> e : seed.entrySet()) {
                    table(e.getKey()).addAll(e.getValue().getAsJsonArray());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The rows of a table (created empty when new); changes are kept. */
    public JsonArray table(String name) {
        if (!tables.has(name)) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    /** The rows whose field key equals value (all rows when key is null). */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (key == null || (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose field key equals value, or null. */
    public JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Removes the rows whose field key equals value; returns how many. */
    public int delete(String table, String key, String value) {
        List<JsonObject> rows = where(table, key, value);
        for (JsonObject row : rows) table(table).remove(row);
        return rows.size();
    }

    /** Page pageIndex (from 1) of pageSize rows, as a JSON array of copies. */
    public static JsonArray page(List<JsonObject> rows, int pageIndex, int pageSize) {
        JsonArray page = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            page.add(rows.get(i).deepCopy());
        }
        return page;
    }

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
