/*
 * Combines two rules so that interception happens when either rule intercepts. At object level,
 * both rules are always asked. The result is the first match, in a fixed order, found in either
 * answer. The order is the ALWAYS values, then the INTERCEPT_SOME_METHODS values, then the NEVER
 * values. At method level, the right rule is asked only when the left rule has not already asked
 * for interception.
 */
package net.sf.lanvinex.ext.rule;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Rule that intercepts if the left rule intercepts, or if the right rule
 * intercepts.
 * 
 * 
 */
public class OrRule implements InterceptionRule {
	/**
	 * Asked first in both overloads. At method level, an intercepting answer from this rule ends
	 * the call.
	 */
	private final InterceptionRule _left;
	private final InterceptionRule _right;

	public OrRule(InterceptionRule left, InterceptionRule right) {
		_left = left;
		_right = right;
	}

	public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> type, T target,
			MethodInterceptor interceptor) {
		// Both rules run on every call, with no short-circuit, so any side effects of either rule
		// always happen.
		ObjectInterceptionStrategy resultLeft = _left.shouldIntercept(type, target, interceptor);
		ObjectInterceptionStrategy resultRight = _right.shouldIntercept(type, target, interceptor);

		// find the most permissive first
		if (either(resultLeft, resultRight, ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE))
			return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;

		// Example: left ALWAYS_INTERCEPT_OBJECT and right ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS
		// fails the interface check and returns ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS here.
		if (either(resultLeft, resultRight,
				ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS))
			return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;

		if (either(resultLeft, resultRight, ObjectInterceptionStrategy.ALWAYS_INTERCEPT_OBJECT))
			return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_OBJECT;

		// both right and left say something should not be intercepted

		if (either(resultLeft, resultRight,
				ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE))
			return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE;

		if (either(resultLeft, resultRight,
				ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON))
			return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON;

		if (either(resultLeft, resultRight,
				ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_OBJECT))
			return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_OBJECT;

		// neither right nor left says it should be permitted to be intercepted

		if (either(resultLeft, resultRight, ObjectInterceptionStrategy.NEVER_INTERCEPT_OBJECT))
			return ObjectInterceptionStrategy.NEVER_INTERCEPT_OBJECT;

		// This is reached only if neither answer is NEVER_INTERCEPT_OBJECT. Example: left
		// NEVER_INTERCEPT_INTERFACE and right NEVER_INTERCEPT_IMPLEMENTATION_CLASS yields
		// NEVER_INTERCEPT_IMPLEMENTATION_CLASS.
		if (either(resultLeft, resultRight,
				ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS))
			return ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;

		if (either(resultLeft, resultRight, ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE))
			return ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE;

		// should not get this far

		throw new BadEnumValue(resultLeft);
	}

	/**
	 * Identity comparison is exact for enum constants. This is true when at least one of the two
	 * answers is the given strategy.
	 */
	private boolean either(ObjectInterceptionStrategy left, ObjectInterceptionStrategy right,
			ObjectInterceptionStrategy strategy) {
		return (left == strategy) || (right == strategy);
	}

	public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation,
			MethodInterceptor interceptor) {
		MethodInterceptionStrategy resultLeft = _left.shouldIntercept(invocation, interceptor);
		// Any intercepting answer from the left rule is returned without asking the right rule.
		// Other values fall out of the switch.
		switch (resultLeft) {
		case ALWAYS_INTERCEPT_INTERFACE_METHOD:
		case ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD:
		case INTERCEPT_THIS_CALL:
			return resultLeft;
		}
		MethodInterceptionStrategy resultRight = _right.shouldIntercept(invocation, interceptor);
		switch (resultRight) {
		case ALWAYS_INTERCEPT_INTERFACE_METHOD:
		case ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD:
		case INTERCEPT_THIS_CALL:
			return resultRight;
		}
		// At this point both rules have declined. Equal answers are returned unchanged.
		if (resultLeft == resultRight)
			return resultLeft;
		// A refusal for this one call takes precedence over a standing NEVER. Example: left
		// NEVER_INTERCEPT_INTERFACE_METHOD with right DONT_INTERCEPT_THIS_CALL returns
		// DONT_INTERCEPT_THIS_CALL.
		if (resultLeft == MethodInterceptionStrategy.DONT_INTERCEPT_THIS_CALL
				|| resultRight == MethodInterceptionStrategy.DONT_INTERCEPT_THIS_CALL) {
			return MethodInterceptionStrategy.DONT_INTERCEPT_THIS_CALL;
		}
		// Among the constants handled here, the only pair left is one
		// NEVER_INTERCEPT_INTERFACE_METHOD and one NEVER_INTERCEPT_IMPLEMENTATION_METHOD, and that
		// pair resolves to the implementation-level value.
		return MethodInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_METHOD;
	}

}
