// Plain stand-in for a key binding: a bound GLFW key and a queue of its presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_304 {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /** The bound key; DropStackClient reads its code by reflection. */
    public static class Key {
        private final int code;

        Key(int code) {
            this.code = code;
        }
    }

    /** The bindings that receive presses: the options' own and those the mods register. */
    private static final List<class_304> REGISTERED = new ArrayList<>();

    public final String translationKey;
    private Key key;
    private int timesPressed;

    /**
     * The type and category are dropped here; the game's binding keeps both.
     */
    public class_304(String translationKey, Type type, int code, String category) {
        this.translationKey = translationKey;
        this.key = new Key(code);
    }

    public static class_304 register(class_304 binding) {
        REGISTERED.add(binding);
        return binding;
    }

    public static class_304 find(String translationKey) {
        for (class_304 binding : REGISTERED) {
            if (binding.translationKey.equals(translationKey)) return binding;
        }
        throw new IllegalArgumentException("no key binding " + translationKey);
    }

    /** A press of a key queues one press on every registered binding bound to it. */
    static void press(int code) {
        for (class_304 binding : REGISTERED) {
            if (binding.key.code == code) binding.timesPressed++;
        }
    }

    /** The Controls menu's part: binds another key. */
    public void bind(int code) {
        key = new Key(code);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1415() {
        return key.code == GLFW.GLFW_KEY_UNKNOWN;
    }

    public class_2561 method_16007() {
        String name = method_1415() ? "Not bound" : GLFW.glfwGetKeyName(key.code, 0);
        return class_2561.method_43470(name == null ? "key " + key.code : name.toUpperCase());
    }
}
