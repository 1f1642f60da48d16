/*
 * Tests InterceptedServiceRegistry. A defined service is returned in its wrapped form, and calls
 * on it go through the builder's recording interceptor. An undefined service throws
 * NoSuchServiceException. A subclass's find hook is called once per service, and its result is
 * wrapped and kept.
 */
package net.sf.lanvinex.ext.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import net.sf.lanvinex.Fixtures;
import net.sf.lanvinex.Fixtures.Api;
import net.sf.lanvinex.Fixtures.Plain;
import net.sf.lanvinex.ext.InterceptionBuilder;

import org.junit.Test;

public class InterceptedServiceRegistryTest {

    private final List<String> _log = new ArrayList<String>();

    private InterceptionBuilder builder() {
        InterceptionBuilder builder = new InterceptionBuilder();
        // The empty label makes each log entry just the method name.
        builder.always(Fixtures.record("", _log));
        return builder;
    }

    @Test
    public void definedServicesAreWrappedAndUndefinedOnesThrow() {
        InterceptedServiceRegistry registry = new InterceptedServiceRegistry(builder().done());
        Api defined = registry.defineService(Api.class, new Plain());
        // get returns the same wrapped object that defineService returned, so there is no second
        // wrap.
        assertSame(defined, registry.get(Api.class));
        assertEquals("a", registry.get(Api.class).a());
        assertEquals("[a]", _log.toString());
        try {
            registry.get(Runnable.class);
            fail();
        } catch (InterceptedServiceRegistry.NoSuchServiceException expected) {
        }
    }

    @Test
    public void foundServicesAreFoundOnceThenKept() {
        final int[] finds = new int[1];
        // find is overridden to count lookups and to supply a new Plain each time it runs.
        InterceptedServiceRegistry registry = new InterceptedServiceRegistry(builder().done()) {
            protected <T> T find(Class<T> service) {
                finds[0]++;
                return service.cast(new Plain());
            }
        };
        assertSame(registry.get(Api.class), registry.get(Api.class));
        registry.get(Api.class).ab();
        // Three get calls lead to one find, because the first result is kept.
        assertEquals(1, finds[0]);
        assertEquals("[ab]", _log.toString());
    }
}
