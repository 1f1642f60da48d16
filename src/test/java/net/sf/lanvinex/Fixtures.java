package net.sf.lanvinex;

import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Types and an interceptor that the tests share.
 */
public class Fixtures {

    public interface Api {
        String a();

        String ab();
    }

    public static class Plain implements Api {
        public String a() {
            return "a";
        }

        public String ab() {
            return "ab";
        }
    }

    /**
     * An interceptor that logs the label and the method's name, then proceeds.
     */
    public static MethodInterceptor record(final String label, final List<String> log) {
        return new MethodInterceptor() {
            public Object invoke(MethodInvocation invocation) throws Throwable {
                log.add(label + invocation.getMethod().getName());
                return invocation.proceed();
            }
        };
    }
}
