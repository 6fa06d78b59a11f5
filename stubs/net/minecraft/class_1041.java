// Plain stand-in for the game window: a real GLFW window without OpenGL, so glfwGetKey reads a real keyboard.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    static final int WIDTH = 854, HEIGHT = 480;
    private final long handle;

    class_1041() {
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start; is DISPLAY set (Xvfb)?");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        // Visible and focused by default, so the keyboard's keys reach this window.
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft", 0, 0);
        if (handle == 0) throw new IllegalStateException("GLFW could not open a window");
    }

    public long method_4490() {
        return handle;
    }
}
