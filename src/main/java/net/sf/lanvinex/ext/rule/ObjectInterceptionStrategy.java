package net.sf.lanvinex.ext.rule;

/**
 * This enum lists our opinion on how an interceptor should be maintained, used
 * in instances where we don't know better than the user.
 * 
 * 
 */
public enum ObjectInterceptionStrategy {
	/**
	 * Make sure this particular interceptor is not interception calls through
	 * the interface.
	 */
	NEVER_INTERCEPT_INTERFACE,

	/**
	 * Make sure this interceptor is not interception calls through the
	 * implementing class (unless it is through the interface).
	 */
	NEVER_INTERCEPT_IMPLEMENTATION_CLASS,

	/**
	 * Make sure this interceptor is not interception calls through the
	 * implementing object (unless it is through the class or the interface).
	 */
	NEVER_INTERCEPT_OBJECT,

	/**
	 * Always intercept any calls through the interface, even if calls through
	 * the class or object would not ordinarily be intercepted.
	 */
	ALWAYS_INTERCEPT_INTERFACE,

	/**
	 * Always intercept the calls through the implementing class, even when the
	 * interface is not being intercepted. Intercept calls through the object
	 * itself only when verified as the identical object. Note that if any
	 * methods are intercepted on the interface, they should be intercepted on
	 * the class as well.
	 */
	ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS,

	/**
	 * Make sure that any calls through the implementing object are intercepted.
	 * This will ensure that the interceptor is always consulted, although calls
	 * on other classes of the same type may or may not be intercepted, as if
	 * all the methods had strategy
	 * {@link MethodInterceptionStrategy#INTERCEPT_THIS_CALL}. This setting
	 * should be avoided unless absolutely necessary, as it prevents the
	 * interceptor from being maintained in most circumstances.
	 */
	ALWAYS_INTERCEPT_OBJECT,

	/**
	 * Do not intercept method invocations through the interface and make any
	 * decisions whether to intercept method invocations through the class or
	 * object on a method-by-method basis, defaulting to
	 * {@link #NEVER_INTERCEPT_INTERFACE} if no particular method is suggested.
	 */
	INTERCEPT_SOME_METHODS_ON_INTERFACE,

	/**
	 * Do not intercept method invocations through the class and make any
	 * decisions whether to intercept method invocations through the object on a
	 * method-by-method basis, defaulting to
	 * {@link #NEVER_INTERCEPT_IMPLEMENTATION_CLASS} if no particular method is
	 * suggested.
	 */
	INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON,

	/**
	 * Do not intercept method invocations through the object and make any
	 * decisions whether to intercept method invocations on a method-by-method
	 * basis, defaulting to {@link #NEVER_INTERCEPT_OBJECT} if no particular
	 * method is suggested.
	 */
	INTERCEPT_SOME_METHODS_ON_OBJECT
}
