// Plain stand-in for a slot: one place of an inventory, with its id in the screen handler.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    public final int index;
    public final int field_7874;

    public class_1735(class_1263 inventory, int index, int id) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7874 = id;
    }

    public boolean method_7681() {
        return method_7677() != null;
    }

    public class_1799 method_7677() {
        return field_7871.stacks[index];
    }
}
