/*
 * A method interceptor that asks its rule on every call whether the wrapped interceptor should
 * run. If the answer allows interception, the call goes through that interceptor. Otherwise the
 * call proceeds straight down the chain.
 */
package net.sf.lanvinex.ext.rule;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class ConditionalInterceptor
  implements MethodInterceptor
{
  private final InterceptionRule _rule;
  private final MethodInterceptor _interceptor;

  public ConditionalInterceptor(InterceptionRule rule, MethodInterceptor interceptor)
  {
    _rule        = rule;
    _interceptor = interceptor;
  }

  public Object invoke(MethodInvocation invocation) throws Throwable
  {
    // Requires the chain to pass WrappedMethodInvocation; any other MethodInvocation fails here
    // with ClassCastException.
    WrappedMethodInvocation chain = (WrappedMethodInvocation)invocation;
    MethodInterceptionStrategy result = _rule.shouldIntercept(chain, _interceptor);
    switch (result)
    {
      case ALWAYS_INTERCEPT_INTERFACE_METHOD:
      case ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD:
      case INTERCEPT_THIS_CALL:
        return _interceptor.invoke(invocation);
      case NEVER_INTERCEPT_IMPLEMENTATION_METHOD:
      case NEVER_INTERCEPT_INTERFACE_METHOD:
      case DONT_INTERCEPT_THIS_CALL:
        return invocation.proceed();
      // Constants not listed above raise BadEnumValue.
      default:
        throw new BadEnumValue(result);
    }
  }
}
