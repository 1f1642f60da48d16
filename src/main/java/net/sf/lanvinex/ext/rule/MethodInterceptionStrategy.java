/*
 * Per-call answers: never or always for an interface or implementation method, or a decision for
 * this call only.
 */
package net.sf.lanvinex.ext.rule;

public enum MethodInterceptionStrategy
{
  NEVER_INTERCEPT_INTERFACE_METHOD,
  NEVER_INTERCEPT_IMPLEMENTATION_METHOD,

  ALWAYS_INTERCEPT_INTERFACE_METHOD,
  ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD,
  
  INTERCEPT_THIS_CALL,
  DONT_INTERCEPT_THIS_CALL;
}
