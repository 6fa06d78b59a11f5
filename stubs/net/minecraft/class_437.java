// Plain stand-in for a screen: a title and buttons, rendered through the draw context stand-in.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected final class_327 field_22793 = new class_327();
    private final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Hands the screen the client and its size, then runs its init. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected class_4185 method_37063(class_4185 button) {
        buttons.add(button);
        return button;
    }

    public List<class_4185> visibleButtons() {
        return buttons.stream().filter(b -> b.field_22764).toList();
    }

    /** Draws each visible button's number and label at its centre. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        List<class_4185> visible = visibleButtons();
        for (int i = 0; i < visible.size(); i++) {
            class_4185 b = visible.get(i);
            context.method_27534(field_22793, class_2561.method_43470((i + 1) + ") " + b.getMessage().getString()),
                    b.x + b.width / 2, b.y + 6, 0xFFFFFF);
        }
    }

    /** The element with the focus, or null; the stand-in's buttons never take it. */
    public class_364 method_25399() {
        return null;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }
}
