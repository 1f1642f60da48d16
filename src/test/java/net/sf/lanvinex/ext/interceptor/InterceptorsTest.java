/*
 * Tests interceptors from the interceptor package on ProxyInjector proxies. The shared injector's
 * stack comes from a builder that each test fills afterwards, and a wrap then sees every
 * interceptor added before it. The checks cover the order of no-op, multi and plain interceptors,
 * and which lock SynchronizedInterceptor holds while later interceptors run. They also cover how
 * WrapReturnValueInterceptor treats returned interface values, plain objects and null.
 */
package net.sf.lanvinex.ext.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.lanvinex.Fixtures;
import net.sf.lanvinex.Fixtures.Api;
import net.sf.lanvinex.Fixtures.Plain;
import net.sf.lanvinex.InterceptionInjector;
import net.sf.lanvinex.ProxyInjector;
import net.sf.lanvinex.ext.InterceptionBuilder;
import net.sf.lanvinex.ext.factory.MultiInterceptor;
import net.sf.lanvinex.ext.util.NullInterface;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.junit.Test;

public class InterceptorsTest {

    public interface Source {
        Api api();

        Object object();

        Object none();
    }

    private final List<String> _log = new ArrayList<String>();
    private final InterceptionBuilder _builder = new InterceptionBuilder();
    private final InterceptionInjector _injector = new ProxyInjector(_builder.done());

    @Test
    public void noOpAndMultiInterceptorRunInOrderOnEveryCall() {
        _builder.always(new NoOpInterceptor());
        // The multi interceptor runs its two members in list order, in the slot where it was
        // added, so both come before 3.
        _builder.always(new MultiInterceptor(Arrays.asList(Fixtures.record("1", _log), Fixtures.record("2", _log))));
        _builder.always(Fixtures.record("3", _log));
        Api proxy = _injector.wrapObject(Api.class, new Plain());
        assertEquals("a", proxy.a());
        assertEquals("ab", proxy.ab());
        // The no-op adds no entry but still lets each call through, as the returned values show.
        assertEquals("[1a, 2a, 3a, 1ab, 2ab, 3ab]", _log.toString());
    }

    /**
     * Wraps the end point behind a SynchronizedInterceptor and returns whether the lock was held
     * inside it.
     */
    private boolean heldInside(SynchronizedInterceptor interceptor, Plain endPoint, final Object lock) {
        final boolean[] held = new boolean[1];
        InterceptionBuilder builder = new InterceptionBuilder();
        builder.always(interceptor);
        builder.always(new MethodInterceptor() {
            public Object invoke(MethodInvocation invocation) throws Throwable {
                // This interceptor is added after the synchronized one, so it runs inside it and
                // records whether the lock is held at that point.
                held[0] = Thread.holdsLock(lock);
                return invocation.proceed();
            }
        });
        new ProxyInjector(builder.done()).wrapObject(Api.class, endPoint).a();
        return held[0];
    }

    @Test
    public void synchronizedLocksTheGivenLockOrTheEndPoint() {
        Object lock = new Object();
        Plain endPoint = new Plain();
        assertTrue(heldInside(new SynchronizedInterceptor(lock), endPoint, lock));
        // A null lock makes the interceptor lock on the end point itself.
        assertTrue(heldInside(new SynchronizedInterceptor(null), endPoint, endPoint));
    }

    @Test
    public void wrapReturnValueWrapsInterfacesAndObjectsWhenEnabled() {
        final Api wrapped = _injector.wrapObject(Api.class, new Plain());
        // Each api or object call removes the next value: first a plain Plain, then an already
        // wrapped proxy, then the same text twice.
        final List<Object> returns = new ArrayList<Object>(Arrays.asList(new Plain(), wrapped, "text", "text"));
        Source endPoint = new Source() {
            public Api api() {
                return (Api) returns.remove(0);
            }

            public Object object() {
                return returns.remove(0);
            }

            public Object none() {
                return null;
            }
        };
        WrapReturnValueInterceptor wrapper = new WrapReturnValueInterceptor();
        wrapper.setInjector(_injector);
        _builder.always(wrapper);
        Source source = _injector.wrapObject(Source.class, endPoint);

        // A plain end point returned through an interface method comes back wrapped.
        assertTrue(_injector.isWrapped(source.api()));
        // An already wrapped value is returned as it is, not wrapped a second time.
        assertSame(wrapped, source.api());
        assertNull(source.none());
        Object object = source.object();
        // A String returned as Object comes back as a NullInterface proxy. Its toString, equals
        // and hashCode reach the string, because the proxy handler passes those methods on as
        // well.
        assertTrue(object instanceof NullInterface);
        assertEquals("text", object.toString());
        assertTrue(object.equals("text"));
        assertEquals("text".hashCode(), object.hashCode());

        // With object wrapping off, the second text comes back as the very same string.
        wrapper.setWrapObject(false);
        assertSame("text", source.object());
    }
}
