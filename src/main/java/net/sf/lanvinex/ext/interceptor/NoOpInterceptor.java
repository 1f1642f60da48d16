/*
 * Passes each call straight on by returning whatever proceed returns, adding nothing before or
 * after it.
 */
package net.sf.lanvinex.ext.interceptor;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <strong>NoOpInterceptor</strong> just proceeds with the method invocation.
 */
public class NoOpInterceptor implements MethodInterceptor
{
  public Object invoke(final MethodInvocation invocation) throws Throwable
  {
    return invocation.proceed();
  }
}
