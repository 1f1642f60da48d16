/*
 * Tests CachingInjector around a ProxyInjector. Wrapping the same end point again is expected to
 * return the same proxy until that end point is removed or the cache is cleared. A distinct end
 * point gets its own proxy. One end point wrapped under two interfaces must give a working proxy
 * for each.
 */
package net.sf.lanvinex.ext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.sf.lanvinex.Fixtures.Api;
import net.sf.lanvinex.Fixtures.Plain;
import net.sf.lanvinex.ProxyInjector;

import org.junit.Test;

public class CachingInjectorTest {

    @Test
    public void sameProxyUntilRemovedOrCleared() {
        CachingInjector injector = new CachingInjector(new ProxyInjector(new InterceptionBuilder().done()));
        Plain endPoint = new Plain();
        Api proxy = injector.wrapObject(Api.class, endPoint);
        assertSame(proxy, injector.wrapObject(Api.class, endPoint));
        // An equal but distinct Plain is not a cache hit.
        assertNotSame(proxy, injector.wrapObject(Api.class, new Plain()));
        assertTrue(injector.isWrapped(proxy));
        assertFalse(injector.isWrapped(endPoint));

        // Only after removal or clearing is a fresh proxy expected for the same end point.
        injector.removeFromCache(endPoint);
        Api second = injector.wrapObject(Api.class, endPoint);
        assertNotSame(proxy, second);
        injector.clearCache();
        assertNotSame(second, injector.wrapObject(Api.class, endPoint));
    }

    @Test
    public void secondInterfaceOfTheSameEndPointGetsItsOwnProxy() {
        class Task extends Plain implements Runnable {
            public void run() {
            }
        }
        CachingInjector injector = new CachingInjector(new ProxyInjector(new InterceptionBuilder().done()));
        Task endPoint = new Task();
        injector.wrapObject(Api.class, endPoint);
        // The test expects a Runnable here, not the Api proxy already cached for this same end
        // point.
        injector.wrapObject(Runnable.class, endPoint).run();
    }
}
