package net.sf.lanvinex;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.lanvinex.internal.MethodFinder;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Wraps end points in java.lang.reflect.Proxy instances of their interface. The stack is asked
 * for the interceptors once, when an end point is wrapped.
 */
public class ProxyInjector implements InterceptionInjector {

    private final MethodInterceptorStack _stack;

    public ProxyInjector(MethodInterceptorStack stack) {
        _stack = stack;
    }

    public <T> T wrapObject(Class<T> type, T endPoint) {
        List<MethodInterceptor> interceptors = new ArrayList<MethodInterceptor>();
        for (MethodInterceptor interceptor : _stack.getInterceptors(type, endPoint))
            interceptors.add(interceptor);
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                new Handler(endPoint, interceptors));
        return type.cast(proxy);
    }

    public boolean isWrapped(Object value) {
        return Proxy.isProxyClass(value.getClass()) && Proxy.getInvocationHandler(value) instanceof Handler;
    }

    private static class Handler implements InvocationHandler {

        private final Object _endPoint;
        private final List<MethodInterceptor> _interceptors;

        Handler(Object endPoint, List<MethodInterceptor> interceptors) {
            _endPoint = endPoint;
            _interceptors = interceptors;
        }

        /*
         * toString, equals and hashCode come here too, so they reach the end point as well.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return new Invocation(method, args == null ? new Object[0] : args).proceed();
        }

        /**
         * One call: each proceed() hands it to the next interceptor, and after the last to the
         * end point.
         */
        private class Invocation implements WrappedMethodInvocation {

            private final Method _method;
            private final Object[] _arguments;
            private final Iterator<MethodInterceptor> _next = _interceptors.iterator();

            Invocation(Method method, Object[] arguments) {
                _method = method;
                _arguments = arguments;
            }

            public Object proceed() throws Throwable {
                if (_next.hasNext())
                    return _next.next().invoke(this);
                // The interface's method is called, since the end point's class may not be public.
                try {
                    return _method.invoke(_endPoint, _arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }

            public Method getMethod() {
                return _method;
            }

            public Method getMethodDeclaration() {
                return _method;
            }

            public Method getMethodImplementation() {
                return MethodFinder.matchMethod(_endPoint.getClass(), _method);
            }

            public Object[] getArguments() {
                return _arguments;
            }

            public Object getThis() {
                return _endPoint;
            }

            public AccessibleObject getStaticPart() {
                return _method;
            }
        }
    }
}
