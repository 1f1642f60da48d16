/*
 * Tests the builder's convenience methods by wrapping fixtures with a ProxyInjector over one
 * shared stack and reading the log left by the recording interceptors. The fixture types put the
 * Marked annotation on an interface, on a class, or on single methods of either. This lets
 * annotation rules be checked against where the annotation is found. The stack is taken from the
 * builder when the test object is built, and rules are added afterwards. One test calls
 * AnnotationPresentRule directly to check which strategy it reports.
 */
package net.sf.lanvinex.ext;

import static net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy.ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS;
import static net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy.ALWAYS_INTERCEPT_INTERFACE;
import static net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON;
import static net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy.INTERCEPT_SOME_METHODS_ON_INTERFACE;
import static net.sf.lanvinex.ext.rule.ObjectInterceptionStrategy.NEVER_INTERCEPT_IMPLEMENTATION_CLASS;
import static org.junit.Assert.assertEquals;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.sf.lanvinex.Fixtures;
import net.sf.lanvinex.Fixtures.Api;
import net.sf.lanvinex.Fixtures.Plain;
import net.sf.lanvinex.MethodInterceptorStack;
import net.sf.lanvinex.ProxyInjector;
import net.sf.lanvinex.ext.annotation.AnnotationPresentRule;
import net.sf.lanvinex.ext.factory.InterceptorFactory;
import net.sf.lanvinex.ext.factory.SimpleInterceptorFactory;
import net.sf.lanvinex.ext.name.MethodNameRule;
import net.sf.lanvinex.ext.name.MethodPatternRule;
import net.sf.lanvinex.ext.rule.AndRule;
import net.sf.lanvinex.ext.rule.CountingRule;
import net.sf.lanvinex.ext.type.InstanceOfRule;

import org.aopalliance.intercept.MethodInterceptor;
import org.junit.Test;

public class InterceptionBuilderTest {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Marked {
    }

    @Marked
    public interface MarkedApi {
        String a();

        String ab();
    }

    public interface MethodMarkedApi {
        @Marked
        String a();

        String ab();
    }

    public interface One {
        String a();
    }

    /**
     * Impl inherits a and ab from Plain, so it has the methods of all three interfaces and no
     * annotation of its own.
     */
    public static class Impl extends Plain implements MarkedApi, MethodMarkedApi, One {
    }

    @Marked
    public static class MarkedImpl extends Impl {
    }

    /**
     * Only the overriding a carries the annotation; ab stays as Plain's.
     */
    public static class AMarkedImpl extends Impl {
        @Marked
        public String a() {
            return "a";
        }
    }

    public static class AbMarkedImpl extends Impl {
        @Marked
        public String ab() {
            return "ab";
        }
    }

    private final List<String> _log = new ArrayList<String>();
    private final InterceptionBuilder _builder = new InterceptionBuilder();
    // Taken before any rule is added, so every test also checks that done() is live.
    private final MethodInterceptorStack _stack = _builder.done();

    private MethodInterceptor record(String label) {
        return Fixtures.record(label, _log);
    }

    /**
     * Wraps the end point, calls a and then ab, and returns what the interceptors logged.
     */
    private <T> String intercepted(Class<T> type, T endPoint) throws Exception {
        // A fresh proxy is made on each call, so the stack is asked again for this end point and
        // type.
        T proxy = new ProxyInjector(_stack).wrapObject(type, endPoint);
        // The log is cleared after wrapping and before calling, so only the two calls' entries are
        // returned, in call order.
        _log.clear();
        type.getMethod("a").invoke(proxy);
        type.getMethod("ab").invoke(proxy);
        return _log.toString();
    }

    @Test
    public void stackKeepsTheOrderOfAddingAndSkipsNullFactories() throws Exception {
        // This interceptor is added first, so it runs outermost. The null factory adds nothing, so
        // the expected log holds only 1 and 2 for each method.
        _builder.always(record("1"));
        _builder.addFactory(new InterceptorFactory() {
            public <T> MethodInterceptor getInterceptor(Class<T> type, T endPoint) {
                return null;
            }
        });
        _builder.addFactory(new SimpleInterceptorFactory(record("2")));
        assertEquals("[1a, 2a, 1ab, 2ab]", intercepted(Api.class, new Plain()));
    }

    @Test
    public void whenPresentAndWhenNotPresent() throws Exception {
        _builder.whenPresent(Marked.class, record("+"));
        _builder.whenNotPresent(Marked.class, record("-"));
        // The annotation is on the interface, so both methods count as marked.
        assertEquals("[+a, +ab]", intercepted(MarkedApi.class, new Impl()));
        assertEquals("[+a, +ab]", intercepted(Api.class, new MarkedImpl()));
        // Only the interface method a is marked, so ab falls to the not-present interceptor.
        assertEquals("[+a, -ab]", intercepted(MethodMarkedApi.class, new Impl()));
        assertEquals("[+a, -ab]", intercepted(Api.class, new AMarkedImpl()));
        // Neither Impl nor Api is annotated, so both calls are unmarked.
        assertEquals("[-a, -ab]", intercepted(Api.class, new Impl()));
    }

    @Test
    public void annotationSearchOrder() {
        AnnotationPresentRule rule = new AnnotationPresentRule(Marked.class);
        // The interface before the class, and interface methods before implementation methods.
        assertEquals(ALWAYS_INTERCEPT_INTERFACE, rule.shouldIntercept(MarkedApi.class, new MarkedImpl(), null));
        assertEquals(ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS, rule.shouldIntercept(Api.class, new MarkedImpl(), null));
        // Here the marks differ per method: MethodMarkedApi marks a and AbMarkedImpl marks ab, and
        // the answer reported is the interface's.
        assertEquals(INTERCEPT_SOME_METHODS_ON_INTERFACE, rule.shouldIntercept(MethodMarkedApi.class, new AbMarkedImpl(), null));
        assertEquals(INTERCEPT_SOME_METHODS_ON_IMPLEMENTATON, rule.shouldIntercept(Api.class, new AbMarkedImpl(), null));
        // A single-method interface is settled by that method's implementation alone.
        assertEquals(ALWAYS_INTERCEPT_IMPLEMENTATION_CLASS, rule.shouldIntercept(One.class, new AMarkedImpl(), null));
        // One has only a, and AbMarkedImpl's a is unmarked, so the answer is never.
        assertEquals(NEVER_INTERCEPT_IMPLEMENTATION_CLASS, rule.shouldIntercept(One.class, new AbMarkedImpl(), null));
    }

    @Test
    public void nameAndPatternRulesInterceptOnlyMatchingMethods() throws Exception {
        _builder.whenRuleMatches(new MethodNameRule("ab"), record("n"));
        // A pattern must match the whole name.
        _builder.whenRuleMatches(new MethodPatternRule("a"), record("p"));
        // p fires for a but not ab because the pattern "a" must match the whole name, while n
        // fires for ab only.
        assertEquals("[pa, nab]", intercepted(Api.class, new Plain()));
    }

    @Test
    public void whenBothWhenEitherAndWhenRuleDoesntMatch() throws Exception {
        // & needs both rules: a matches the pattern but not the name, and ab matches both.
        _builder.whenBoth(new MethodPatternRule("a.*"), new MethodNameRule("ab"), record("&"));
        _builder.whenEither(new MethodNameRule("x"), new MethodNameRule("a"), record("|"));
        _builder.whenRuleDoesntMatch(new MethodNameRule("a"), record("!"));
        // Entries follow call order first, and within one call the order in which the rules were
        // added.
        assertEquals("[|a, &ab, !ab]", intercepted(Api.class, new Plain()));
    }

    @Test
    public void whenInstanceOfAndWhenNotInstanceOf() throws Exception {
        _builder.whenInstanceOf(MarkedImpl.class, record("i"));
        _builder.whenNotInstanceOf(MarkedImpl.class, record("n"));
        // The per-call answer inside a composite.
        _builder.whenBoth(new InstanceOfRule(Impl.class), new MethodNameRule("ab"), record("&"));
        // MarkedImpl is also an Impl, so the composite fires on ab, after the instance-of
        // interceptor.
        assertEquals("[ia, iab, &ab]", intercepted(Api.class, new MarkedImpl()));
        assertEquals("[na, nab, &ab]", intercepted(Api.class, new Impl()));
        // Plain is not an Impl, so the & interceptor stays out.
        assertEquals("[na, nab]", intercepted(Api.class, new Plain()));
    }

    @Test
    public void cachingAsksOncePerScopeButPerCallAnswersEveryCall() throws Exception {
        // With caching on, each rule is expected to be asked about an object once for the whole
        // scope its answer names, rather than once per wrap.
        _builder.setCachingEnabled(true);
        CountingRule names = new CountingRule(new MethodNameRule("a"));
        CountingRule perCall = new CountingRule(new AndRule(new MethodNameRule("ab"), new InstanceOfRule(Plain.class)));
        _builder.whenRuleMatches(names, record("n"));
        _builder.whenRuleMatches(perCall, record("i"));
        // The second wrap, of a new Plain, gives the same log without asking the rules' object
        // question again.
        assertEquals("[na, iab]", intercepted(Api.class, new Plain()));
        assertEquals("[na, iab]", intercepted(Api.class, new Plain()));

        assertEquals(1, names.objectAsks);
        // Four calls led to only two method asks, so per-method answers were reused as well.
        assertEquals(2, names.methodAsks);
        assertEquals(1, perCall.objectAsks);
        // Once for a, which is never intercepted on the interface; every call for ab.
        assertEquals(3, perCall.methodAsks);
    }
}
