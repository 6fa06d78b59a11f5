// Plain stand-in for a screen element, such as a text field.
package net.minecraft;

public interface class_364 {
}
