package net.sf.lanvinex.ext.type;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.rule.InterceptionRule;
import net.sf.lanvinex.ext.rule.MethodInterceptionStrategy;
import net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Intercepts the calls on end points that are instances of the given class.
 */
public class InstanceOfRule implements InterceptionRule
{
  private final Class<?> _class;

  public InstanceOfRule(final Class<?> clazz)
  {
    _class = clazz;
  }

  public <T> ObjectInterceptionStrategy shouldIntercept(final Class<T> type, final T endPoint,
      final MethodInterceptor interceptor)
  {
    // Every end point of the type is an instance; otherwise the answer holds for the runtime class.
    if (_class.isAssignableFrom(type)) return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;
    if (_class.isInstance(endPoint)) return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;
    return ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;
  }

  public <T> MethodInterceptionStrategy shouldIntercept(final WrappedMethodInvocation invocation,
      final MethodInterceptor interceptor)
  {
    // Depends on the end point, not on the method, so the answer is per call.
    if (_class.isInstance(invocation.getThis())) return MethodInterceptionStrategy.INTERCEPT_THIS_CALL;
    return MethodInterceptionStrategy.DONT_INTERCEPT_THIS_CALL;
  }
}
