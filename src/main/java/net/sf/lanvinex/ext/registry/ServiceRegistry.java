/*
 * Contract for looking up a service object by its class.
 */
package net.sf.lanvinex.ext.registry;

public interface ServiceRegistry
{
  public <T> T get(Class<T> type);
}
