/*
 * Runs a chain of interceptors around one wrapped invocation by handing this same object to each
 * interceptor in turn. Each proceed call takes the next interceptor from a shared iterator, and
 * once it is exhausted the wrapped invocation runs. Every other accessor delegates, so
 * interceptors see the original method, arguments and target.
 */
package net.sf.lanvinex.ext.factory;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.Iterator;

import net.sf.lanvinex.WrappedMethodInvocation;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * <strong>ExtendedInvocation</strong> is used to combine {@link MethodInterceptor} instances.
 * <p>
 * For the given MethodInterceptors {@code a} and {@code b}, the method chain interceptor:
 * 
 * <pre>
 * MethodInterceptorA
 *   MethodInterceptorB
 *   MethodInvocation for WrappedObject.method(arguments)
 * </pre>
 */
class ExtendedInvocation implements WrappedMethodInvocation
{
  private final WrappedMethodInvocation _invocation;

  private final Iterator<MethodInterceptor> _interceptors;

  public ExtendedInvocation(final WrappedMethodInvocation invocation,
      final Iterable<MethodInterceptor> interceptors)
  {
    _invocation = invocation;
    // The iterator is taken once and consumed by proceed, so an instance can walk its chain only
    // one time.
    _interceptors = interceptors.iterator();
  }

  public Method getMethod()
  {
    return _invocation.getMethod();
  }

  public Object[] getArguments()
  {
    return _invocation.getArguments();
  }

  public Object proceed() throws Throwable
  {
    if (_interceptors.hasNext())
    {
      // With interceptors a and b, proceed calls a.invoke(this), a's proceed calls b.invoke(this),
      // and b's proceed finds the iterator empty and runs the wrapped invocation.
      return _interceptors.next().invoke(this);
    }

    return _invocation.proceed();
  }

  public Object getThis()
  {
    return _invocation.getThis();
  }

  public AccessibleObject getStaticPart()
  {
    return _invocation.getStaticPart();
  }

  public Method getMethodDeclaration()
  {
    return _invocation.getMethodDeclaration();
  }

  public Method getMethodImplementation()
  {
    return _invocation.getMethodImplementation();
  }

  @Override
  public String toString()
  {
    return getClass().getName() + " of " + _invocation;
  }
}
