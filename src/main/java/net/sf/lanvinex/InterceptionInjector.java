package net.sf.lanvinex;

/**
 * Wraps end points so that calls on them pass through interceptors.
 */
public interface InterceptionInjector {

    /**
     * Returns an object of the given interface whose calls reach the end point through the
     * interceptors.
     */
    <T> T wrapObject(Class<T> type, T endPoint);

    /**
     * True where the value is a wrapper made by this kind of injector.
     */
    boolean isWrapped(Object value);
}
