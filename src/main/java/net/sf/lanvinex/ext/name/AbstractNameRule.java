/*
 * Decides interception from method names alone and leaves the match test to subclasses. Per type,
 * it sorts the interface's public methods into all, some or none matching. Per call, it tests the
 * invoked method's declaration. The end point and interceptor arguments are ignored.
 */
package net.sf.lanvinex.ext.name;

import java.lang.reflect.Method;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.rule.InterceptionRule;
import net.sf.lanvinex.ext.rule.MethodInterceptionStrategy;
import net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy;

import org.aopalliance.intercept.MethodInterceptor;

abstract class AbstractNameRule implements InterceptionRule
{
  protected abstract boolean isMatch(Method method);

  public <T> ObjectInterceptionStrategy shouldIntercept(final Class<T> type, final T endPoint,
      final MethodInterceptor interceptor)
  {
    boolean foundMatch = false;
    boolean foundNonMatch = false;

    Method[] methods = type.getMethods();

    for (Method method : methods)
    {
      if (isMatch(method)) foundMatch = true;
      else foundNonMatch = true;

      // For example, if get matches and set does not, both flags are set after two methods and the
      // scan stops. With no methods, neither flag is set and the result is NEVER.
      if (foundMatch && foundNonMatch) break;
    }

    if (foundMatch && foundNonMatch) return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE;
    else if (foundMatch) return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;
    return ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE;
  }

  public <T> MethodInterceptionStrategy shouldIntercept(final WrappedMethodInvocation invocation,
      final MethodInterceptor interceptor)
  {
    if (isMatch(invocation.getMethodDeclaration())) return MethodInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE_METHOD;
    return MethodInterceptionStrategy.NEVER_INTERCEPT_INTERFACE_METHOD;
  }
}
