/*
 * Tests ProxyInjector end to end. A call on the proxy walks the builder's interceptors in the
 * order they were added and then reaches the end point. Interceptors see the call's details
 * through WrappedMethodInvocation. isWrapped tells the injector's own proxies from plain objects
 * and from foreign proxies. Exceptions thrown by the end point reach the caller as the same
 * instances.
 */
package net.sf.lanvinex;

import static net.sf.lanvinex.Fixtures.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.sf.lanvinex.ext.InterceptionBuilder;
import net.sf.lanvinex.ext.factory.InterceptorFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.junit.Test;

public class ProxyInjectorTest {

    public interface Service {
        String echo(String text) throws IOException;
    }

    @Test
    public void callsRunThroughTheStackInOrderToANonPublicEndPoint() throws Exception {
        final List<String> log = new ArrayList<String>();
        final List<Object> seen = new ArrayList<Object>();
        final int[] asked = new int[1];
        // An anonymous class is not public, yet the call must still reach it, which works because
        // ProxyInjector invokes the interface's method.
        Service endPoint = new Service() {
            public String echo(String text) {
                return text;
            }
        };
        InterceptionBuilder builder = new InterceptionBuilder();
        builder.addFactory(new InterceptorFactory() {
            public <T> MethodInterceptor getInterceptor(Class<T> type, T target) {
                // The counter stays at 1 after two calls on the proxy, because interceptors are
                // collected once, in wrapObject.
                asked[0]++;
                return record("1", log);
            }
        });
        // It is added after the factory, so it runs second and its "!" is added to what the end
        // point returns.
        builder.always(new MethodInterceptor() {
            public Object invoke(MethodInvocation invocation) throws Throwable {
                WrappedMethodInvocation wrapped = (WrappedMethodInvocation) invocation;
                seen.add(wrapped.getThis());
                seen.add(wrapped.getMethodDeclaration().getDeclaringClass());
                // The implementing method is looked up on the end point's runtime class, so its
                // declaring class is the anonymous class rather than Service.
                seen.add(wrapped.getMethodImplementation().getDeclaringClass());
                seen.add(wrapped.getArguments()[0]);
                return invocation.proceed() + "!";
            }
        });
        InterceptionInjector injector = new ProxyInjector(builder.done());
        Service proxy = injector.wrapObject(Service.class, endPoint);

        assertEquals("hi!", proxy.echo("hi"));
        assertEquals("ho!", proxy.echo("ho"));
        // The factory's single interceptor runs on each call: two calls give two entries.
        assertEquals("[1echo, 1echo]", log.toString());
        assertEquals(1, asked[0]);
        assertEquals(endPoint, seen.get(0));
        assertEquals(Service.class, seen.get(1));
        assertEquals(endPoint.getClass(), seen.get(2));
        assertEquals("hi", seen.get(3));

        assertTrue(injector.isWrapped(proxy));
        assertFalse(injector.isWrapped(endPoint));
        // This proxy has the same interface but a different handler, and it must not count, since
        // isWrapped checks the handler's class.
        Object foreign = Proxy.newProxyInstance(Service.class.getClassLoader(), new Class<?>[] { Service.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        assertFalse(injector.isWrapped(foreign));
    }

    @Test
    public void endPointExceptionsReachTheCallerAsTheyAre() throws IOException {
        final IOException checked = new IOException("checked");
        final IllegalStateException unchecked = new IllegalStateException("unchecked");
        // An empty builder gives an empty stack, so proceed() goes straight to the end point's
        // method.
        Service proxy = new ProxyInjector(new InterceptionBuilder().done()).wrapObject(Service.class, new Service() {
            public String echo(String text) throws IOException {
                // A null text selects the unchecked exception and any other text the checked one,
                // so both kinds pass through the unwrapping of InvocationTargetException.
                if (text == null)
                    throw unchecked;
                throw checked;
            }
        });
        try {
            proxy.echo("x");
            fail();
        } catch (IOException e) {
            // assertSame shows that the very instance is rethrown, not a wrapper around it.
            assertSame(checked, e);
        }
        try {
            proxy.echo(null);
            fail();
        } catch (IllegalStateException e) {
            assertSame(unchecked, e);
        }
    }
}
