/*
 * Collects rule and interceptor pairs into one DynamicInterceptorStack that done() hands out. Each
 * conditional method builds its rule, for example by negating or combining two rules, and passes
 * it to whenRuleMatches. That method wraps the rule in a DynamicInterceptorFactory, first wrapping
 * it in a CachingRule if caching is on at that moment. always() adds an unconditional factory
 * instead. Interceptors apply in the order these methods are called.
 */
package net.sf.lanvinex.ext;

import java.lang.annotation.Annotation;

import net.sf.lanvinex.MethodInterceptorStack;
import net.sf.lanvinex.ext.annotation.AnnotationNotPresentRule;
import net.sf.lanvinex.ext.annotation.AnnotationPresentRule;
import net.sf.lanvinex.ext.factory.DynamicInterceptorFactory;
import net.sf.lanvinex.ext.factory.InterceptorFactory;
import net.sf.lanvinex.ext.factory.SimpleInterceptorFactory;
import net.sf.lanvinex.ext.rule.AndRule;
import net.sf.lanvinex.ext.rule.CachingRule;
import net.sf.lanvinex.ext.rule.InterceptionRule;
import net.sf.lanvinex.ext.rule.NotRule;
import net.sf.lanvinex.ext.rule.OrRule;
import net.sf.lanvinex.ext.type.InstanceOfRule;
import net.sf.lanvinex.ext.type.NotInstanceOfRule;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * A strongly typed API for building interception stacks from a set of rules and
 * interceptors.
 */
public class InterceptionBuilder {

    private final DynamicInterceptorStack _stack = new DynamicInterceptorStack();
    /**
     * Read at each whenRuleMatches call, so changing it only affects rules added afterwards.
     */
    private boolean _cachingEnabled = false;

    public void setCachingEnabled(boolean cachingEnabled) {
        _cachingEnabled = cachingEnabled;
    }

    public boolean isCachingEnabled() {
        return _cachingEnabled;
    }

    /**
     * Adds an interceptor factory directly to the stack.
     * 
     * @param factory a interceptor factory
     */
    public void addFactory(InterceptorFactory factory) {
        _stack.addFactory(factory);
    }

    /**
     * Adds a pair of rule and interceptor to the stack. When caching is enabled,
     * the rule is wrapped in a CachingRule unless it already is one.
     */
    public void whenRuleMatches(InterceptionRule rule, MethodInterceptor interceptor) {
        // The instanceof check keeps one CachingRule from being nested inside another. With
        // caching on, whenBoth caches the AndRule as a whole, not its two parts.
        if(_cachingEnabled && ! (rule instanceof CachingRule)) {
            addFactory(new DynamicInterceptorFactory(new CachingRule(rule), interceptor));
        } else {
            addFactory(new DynamicInterceptorFactory(rule, interceptor));
        }
    }

    /**
     * Always apply the interceptor to all objects.
     */
    public void always(MethodInterceptor interceptor) {
        // Bypasses whenRuleMatches, so no rule and no CachingRule are involved.
        addFactory(new SimpleInterceptorFactory(interceptor));
    }

    /**
     * Negation also goes through whenRuleMatches, so with caching on the NotRule is cached as a
     * whole.
     */
    public void whenRuleDoesntMatch(InterceptionRule rule, MethodInterceptor interceptor) {
        whenRuleMatches(new NotRule(rule), interceptor);
    }

    public void whenEither(InterceptionRule rule1, InterceptionRule rule2, MethodInterceptor interceptor) {
        whenRuleMatches(new OrRule(rule1, rule2), interceptor);
    }

    public void whenBoth(InterceptionRule rule1, InterceptionRule rule2, MethodInterceptor interceptor) {
        whenRuleMatches(new AndRule(rule1, rule2), interceptor);
    }

    public void whenPresent(Class<? extends Annotation> annotation, MethodInterceptor interceptor) {
        whenRuleMatches(new AnnotationPresentRule(annotation), interceptor);
    }

    public void whenNotPresent(Class<? extends Annotation> annotation, MethodInterceptor interceptor) {
        whenRuleMatches(new AnnotationNotPresentRule(annotation), interceptor);
    }

    public void whenInstanceOf(Class<?> clazz, MethodInterceptor interceptor) {
        whenRuleMatches(new InstanceOfRule(clazz), interceptor);
    }

    public void whenNotInstanceOf(Class<?> clazz, MethodInterceptor interceptor) {
        whenRuleMatches(new NotInstanceOfRule(clazz), interceptor);
    }

    /**
     * Returns the live stack rather than a snapshot, so factories added after this call still take
     * part in later getInterceptors calls.
     */
    public MethodInterceptorStack done() {
        return _stack;
    }
}
