// Plain stand-in for the game options: only the vanilla "Drop Item" key binding, bound to Q.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1869 =
            class_304.register(new class_304("key.drop", class_304.Type.KEYSYM, GLFW.GLFW_KEY_Q, "key.categories.inventory"));
}
