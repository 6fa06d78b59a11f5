// Small working replacement for Fabric API's key binding registration: a registered binding receives presses of its key.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static class_304 registerKeyBinding(class_304 binding) {
        // Duplicate names are not checked here; Fabric API rejects them.
        return class_304.register(binding);
    }
}
