/*
 * Where an AnnotationFinder located an annotation; the rules map each value to a strategy.
 */
package net.sf.lanvinex.ext.annotation;

enum AnnotationResult {
    ANNOTATION_NOT_FOUND,
    ANNOTATION_ON_INTERFACE,
    ANNOTATION_ON_IMPLEMENTATION,
    ANNOTATION_ON_INTERFACE_METHODS,
    ANNOTATION_ON_IMPLEMENTATION_METHODS;
}
