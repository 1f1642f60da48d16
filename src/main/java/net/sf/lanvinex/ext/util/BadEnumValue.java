package net.sf.lanvinex.ext.util;

/**
   an exception for indicating that a switch() needs to add an enum.
*/
public class BadEnumValue extends RuntimeException {
    /** construct an exception*/
    public BadEnumValue(final Enum<?> value) {
        // A null value throws NullPointerException here, before the message is built.
        super("Unexpected enum " + value.getClass().getSimpleName()
              + " - " + value);
    }
}
