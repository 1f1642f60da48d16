/*
 * Builds a stack in which a name rule attaches one interceptor to greet, wraps an anonymous
 * Greeter in a ProxyInjector proxy, and calls both methods. Only greet passes through the
 * interceptor, which prints the method name and arguments and appends "!" to the end point's
 * result. Farewell is printed as the end point returned it.
 */
package net.sf.lanvinex.example;

import java.util.Arrays;

import net.sf.lanvinex.ProxyInjector;
import net.sf.lanvinex.ext.InterceptionBuilder;
import net.sf.lanvinex.ext.name.MethodNameRule;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Intercepts greet but not farewell, and prints what the interceptor saw and what the calls
 * returned.
 */
public class Example {

    public interface Greeter {
        String greet(String name);

        String farewell(String name);
    }

    public static void main(String[] args) {
        InterceptionBuilder builder = new InterceptionBuilder();
        builder.whenRuleMatches(new MethodNameRule("greet"), new MethodInterceptor() {
            public Object invoke(MethodInvocation invocation) throws Throwable {
                System.out.println("interceptor saw " + invocation.getMethod().getName()
                        + Arrays.toString(invocation.getArguments()));
                // proceed() passes the call on towards the end point, and for greet("world") that
                // yields "Hello, world", so the caller gets "Hello, world!".
                return invocation.proceed() + "!";
            }
        });

        // The injector asks the stack from done() for its interceptors only here, when the end
        // point is wrapped, not on each later call.
        Greeter greeter = new ProxyInjector(builder.done()).wrapObject(Greeter.class, new Greeter() {
            public String greet(String name) {
                return "Hello, " + name;
            }

            public String farewell(String name) {
                return "Goodbye, " + name;
            }
        });

        System.out.println("greet returned " + greeter.greet("world"));
        System.out.println("farewell returned " + greeter.farewell("world"));
    }
}
