/*
 * Turns where an annotation was found into interception decisions. At proxy creation, the
 * object-level shouldIntercept maps AnnotationFinder's class and method search to an
 * ObjectInterceptionStrategy. On each call, the method-level one maps the declared and
 * implementing method to a MethodInterceptionStrategy. An annotation found nowhere means never
 * intercept.
 */
package net.sf.lanvinex.ext.annotation;

import java.lang.annotation.Annotation;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.rule.InterceptionRule;
import net.sf.lanvinex.ext.rule.MethodInterceptionStrategy;
import net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Intercepts where the given annotation is present.
 */
public class AnnotationPresentRule implements InterceptionRule {

    private final AnnotationFinder _finder;

    public AnnotationPresentRule(Class<? extends Annotation> annotation) {
        _finder = new AnnotationFinder(annotation);
    }

    /**
     * A null endPoint fails with NullPointerException at getClass, before any search.
     */
    public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> interfc, T endPoint, MethodInterceptor interceptor) {
        /* Find where the annotation occurs */
        Class<? extends T> implementation = (Class<? extends T>) endPoint.getClass();
        // For a one-method interface whose only method carries the annotation, the finder reports
        // ANNOTATION_ON_INTERFACE, so the whole interface is intercepted.
        AnnotationResult result = _finder.findAnnotation(interfc, implementation);

        switch(result) {
        case ANNOTATION_NOT_FOUND:
            return ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;

        case ANNOTATION_ON_INTERFACE:
            return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;

        case ANNOTATION_ON_IMPLEMENTATION:
            return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;

        case ANNOTATION_ON_INTERFACE_METHODS:
            return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE;

        case ANNOTATION_ON_IMPLEMENTATION_METHODS:
            return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON;

        default:
            throw new BadEnumValue(result);
        }
    }

    public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation, MethodInterceptor interceptor) {
        AnnotationResult result = _finder.findAnnotation(invocation);

        // The invocation search only yields the first three results, so the two method-set values
        // would reach the default and throw BadEnumValue.
        switch(result) {
        case ANNOTATION_NOT_FOUND:
            return MethodInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_METHOD;

        case ANNOTATION_ON_INTERFACE:
            return MethodInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE_METHOD;

        case ANNOTATION_ON_IMPLEMENTATION:
            return MethodInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD;

        default:
            throw new BadEnumValue(result);
        }
    }
}
