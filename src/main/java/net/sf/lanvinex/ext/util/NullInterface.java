package net.sf.lanvinex.ext.util;

/**
   a dummy interface for use in generics
*/
public interface NullInterface {
}
