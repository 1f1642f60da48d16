package net.sf.lanvinex;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Supplies the interceptors, outermost first, for an end point that is being wrapped.
 */
public interface MethodInterceptorStack {

    <T> Iterable<MethodInterceptor> getInterceptors(Class<T> interfc, T target);
}
