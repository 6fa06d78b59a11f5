// Plain stand-in for the draw context: prints each text drawn, with where it is drawn.
package net.minecraft;

public class class_332 {
    public void method_27534(class_327 renderer, class_2561 text, int centreX, int y, int colour) {
        System.out.println("[draw " + centreX + "," + y + "] " + text.shown());
    }
}
