// Plain stand-in for the Minecraft client: holds the player, screen, options and window that the mod reads.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_310 {
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_636 field_1761 = new class_636(this);
    public final class_315 field_1690 = new class_315();
    private final class_1041 window = new class_1041();

    public class_310() {
        // Key presses on the window reach the registered key bindings while no screen is open.
        GLFW.glfwSetKeyCallback(window.method_4490(), (handle, key, scancode, action, mods) -> {
            if (action == GLFW.GLFW_PRESS && field_1755 == null) class_304.press(key);
        });
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Shows a screen, or none for null; the screen is handed the client and the window's size. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, class_1041.WIDTH, class_1041.HEIGHT);
    }
}
