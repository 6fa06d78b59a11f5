/*
 * Builds a settings page of toggle buttons, each flipping one DropStackConfig flag in place and
 * relabelling itself from the new value. Clicks change the static config at once, but only the
 * Done button calls save(); method_25419 alone hands control back to the stored parent without
 * writing the file. Two buttons have field_22764 tied to other flags: the modifier-only button
 * follows hasAnyModifier(), and the combine button follows includeStorage. Turning a controlling
 * flag off leaves the dependent flag's own value as it was.
 */
package com.ralberia;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class DropStackConfigScreen extends class_437 {

    /**
     * The screen passed to method_1507 when leaving.
     */
    private final class_437 parent;
    /**
     * Kept as fields so that click handlers created earlier in method_25426 can update them later.
     */
    private class_4185 modifierOnlyBtn;
    private class_4185 combineBtn;

    public DropStackConfigScreen(class_437 parent) {
        super(class_2561.method_43470("droptweaks Config"));
        this.parent = parent;
    }

    /**
     * True when any of the four modifier flags is set; this drives the modifier-only button's
     * field_22764.
     */
    private boolean hasAnyModifier() {
        return DropStackConfig.requireShift || DropStackConfig.requireCtrl
                || DropStackConfig.requireAlt || DropStackConfig.requireTab;
    }

    private void updateModifierOnlyVisibility() {
        // The guard covers a call made while the field has not been assigned yet.
        if (modifierOnlyBtn != null) {
            modifierOnlyBtn.field_22764 = hasAnyModifier();
        }
    }

    @Override
    protected void method_25426() {
        // Every x position is an offset from cx. The four modifier buttons are 75 wide at cx-160,
        // cx-80, cx and cx+80, so together they span cx-160 to cx+155, matching the 315-wide
        // button in the next row.
        int cx = this.field_22789 / 2;
        int y = 40;

        this.method_37063(class_4185.method_46430(shiftLabel(), btn -> {
            // The flag is flipped before relabelling, so the label reads the new value.
            DropStackConfig.requireShift = !DropStackConfig.requireShift;
            btn.method_25355(shiftLabel());
            updateModifierOnlyVisibility();
        }).method_46434(cx - 160, y, 75, 20).method_46431());

        this.method_37063(class_4185.method_46430(ctrlLabel(), btn -> {
            DropStackConfig.requireCtrl = !DropStackConfig.requireCtrl;
            btn.method_25355(ctrlLabel());
            updateModifierOnlyVisibility();
        }).method_46434(cx - 80, y, 75, 20).method_46431());

        this.method_37063(class_4185.method_46430(altLabel(), btn -> {
            DropStackConfig.requireAlt = !DropStackConfig.requireAlt;
            btn.method_25355(altLabel());
            updateModifierOnlyVisibility();
        }).method_46434(cx, y, 75, 20).method_46431());

        this.method_37063(class_4185.method_46430(tabLabel(), btn -> {
            DropStackConfig.requireTab = !DropStackConfig.requireTab;
            btn.method_25355(tabLabel());
            updateModifierOnlyVisibility();
        }).method_46434(cx + 80, y, 75, 20).method_46431());

        // Rows sit at y 40, 66, 94 and 120.
        y += 26;

        // Only shown while at least one modifier is required.
        modifierOnlyBtn = class_4185.method_46430(
                modifierOnlyLabel(), btn -> {
                    DropStackConfig.modifierOnly = !DropStackConfig.modifierOnly;
                    btn.method_25355(modifierOnlyLabel());
                }).method_46434(cx - 160, y, 315, 20).method_46431();
        // Set from the current config here because the click handlers only update it after a
        // change.
        modifierOnlyBtn.field_22764 = hasAnyModifier();
        this.method_37063(modifierOnlyBtn);

        y += 28;

        // Two 155-wide buttons at cx-160 and cx+5 fill the row from cx-160 to cx+160.
        this.method_37063(class_4185.method_46430(
                autoDropLabel(), btn -> {
                    DropStackConfig.autoDropEnabled = !DropStackConfig.autoDropEnabled;
                    btn.method_25355(autoDropLabel());
                }).method_46434(cx - 160, y, 155, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                storageLabel(), btn -> {
                    DropStackConfig.includeStorage = !DropStackConfig.includeStorage;
                    btn.method_25355(storageLabel());
                    // combineBtn is assigned after this handler is created, so it is read when the
                    // button is clicked; its field_22764 follows the new includeStorage value.
                    if (combineBtn != null) combineBtn.field_22764 = DropStackConfig.includeStorage;
                }).method_46434(cx + 5, y, 155, 20).method_46431());

        y += 26;
        // Only shown while chests are included.
        combineBtn = class_4185.method_46430(combineLabel(), btn -> {
            DropStackConfig.combineChestAndInventory = !DropStackConfig.combineChestAndInventory;
            btn.method_25355(combineLabel());
        }).method_46434(cx - 120, y, 240, 20).method_46431();
        combineBtn.field_22764 = DropStackConfig.includeStorage;
        this.method_37063(combineBtn);

        // Placed 35 above field_22790 rather than below the last row, so its position does not
        // depend on how many rows exist.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Done"), btn -> {
                    // Saving comes before method_25419, because leaving by any other path does not
                    // write the file.
                    DropStackConfig.save();
                    method_25419();
                }).method_46434(cx - 100, this.field_22790 - 35, 200, 20).method_46431());
    }

    private class_2561 shiftLabel() {
        return class_2561.method_43470("Shift: " + (DropStackConfig.requireShift ? "§aON" : "§cOFF"));
    }

    private class_2561 ctrlLabel() {
        return class_2561.method_43470("Ctrl: " + (DropStackConfig.requireCtrl ? "§aON" : "§cOFF"));
    }

    private class_2561 altLabel() {
        return class_2561.method_43470("Alt: " + (DropStackConfig.requireAlt ? "§aON" : "§cOFF"));
    }

    private class_2561 tabLabel() {
        return class_2561.method_43470("Tab: " + (DropStackConfig.requireTab ? "§aON" : "§cOFF"));
    }

    private class_2561 modifierOnlyLabel() {
        return class_2561.method_43470("Drop with Modifier Only (No Drop Key): "
                + (DropStackConfig.modifierOnly ? "§aON" : "§cOFF"));
    }

    private class_2561 autoDropLabel() {
        return class_2561.method_43470("Auto-Drop: " + (DropStackConfig.autoDropEnabled ? "§aON" : "§cOFF"));
    }

    private class_2561 storageLabel() {
        return class_2561.method_43470("Include Chests: "
                + (DropStackConfig.includeStorage ? "§aON" : "§cOFF"));
    }

    private class_2561 combineLabel() {
        return class_2561.method_43470("Chest + Inventory Combined: "
                + (DropStackConfig.combineChestAndInventory ? "§aON" : "§cOFF"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // super runs first, so the text drawn below comes after whatever the base class draws.
        super.method_25394(context, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        context.method_27534(this.field_22793, this.field_22785, cx, 15, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        // If field_22787 is null, nothing happens and the parent is not restored.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
