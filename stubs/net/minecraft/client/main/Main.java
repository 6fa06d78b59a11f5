// Stand-in for the game's launcher and Fabric Loader's part in it: loads the mod from fabric.mod.json and runs the client.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;
import net.minecraft.class_7157;

import org.lwjgl.glfw.GLFW;

public class Main {
    public final class_310 client = new class_310();
    public final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final List<ModMenuApi> modMenu = new ArrayList<>();
    /**
     * A concurrent queue because the reader thread adds lines while the main thread polls them
     * each tick.
     */
    private final Queue<String> typed = new ConcurrentLinkedQueue<>();
    /**
     * Set to false only by a quit line; the main loop then exits and tick stops draining lines.
     */
    private boolean running = true;
    /**
     * Raised before each open, so the first container gets 1; the interaction manager acts only
     * when this id matches the open screen's handler.
     */
    private int syncId;

    /** Joins a world, creates the mod's entrypoints and registers its commands. */
    public Main() throws Exception {
        client.field_1724 = new class_746();
        JsonObject entrypoints;
        // A missing fabric.mod.json gives a null stream, so construction fails with an exception.
        try (var in = Main.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Every client entrypoint is initialised before the registration event fires below, so
        // command callbacks registered in onInitializeClient are called.
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        // Only the first modmenu entry is used, by config; with none, config fails and the catch
        // in line prints the error.
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) modMenu.add((ModMenuApi) create(name));
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
    }

    private static Object create(JsonElement className) throws Exception {
        // Each named class needs a public no-argument constructor.
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) main.typed.add(line);
            } catch (Exception ignored) {}
            // At end of input, or on a read error, quit is queued so the main loop stops.
            main.typed.add("quit");
        });
        // A daemon thread, so a readLine that is still blocked cannot keep the JVM alive after the
        // loop ends.
        reader.setDaemon(true);
        reader.start();
        // 20 ticks a second.
        while (main.running) {
            main.tick();
            Thread.sleep(50);
        }
        GLFW.glfwTerminate();
    }

    /** One client tick: window events (key presses), the typed lines, then the end-of-tick event. */
    public void tick() {
        GLFW.glfwPollEvents();
        // Checks running before each poll, so lines queued after a quit are left unprocessed.
        for (String line; running && (line = typed.poll()) != null; ) line(line);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** Acts on one typed line as the game would; see the README for the lines. */
    public void line(String line) {
        // Splits on runs of spaces, so "put  3 minecraft:dirt 5" gives put, 3, minecraft:dirt, 5;
        // an empty line gives one empty word and falls to the default case.
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "quit" -> running = false;
                case "open" -> {
                    // The 27-slot container is added before the player's inventory, under a fresh
                    // sync id.
                    class_1703 handler = new class_1703(++syncId);
                    handler.addSlots(new class_1263(27));
                    handler.addSlots(client.field_1724.method_31548());
                    show(new class_465<>(handler, class_2561.method_43470("Chest")));
                }
                case "put" -> {
                    // The first word is an index into the open handler's slot list, the second an
                    // item id and the third a count; a missing word throws, and the catch below
                    // prints it.
                    class_1735 slot = slot(w[1]);
                    slot.field_7871.stacks[slot.index] =
                            new class_1799(class_2287.method_9776(null).parse(w[2]).method_9785(), Integer.parseInt(w[3]));
                }
                // With no index the hover is cleared; the open screen must be a container screen,
                // or the cast or assignment throws.
                case "hover" -> ((class_465<?>) client.field_1755).hoveredSlot = w.length > 1 ? slot(w[1]) : null;
                case "chat" -> show(new class_408(""));
                case "close" -> client.method_1507(null);
                // The config screen gets the current screen as its parent.
                case "config" -> show(modMenu.get(0).getModConfigScreenFactory().create(client.field_1755));
                case "click" -> {
                    // Numbers count from 1 over the visible buttons, matching the numbers render
                    // prints; redrawing afterwards shows any label the press changed.
                    client.field_1755.visibleButtons().get(Integer.parseInt(w[1]) - 1).press();
                    render();
                }
                // The key letter is upper-cased, so bind drop q binds Q.
                case "bind" -> class_304.find(w[1]).bind(Character.toUpperCase(w[2].charAt(0)));
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                    try {
                        // The slash is stripped before dispatch.
                        dispatcher.execute(line.substring(1), () -> client);
                    } catch (CommandSyntaxException e) {
                        // Syntax errors go to chat, prefixed with the red formatting code.
                        client.field_1724.method_7353(class_2561.method_43470("§c" + e.getMessage()), false);
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure is printed, so one bad line does not stop the tick loop.
            System.out.println("[error] " + e);
        }
    }

    private class_1735 slot(String id) {
        return ((class_465<?>) client.field_1755).method_17577().field_7761.get(Integer.parseInt(id));
    }

    private void show(class_437 screen) {
        client.method_1507(screen);
        // Each shown screen is drawn at once: its title, then its numbered buttons.
        render();
    }

    private void render() {
        class_437 screen = client.field_1755;
        System.out.println("[screen] " + (screen == null ? "none" : screen.field_22785.getString()));
        if (screen != null) screen.method_25394(new class_332(), 0, 0, 0);
    }
}
