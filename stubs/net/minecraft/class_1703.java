// Plain stand-in for a screen handler: its sync id and its slots in id order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    /** Adds a slot for each place of the inventory, numbered on from the slots already there. */
    public void addSlots(class_1263 inventory) {
        for (int i = 0; i < inventory.stacks.length; i++) field_7761.add(new class_1735(inventory, i, field_7761.size()));
    }
}
