/*
 * Hands out one fixed interceptor for every type and end point, ignoring both arguments. A null
 * interceptor given to the constructor is returned as is.
 */
package net.sf.lanvinex.ext.factory;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * <strong>SimpleInterceptorFactory</strong> is used to provide the same {@link MethodInterceptor}.
 */
public class SimpleInterceptorFactory implements InterceptorFactory
{
  private final MethodInterceptor _interceptor;

  public SimpleInterceptorFactory(final MethodInterceptor interceptor)
  {
    _interceptor = interceptor;
  }

  public <T> MethodInterceptor getInterceptor(final Class<T> type, final T endPoint)
  {
    return _interceptor;
  }
}
