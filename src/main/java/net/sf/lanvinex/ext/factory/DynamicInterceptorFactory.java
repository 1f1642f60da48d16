/*
 * Turns the rule's per-object verdict into the interceptor used for one type and end point. The
 * result is the fixed interceptor, null for no interception, or a ConditionalInterceptor built
 * from the same rule and interceptor when only some methods qualify.
 */
package net.sf.lanvinex.ext.factory;

import net.sf.lanvinex.ext.rule.ConditionalInterceptor;
import net.sf.lanvinex.ext.rule.InterceptionRule;
import net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;

public class DynamicInterceptorFactory implements InterceptorFactory
{
  private final InterceptionRule _rule;

  private final MethodInterceptor _interceptor;

  public DynamicInterceptorFactory(final InterceptionRule rule, final MethodInterceptor interceptor)
  {
    _rule = rule;
    _interceptor = interceptor;
  }

  public <T> MethodInterceptor getInterceptor(final Class<T> type, final T endPoint)
  {
    // The interface, implementation-class and object variants of each verdict are treated alike,
    // so only three outcomes exist.
    ObjectInterceptionStrategy result = _rule.shouldIntercept(type, endPoint, _interceptor);

    switch (result)
    {
      case ALWAYS_INTERCEPT_INTERFACE:
      case ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS:
      case ALWAYS_INTERCEPT_OBJECT:
        return _interceptor;
      case NEVER_INTERCEPT_INTERFACE:
      case NEVER_INTERCEPT_IMPLEMENTATION_CLASS:
      case NEVER_INTERCEPT_OBJECT:
        return null;
      case INTERCEPT_SOME_METHODS_ON_INTERFACE:
      case INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON:
      case INTERCEPT_SOME_METHODS_ON_OBJECT:
        return new ConditionalInterceptor(_rule, _interceptor);
      default:
        // Any strategy value not grouped above fails with an exception rather than falling back to
        // either outcome.
        throw new BadEnumValue(result);
    }
  }
}
