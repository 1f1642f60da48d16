package net.sf.lanvinex.ext.factory;

import net.sf.lanvinex.WrappedMethodInvocation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <strong>MultiInterceptor</strong> is used to combine {@link MethodInterceptor} instances.
 * <p>
 * For the given MethodInterceptors {@code a} and {@code b}, the method chain interceptor:
 * 
 * <pre>
 * MultiInterceptor
 *   - MethodInterceptorA
 *   - MethodInterceptorB
 * MethodInvocation for WrappedObject.method(arguments)
 * </pre>
 * 
 * <p>
 * will execute the user-defined logic in the following order:
 * 
 * <ol>
 * <li>MethodInterceptorA Pre</li>
 * <li>MethodInterceptorB Pre</li>
 * <li>MethodInvocation for WrappedObject.method(arguments)</li>
 * <li>MethodInterceptorB Post</li>
 * <li>MethodInterceptorA Post</li>
 * </ol>
 */
public class MultiInterceptor implements MethodInterceptor
{
  private final Iterable<MethodInterceptor> _interceptors;

  public MultiInterceptor(final Iterable<MethodInterceptor> interceptors)
  {
    _interceptors = interceptors;
  }

  public Object invoke(final MethodInvocation invocation) throws Throwable
  {
    // Every invocation passed in must be a WrappedMethodInvocation, or this cast throws
    // ClassCastException.
    WrappedMethodInvocation chain = (WrappedMethodInvocation) invocation;

    // A new ExtendedInvocation per call gives each call its own chain position. The iterable must
    // therefore yield a fresh iterator every time.
    return new ExtendedInvocation(chain, _interceptors).proceed();
  }
}
