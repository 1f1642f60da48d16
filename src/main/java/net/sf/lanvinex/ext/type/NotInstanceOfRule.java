package net.sf.lanvinex.ext.type;

import net.sf.lanvinex.ext.rule.NotRule;

/**
 * Intercepts the calls on end points that are not instances of the given class.
 */
public class NotInstanceOfRule extends NotRule
{
  public NotInstanceOfRule(final Class<?> clazz)
  {
    super(new InstanceOfRule(clazz));
  }
}
