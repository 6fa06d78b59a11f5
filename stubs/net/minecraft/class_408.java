// Plain stand-in for the chat screen: its text field has the focus while it is open.
package net.minecraft;

public class class_408 extends class_437 {
    private final class_342 field_2382 = new class_342();

    /**
     * The text is ignored here, unlike the game's chat screen, which starts its field with it.
     */
    public class_408(String text) {
        super(class_2561.method_43470("Chat"));
    }

    @Override
    public class_364 method_25399() {
        return field_2382;
    }
}
