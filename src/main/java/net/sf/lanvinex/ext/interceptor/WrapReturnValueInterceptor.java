/*
 * After the intercepted call returns, a non-null result that the injector has not yet wrapped is
 * handed back to the injector for wrapping. It is typed as the method's declared interface, or as
 * NullInterface for methods declared to return Object when Object wrapping is on.
 */
package net.sf.lanvinex.ext.interceptor;

import net.sf.lanvinex.InterceptionInjector;
import net.sf.lanvinex.ext.util.NullInterface;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <strong>WrapReturnValueInterceptor</strong> ensures that a return value of interface type is
 * wrapped by the InterceptionInjector.
 */
public class WrapReturnValueInterceptor implements MethodInterceptor
{
  private InterceptionInjector _injector;

  private boolean _wrapObject;

  public WrapReturnValueInterceptor()
  {
    this(null);
    // Only the no-argument constructor turns Object wrapping on, and the one-argument constructor
    // leaves it false. Objects built this way need setInjector before any call returns a non-null
    // value.
    _wrapObject = true;
  }

  public WrapReturnValueInterceptor(final InterceptionInjector injector)
  {
    _injector = injector;
  }

  /**
   * @param injector the injector to set
   */
  public void setInjector(final InterceptionInjector injector)
  {
    _injector = injector;
  }

  /**
   * @param wrapObject the wrapObject to set
   */
  public void setWrapObject(final boolean wrapObject)
  {
    _wrapObject = wrapObject;
  }

  public Object invoke(final MethodInvocation invocation) throws Throwable
  {
    Object value = invocation.proceed();

    Class returnType = invocation.getMethod().getReturnType();

    if (requiresInjection(value))
    {
      if (returnType == Object.class && _wrapObject) { return wrap(NullInterface.class, value); }
      // Primitive, array and concrete class return types are not interfaces, so their values come
      // back unchanged.
      if (returnType.isInterface()) { return wrap(returnType, value); }
    }

    return value;
  }

  private boolean requiresInjection(final Object value)
  {
    return value != null && !_injector.isWrapped(value);
  }

  private Object wrap(final Class type, final Object value)
  {
    return _injector.wrapObject(type, value);
  }
}
