package net.sf.lanvinex.internal;

import java.lang.reflect.Method;

/**
 * Finds the methods of a class that implement interface methods.
 */
public class MethodFinder {

    /**
     * @return the implementation's public method with the method's name and parameter types, or
     *         null where it has none
     */
    public static Method matchMethod(Class implementation, Method method) {
        try {
            return implementation.getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
