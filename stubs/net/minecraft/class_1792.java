// Plain stand-in for an item; the registry (class_7923) gives its id.
package net.minecraft;

public class class_1792 {
}
