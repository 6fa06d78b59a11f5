// Plain stand-in for the client player: its inventory, and chat messages printed to standard output.
package net.minecraft;

public class class_746 {
    private final class_1661 inventory = new class_1661();

    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println("[chat] " + message.shown());
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
