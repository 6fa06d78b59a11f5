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
        if (action != class_1713.field_7795 || stack == null) return;
        // Button 1 throws the whole stack, button 0 one item.
        int thrown = button == 1 ? stack.count : 1;
        slot.field_7871.stacks[slot.index] = thrown == stack.count ? null : new class_1799(stack.method_7909(), stack.count - thrown);
        System.out.println("[thrown] slot " + slotId + " " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + thrown);
    }
}
