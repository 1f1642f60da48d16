/*
 * Matches methods whose whole name fits any of a set of regular expressions. An empty set matches
 * nothing.
 */
package net.sf.lanvinex.ext.name;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.lanvinex.ext.rule.InterceptionRule;

public class MethodPatternRule extends AbstractNameRule implements InterceptionRule
{
  private Set<Pattern> _patterns;

  public MethodPatternRule()
  {
    _patterns = new HashSet<Pattern>();
  }

  public MethodPatternRule(final String pattern)
  {
    this();
    addMatchingPattern(pattern);
  }

  public void addMatchingPattern(final String pattern)
  {
    // Compiling here makes a bad pattern fail with PatternSyntaxException when it is added, not
    // during interception.
    _patterns.add(Pattern.compile(pattern));
  }

  @Override
  protected boolean isMatch(final Method method)
  {
    String name = method.getName();

    for (Pattern pattern : _patterns)
    {
      // matches needs the full name, so "get.*" matches getName but "get" does not.
      if (pattern.matcher(name).matches()) return true;
    }

    return false;
  }
}
