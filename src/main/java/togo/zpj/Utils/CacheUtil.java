/*
 * Stores strings in files under a CacheUtil folder in the app cache and reads them back as JSON
 * objects. The single instance is made on the first get call and uses that context's cache
 * directory. put and getAsJSONObject derive the same file name from the key, so a value is found
 * under the key it was written with.
 */
package togo.zpj.Utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地缓存：每个 key 一个文件，放在应用缓存目录下
 */
public class CacheUtil {
    private static CacheUtil instance;
    private final File dir;

    private CacheUtil(File dir) {
        this.dir = dir;
        // The folder is created once, when the instance is built; later reads and writes expect it
        // to exist.
        dir.mkdirs();
    }

    public static synchronized CacheUtil get(Context context) {
        if (instance == null) {
            instance = new CacheUtil(new File(context.getCacheDir(), "CacheUtil"));
        }
        return instance;
    }

    public void put(String key, String value) {
        // The file name is the key's hashCode in decimal, possibly negative, so keys with equal
        // hash codes share one file. Each put replaces the whole file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors are only logged, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * null when nothing is cached under key or the cached text is no JSON object
     */
    public JSONObject getAsJSONObject(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads the whole file at once. An empty file gives an empty string, which JSONObject
            // rejects, so the result is null.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return new JSONObject(new String(bytes, "UTF-8"));
        } catch (IOException | JSONException e) {
            // A missing file raises FileNotFoundException, an IOException, and so also yields
            // null.
            return null;
        }
    }
}
