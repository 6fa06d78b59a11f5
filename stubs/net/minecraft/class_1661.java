// Plain stand-in for the player's inventory: 36 stacks.
package net.minecraft;

public class class_1661 extends class_1263 {
    public class_1661() {
        super(36);
    }
}
