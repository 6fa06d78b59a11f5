// Plain stand-in for a button: a label, bounds, visibility and an on-press action.
package net.minecraft;

public class class_4185 {
    public interface OnPress {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_4185 button;

        Builder(class_4185 button) {
            this.button = button;
        }

        /**
         * The height argument is ignored in this stub, unlike Minecraft's button builder, which
         * also sizes the button with it.
         */
        public Builder method_46434(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }

    public boolean field_22764 = true;
    int x, y, width;
    private class_2561 message;
    private final OnPress onPress;

    private class_4185(class_2561 message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, OnPress onPress) {
        return new Builder(new class_4185(message, onPress));
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    public void press() {
        onPress.onPress(this);
    }
}
