package net.sf.lanvinex.ext.annotation;

import java.lang.annotation.Annotation;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.ext.rule.InterceptionRule;
import net.sf.lanvinex.ext.rule.MethodInterceptionStrategy;
import net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy;
import net.sf.lanvinex.ext.util.BadEnumValue;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Intercepts where the given annotation is absent.
 */
public class AnnotationNotPresentRule implements InterceptionRule {

    private final AnnotationFinder _finder;

    public AnnotationNotPresentRule(Class<? extends Annotation> annotation) {
        _finder = new AnnotationFinder(annotation);
    }

    /**
     * When proxy is created, looks at where the annotation is present to choose an interception strategy.
     *
     * @param <T>           type of the interface
     * @param interfc       interface to check for annotation
     * @param endPoint      end point to check for annotation
     * @param interceptor   ignored
     * @return Interception strategy according to where annotation found if at all.
     */
    public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> interfc, T endPoint, MethodInterceptor interceptor) {
        /* Find where the annotation occurs */
        Class<? extends T> implementation = (Class<? extends T>) endPoint.getClass();
        // This uses the runtime class, so a subclass of the implementation is what gets searched.
        // A null end point throws NullPointerException.
        AnnotationResult result = _finder.findAnnotation(interfc, implementation);

        // The whole-object cases are the inverse of AnnotationPresentRule. The method-level cases
        // map the same way, leaving each invocation to be decided when called.
        switch(result) {
        case ANNOTATION_NOT_FOUND:
            return ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;

        case ANNOTATION_ON_INTERFACE:
            return ObjectInterceptionStrategy.NEVER_INTERCEPT_INTERFACE;

        case ANNOTATION_ON_IMPLEMENTATION:
            return ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;

        case ANNOTATION_ON_INTERFACE_METHODS:
            return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE;

        case ANNOTATION_ON_IMPLEMENTATION_METHODS:
            return ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON;

        default:
            throw new BadEnumValue(result);
        }
    }

    /**
     * The per-invocation search yields only these three results; any other throws BadEnumValue.
     */
    public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation, MethodInterceptor interceptor) {
        AnnotationResult result = _finder.findAnnotation(invocation);
        switch(result) {
        case ANNOTATION_NOT_FOUND:
            return MethodInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD;

        case ANNOTATION_ON_INTERFACE:
            return MethodInterceptionStrategy.NEVER_INTERCEPT_INTERFACE_METHOD;

        case ANNOTATION_ON_IMPLEMENTATION:
            return MethodInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_METHOD;

        default:
            throw new BadEnumValue(result);
        }
    }
}
