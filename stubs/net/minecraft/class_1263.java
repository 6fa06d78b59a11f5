// Plain stand-in for an inventory: a row of stacks, null where a slot is empty.
package net.minecraft;

public class class_1263 {
    public final class_1799[] stacks;

    public class_1263(int size) {
        stacks = new class_1799[size];
    }
}
