/*
 * Checks the combining tables of AndRule, OrRule and NotRule by feeding them CountingRules with
 * fixed answers and comparing the single result. It also checks that CachingRule asks its wrapped
 * rule once per scope that the answer names. Two cases check that And and Or leave the right rule
 * unasked when the left answer already settles the result.
 */
package net.sf.lanvinex.ext.rule;

import static net.sf.lanvinex.ext.rule.MethodInterceptionStrategy.*;
import static net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy.*;
import static org.junit.Assert.assertEquals;

import net.sf.lanvinex.Fixtures.Plain;

import org.junit.Test;

public class RuleTablesTest {

    private static ObjectInterceptionStrategy object(InterceptionRule rule) {
        // The type and end point are placeholders, since fixed-answer rules never read them.
        return rule.shouldIntercept(Object.class, "end point", null);
    }

    private static MethodInterceptionStrategy method(InterceptionRule rule) {
        // A null invocation is enough for fixed answers but would not do for rules that read the
        // call.
        return rule.shouldIntercept(null, null);
    }

    private static ObjectInterceptionStrategy and(ObjectInterceptionStrategy left, ObjectInterceptionStrategy right) {
        return object(new AndRule(new CountingRule(left), new CountingRule(right)));
    }

    private static ObjectInterceptionStrategy or(ObjectInterceptionStrategy left, ObjectInterceptionStrategy right) {
        return object(new OrRule(new CountingRule(left), new CountingRule(right)));
    }

    private static MethodInterceptionStrategy and(MethodInterceptionStrategy left, MethodInterceptionStrategy right) {
        return method(new AndRule(new CountingRule(left), new CountingRule(right)));
    }

    private static MethodInterceptionStrategy or(MethodInterceptionStrategy left, MethodInterceptionStrategy right) {
        return method(new OrRule(new CountingRule(left), new CountingRule(right)));
    }

    @Test
    public void andTakesTheMostRestrictiveAnswer() {
        assertEquals(NEVER_INTERCEPT_INTERFACE, and(ALWAYS_INTERCEPT_INTERFACE, NEVER_INTERCEPT_INTERFACE));
        // Of two bans, the one on the implementation class is expected.
        assertEquals(NEVER_INTERCEPT_IMPLEMENTATION_CLASS, and(NEVER_INTERCEPT_OBJECT, NEVER_INTERCEPT_IMPLEMENTATION_CLASS));
        // A partial answer stays partial but takes the scope of the always answer beside it, in
        // either order, as the next two lines also show.
        assertEquals(INTERCEPT_SOME_METHODS_ON_OBJECT, and(INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON, ALWAYS_INTERCEPT_OBJECT));
        assertEquals(INTERCEPT_SOME_METHODS_ON_OBJECT, and(ALWAYS_INTERCEPT_OBJECT, INTERCEPT_SOME_METHODS_ON_INTERFACE));
        assertEquals(INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON, and(INTERCEPT_SOME_METHODS_ON_INTERFACE, ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS));
        // When both sides always intercept, the implementation-class scope is kept over the
        // interface one.
        assertEquals(ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS, and(ALWAYS_INTERCEPT_INTERFACE, ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS));
        assertEquals(ALWAYS_INTERCEPT_INTERFACE, and(ALWAYS_INTERCEPT_INTERFACE, ALWAYS_INTERCEPT_INTERFACE));

        assertEquals(NEVER_INTERCEPT_IMPLEMENTATION_METHOD, and(ALWAYS_INTERCEPT_INTERFACE_METHOD, NEVER_INTERCEPT_IMPLEMENTATION_METHOD));
        // A per-call answer wins over an always answer.
        assertEquals(INTERCEPT_THIS_CALL, and(INTERCEPT_THIS_CALL, ALWAYS_INTERCEPT_INTERFACE_METHOD));
        assertEquals(ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD, and(ALWAYS_INTERCEPT_INTERFACE_METHOD, ALWAYS_INTERCEPT_IMPLEMENTATION_METHOD));
        CountingRule right = new CountingRule(ALWAYS_INTERCEPT_INTERFACE_METHOD);
        // DONT_INTERCEPT_THIS_CALL on the left settles And, so the right rule is never asked, as
        // the zero count shows.
        assertEquals(DONT_INTERCEPT_THIS_CALL, method(new AndRule(new CountingRule(DONT_INTERCEPT_THIS_CALL), right)));
        assertEquals(0, right.methodAsks);
    }

    @Test
    public void orTakesTheWidestInterceptionThenTheNarrowestBan() {
        // One always answer is enough for Or, on either side.
        assertEquals(ALWAYS_INTERCEPT_INTERFACE, or(NEVER_INTERCEPT_INTERFACE, ALWAYS_INTERCEPT_INTERFACE));
        assertEquals(ALWAYS_INTERCEPT_OBJECT, or(ALWAYS_INTERCEPT_OBJECT, NEVER_INTERCEPT_INTERFACE));
        assertEquals(INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON, or(NEVER_INTERCEPT_INTERFACE, INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON));
        // When both sides ban, Or returns a ban: object over interface here, and implementation
        // class over interface on the next line.
        assertEquals(NEVER_INTERCEPT_OBJECT, or(NEVER_INTERCEPT_OBJECT, NEVER_INTERCEPT_INTERFACE));
        assertEquals(NEVER_INTERCEPT_IMPLEMENTATION_CLASS, or(NEVER_INTERCEPT_INTERFACE, NEVER_INTERCEPT_IMPLEMENTATION_CLASS));

        assertEquals(INTERCEPT_THIS_CALL, or(NEVER_INTERCEPT_INTERFACE_METHOD, INTERCEPT_THIS_CALL));
        // A per-call answer is kept in Or over a fixed ban, whichever side it is on.
        assertEquals(DONT_INTERCEPT_THIS_CALL, or(DONT_INTERCEPT_THIS_CALL, NEVER_INTERCEPT_INTERFACE_METHOD));
        assertEquals(NEVER_INTERCEPT_IMPLEMENTATION_METHOD, or(NEVER_INTERCEPT_INTERFACE_METHOD, NEVER_INTERCEPT_IMPLEMENTATION_METHOD));
        CountingRule right = new CountingRule(NEVER_INTERCEPT_INTERFACE_METHOD);
        // ALWAYS_INTERCEPT_INTERFACE_METHOD on the left settles Or, so the right rule is not
        // asked.
        assertEquals(ALWAYS_INTERCEPT_INTERFACE_METHOD, method(new OrRule(new CountingRule(ALWAYS_INTERCEPT_INTERFACE_METHOD), right)));
        assertEquals(0, right.methodAsks);
    }

    @Test
    public void notInvertsEveryAnswerButPassesPartialOnes() {
        assertEquals(NEVER_INTERCEPT_IMPLEMENTATION_CLASS, object(new NotRule(new CountingRule(ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS))));
        assertEquals(ALWAYS_INTERCEPT_OBJECT, object(new NotRule(new CountingRule(NEVER_INTERCEPT_OBJECT))));
        // A partial answer passes through Not unchanged.
        assertEquals(INTERCEPT_SOME_METHODS_ON_OBJECT, object(new NotRule(new CountingRule(INTERCEPT_SOME_METHODS_ON_OBJECT))));
        assertEquals(NEVER_INTERCEPT_INTERFACE_METHOD, method(new NotRule(new CountingRule(ALWAYS_INTERCEPT_INTERFACE_METHOD))));
        // Per-call answers are inverted like the others.
        assertEquals(INTERCEPT_THIS_CALL, method(new NotRule(new CountingRule(DONT_INTERCEPT_THIS_CALL))));
    }

    /**
     * Asks a CachingRule about two end points of one class and one of another, and returns how
     * often the wrapped rule was asked.
     */
    private static int asks(ObjectInterceptionStrategy answer) {
        // A CountingRule built with only an object answer.
        CountingRule counting = new CountingRule(answer);
        CachingRule rule = new CachingRule(counting);
        Plain first = new Plain();
        // The rule is asked twice about the same Plain, once about a second Plain, and once about
        // a String.
        for (Object endPoint : new Object[] { first, first, new Plain(), "other" })
            assertEquals(answer, rule.shouldIntercept(Object.class, endPoint, null));
        return counting.objectAsks;
    }

    @Test
    public void cachingRuleStoresEachAnswerUnderTheScopeItNames() {
        // An interface-scoped answer is reused for all four end points, which share Object as the
        // type, so there is one ask.
        assertEquals(1, asks(INTERCEPT_SOME_METHODS_ON_INTERFACE));
        // An implementation-class answer is reused for both Plains but asked again for the String,
        // giving two asks.
        assertEquals(2, asks(NEVER_INTERCEPT_IMPLEMENTATION_CLASS));
        // An object answer is stored per instance, so the first Plain, the second Plain and the
        // String make three asks.
        assertEquals(3, asks(ALWAYS_INTERCEPT_OBJECT));
    }
}
