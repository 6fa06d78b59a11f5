/*
 * Drives the mod end to end through one client built once in start. Tests feed text lines to
 * game.line (slash commands, and lines such as open, put, hover, click and bind), let the client
 * tick, and then check three things: what was captured from System.out, the static DropStackConfig
 * fields and the config file. The client and the config statics outlive each test, so reset first
 * puts every setting, the file, the inventory and the screen back, and only then starts capturing.
 * The key tests press real keys with xdotool, so they need an X display with xdotool installed.
 */
package com.ralberia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.class_304;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Starts the mod once through the stand-in launcher, as the game would, and drives it with typed
 * lines, ticks and real key presses (xdotool, under Xvfb).
 */
class DropStackClientTest {
    /**
     * Relative path, resolved against the working directory. This is also how the FabricLoader
     * class here finds config/, so the tests read the file the mod saves.
     */
    private static final Path CONFIG = Path.of("config", "dropstack.json");
    /**
     * Kept so restoreOut can put the real stdout back after reset swaps in the capture stream.
     */
    private static final PrintStream STDOUT = System.out;
    /**
     * Shared by every test because building it opens a GLFW window. Any state a test changes stays
     * unless reset undoes it.
     */
    private static Main game;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty buffer. After
     * that, run empties it on every read.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        // Removes any file left by an earlier run before the client is built.
        Files.deleteIfExists(CONFIG);
        game = new Main();
    }

    @BeforeEach
    void reset() throws Exception {
        // The flags are assigned directly rather than through commands, so reset prints nothing
        // and saves nothing.
        DropStackConfig.requireShift = DropStackConfig.requireCtrl = false;
        DropStackConfig.requireAlt = DropStackConfig.requireTab = false;
        DropStackConfig.modifierOnly = DropStackConfig.autoDropEnabled = false;
        DropStackConfig.includeStorage = DropStackConfig.combineChestAndInventory = false;
        // New collections replace whatever the previous test added to the old ones.
        DropStackConfig.autoDropItems = new HashSet<>();
        DropStackConfig.extraTriggerKeys = new ArrayList<>();
        // -1 means no toggle key. The tests expect this after a rejected toggle command and after
        // loading a stored 0.
        DropStackConfig.toggleKey = -1;
        // Deleted again because tests check the file's contents, or that it does not exist, after
        // their own steps.
        Files.deleteIfExists(CONFIG);
        // A null entry is an empty slot, so this empties every one of the 36 player slots.
        Arrays.fill(game.client.field_1724.method_31548().stacks, null);
        game.line("close");
        game.tick();
        // The capture is swapped in last, so anything printed by the close line and the tick above
        // goes to the real stdout and not into a test's result.
        System.setOut(new PrintStream(printed, true));
    }

    @AfterEach
    void restoreOut() {
        System.setOut(STDOUT);
    }

    /** Runs the lines, then one tick; returns what was printed since the last call. */
    private String run(String... lines) {
        // Every line runs before the one tick. A call such as run("open", "put 30 dirt 1")
        // therefore handles both lines within a single tick.
        for (String line : lines) game.line(line);
        game.tick();
        String out = printed.toString();
        // Emptying the buffer makes each result cover only the output since the previous run.
        printed.reset();
        return out;
    }

    /** Holds the keys (xdotool names) over a few ticks, then runs each line with a tick; returns all printed. */
    private String hold(String keys, String... lines) throws Exception {
        StringBuilder all = new StringBuilder();
        // keys is a space-separated list of xdotool names, so "shift q" holds both keys together.
        xdotool("keydown", keys);
        try {
            // Three empty ticks with the keys down come before any line runs.
            for (int i = 0; i < 3; i++) all.append(run());
            for (String line : lines) all.append(run(line));
        } finally {
            xdotool("keyup", keys);
        }
        // One more tick after release, so the result also holds whatever the release tick prints.
        return all.append(run()).toString();
    }

    private static void xdotool(String action, String keys) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool", action));
        // Splits on single spaces. For example, ("keydown", "shift q") becomes xdotool keydown
        // shift q.
        command.addAll(List.of(keys.split(" ")));
        // Fails the test unless xdotool exits with 0. inheritIO shows its error messages in the
        // test output.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        Thread.sleep(100);
    }

    private static int count(String text, String part) {
        // Pattern.quote makes "[thrown]" and similar text match literally. The -1 limit keeps
        // trailing empty pieces, so a match at the very end still counts: "ab ab" split on "ab"
        // gives three pieces, so the count is 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    // --- one test a job ---

    @Test
    void modLoadsWithItsKeyBindingAndThreeCommandRoots() {
        // class_304.find throws if no binding with this translation key was registered, so this
        // also checks that the mod registered its binding.
        assertSame(DropStackClient.AUTO_DROP_TOGGLE_KEY, class_304.find("key.dropstack.toggle_autodrop"));
        // Each of the three roots prints the same empty-list message, so a count of 3 shows that
        // all three parsed and ran.
        assertEquals(3, count(run("/? items", "/dropmod items", "/droptweaks items"), "No items currently selected."));
    }

    @Test
    void helpAndBareRootPrintTheHelp() {
        String out = run("/? help", "/?");
        // One header from "/? help" and one from the bare "/?".
        assertEquals(2, count(out, "--- droptweaks Help ---"));
        assertTrue(out.contains("/? keybinds show - Show all active keybinds"));
    }

    @Test
    void itemAddsThenRemovesTheIdAndSaves() throws Exception {
        // The bare "dirt" is given the minecraft: namespace when it is parsed as an item.
        assertTrue(run("/? item dirt").contains("Added minecraft:dirt to auto-drop!"));
        assertTrue(Files.readString(CONFIG).contains("\"minecraft:dirt\""));
        // The same id a second time removes it, and the removal is saved to the file as well.
        assertTrue(run("/? item minecraft:dirt").contains("Removed minecraft:dirt from auto-drop!"));
        assertFalse(Files.readString(CONFIG).contains("minecraft:dirt"));
    }

    @Test
    void unselectClearsTheListAndItemsListsIt() {
        assertTrue(run("/? item bone", "/? items").contains("Auto-drop items: minecraft:bone"));
        String out = run("/? item unselect", "/? items");
        assertTrue(out.contains("Cleared all auto-drop items!"));
        assertTrue(out.contains("No items currently selected."));
    }

    @Test
    void keybindAddAndDeleteChangeTheExtraKeys() {
        run("/? keybind add R");
        // The upper-case "R" resolves to GLFW_KEY_R.
        assertEquals(List.of(GLFW.GLFW_KEY_R), DropStackConfig.extraTriggerKeys);
        // The key is deleted by its lower-case name, and the message repeats the name as it was
        // typed.
        assertTrue(run("/? keybind delete r").contains("Removed 'r' from trigger keys!"));
        assertEquals(List.of(), DropStackConfig.extraTriggerKeys);
    }

    @Test
    void keybindsShowReportsEveryKey() {
        DropStackConfig.requireShift = DropStackConfig.requireCtrl = true;
        String out = run("/? keybind add f5", "/? toggle u", "/? keybinds show");
        assertTrue(out.contains("Auto-drop toggle key: u"));
        assertTrue(out.contains("Modifier keys: Shift + Ctrl"));
        // Q comes from the game options' key.drop binding, whose name is upper-cased for display.
        assertTrue(out.contains("Drop key (vanilla): Q"));
        assertTrue(out.contains("Extra trigger keys: f5"));
    }

    @Test
    void toggleKeyFlipsAutoDropOncePerPress() throws Exception {
        run("/? toggle u");
        assertEquals(GLFW.GLFW_KEY_U, DropStackConfig.toggleKey);
        // Held over several ticks, it flips once.
        assertEquals(1, count(hold("u"), "Auto Drop is now ON"));
        assertTrue(Files.readString(CONFIG).contains("\"autoDropEnabled\": true"));
        assertTrue(hold("u").contains("Auto Drop is now OFF"));
        // Typed into the chat, it is text.
        run("chat");
        assertEquals("", hold("u"));
    }

    @Test
    void boundKeyBindingFlipsAutoDrop() throws Exception {
        // The bind line rebinds the mod's key binding. A press queues on a binding only while no
        // screen is open, so the key must be pressed with no screen showing.
        run("bind key.dropstack.toggle_autodrop k");
        assertTrue(hold("k").contains("Auto Drop is now ON"));
        assertTrue(DropStackConfig.autoDropEnabled);
    }

    @Test
    void autoDropThrowsListedStacksFromThePlayersSlotsOnly() {
        DropStackConfig.autoDropEnabled = true;
        DropStackConfig.autoDropItems.add("minecraft:dirt");
        String out = run("open", "put 2 dirt 64", "put 30 dirt 5", "put 31 stone 5");
        // Dirt at slot 2 lies outside the player's slots and stone at slot 31 is not on the list,
        // so only slot 30 is thrown.
        assertTrue(out.contains("[thrown] slot 30 minecraft:dirt x5"));
        assertEquals(1, count(out, "[thrown]"));
    }

    @Test
    void gestureThrowsEveryMatchingStackOfTheHoveredZone() throws Exception {
        DropStackConfig.requireShift = DropStackConfig.modifierOnly = true;
        run("open", "put 0 dirt 64", "put 5 dirt 3", "put 6 stone 1", "put 40 dirt 9", "hover 5");
        // The cursor is on slot 5 and shift alone fires, so the dirt at slots 0 and 5 goes. Stone
        // at 6 and the dirt at 40, which is in the player's zone, stay.
        String out = hold("shift");
        assertTrue(out.contains("[thrown] slot 0 minecraft:dirt x64") && out.contains("[thrown] slot 5 minecraft:dirt x3"));
        assertEquals(2, count(out, "[thrown]"));
        // Combined, the player's stacks go too.
        DropStackConfig.combineChestAndInventory = true;
        // Slot 5 was emptied by the first gesture, so it is refilled. Slot 0 stays empty, so the
        // expected throws are 5, 40 and 41, three in all.
        run("put 5 dirt 3", "put 41 dirt 2");
        out = hold("shift");
        assertEquals(3, count(out, "[thrown]"));
        assertTrue(out.contains("[thrown] slot 40 minecraft:dirt x9") && out.contains("[thrown] slot 41 minecraft:dirt x2"));
    }

    @Test
    void settingsAreSavedAndReadBackAtLoad() {
        run("/? item dirt", "/? keybind add r", "/? toggle u");
        // Clears the in-memory values, so the asserts below can only pass if load reads them back
        // from the file.
        DropStackConfig.autoDropItems = new HashSet<>();
        DropStackConfig.extraTriggerKeys = new ArrayList<>();
        DropStackConfig.toggleKey = -1;
        DropStackConfig.load();
        assertEquals(Set.of("minecraft:dirt"), DropStackConfig.autoDropItems);
        assertEquals(List.of(GLFW.GLFW_KEY_R), DropStackConfig.extraTriggerKeys);
        assertEquals(GLFW.GLFW_KEY_U, DropStackConfig.toggleKey);
    }

    @Test
    void settingsScreenTogglesAndDoneSavesAndReturns() throws Exception {
        // The click numbers match the numbered lines on the screen, and button 5 is Auto-Drop. The
        // change takes effect in memory at once.
        String out = run("open", "config", "click 5");
        assertTrue(out.contains("[screen] droptweaks Config") && out.contains("5) Auto-Drop: ON"));
        assertTrue(DropStackConfig.autoDropEnabled);
        // Button 7 returns to the chest screen, and the assert on the next line checks that it
        // also wrote the file.
        assertTrue(run("click 7").contains("[screen] Chest"));
        assertTrue(Files.readString(CONFIG).contains("\"autoDropEnabled\": true"));
    }

    // --- the rules the jobs rest on ---

    @Test
    void commandsRejectUnknownNamesDuplicatesAndUnsetKeys() {
        assertTrue(run("/? keybind add nosuchkey").contains("Unknown key: nosuchkey"));
        assertTrue(run("/? toggle nosuchkey").contains("Unknown key: nosuchkey"));
        // The item id fails when the argument is parsed, so the command never runs and the item
        // list stays empty.
        assertTrue(run("/? item minecraft:nosuchitem").contains("Unknown item 'minecraft:nosuchitem'"));
        assertTrue(run("/? keybind delete r").contains("'r' is not an active trigger key."));
        // The second add is refused, so only one R is stored.
        assertTrue(run("/? keybind add r", "/? keybind add r").contains("'r' is already a trigger key."));
        assertEquals(List.of(GLFW.GLFW_KEY_R), DropStackConfig.extraTriggerKeys);
        assertEquals(-1, DropStackConfig.toggleKey);
        assertTrue(DropStackConfig.autoDropItems.isEmpty());
    }

    @Test
    void gestureModes() throws Exception {
        run("open", "put 30 dirt 1", "hover 30");
        // Nothing is required and no extra key is set: the drop key is left to the game.
        assertEquals("", hold("q"));
        // A required modifier waits for the drop key unless modifierOnly is set.
        DropStackConfig.requireShift = true;
        assertEquals("", hold("shift"));
        assertTrue(hold("shift q").contains("[thrown] slot 30"));
        // Required modifiers that are not held: nothing fires.
        DropStackConfig.requireCtrl = true;
        DropStackConfig.extraTriggerKeys.add(GLFW.GLFW_KEY_R);
        // Slot 30 was emptied by the throw above, so it is refilled before the next case.
        run("put 30 dirt 1");
        assertEquals("", hold("shift r"));
        // No modifier required: an extra key fires alone.
        DropStackConfig.requireShift = DropStackConfig.requireCtrl = false;
        assertTrue(hold("r").contains("[thrown] slot 30"));
        // The drop key stays the game's even then.
        run("put 30 dirt 1");
        assertEquals("", hold("q"));
    }

    @Test
    void gestureFiresOncePerHoveredStack() throws Exception {
        DropStackConfig.requireShift = DropStackConfig.modifierOnly = true;
        run("open", "put 30 dirt 1", "hover 30");
        // Held over many ticks, each stack under the cursor goes once; an emptied slot is forgotten.
        String out = hold("shift", "put 30 dirt 1", "put 30 stone 1", "put 31 dirt 1", "hover 31");
        // Comparing every line also shows that nothing but the four throws was printed.
        assertEquals(List.of("[thrown] slot 30 minecraft:dirt x1", "[thrown] slot 30 minecraft:dirt x1",
                "[thrown] slot 30 minecraft:stone x1", "[thrown] slot 31 minecraft:dirt x1"), out.lines().toList());
    }

    @Test
    void loadMapsAStoredZeroToggleKeyToUnboundAndKeepsMissingCollectionsOrABadFile() throws Exception {
        DropStackConfig.toggleKey = GLFW.GLFW_KEY_U;
        DropStackConfig.autoDropItems.add("minecraft:bone");
        // The file has no collections, so the bone set earlier must survive, and the stored 0 must
        // become -1.
        Files.writeString(CONFIG, "{\"requireShift\": true, \"toggleKey\": 0}");
        DropStackConfig.load();
        assertTrue(DropStackConfig.requireShift);
        assertEquals(-1, DropStackConfig.toggleKey);
        assertEquals(Set.of("minecraft:bone"), DropStackConfig.autoDropItems);
        // A file that does not parse changes nothing.
        Files.writeString(CONFIG, "{\"requireShift\": false, \"toggleKey\": \"u\"}");
        DropStackConfig.load();
        assertTrue(DropStackConfig.requireShift);
    }

    @Test
    void screenShowsConditionalButtonsAndClosingWithoutDoneSavesNothing() {
        String out = run("open", "config");
        assertFalse(out.contains("Drop with Modifier Only") || out.contains("Chest + Inventory Combined"));
        assertTrue(run("click 1").contains("5) Drop with Modifier Only (No Drop Key): OFF"));
        // A second click on button 1 clears the modifier, and the modifier-only button is gone
        // again.
        assertFalse(run("click 1").contains("Drop with Modifier Only"));
        assertTrue(run("click 6").contains("7) Chest + Inventory Combined: OFF"));
        game.client.field_1755.method_25419();
        // includeStorage changed in memory as soon as it was clicked, even though Done was never
        // pressed, yet no config file was written.
        assertTrue(DropStackConfig.includeStorage);
        assertEquals("Chest", game.client.field_1755.field_22785.getString());
        assertFalse(Files.exists(CONFIG));
    }
}
