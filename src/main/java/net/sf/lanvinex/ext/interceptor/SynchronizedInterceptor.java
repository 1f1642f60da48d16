package net.sf.lanvinex.ext.interceptor;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <strong>SynchronizedInterceptor</strong> synchronizes method invocations on a lock object, or on
 * the invoked object when no lock is given.
 */
public class SynchronizedInterceptor implements MethodInterceptor
{
  private final Object _lock;

  public SynchronizedInterceptor(final Object lock)
  {
    _lock = lock;
  }

  public Object invoke(final MethodInvocation invocation) throws Throwable
  {
    Object lock = _lock;
    // With no lock given, each target object is its own monitor, so calls on different objects can
    // run at once. A null target here makes synchronized throw NullPointerException.
    if (lock == null) lock = invocation.getThis();

    synchronized (lock)
    {
      return invocation.proceed();
    }
  }
}
