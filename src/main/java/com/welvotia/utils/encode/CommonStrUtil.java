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
    int[] randomInt = new int[number];
    // pool holds the values 1..number
    for (int i = 0; i < number; i++)
      randomInt[i] = i + 1;
    int[] anotherInt = new int[count];
    for (int j = 0; j < count; j++)
    {
      int z = (int)(number * Math.random());
      anotherInt[j] = randomInt[z];
      randomInt[z] = randomInt[(number - 1)];
      number--;
    }
    return anotherInt;
  }

  public static String getEvenStr(String source)
  {
    try
    {
      String str = new String();
      int i = 0;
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
    boolean boo = false;
    try
    {
      pattern = Pattern.compile(regStr);
      matcher = pattern.matcher(inputData);
      if (matcher.matches())
        boo = true;
    }
    finally
    {
      pattern = null;
      matcher = null;
    }
    return boo;
  }
}
