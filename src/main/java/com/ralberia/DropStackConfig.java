/*
 * Holds the drop settings as public static fields that the config screen reads and writes
 * directly, and copies them to and from a pretty-printed dropstack.json in Fabric's config
 * directory through the private Data mirror. load() overwrites the fields from the file, and
 * save() snapshots them into a fresh Data and rewrites the whole file. Neither method reports a
 * failure, so after an I/O error the in-memory values stay as they were.
 */
package com.ralberia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class DropStackConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is initialized.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("dropstack.json");

    public static boolean requireShift = false;
    public static boolean requireCtrl = false;
    public static boolean requireAlt = false;
    public static boolean requireTab = false;
    public static boolean modifierOnly = false;
    public static boolean autoDropEnabled = false;
    public static boolean includeStorage = false;
    public static boolean combineChestAndInventory = false;
    public static Set<String> autoDropItems = new HashSet<>();
    public static List<Integer> extraTriggerKeys = new ArrayList<>();
    /**
     * -1 means no key is bound; load() also turns a stored 0 into -1, so a freshly loaded value is
     * never 0.
     */
    public static int toggleKey = -1;

    @Environment(EnvType.CLIENT)
        private static class Data {
            boolean requireShift;
            boolean requireCtrl;
            boolean requireAlt;
            boolean requireTab;
            boolean modifierOnly;
            boolean autoDropEnabled;
            boolean includeStorage;
            boolean combineChestAndInventory;

            Set<String> autoDropItems;
            List<Integer> extraTriggerKeys;
            int toggleKey;
        }

    /**
     * A missing file, unreadable file, empty JSON or JSON that does not parse into Data leaves the
     * current values untouched, and the exception is dropped without a message.
     */
    public static void load() {
        try {
            if (Files.exists(PATH)) {
                String json = Files.readString(PATH);
                Data data = GSON.fromJson(json, Data.class);
                if (data != null) {
                    // Booleans are copied unconditionally: a key missing from the file keeps
                    // Data's default of false and overwrites a true held in memory.
                    requireShift = data.requireShift;
                    requireCtrl = data.requireCtrl;
                    requireAlt = data.requireAlt;
                    requireTab = data.requireTab;
                    modifierOnly = data.modifierOnly;
                    autoDropEnabled = data.autoDropEnabled;
                    includeStorage = data.includeStorage;
                    combineChestAndInventory = data.combineChestAndInventory;
                    // Collections are replaced only when present, and the deserialized instance
                    // itself becomes the live one, so a file without autoDropItems keeps the
                    // current set.
                    if (data.autoDropItems != null) autoDropItems = data.autoDropItems;
                    if (data.extraTriggerKeys != null) extraTriggerKeys = data.extraTriggerKeys;
                    // A missing toggle key deserializes as 0; treat that as unbound.
                    toggleKey = (data.toggleKey != 0) ? data.toggleKey : -1;
                }
            }
        } catch (IOException | JsonParseException ignored) {}
    }

    public static void save() {
        try {
            Data data = new Data();
            data.requireShift = requireShift;
            data.requireCtrl = requireCtrl;
            data.requireAlt = requireAlt;
            data.requireTab = requireTab;
            data.modifierOnly = modifierOnly;
            data.autoDropEnabled = autoDropEnabled;
            data.includeStorage = includeStorage;
            data.combineChestAndInventory = combineChestAndInventory;

            // Assigned by reference; an unbound toggle key is written as -1 and stays -1 on the
            // next load, because only 0 is remapped.
            data.autoDropItems = autoDropItems;
            data.extraTriggerKeys = extraTriggerKeys;
            data.toggleKey = toggleKey;

            // Rewrites the whole file each time; a failed write is swallowed, leaving the change
            // only in memory.
            Files.writeString(PATH, GSON.toJson(data));
        } catch (IOException ignored) {}
    }
}
