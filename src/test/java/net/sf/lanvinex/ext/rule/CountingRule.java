/*
 * Test rule that counts object-level and method-level questions in two public fields. It either
 * forwards each question to a wrapped rule, or returns a fixed answer. Built with only an object
 * answer, it returns null for method questions, and the reverse.
 */
package net.sf.lanvinex.ext.rule;

import net.sf.lanvinex.WrappedMethodInvocation;

import org.aopalliance.intercept.MethodInterceptor;

/**
 * Counts how often it is asked, and answers as the rule it wraps or with a fixed answer.
 */
public class CountingRule implements InterceptionRule {

    /**
     * Incremented on every object question, even when a fixed answer is returned.
     */
    public int objectAsks;
    public int methodAsks;
    private final InterceptionRule _rule;
    private ObjectInterceptionStrategy _objectAnswer;
    private MethodInterceptionStrategy _methodAnswer;

    public CountingRule(InterceptionRule rule) {
        _rule = rule;
    }

    public CountingRule(ObjectInterceptionStrategy answer) {
        // The cast picks the rule constructor; leaving the rule null makes both shouldIntercept
        // methods return the fixed fields.
        this((InterceptionRule) null);
        _objectAnswer = answer;
    }

    public CountingRule(MethodInterceptionStrategy answer) {
        this((InterceptionRule) null);
        _methodAnswer = answer;
    }

    public <T> ObjectInterceptionStrategy shouldIntercept(Class<T> type, T endPoint, MethodInterceptor interceptor) {
        objectAsks++;
        return _rule == null ? _objectAnswer : _rule.shouldIntercept(type, endPoint, interceptor);
    }

    public <T> MethodInterceptionStrategy shouldIntercept(WrappedMethodInvocation invocation, MethodInterceptor interceptor) {
        methodAsks++;
        return _rule == null ? _methodAnswer : _rule.shouldIntercept(invocation, interceptor);
    }
}
