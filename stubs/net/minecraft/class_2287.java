// Stand-in for the item argument type: parses an item id (dirt or minecraft:dirt) against the item registry.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2287 implements ArgumentType<class_2290> {
    /**
     * Ignores the registry access, unlike the game's type, which looks items up through it.
     */
    public static class_2287 method_9776(class_7157 registryAccess) {
        return new class_2287();
    }

    public static class_2290 method_9777(CommandContext<?> context, String name) {
        return context.getArgument(name, class_2290.class);
    }

    @Override
    public class_2290 parse(String word) throws CommandSyntaxException {
        String id = word.contains(":") ? word : "minecraft:" + word;
        class_1792 item = class_7923.field_41178.get(id);
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'");
        return new class_2290(item);
    }
}
