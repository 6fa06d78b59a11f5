// Plain stand-in for a parsed item argument.
package net.minecraft;

public class class_2290 {
    private final class_1792 item;

    class_2290(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_9785() {
        return item;
    }
}
