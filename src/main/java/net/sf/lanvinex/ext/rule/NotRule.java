/*
 * Wraps another rule and returns the opposite of each answer it gives. At object level, each
 * ALWAYS strategy becomes the NEVER strategy at the same level (interface, implementation class,
 * object), and each NEVER becomes ALWAYS. The INTERCEPT_SOME_METHODS values pass through
 * unchanged, so their per-method choices are inverted by the method-level overload. At method
 * level, each of the six handled values swaps with its opposite.
 */
package net.sf.lanvinex.ext.rule;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Rule that reverses the result of the delegated rule.
 * 
 * 
 */
public class NotRule implements InterceptionRule {
	/**
	 * The wrapped rule is asked again on every call, and its answer is never stored.
	 */
	private final InterceptionRule _rule;

	public NotRule(InterceptionRule rule) {
		_rule = rule;
	}

	/**
	 * Example: if the wrapped rule answers ALWAYS_INTERCEPT_INTERFACE, this returns
	 * NEVER_INTERCEPT_INTERFACE.
	 */
	public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> type, T target,
			MethodInterceptor interceptor) {
		ObjectInterceptionStrategy result = _rule.shouldIntercept(type, target, interceptor);
		switch (result) {
		case ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS:
			return ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;
		case ALWAYS_INTERCEPT_INTERFACE:
			return ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE;
		case ALWAYS_INTERCEPT_OBJECT:
			return ObjectInterceptionStrategy.NEVER_INTERCEPT_OBJECT;
		// These three defer the choice to individual methods, so they are returned as is and the
		// inversion happens per method.
		case INTERCEPT_SOME_METHODS_ON_INTERFACE:
		case INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON:
		case INTERCEPT_SOME_METHODS_ON_OBJECT:
			return result;
		case NEVER_INTERCEPT_IMPLEMENTATION_CLASS:
			return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;
		case NEVER_INTERCEPT_INTERFACE:
			return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;
		case NEVER_INTERCEPT_OBJECT:
			return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_OBJECT;
		// Any enum constant not listed above ends up here, so a new ObjectInterceptionStrategy
		// value must be added to this switch.
		default:
			throw new BadEnumValue(result);
		}
	}

	/**
	 * A null answer from the wrapped rule makes the switch throw NullPointerException. Example:
	 * INTERCEPT_THIS_CALL becomes DONT_INTERCEPT_THIS_CALL.
	 */
	public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation,
			MethodInterceptor interceptor) {
		MethodInterceptionStrategy result = _rule.shouldIntercept(invocation, interceptor);
		switch (result) {
		case ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD:
			return MethodInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_METHOD;
		case ALWAYS_INTERCEPT_INTERFACE_METHOD:
			return MethodInterceptionStrategy.NEVER_INTERCEPT_INTERFACE_METHOD;
		case DONT_INTERCEPT_THIS_CALL:
			return MethodInterceptionStrategy.INTERCEPT_THIS_CALL;
		case INTERCEPT_THIS_CALL:
			return MethodInterceptionStrategy.DONT_INTERCEPT_THIS_CALL;
		case NEVER_INTERCEPT_IMPLEMENTATION_METHOD:
			return MethodInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD;
		case NEVER_INTERCEPT_INTERFACE_METHOD:
			return MethodInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE_METHOD;
		default:
			throw new BadEnumValue(result);
		}
	}

}
