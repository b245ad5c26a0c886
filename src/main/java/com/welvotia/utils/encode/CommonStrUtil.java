/*
 * Static string and number helpers: drawing distinct random values, sampling every third
 * character, reversing a string and whole-string regex matching.
 */
package com.welvotia.utils.encode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonStrUtil
{
  private CommonStrUtil()
  {
  }

  public static int[] randomNumber(int count, int number)
  {
    int[] pool = new int[number];
    // pool holds the values 1..number
    for (int i = 0; i < number; i++)
      pool[i] = i + 1;
    int[] picked = new int[count];
    for (int j = 0; j < count; j++)
    {
      // Partial Fisher-Yates draw: the chosen slot is overwritten by the last live value and the
      // live range shrinks, so no value repeats. E.g. number=5 and index 1 picks 2, and pool
      // becomes 1,5,3,4. A count above number ends with pool[-1] and throws.
      int index = (int)(number * Math.random());
      picked[j] = pool[index];
      pool[index] = pool[(number - 1)];
      number--;
    }
    return picked;
  }

  public static String getEvenStr(String source)
  {
    try
    {
      String str = new String();
      int i = 0;
      // Takes characters at 0, 3, 6 and so on, stopping at 16 of them; e.g. "abcdefg" gives "adg".
      // A null source is caught and returns null.
      for (int j = source.length(); (i <= j - 1) && (str.length() < 16); i += 3)
        str = str + source.charAt(i);
      return str;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String getInvertedStr(String source)
  {
    try
    {
      String str = new String();
      int i = source.length();
      for (int j = 0; j < i; j++)
        str = str + source.charAt(i - 1 - j);
      return str;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static boolean validInput(String inputData, String regStr)
  {
    Pattern pattern;
    Matcher matcher;
    boolean matched = false;
    try
    {
      pattern = Pattern.compile(regStr);
      matcher = pattern.matcher(inputData);
      // matches() needs the whole input to fit the pattern, not just a substring.
      if (matcher.matches())
        matched = true;
    }
    finally
    {
      pattern = null;
      matcher = null;
    }
    return matched;
  }
}
