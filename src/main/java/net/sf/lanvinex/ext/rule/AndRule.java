/*
 * Combines two interception rules into one answer. For object-level questions, both rules are
 * always asked. Their pair of answers is then resolved by a fixed precedence: any NEVER answer
 * first, from widest to narrowest scope. Next come mixed scopes, which are merged into a narrower
 * "some methods" answer, and finally the interface-wide answers. For per-call questions, a refusal
 * from the left rule returns at once, so the right rule is only asked when the left rule does not
 * refuse.
 */
package net.sf.lanvinex.ext.rule;

import net.sf.lanvinex.WrappedMethodInvocation;

import org.aopalliance.intercept.MethodInterceptor;

public class AndRule
  implements InterceptionRule
{
  private final InterceptionRule _left;
  private final InterceptionRule _right;

  public AndRule(InterceptionRule left, InterceptionRule right)
  {
    _left  = left;
    _right = right;
  }

  public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> type, T target, MethodInterceptor interceptor)
  {
    ObjectInterceptionStrategy resultLeft  = _left.shouldIntercept(type, target, interceptor);
    ObjectInterceptionStrategy resultRight = _right.shouldIntercept(type, target, interceptor);
    
    // Checks run in order and the first match wins; left NEVER_INTERCEPT_OBJECT with right
    // ALWAYS_INTERCEPT_INTERFACE skips the first two tests and returns NEVER_INTERCEPT_OBJECT.
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE))
      return ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE ;
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS))
      return ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.NEVER_INTERCEPT_OBJECT))
      return ObjectInterceptionStrategy.NEVER_INTERCEPT_OBJECT;
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_OBJECT))
      return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_OBJECT;
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON))
    {
      // An implementation-wide partial answer paired with an object-wide always is narrowed to
      // partial interception of this object.
      if (either(resultLeft, resultRight, ObjectInterceptionStrategy.ALWAYS_INTERCEPT_OBJECT))
        return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_OBJECT;
      return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON;
    }
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.ALWAYS_INTERCEPT_OBJECT))
    {
      // Always intercepting this object while only some interface methods qualify becomes some
      // methods on this object.
      if (either(resultLeft, resultRight, ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE))
        return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_OBJECT;
      return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_OBJECT;
    }
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS))
    {
      // A whole implementation class paired with some interface methods becomes some methods on
      // that implementation.
      if (either(resultLeft, resultRight, ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE))
        return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON;
      return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;
    }
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE))
      return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE;
    if (either(resultLeft, resultRight, ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE))
      return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;
    // Reached only when neither answer matches any tested constant, for example when both rules
    // return null.
    throw new IllegalStateException("Unhandled strategy pair: "+resultLeft+" & "+resultRight);
  }
  
  /**
   * Identity comparison is enough because enum constants are singletons.
   */
  private final boolean either(ObjectInterceptionStrategy left, ObjectInterceptionStrategy right, ObjectInterceptionStrategy strategy)
  {
    return left == strategy || right == strategy;
  }

  public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation, MethodInterceptor interceptor)
  {
    MethodInterceptionStrategy resultLeft = _left.shouldIntercept(invocation, interceptor);
    // A left-hand refusal ends the evaluation here, so the right rule's per-call logic never runs
    // for that call.
    switch (resultLeft)
    {
      case NEVER_INTERCEPT_INTERFACE_METHOD:
      case NEVER_INTERCEPT_IMPLEMENTATION_METHOD:
      case DONT_INTERCEPT_THIS_CALL:
        return resultLeft;
      default:
    }
    MethodInterceptionStrategy resultRight = _right.shouldIntercept(invocation, interceptor);
    switch (resultRight)
    {
      case NEVER_INTERCEPT_INTERFACE_METHOD:
      case NEVER_INTERCEPT_IMPLEMENTATION_METHOD:
      case DONT_INTERCEPT_THIS_CALL:
        return resultRight;
      default:
    }
    // Equal non-refusing answers pass through unchanged.
    if (resultLeft == resultRight)
      return resultLeft;
    // When one rule decides only for this call, the combined answer is also per call, so it is not
    // treated as permanent.
    if (resultLeft == MethodInterceptionStrategy.INTERCEPT_THIS_CALL || resultRight == MethodInterceptionStrategy.INTERCEPT_THIS_CALL)
      return MethodInterceptionStrategy.INTERCEPT_THIS_CALL;
    // Any remaining pair mixes interface and implementation scope; left
    // ALWAYS_INTERCEPT_INTERFACE_METHOD with right ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD is
    // neither equal nor per call, so it ends here.
    return MethodInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD;
  }
}
