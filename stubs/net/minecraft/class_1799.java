// Plain stand-in for an item stack: an item and a count.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    public final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }
}
