// Plain stand-in for the text renderer; the draw context (class_332) does the printing.
package net.minecraft;

public class class_327 {
}
