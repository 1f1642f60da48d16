/*
 * Builds an interceptor list per target by asking each registered factory in registration order
 * and keeping only the non-null answers, so interceptors run in the order their factories were
 * added.
 */
package net.sf.lanvinex.ext;

import java.util.ArrayList;
import java.util.List;

import net.sf.lanvinex.MethodInterceptorStack;
import net.sf.lanvinex.ext.factory.InterceptorFactory;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * An interceptor stack that is built on demand.
 */
public class DynamicInterceptorStack implements MethodInterceptorStack {

    /** 
     * Factories asked in order for an interceptor for each target
     */
    private final List<InterceptorFactory> _factories = new ArrayList<InterceptorFactory>();

    public void addFactory(InterceptorFactory factory) {
        _factories.add(factory);
    }

    /**
     * A new list is made on each call, so a factory that returns null for one target may still
     * contribute for another.
     */
    public <T> Iterable<MethodInterceptor> getInterceptors(Class<T> interfc, T target) {
        List<MethodInterceptor> stack = new ArrayList<MethodInterceptor>(_factories.size());
        for (InterceptorFactory factory: _factories) {
            MethodInterceptor interceptor = factory.getInterceptor(interfc, target);
            if (interceptor != null)
                stack.add(interceptor);
        }

        return stack;
    }
}
