// Plain stand-in for a text field: typed keys go into it while it is active.
package net.minecraft;

public class class_342 implements class_364 {
    /** Shown, focused and editable; the stand-in's field is all three while its screen is open. */
    public boolean method_20315() {
        return true;
    }
}
