package net.sf.lanvinex.ext.factory;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * <strong>InterceptorFactory</strong> is used to provide {@link MethodInterceptor} instances for
 * method calls in a {@link net.sf.lanvinex.InterceptionInjector}.
 */
public interface InterceptorFactory
{
  /**
   * @param type - interface that the endPoint object must implement.
   * @param endPoint - object for which all methods that match the type interface will be
   *          intercepted.
   * @return MethodInterceptor for the type and endPoint. May return null.
   */
  <T> MethodInterceptor getInterceptor(Class<T> type, T endPoint);
}
