package net.sf.lanvinex.ext.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

import net.sf.lanvinex.WrappedMethodInvocation;
import net.sf.lanvinex.internal.MethodFinder;

import org.aopalliance.intercept.MethodInvocation;

/**
 * Searches a method invocation's class or interface for a given
 * annotation.
 */
class AnnotationFinder {

    private final Class<? extends Annotation> _annotation;

    public AnnotationFinder(Class<? extends Annotation> annotation) {
        _annotation = annotation;
    }

    public boolean isAnnotated(Class clazz) {
        return isElementAnnotated(clazz);
    }

    public boolean isAnnotated(MethodInvocation invocation) {
        // Only the invocation's method is checked, not its declaring class.
        return isElementAnnotated(invocation.getMethod());
    }

    public boolean isElementAnnotated(AnnotatedElement element) {
        // On a class this also sees @Inherited annotations from superclasses. Method annotations
        // are never inherited.
        return element.isAnnotationPresent(_annotation);
    }

    public Class<? extends Annotation> getAnnotation() {
        return _annotation;
    }

    /**
     * This is true on the first annotated method and false for an empty array.
     */
    public boolean isAnnotated(Method[] methods) {
        for(Method method: methods) {
            if (isElementAnnotated(method))
                return true;
        }

        return false;
    }

    /**
     * Invoked during proxy creation to determine where the annotation occurs, if at all.
     * This implementation searches for, in order:
     * <ul>
     *   <li>annotation on interface
     *   <li>annotation on class which implements the interface
     *   <li>for a single-method interface, annotation on that method or on its implementation
     *   <li>annotation on any method in interface
     *   <li>annotation on any method in class
     * </ul>
     *
     * @param <T>            type of the interface
     * @param interfc        interface to search for annotation
     * @param implementation class to search for method annotation
     * @return result of search ie. where the annotation was found if at all
     */
    public <T> AnnotationResult findAnnotation(Class<T> interfc, Class<? extends T> implementation) {
        /* Check interface */
        if (isAnnotated(interfc))
            return AnnotationResult.ANNOTATION_ON_INTERFACE;

        /* Check the class */
        if (isAnnotated(implementation))
            return AnnotationResult.ANNOTATION_ON_IMPLEMENTATION;

        /* Look in methods */
        Method[] interfaceMethods = interfc.getMethods();
        // getMethods returns public methods only, including inherited ones. For a class that
        // includes those from Object. A non-public annotated method is never found.
        Method[] implementationMethods = implementation.getMethods();

        /* If there is only one method in the interface, handle the simplest case first; must
         * do this before checking the methods on the interface
         */
        if (interfaceMethods.length == 1) {
            /* Search the interface method explicitly */
            if (isElementAnnotated(interfaceMethods[0]))
                return AnnotationResult.ANNOTATION_ON_INTERFACE;

            /* Find the corresponding implementation */
            Method implementationMethod = MethodFinder.matchMethod(implementation, interfaceMethods[0]);
            // A match that is not annotated ends the search with NOT_FOUND, skipping the
            // any-method checks below. If nothing matches, the search falls through to them.
            if (implementationMethod != null)
                if (isElementAnnotated(implementationMethod))
                    return AnnotationResult.ANNOTATION_ON_IMPLEMENTATION;

                /* Simple case of one interface, one method, and the method implements that method which isn't annotated */
                else
                    return AnnotationResult.ANNOTATION_NOT_FOUND; 
        }

        // Interface methods are checked before implementation methods, so an annotation on both
        // reports the interface.
        if (isAnnotated(interfaceMethods))
            return AnnotationResult.ANNOTATION_ON_INTERFACE_METHODS;

        if (isAnnotated(implementationMethods))
            return AnnotationResult.ANNOTATION_ON_IMPLEMENTATION_METHODS;

        return AnnotationResult.ANNOTATION_NOT_FOUND;
    }

    /**
     * Class-level annotations are not consulted here, only the invoked method's declaration and
     * then its implementation.
     */
    public AnnotationResult findAnnotation(WrappedMethodInvocation invocation) {
        /* Check the interface */
        if(isElementAnnotated(invocation.getMethodDeclaration()))
            return AnnotationResult.ANNOTATION_ON_INTERFACE;

        /* Check the implementing method */
        if(isElementAnnotated(invocation.getMethodImplementation()))
            return AnnotationResult.ANNOTATION_ON_IMPLEMENTATION;

        /* Not found on either */
        return AnnotationResult.ANNOTATION_NOT_FOUND;
    }
}
