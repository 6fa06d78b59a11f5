// Plain stand-in for the registries: an item registry holding a handful of vanilla items.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_7923 {
    public static final ItemRegistry field_41178 = new ItemRegistry(
            "dirt", "stone", "cobblestone", "gravel", "sand", "diamond", "rotten_flesh", "bone");

    public static class ItemRegistry {
        private final Map<String, class_1792> items = new LinkedHashMap<>();

        ItemRegistry(String... paths) {
            for (String path : paths) items.put("minecraft:" + path, new class_1792());
        }

        /** The item's id, such as minecraft:dirt. */
        public String method_10221(class_1792 item) {
            for (Map.Entry<String, class_1792> e : items.entrySet()) {
                if (e.getValue() == item) return e.getKey();
            }
            throw new IllegalArgumentException("unregistered item");
        }

        /** The item of an id, or null. */
        public class_1792 get(String id) {
            return items.get(id);
        }
    }
}
