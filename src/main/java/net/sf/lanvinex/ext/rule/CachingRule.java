/*
 * Wraps a rule and remembers each answer at the scope the answer names, so repeated questions skip
 * the wrapped rule. Object answers are stored by interface, by implementation class or by the
 * target object itself. Method answers are stored by declared or by implementing method. Per-call
 * answers are never stored. Lookups try the interface scope first, then the implementation scope,
 * then the object scope.
 */
package net.sf.lanvinex.ext.rule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;

public class CachingRule
  implements InterceptionRule
{
  private final InterceptionRule                           _rule;
  private final Map<Class, ObjectInterceptionStrategy>     _interfaceCache;
  private final Map<Class, ObjectInterceptionStrategy>     _implementationCache;
  /**
   * Keyed by the target object through its equals and hashCode, so equal targets share one answer.
   */
  private final Map<Object, ObjectInterceptionStrategy>    _objectCache;
  private final Map<Method, MethodInterceptionStrategy>    _interfaceMethodCache;
  private final Map<Method, MethodInterceptionStrategy>    _implementationMethodCache;

  public CachingRule(InterceptionRule rule)
  {
    _rule                      = rule;
    _interfaceCache            = new HashMap<Class, ObjectInterceptionStrategy>();
    _implementationCache       = new HashMap<Class, ObjectInterceptionStrategy>();
    _objectCache               = new HashMap<Object, ObjectInterceptionStrategy>();
    _interfaceMethodCache      = new HashMap<Method, MethodInterceptionStrategy>();
    _implementationMethodCache = new HashMap<Method, MethodInterceptionStrategy>();
  }

  public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> type, T endPoint, MethodInterceptor interceptor)
  {
    // A cached interface answer is returned even when a narrower answer was stored for the same
    // target earlier.
    if (_interfaceCache.containsKey(type))
      return _interfaceCache.get(type);
    // endPoint must be non-null here, since getClass on null throws NullPointerException.
    Class<?> implementationType = endPoint.getClass();
    if (_implementationCache.containsKey(implementationType))
      return _implementationCache.get(implementationType);
    if (_objectCache.containsKey(endPoint))
      return _objectCache.get(endPoint);
    // The interceptor is not part of any cache key, so an answer cached for one interceptor is
    // reused for every other. For example, ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS for a target of
    // class X is returned for later X targets whose interface is not cached.
    ObjectInterceptionStrategy strategy = _rule.shouldIntercept(type, endPoint, interceptor);
    switch (strategy)
    {
      case NEVER_INTERCEPT_INTERFACE:
      case ALWAYS_INTERCEPT_INTERFACE:
      case INTERCEPT_SOME_METHODS_ON_INTERFACE:
        _interfaceCache.put(type, strategy);
        return strategy;
      case NEVER_INTERCEPT_IMPLEMENTATION_CLASS:
      case ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS:
      case INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON:
        _implementationCache.put(implementationType, strategy);
        return strategy;
      case NEVER_INTERCEPT_OBJECT:
      case ALWAYS_INTERCEPT_OBJECT:
      case INTERCEPT_SOME_METHODS_ON_OBJECT:
        _objectCache.put(endPoint, strategy);
        return strategy;
      // Constants not listed above raise BadEnumValue instead of being silently cached.
      default:
        throw new BadEnumValue(strategy);
    }
  }

  public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation, MethodInterceptor interceptor)
  {
    // The declared method is consulted before the implementing method, mirroring the
    // interface-first order used for objects.
    if (_interfaceMethodCache.containsKey(invocation.getMethodDeclaration()))
      return _interfaceMethodCache.get(invocation.getMethodDeclaration());
    if (_implementationMethodCache.containsKey(invocation.getMethodImplementation()))
      return _implementationMethodCache.get(invocation.getMethodImplementation());
    MethodInterceptionStrategy strategy = _rule.shouldIntercept(invocation, interceptor);
    switch (strategy)
    {
      case ALWAYS_INTERCEPT_INTERFACE_METHOD:
      case NEVER_INTERCEPT_INTERFACE_METHOD:
        _interfaceMethodCache.put(invocation.getMethodDeclaration(), strategy);
        return strategy;
      case ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD:
      case NEVER_INTERCEPT_IMPLEMENTATION_METHOD:
        _implementationMethodCache.put(invocation.getMethodImplementation(), strategy);
        return strategy;
      // These answers are returned but not stored, so the wrapped rule is asked again on every
      // such call.
      case INTERCEPT_THIS_CALL:
      case DONT_INTERCEPT_THIS_CALL:
        return strategy;
      default:
        throw new BadEnumValue(strategy);
    }
  }
}
