/*
 * Matches methods whose name is exactly one of a set of strings, so every overload of a listed
 * name matches. An empty set matches nothing, and adding a name twice has no effect.
 */
package net.sf.lanvinex.ext.name;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.sf.lanvinex.ext.rule.InterceptionRule;

public class MethodNameRule extends AbstractNameRule implements InterceptionRule
{
  private Set<String> _names;

  public MethodNameRule()
  {
    _names = new HashSet<String>();
  }

  public MethodNameRule(final String name)
  {
    this();
    addMatchingName(name);
  }

  public void addMatchingName(final String name)
  {
    _names.add(name);
  }

  @Override
  protected boolean isMatch(final Method method)
  {
    return _names.contains(method.getName());
  }
}
