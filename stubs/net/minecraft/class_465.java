// Plain stand-in for a container screen over a screen handler, with the hovered slot.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    /** The hovered slot, or null; DropStackClient finds this field by its type. */
    public class_1735 hoveredSlot;
    private final T handler;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() {
        return handler;
    }
}
