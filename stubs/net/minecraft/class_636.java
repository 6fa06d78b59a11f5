// Plain stand-in for the interaction manager: a THROW click empties the slot of the open screen and prints what was thrown.
package net.minecraft;

public class class_636 {
    private final class_310 client;

    class_636(class_310 client) {
        this.client = client;
    }

    public void method_2906(int syncId, int slotId, int button, class_1713 action, class_746 player) {
        if (!(client.field_1755 instanceof class_465<?> screen) || screen.method_17577().field_7763 != syncId) return;
        class_1735 slot = screen.method_17577().field_7761.get(slotId);
        class_1799 stack = slot.method_7677();
        // THROW with button 1 throws the whole stack.
        if (action != class_1713.field_7795 || button != 1 || stack == null) return;
        slot.field_7871.stacks[slot.index] = null;
        System.out.println("[thrown] slot " + slotId + " " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.count);
    }
}
