/*
 * Wires up a client-side mod. On init it loads DropStackConfig, registers a toggle key binding and
 * three identical command trees, then hooks a per-tick callback that drives the rest. Each tick it
 * can flip DropStackConfig.autoDropEnabled, from the registered binding or from a key polled
 * straight from GLFW. While field_1755 is a class_465 screen, it then runs the gesture drop and,
 * if enabled, the auto-drop pass; both first collect matching slots, then call method_2906 on
 * each. Static fields carry state between ticks: the toggle key's previous state, and the last
 * slot id and item the gesture fired on, so a held gesture does not repeat on the same hover.
 * Commands edit the item set, extra trigger keys and toggle key in DropStackConfig, saving after
 * each change.
 */
package com.ralberia;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_465;
import net.minecraft.class_636;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * Holds only static state for the tick logic. The instance exists for onInitializeClient, and the
 * command actions are instance methods reached through lambdas built in registerCommands.
 */
@Environment(EnvType.CLIENT)
public class DropStackClient implements ClientModInitializer {

    /**
     * Stays null if createKeyBindingReflectively finds no usable constructor; the tick callback
     * checks for null before polling it.
     */
    public static class_304 AUTO_DROP_TOGGLE_KEY;

    /** Tracks the toggle key state to prevent rapid firing. */
    private static boolean toggleKeyWasDown = false;

    /**
     * Tracks the last slot+item pair we dropped via gesture.
     * A new drop fires only when either differs from the current hover,
     * preventing re-fire on inventory refresh when hovering the same item.
     */
    private static int lastDroppedSlotId = -1;
    /**
     * Compared by reference with the hovered stack's method_7909 result. The pair -1/null is the
     * reset state, written whenever the gesture stops firing or no class_465 screen is open.
     */
    private static class_1792 lastDroppedItem = null;

    /** Field in HandledScreen that holds the currently hovered slot. */
    private static Field FOCUSED_SLOT_FIELD = null;

    // Key name → code mapping for /keybind add
    private static final Map<String, Integer> KEY_NAME_TO_CODE = buildKeyNameMap();
    // Reverse: code → display name
    private static final Map<Integer, String> KEY_CODE_TO_NAME = buildKeyCodeToNameMap();

    static {
        // Scans class_465's own declared fields for the first whose type is class_1735 or a
        // subtype, and keeps it for getHoveredSlot. If none matches, FOCUSED_SLOT_FIELD stays null
        // and gesture drops never find a hovered slot.
        for (Field f : class_465.class.getDeclaredFields()) {
            if (class_1735.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                FOCUSED_SLOT_FIELD = f;
                break;
            }
        }
    }

    @Override
    public void onInitializeClient() {
        // Loads settings before anything reads them, since the key binding, commands and tick
        // callback all read DropStackConfig fields.
        DropStackConfig.load();

        // Uses GLFW_KEY_UNKNOWN as the default, so the binding has no key until one is assigned;
        // the helper may return null, or a binding that failed to register.
        AUTO_DROP_TOGGLE_KEY = registerKeyBindingSafely(
                "key.dropstack.toggle_autodrop",
                GLFW.GLFW_KEY_UNKNOWN,
                "category.dropstack"
        );

        // Only adds the registration callback; the command trees are built when that event fires.
        registerCommands();

        // Runs once per client tick, after the client's own tick work, and carries all polling and
        // dropping.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {

            // 1. VANILLA KEYBIND toggle (for players who set a key in Minecraft Controls menu)
            if (AUTO_DROP_TOGGLE_KEY != null) {
                // Called in a loop until method_1436 returns false, and each true flips the flag
                // once, so two presses queued in one tick cancel out.
                while (AUTO_DROP_TOGGLE_KEY.method_1436()) {
                    DropStackConfig.autoDropEnabled = !DropStackConfig.autoDropEnabled;
                    DropStackConfig.save();
                    // The flag flips and is saved even when field_1724 is null; only the chat
                    // message is skipped.
                    if (client.field_1724 != null) {
                        String status = DropStackConfig.autoDropEnabled ? "§aON" : "§cOFF";
                        client.field_1724.method_7353(class_2561.method_43470("§7[§6droptweaks§7] Auto Drop is now " + status), false);
                    }
                }
            }

            // 2. CONFIGURABLE toggle key (set via /? toggle u) — polled each tick, unless a text
            // field (the chat's, for one) is taking the typed keys
            if (client.method_22683() != null && DropStackConfig.toggleKey > 0
                    && !(client.field_1755 != null && client.field_1755.method_25399() instanceof class_342 field
                         && field.method_20315())) {
                // Reached only when a toggle key is set (toggleKey > 0) and no focused class_342
                // reports method_20315 true. While this block is skipped, toggleKeyWasDown keeps
                // the value from the last polled tick.
                long handle = client.method_22683().method_4490();
                // A zero handle short-circuits to false rather than asking GLFW.
                boolean toggleDown = handle != 0 && isKeyDownSafe(handle, DropStackConfig.toggleKey);
                // Edge detection: it fires only on the tick the key goes from up to down. Example:
                // the key held on ticks 5 to 9 toggles once, on tick 5.
                if (toggleDown && !toggleKeyWasDown) {
                    DropStackConfig.autoDropEnabled = !DropStackConfig.autoDropEnabled;
                    DropStackConfig.save();
                    if (client.field_1724 != null) {
                        String status = DropStackConfig.autoDropEnabled ? "§aON" : "§cOFF";
                        client.field_1724.method_7353(class_2561.method_43470("§7[§6droptweaks§7] Auto Drop is now " + status), false);
                    }
                }
                // Written every polled tick, including when toggleDown is false because the handle
                // was 0, so the next real press is seen as a fresh edge.
                toggleKeyWasDown = toggleDown;
            }

            // The gesture check runs before auto-drop each tick. Clearing the gesture memory when
            // another screen or no screen is open lets a reopened inventory fire on the same slot
            // again.
            if (client.field_1755 instanceof class_465<?> handledScreen) {
                // Gesture-mode drop: modifier keys + key on a hovered item
                checkQuickDropTrigger(client, handledScreen);
                if (DropStackConfig.autoDropEnabled) {
                    handleAutoDrop(client, handledScreen);
                }
            } else {
                lastDroppedSlotId = -1;
                lastDroppedItem   = null;
            }
        });
    }

    /**
     * Gesture-mode shift+drop:
     * Handles three modes:
     *   A) modifierOnly = true  → hold modifier over a slot to drop it
     *   B) modifier + vanilla drop key → hold both over a slot
     *   C) extra trigger keys   → e.g. Ctrl + R
     * Fires only once per hover to avoid spam on inventory refresh.
     */
    private static void checkQuickDropTrigger(class_310 client, class_465<?> handledScreen) {
        if (client.method_22683() == null || client.field_1724 == null) return;
        long handle = client.method_22683().method_4490();
        // A zero handle means isKeyDownSafe would report every key as up, so nothing below could
        // trigger.
        if (handle == 0) return;

        // Check modifier keys
        boolean shiftDown = isKeyDownSafe(handle, GLFW.GLFW_KEY_LEFT_SHIFT)
                         || isKeyDownSafe(handle, GLFW.GLFW_KEY_RIGHT_SHIFT);
        boolean ctrlDown  = isKeyDownSafe(handle, GLFW.GLFW_KEY_LEFT_CONTROL)
                         || isKeyDownSafe(handle, GLFW.GLFW_KEY_RIGHT_CONTROL);
        boolean altDown   = isKeyDownSafe(handle, GLFW.GLFW_KEY_LEFT_ALT)
                         || isKeyDownSafe(handle, GLFW.GLFW_KEY_RIGHT_ALT);
        // Tab has a single key code, unlike the left/right pairs above.
        boolean tabDown   = isKeyDownSafe(handle, GLFW.GLFW_KEY_TAB);

        // True when at least one modifier is required; it picks which of the three branches below
        // applies.
        boolean modifierModeActive = DropStackConfig.requireShift || DropStackConfig.requireCtrl
                                  || DropStackConfig.requireAlt   || DropStackConfig.requireTab;
        // Starts true and is cleared by any required modifier that is not held. Modifiers that
        // aren't required are ignored, so holding an extra one does not block the gesture.
        boolean modifiersMet = true;
        if (DropStackConfig.requireShift && !shiftDown) modifiersMet = false;
        if (DropStackConfig.requireCtrl  && !ctrlDown)  modifiersMet = false;
        if (DropStackConfig.requireAlt   && !altDown)   modifiersMet = false;
        if (DropStackConfig.requireTab   && !tabDown)   modifiersMet = false;

        // Check if a drop key is pressed
        boolean isDropKeyDown = false;
        // Tracked apart from isDropKeyDown because the no-modifier branch accepts only extra keys,
        // not the vanilla key or Q.
        boolean extraKeyDown = false;

        // (a) Vanilla "Drop Item" key
        if (client.field_1690 != null && client.field_1690.field_1869 != null) {
            // getBoundKeyCode returns GLFW_KEY_UNKNOWN when the code cannot be read, and the code
            // > 0 check skips it.
            int code = getBoundKeyCode(client.field_1690.field_1869);
            if (code > 0 && isKeyDownSafe(handle, code)) isDropKeyDown = true;
        }
        // (b) Hardcoded Q fallback
        if (isKeyDownSafe(handle, GLFW.GLFW_KEY_Q)) isDropKeyDown = true;
        // (c) Extra trigger keys registered via /keybind add
        for (int code : DropStackConfig.extraTriggerKeys) {
            // An extra key sets both flags, and the loop stops at the first held key, since one is
            // enough.
            if (code > 0 && isKeyDownSafe(handle, code)) { isDropKeyDown = extraKeyDown = true; break; }
        }

        // Determine whether we should attempt a drop
        boolean shouldTrigger;
        // Three cases. When required modifiers are held, they fire alone if modifierOnly is set or
        // no drop key is configured. With no modifiers required, only extra trigger keys can fire;
        // vanilla drop and Q are ignored. When modifiers are required but not held, nothing fires.
        if (modifierModeActive && modifiersMet) {
            // Modifier(s) held — check drop key unless modifierOnly
            if (DropStackConfig.modifierOnly || !isDropKeyConfigured(client)) {
                // Example: requireShift set, modifierOnly false, field_1869 with method_1415 true
                // and no extra keys; holding Shift alone fires.
                shouldTrigger = true;   // just the modifier(s) is/are enough
            } else {
                // Here isDropKeyDown may come from the vanilla key, the Q fallback or an extra
                // key.
                shouldTrigger = isDropKeyDown;
            }
        } else if (!modifierModeActive) {
            // No modifiers required — only fire for extra keys explicitly set via /keybind add
            shouldTrigger = extraKeyDown;
        } else {
            shouldTrigger = false;
        }

        // Resetting the memory whenever the trigger is released lets the same slot and item fire
        // again on the next press.
        if (!shouldTrigger) {
            lastDroppedSlotId = -1;
            lastDroppedItem   = null;
            return;
        }

        // Must be hovering over an occupied slot
        class_1735 hovered = getHoveredSlot(handledScreen);
        // The reset here also means that moving back onto the previous slot fires again.
        if (hovered == null || !hovered.method_7681()) {
            lastDroppedSlotId = -1;
            lastDroppedItem   = null;
            return;
        }

        class_1792 target = hovered.method_7677().method_7909();
        // Only fire once per new-slot-or-item combo so
        // inventory refresh on a click doesn't spam new drops each tick.
        if (hovered.field_7874 != lastDroppedSlotId || target != lastDroppedItem) {
            // Memory is updated before dropping, so while the trigger stays held over the same
            // slot and item, later ticks do nothing. Example: held over slot 12 holding X fires
            // once; slot 12 with X next tick is skipped; moving to slot 13, or slot 12 changing
            // item, fires.
            lastDroppedSlotId = hovered.field_7874;
            lastDroppedItem   = target;
            dropMatchingSlotsForHover(client, handledScreen, hovered, target);
        }
    }

    /** True if the player has a bound key for vanilla "Drop Item" or any extra trigger keys exist. */
    private static boolean isDropKeyConfigured(class_310 client) {
        // field_1869 counts only when its method_1415 returns false. Any entry in extraTriggerKeys
        // makes this true even if that key is not held.
        return (client.field_1690 != null && client.field_1690.field_1869 != null
                && !client.field_1690.field_1869.method_1415()) || !DropStackConfig.extraTriggerKeys.isEmpty();
    }

    /** True if the slot belongs to the player's own inventory. */
    private static boolean isPlayerSlot(class_310 client, class_1735 slot) {
        if (slot == null || client.field_1724 == null) return false;
        // Any class_1661 container passes here, not only the one returned by method_31548; the
        // equals check covers other containers.
        if (slot.field_7871 instanceof class_1661) return true;
        return slot.field_7871.equals(client.field_1724.method_31548());
    }

    /**
     * Drop all slots containing {@code target} in the same zone as {@code hoveredSlot}.
     * If combineChestAndInventory is false, only slots in the same zone (chest vs. player
     * inventory) are dropped. If hovering over the chest, only chest slots are dropped;
     * if hovering over player inventory, only player inventory slots are dropped.
     */
    private static void dropMatchingSlotsForHover(class_310 client,
                                                   class_465<?> handledScreen,
                                                   class_1735 hoveredSlot,
                                                   class_1792 target) {
        // Without field_1761 or field_1724, no clicks can be issued and the call does nothing.
        class_636 im = client.field_1761;
        if (im == null || client.field_1724 == null) return;
        class_1703 handler = handledScreen.method_17577();
        // The handler's field_7763 goes with every method_2906 call below.
        int syncId = handler.field_7763;

        // Determine if hovered slot is in player inventory
        boolean hoveredInPlayerInv = isPlayerSlot(client, hoveredSlot);

        // Collect slots to drop first, then drop — so the iterator isn't invalidated mid-loop
        List<class_1735> slotsToDrop = new ArrayList<>();
        // Scans every slot in the handler's field_7761, skipping empty ones.
        for (class_1735 slot : handler.field_7761) {
            if (slot == null || !slot.method_7681()) continue;
            // Items are compared by reference, so every stack whose method_7909 returns the same
            // object matches, whatever its count or other data.
            if (slot.method_7677().method_7909() != target) continue;

            boolean isPlayerInv = isPlayerSlot(client, slot);

            // With combineChestAndInventory set, every matching slot in the handler is dropped,
            // both container and player slots; otherwise only those in the hovered slot's zone.
            if (!DropStackConfig.combineChestAndInventory && isPlayerInv != hoveredInPlayerInv) continue;

            // Example: hovering a player slot with combineChestAndInventory false, and the target
            // in player slots 30 and 31 and container slot 2: only 30 and 31 are added.
            slotsToDrop.add(slot);
        }
        // Clicks go out only after the scan ends, in handler order, each with button 1 and
        // class_1713.field_7795.
        for (class_1735 slot : slotsToDrop) {
            im.method_2906(syncId, slot.field_7874, 1, class_1713.field_7795, client.field_1724);
        }
    }

    /**
     * Runs every tick while enabled and a class_465 screen is open, with no once-per-hover memory,
     * so slots still holding a listed item are clicked again on each tick.
     */
    private static void handleAutoDrop(class_310 client, class_465<?> handledScreen) {
        if (client.field_1724 == null) return;
        class_1703 handler = handledScreen.method_17577();
        int syncId = handler.field_7763;
        class_636 im = client.field_1761;
        if (im == null) return;

        // Always restrict to player inventory slots only (not chest/container)
        List<class_1735> slotsToDrop = new ArrayList<>();
        for (class_1735 slot : handler.field_7761) {
            if (slot == null || !slot.method_7681()) continue;
            // Container slots are skipped even when combineChestAndInventory is set; that flag
            // affects only the gesture path.
            if (!isPlayerSlot(client, slot)) continue;
            class_1792 item = slot.method_7677().method_7909();
            // Matches on the string form of the item's class_7923.field_41178 id, the same form
            // toggleItem stores, so entries added by the item command compare equal here.
            String itemId = class_7923.field_41178.method_10221(item).toString();
            if (DropStackConfig.autoDropItems.contains(itemId)) slotsToDrop.add(slot);
        }
        // Same two-pass order as the gesture path: collect first, then click.
        for (class_1735 slot : slotsToDrop) {
            im.method_2906(syncId, slot.field_7874, 1, class_1713.field_7795, client.field_1724);
        }
    }

    // -------------------------------------------------------------------------
    // Commands
    // -------------------------------------------------------------------------
    /** Register all command aliases — /? (primary), /dropmod, /droptweaks. */
    private void registerCommands() {
        // Built inside the callback because the item argument needs registryAccess, which the
        // event supplies. Each alias's bare root runs showHelp.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {

            // Each alias gets its own independent command tree.

            // --- 1) /? — primary, short, easy to type ───────────────────────────────
            LiteralArgumentBuilder<FabricClientCommandSource> base = ClientCommandManager.literal("?")
                .then(ClientCommandManager.literal("help")
                    .executes(ctx -> showHelp(ctx.getSource().getClient())))
                .then(ClientCommandManager.literal("items")
                    .executes(ctx -> listItems(ctx.getSource().getClient())))
                .then(ClientCommandManager.literal("item")
                    .then(ClientCommandManager.literal("unselect")
                        .executes(ctx -> clearItems(ctx.getSource().getClient())))
                    .then(ClientCommandManager.argument("item", class_2287.method_9776(registryAccess))
                        .executes(ctx -> {
                            // method_9777 reads the parsed "item" argument, and method_9785 gives
                            // the class_1792 handed to toggleItem.
                            class_1792 item =
                                class_2287.method_9777(ctx, "item").method_9785();
                            return toggleItem(ctx.getSource().getClient(), item);
                        })))
                .then(ClientCommandManager.literal("keybind")
                    .then(ClientCommandManager.literal("add")
                        .then(ClientCommandManager.argument("key", StringArgumentType.word())
                            .executes(ctx -> addKeybind(ctx.getSource().getClient(),
                                StringArgumentType.getString(ctx, "key")))))
                    .then(ClientCommandManager.literal("delete")
                        .then(ClientCommandManager.argument("key", StringArgumentType.word())
                            .executes(ctx -> deleteKeybind(ctx.getSource().getClient(),
                                StringArgumentType.getString(ctx, "key"))))))
                .then(ClientCommandManager.literal("keybinds")
                    .then(ClientCommandManager.literal("show")
                        .executes(ctx -> showKeybinds(ctx.getSource().getClient()))))
                .then(ClientCommandManager.literal("toggle")
                    .then(ClientCommandManager.argument("key", StringArgumentType.word())
                        .executes(ctx -> setToggleKey(ctx.getSource().getClient(),
                            StringArgumentType.getString(ctx, "key")))))
                .executes(ctx -> showHelp(ctx.getSource().getClient()));
            // Each tree is built and registered on its own, so any change to one alias's
            // subcommands must be repeated in the other two.
            dispatcher.register(base);

            // --- 2) /dropmod — full name, builds a fresh independent tree ───────────────────
            LiteralArgumentBuilder<FabricClientCommandSource> dropmod = ClientCommandManager.literal("dropmod")
                .then(ClientCommandManager.literal("help")
                    .executes(ctx -> showHelp(ctx.getSource().getClient())))
                .then(ClientCommandManager.literal("items")
                    .executes(ctx -> listItems(ctx.getSource().getClient())))
                .then(ClientCommandManager.literal("item")
                    .then(ClientCommandManager.literal("unselect")
                        .executes(ctx -> clearItems(ctx.getSource().getClient())))
                    .then(ClientCommandManager.argument("item", class_2287.method_9776(registryAccess))
                        .executes(ctx -> {
                            class_1792 item =
                                class_2287.method_9777(ctx, "item").method_9785();
                            return toggleItem(ctx.getSource().getClient(), item);
                        })))
                .then(ClientCommandManager.literal("keybind")
                    .then(ClientCommandManager.literal("add")
                        .then(ClientCommandManager.argument("key", StringArgumentType.word())
                            .executes(ctx -> addKeybind(ctx.getSource().getClient(),
                                StringArgumentType.getString(ctx, "key")))))
                    .then(ClientCommandManager.literal("delete")
                        .then(ClientCommandManager.argument("key", StringArgumentType.word())
                            .executes(ctx -> deleteKeybind(ctx.getSource().getClient(),
                                StringArgumentType.getString(ctx, "key"))))))
                .then(ClientCommandManager.literal("keybinds")
                    .then(ClientCommandManager.literal("show")
                        .executes(ctx -> showKeybinds(ctx.getSource().getClient()))))
                .then(ClientCommandManager.literal("toggle")
                    .then(ClientCommandManager.argument("key", StringArgumentType.word())
                        .executes(ctx -> setToggleKey(ctx.getSource().getClient(),
                            StringArgumentType.getString(ctx, "key")))))
                .executes(ctx -> showHelp(ctx.getSource().getClient()));
            // Same branches as /?, under the dropmod literal.
            dispatcher.register(dropmod);

            // --- 3) /droptweaks — full name, independent tree ──────────────────
            LiteralArgumentBuilder<FabricClientCommandSource> droptweaks = ClientCommandManager.literal("droptweaks")
                .then(ClientCommandManager.literal("help")
                    .executes(ctx -> showHelp(ctx.getSource().getClient())))
                .then(ClientCommandManager.literal("items")
                    .executes(ctx -> listItems(ctx.getSource().getClient())))
                .then(ClientCommandManager.literal("item")
                    .then(ClientCommandManager.literal("unselect")
                        .executes(ctx -> clearItems(ctx.getSource().getClient())))
                    .then(ClientCommandManager.argument("item", class_2287.method_9776(registryAccess))
                        .executes(ctx -> {
                            class_1792 item =
                                class_2287.method_9777(ctx, "item").method_9785();
                            return toggleItem(ctx.getSource().getClient(), item);
                        })))
                .then(ClientCommandManager.literal("keybind")
                    .then(ClientCommandManager.literal("add")
                        .then(ClientCommandManager.argument("key", StringArgumentType.word())
                            .executes(ctx -> addKeybind(ctx.getSource().getClient(),
                                StringArgumentType.getString(ctx, "key")))))
                    .then(ClientCommandManager.literal("delete")
                        .then(ClientCommandManager.argument("key", StringArgumentType.word())
                            .executes(ctx -> deleteKeybind(ctx.getSource().getClient(),
                                StringArgumentType.getString(ctx, "key"))))))
                .then(ClientCommandManager.literal("keybinds")
                    .then(ClientCommandManager.literal("show")
                        .executes(ctx -> showKeybinds(ctx.getSource().getClient()))))
                .then(ClientCommandManager.literal("toggle")
                    .then(ClientCommandManager.argument("key", StringArgumentType.word())
                        .executes(ctx -> setToggleKey(ctx.getSource().getClient(),
                            StringArgumentType.getString(ctx, "key")))))
                .executes(ctx -> showHelp(ctx.getSource().getClient()));
            // Same branches again, under the droptweaks literal.
            dispatcher.register(droptweaks);

        });
    }

    // -------------------------------------------------------------------------
    // Command action methods
    // -------------------------------------------------------------------------

    private int showHelp(class_310 client) {
        // Returns 0 with no output when field_1724 is null. The help lines name only the /? alias,
        // though /dropmod and /droptweaks take the same subcommands.
        if (client.field_1724 == null) return 0;
        client.field_1724.method_7353(class_2561.method_43470("§6--- droptweaks Help ---"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? help §7- Shows this help menu"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? item <item> §7- Toggle an item on/off for auto-drop"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? item unselect §7- Clear all selected items"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? items §7- List all currently selected items"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? toggle <key> §7- Set key to toggle auto-drop on/off (e.g. /? toggle u)"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? keybind add <key> §7- Add extra drop trigger key"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? keybind delete <key> §7- Remove an extra trigger key"), false);
        client.field_1724.method_7353(class_2561.method_43470("§e/? keybinds show §7- Show all active keybinds"), false);
        return 1;
    }

    private int clearItems(class_310 client) {
        if (client.field_1724 == null) return 0;
        // Saves immediately after clearing; auto-drop then finds nothing to drop until items are
        // added again.
        DropStackConfig.autoDropItems.clear();
        DropStackConfig.save();
        client.field_1724.method_7353(class_2561.method_43470("§7[§6droptweaks§7] §aCleared all auto-drop items!"), false);
        return 1;
    }

    private int toggleItem(class_310 client, class_1792 item) {
        if (client.field_1724 == null || item == null) return 0;
        // The registry id string is the key for the membership test, the removal and the addition
        // alike.
        String itemId = class_7923.field_41178.method_10221(item).toString();
        // Acts as a toggle: calling twice with the same item first adds it, then removes it,
        // saving each time.
        if (DropStackConfig.autoDropItems.contains(itemId)) {
            DropStackConfig.autoDropItems.remove(itemId);
            DropStackConfig.save();
            client.field_1724.method_7353(class_2561.method_43470("§7[§6droptweaks§7] §cRemoved §f" + itemId + "§c from auto-drop!"), false);
        } else {
            DropStackConfig.autoDropItems.add(itemId);
            DropStackConfig.save();
            client.field_1724.method_7353(class_2561.method_43470("§7[§6droptweaks§7] §aAdded §f" + itemId + "§a to auto-drop!"), false);
        }
        return 1;
    }

    private int listItems(class_310 client) {
        if (client.field_1724 == null) return 0;
        if (DropStackConfig.autoDropItems.isEmpty()) {
            client.field_1724.method_7353(class_2561.method_43470("§7[§6droptweaks§7] No items currently selected."), false);
        } else {
            client.field_1724.method_7353(class_2561.method_43470(
                "§7[§6droptweaks§7] Auto-drop items: §a" + String.join(", ", DropStackConfig.autoDropItems)), false);
        }
        return 1;
    }

    private int addKeybind(class_310 client, String keyName) {
        if (client.field_1724 == null) return 0;
        // Lower-casing the input makes lookup case-insensitive, because every name in
        // KEY_NAME_TO_CODE is lower-case; e.g. 'R' resolves to GLFW_KEY_R.
        Integer code = KEY_NAME_TO_CODE.get(keyName.toLowerCase());
        if (code == null) {
            client.field_1724.method_7353(class_2561.method_43470(
                "§7[§6droptweaks§7] §cUnknown key: §f" + keyName + "§c. " +
                "Use a single letter or key name like 'r', 'f', 'space', 'enter'."), false);
            return 0;
        }
        // A duplicate add returns 1 without saving or adding, so this path never stores the same
        // code twice.
        if (DropStackConfig.extraTriggerKeys.contains(code)) {
            client.field_1724.method_7353(class_2561.method_43470(
                "§7[§6droptweaks§7] §e'" + keyName + "' is already a trigger key."), false);
            return 1;
        }
        // Stored as GLFW codes, which checkQuickDropTrigger passes straight to isKeyDownSafe.
        DropStackConfig.extraTriggerKeys.add(code);
        DropStackConfig.save();
        client.field_1724.method_7353(class_2561.method_43470(
            "§7[§6droptweaks§7] §aAdded '§f" + keyName.toLowerCase() + "§a' as an extra trigger key!"), false);
        return 1;
    }

    private int deleteKeybind(class_310 client, String keyName) {
        if (client.field_1724 == null) return 0;
        Integer code = KEY_NAME_TO_CODE.get(keyName.toLowerCase());
        // Unknown names and known keys that aren't in the list fail the same way, returning 0.
        if (code == null || !DropStackConfig.extraTriggerKeys.contains(code)) {
            client.field_1724.method_7353(class_2561.method_43470(
                "§7[§6droptweaks§7] §c'" + keyName + "' is not an active trigger key."), false);
            return 0;
        }
        // code stays a boxed Integer, so remove matches by value; on a List, an int argument would
        // select by index instead.
        DropStackConfig.extraTriggerKeys.remove(code);
        DropStackConfig.save();
        client.field_1724.method_7353(class_2561.method_43470(
            "§7[§6droptweaks§7] §aRemoved '§f" + keyName.toLowerCase() + "§a' from trigger keys!"), false);
        return 1;
    }

    /** Set a single toggle key for auto-drop on/off (polled in END_CLIENT_TICK). */
    private int setToggleKey(class_310 client, String keyName) {
        if (client.field_1724 == null) return 0;
        Integer code = KEY_NAME_TO_CODE.get(keyName.toLowerCase());
        if (code == null) {
            client.field_1724.method_7353(class_2561.method_43470(
                "§7[§6droptweaks§7] §cUnknown key: §f" + keyName + "§c. " +
                "Use a letter like 'u', 'h', or a name like 'f5', 'space'."), false);
            return 0;
        }
        // Replaces any earlier key. The tick callback reads toggleKey each tick, so the new key
        // works at once; no name maps to a code of 0 or less, so this command cannot unset the
        // key.
        DropStackConfig.toggleKey = code;
        DropStackConfig.save();
        client.field_1724.method_7353(class_2561.method_43470(
            "§7[§6droptweaks§7] §aToggle key set to §f'" + keyName.toLowerCase() +
            "§a'! Press it anytime to toggle auto-drop."), false);
        return 1;
    }

    private int showKeybinds(class_310 client) {
        if (client.field_1724 == null) return 0;

        List<String> mods = new ArrayList<>();
        if (DropStackConfig.requireShift) mods.add("Shift");
        if (DropStackConfig.requireCtrl)  mods.add("Ctrl");
        if (DropStackConfig.requireAlt)   mods.add("Alt");
        if (DropStackConfig.requireTab)   mods.add("Tab");
        // No required modifiers shows none; in checkQuickDropTrigger that means only extra trigger
        // keys fire the gesture.
        String modStr = mods.isEmpty() ? "§cnone" : "§a" + String.join(" + ", mods);

        // "Q" is shown only when field_1690 or field_1869 is null; otherwise the binding's own
        // method_16007 text is used.
        String vanillaKey = "Q";
        if (client.field_1690 != null && client.field_1690.field_1869 != null) {
            vanillaKey = client.field_1690.field_1869.method_16007().getString();
        }

        List<String> extras = new ArrayList<>();
        for (int code : DropStackConfig.extraTriggerKeys) {
            // Codes missing from KEY_CODE_TO_NAME print as key(n) with the raw number.
            extras.add(KEY_CODE_TO_NAME.getOrDefault(code, "key(" + code + ")"));
        }
        String extraStr = extras.isEmpty() ? "§7none" : "§e" + String.join(", ", extras);

        // A toggleKey of 0 or less counts as unset, matching the tick poll's > 0 check.
        String toggleKeyStr = (DropStackConfig.toggleKey > 0)
            ? "§a" + KEY_CODE_TO_NAME.getOrDefault(DropStackConfig.toggleKey, "key(" + DropStackConfig.toggleKey + ")")
            : "§cnot set (use /? toggle <key>)";

        String gestureStr;
        // The text depends on modifierOnly alone.
        if (DropStackConfig.modifierOnly) {
            gestureStr = "§f<modifier> only (hover over items to drop all)";
        } else {
            gestureStr = "§f<modifier> + <drop key or extra key>";
        }

        client.field_1724.method_7353(class_2561.method_43470("§6--- droptweaks Keybinds ---"), false);
        client.field_1724.method_7353(class_2561.method_43470("§7Auto-drop toggle key: " + toggleKeyStr), false);
        client.field_1724.method_7353(class_2561.method_43470("§7Modifier keys: " + modStr), false);
        client.field_1724.method_7353(class_2561.method_43470("§7Drop key (vanilla): §b" + vanillaKey), false);
        client.field_1724.method_7353(class_2561.method_43470("§7Extra trigger keys: " + extraStr), false);
        client.field_1724.method_7353(class_2561.method_43470("§7Drop gesture: " + gestureStr), false);
        return 1;
    }


    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private static class_1735 getHoveredSlot(class_465<?> screen) {
        // Returns null when the static scan found no field, when reading the field throws, or when
        // its value is not a class_1735.
        if (screen == null || FOCUSED_SLOT_FIELD == null) return null;
        try {
            Object val = FOCUSED_SLOT_FIELD.get(screen);
            return (val instanceof class_1735 s) ? s : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Codes of 0 or less, including GLFW_KEY_UNKNOWN and an unset toggleKey of 0, return false
     * before GLFW is asked, and any exception from glfwGetKey also gives false.
     */
    private static boolean isKeyDownSafe(long windowHandle, int keyCode) {
        if (windowHandle == 0 || keyCode <= 0) return false;
        try {
            return GLFW.glfwGetKey(windowHandle, keyCode) == GLFW.GLFW_PRESS;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Extract the GLFW key-code from a vanilla KeyBinding via reflection.
     */
    private static int getBoundKeyCode(class_304 keyBinding) {
        if (keyBinding == null) return GLFW.GLFW_KEY_UNKNOWN;
        try {
            // Find the field of type "Key" and read its first positive int field
            for (Field f : class_304.class.getDeclaredFields()) {
                // Finds the field by its type's simple name "Key", then returns the first positive
                // int field declared on that object's class. Example: a Key object whose int
                // fields hold 0, then 7, yields 7.
                if (f.getType().getSimpleName().equals("Key")) {
                    f.setAccessible(true);
                    Object key = f.get(keyBinding);
                    if (key != null) {
                        for (Field kf : key.getClass().getDeclaredFields()) {
                            if (kf.getType() == int.class) {
                                kf.setAccessible(true);
                                int code = kf.getInt(key);
                                if (code > 0) return code;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        // Any failure gives GLFW_KEY_UNKNOWN, which every caller treats as no key because it is
        // not positive.
        return GLFW.GLFW_KEY_UNKNOWN;
    }

    /**
     * If registration throws, the stack trace is printed and the binding is still returned, so
     * AUTO_DROP_TOGGLE_KEY can be non-null without having been registered through
     * KeyBindingHelper.
     */
    private static class_304 registerKeyBindingSafely(String translationKey, int defaultKey, String category) {
        class_304 kb = createKeyBindingReflectively(translationKey, defaultKey, category);
        if (kb != null) {
            try { return KeyBindingHelper.registerKeyBinding(kb); } catch (Throwable t) { t.printStackTrace(); return kb; }
        }
        return kb;
    }

    private static class_304 createKeyBindingReflectively(String translationKey, int defaultKey, String category) {
        // Looks for a public constructor shaped (String, ?, int, String). If the second parameter
        // is an enum, it is filled with a constant named KEYSYM or KEY; a non-enum second
        // parameter gets null.
        for (Constructor<?> ctor : class_304.class.getConstructors()) {
            Class<?>[] params = ctor.getParameterTypes();
            if (params.length == 4
                    && params[0] == String.class
                    && params[2] == int.class
                    && params[3] == String.class) {
                Object enumVal = null;
                if (params[1].isEnum()) {
                    Object[] constants = params[1].getEnumConstants();
                    for (Object c : constants) {
                        if ("KEYSYM".equals(c.toString()) || "KEY".equals(c.toString())) { enumVal = c; break; }
                    }
                    // When neither name exists, the enum's first constant is used instead.
                    if (enumVal == null && constants.length > 0) enumVal = constants[0];
                }
                // A constructor that throws is skipped and the search moves on; null is returned
                // only if none succeeds.
                try { return (class_304) ctor.newInstance(translationKey, enumVal, defaultKey, category); }
                catch (Throwable ignored) {}
            }
        }
        return null;
    }

    /**
     * All names are lower-case, which addKeybind, deleteKeybind and setToggleKey rely on, since
     * they lower-case input before lookup. Only letters, digits, a few named keys and F1 to F12
     * are listed; any other name is reported unknown.
     */
    private static Map<String, Integer> buildKeyNameMap() {
        Map<String, Integer> m = new HashMap<>();
        // Letters
        m.put("a", GLFW.GLFW_KEY_A); m.put("b", GLFW.GLFW_KEY_B); m.put("c", GLFW.GLFW_KEY_C); m.put("d", GLFW.GLFW_KEY_D);
        m.put("e", GLFW.GLFW_KEY_E); m.put("f", GLFW.GLFW_KEY_F); m.put("g", GLFW.GLFW_KEY_G); m.put("h", GLFW.GLFW_KEY_H);
        m.put("i", GLFW.GLFW_KEY_I); m.put("j", GLFW.GLFW_KEY_J); m.put("k", GLFW.GLFW_KEY_K); m.put("l", GLFW.GLFW_KEY_L);
        m.put("m", GLFW.GLFW_KEY_M); m.put("n", GLFW.GLFW_KEY_N); m.put("o", GLFW.GLFW_KEY_O); m.put("p", GLFW.GLFW_KEY_P);
        m.put("q", GLFW.GLFW_KEY_Q); m.put("r", GLFW.GLFW_KEY_R); m.put("s", GLFW.GLFW_KEY_S); m.put("t", GLFW.GLFW_KEY_T);
        m.put("u", GLFW.GLFW_KEY_U); m.put("v", GLFW.GLFW_KEY_V); m.put("w", GLFW.GLFW_KEY_W); m.put("x", GLFW.GLFW_KEY_X);
        m.put("y", GLFW.GLFW_KEY_Y); m.put("z", GLFW.GLFW_KEY_Z);
        // Numbers
        m.put("0", GLFW.GLFW_KEY_0); m.put("1", GLFW.GLFW_KEY_1); m.put("2", GLFW.GLFW_KEY_2); m.put("3", GLFW.GLFW_KEY_3);
        m.put("4", GLFW.GLFW_KEY_4); m.put("5", GLFW.GLFW_KEY_5); m.put("6", GLFW.GLFW_KEY_6); m.put("7", GLFW.GLFW_KEY_7);
        m.put("8", GLFW.GLFW_KEY_8); m.put("9", GLFW.GLFW_KEY_9);
        // Special
        m.put("space", GLFW.GLFW_KEY_SPACE); m.put("enter", GLFW.GLFW_KEY_ENTER); m.put("tab", GLFW.GLFW_KEY_TAB);
        m.put("escape", GLFW.GLFW_KEY_ESCAPE); m.put("left", GLFW.GLFW_KEY_LEFT); m.put("right", GLFW.GLFW_KEY_RIGHT);
        m.put("up", GLFW.GLFW_KEY_UP); m.put("down", GLFW.GLFW_KEY_DOWN);
        // Function keys
        m.put("f1", GLFW.GLFW_KEY_F1); m.put("f2", GLFW.GLFW_KEY_F2); m.put("f3", GLFW.GLFW_KEY_F3); m.put("f4", GLFW.GLFW_KEY_F4);
        m.put("f5", GLFW.GLFW_KEY_F5); m.put("f6", GLFW.GLFW_KEY_F6); m.put("f7", GLFW.GLFW_KEY_F7); m.put("f8", GLFW.GLFW_KEY_F8);
        m.put("f9", GLFW.GLFW_KEY_F9); m.put("f10", GLFW.GLFW_KEY_F10); m.put("f11", GLFW.GLFW_KEY_F11); m.put("f12", GLFW.GLFW_KEY_F12);
        return m;
    }

    /**
     * Built from a fresh name map. Each code has exactly one name here, so putIfAbsent yields a
     * plain inverse used only for display in showKeybinds.
     */
    private static Map<Integer, String> buildKeyCodeToNameMap() {
        Map<Integer, String> m = new HashMap<>();
        for (Map.Entry<String, Integer> e : buildKeyNameMap().entrySet()) {
            m.putIfAbsent(e.getValue(), e.getKey());
        }
        return m;
    }
}
