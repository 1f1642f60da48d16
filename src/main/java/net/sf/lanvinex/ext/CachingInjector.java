package net.sf.lanvinex.ext;

import java.io.PrintStream;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.sf.lanvinex.InterceptionInjector;

/**
 * Wraps another injector and caches what it returns. End points are held weakly and
 * the proxies created for them softly, so entries may vanish under memory pressure.
 */
public class CachingInjector implements InterceptionInjector {

    /**
     * Calls on this cache must not run in parallel, since it is guarded by no lock. A cleared
     * proxy leaves its key in place until the end point is collected or overwritten.
     */
    private final InterceptionInjector _parent;
    private final WeakHashMap<Object, SoftReference<Object>> _cache;

    public CachingInjector(InterceptionInjector parent) {
        _parent = parent;
        _cache = new WeakHashMap<Object, SoftReference<Object>>();
    }

    /**
     * Reset cache to empty (you may use this to minimize memory usage when appropriate)
     */
    public void clearCache() {
        _cache.clear();
    }

    /**
     * Removes a given object from cache.
     * 
     * @param endPoint end point whose cached proxy is dropped
     */
    public void removeFromCache(Object endPoint) {
        _cache.remove(endPoint);
    }

    /**
     * Return the size of the cache
     *
     * @return number of cached entries
     */
    int getCacheSize() {
        // The count can include entries whose proxy has already been cleared.
        return _cache.size();
    }

    /*
     * Checks for the wrapped object in the cache; if the cached reference is still alive,
     * returns that, otherwise delegates to parent and caches the result.
     */
    public <T> T wrapObject(Class<T> type, T endPoint) {
        // Lookup uses the end point's equals and hashCode, so equal end points share one proxy.
        // The type is not part of the key.
        Reference<Object> ref = _cache.get(endPoint);
        if (ref == null)
            return delegateToParent(type, endPoint);

        // Null here means the collector cleared the proxy, and a proxy of another interface is no
        // instance of the type; either way a fresh one is then built and cached.
        Object object = ref.get();
        if (!type.isInstance(object))
            return delegateToParent(type, endPoint);

        /* The cached proxy must still be cast-able to the given type */
        return type.cast(object);
    }

    /**
     * Recurses to the wrapped injector to do the actual work of wrapping the target.
     */
    private <T> T delegateToParent(Class<T> type, T endPoint) {
        /* Create it from the parent */
        T proxy = _parent.wrapObject(type, endPoint);

        /* And cache it */
        _cache.put(endPoint, new SoftReference<Object>(proxy));
        // Once callers drop this proxy, only the soft reference holds it, so a later call may
        // build a new one.
        return proxy;
    }

    /**
     * Checks the parent InterceptionInjector to see if the given object is really wrapped.
     * This just delegates to the parent injector instead of trying to cache the value.
     *
     * @param value object to check
     * @return true if the value is actually from a proxy
     */
    public boolean isWrapped(Object value) {
        return _parent.isWrapped(value);
    }

    /*
     * Prints the contents of the cache to the given stream.
     */
    void dumpCache(PrintStream stream) {
        stream.println("Contents of cache " + this);
        // Each value prints as the SoftReference itself, not the proxy. Entries may disappear
        // between dumps.
        for (Map.Entry<Object,SoftReference<Object>> entry : _cache.entrySet())
            stream.println(" -> " + entry.getKey() + " : " + entry.getValue());
        stream.println("End Cache");
    }
}
