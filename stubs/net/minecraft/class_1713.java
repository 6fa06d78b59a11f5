// Plain stand-in for the slot action types: only THROW.
package net.minecraft;

public enum class_1713 {
    field_7795
}
