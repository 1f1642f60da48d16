/*
 * Decides interception at two levels: once per wrapped target object, and again for each method
 * invocation, with each answer naming the scope it covers.
 */
package net.sf.lanvinex.ext.rule;

import net.sf.lanvinex.WrappedMethodInvocation;

import org.aopalliance.intercept.MethodInterceptor;

public interface InterceptionRule
{
  public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> interfaceClass, T endPoint, MethodInterceptor interceptor);
  public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation, MethodInterceptor interceptor);
}
