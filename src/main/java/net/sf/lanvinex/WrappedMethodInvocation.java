package net.sf.lanvinex;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;

/**
 * A call on a wrapped object, which knows both the interface method that was called and the end
 * point's method that implements it.
 */
public interface WrappedMethodInvocation extends MethodInvocation {

    Method getMethodDeclaration();

    Method getMethodImplementation();
}
