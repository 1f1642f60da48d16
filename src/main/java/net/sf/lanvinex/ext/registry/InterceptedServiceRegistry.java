/*
 * Hands out intercepting proxies of services, keyed by service type. defineService wraps an
 * implementation through the injector and stores the proxy. On a miss, get asks find for an
 * implementation, then defines and returns it. The base find returns null, so only services that
 * were defined explicitly resolve unless a subclass overrides find.
 */
package net.sf.lanvinex.ext.registry;

import java.util.HashMap;
import java.util.Map;

import net.sf.lanvinex.InterceptionInjector;
import net.sf.lanvinex.MethodInterceptorStack;
import net.sf.lanvinex.ProxyInjector;

public class InterceptedServiceRegistry
  implements ServiceRegistry
{
  public class NoSuchServiceException
extends RuntimeException
{
  public NoSuchServiceException(Class< ? > type)
  {
    super("Service "+type+" is not defined in registory "+InterceptedServiceRegistry.this);
  }
}


  private final InterceptionInjector _injector;
  private final Map<Class, Object>   _services;

  public InterceptedServiceRegistry(MethodInterceptorStack stack)
  {
    this(new ProxyInjector(stack));
  }

  public InterceptedServiceRegistry(InterceptionInjector injector)
  {
    _injector = injector;
    _services = new HashMap<Class, Object>();
  }

  public <T> T defineService(Class<T> type, T implementation)
  {
    T proxy = _injector.wrapObject(type, implementation);
    // Defining the same type again replaces the earlier proxy in the map.
    _services.put(type, proxy);
    return proxy;
  }

  public <T> T get(Class<T> type)
  {
    // Class.cast passes null through, so an unknown type yields null here rather than throwing.
    T service = type.cast(_services.get(type));
    if (service == null)
    {
      service = find(type);
      if (service == null)
        throw new NoSuchServiceException(type);
      // Storing the found implementation means later calls for this type hit the map and return
      // the same proxy.
      return defineService(type, service);
    }
    return service;
  }

  protected <T> T find(Class<T> service)
  {
    return null;
  }
}
