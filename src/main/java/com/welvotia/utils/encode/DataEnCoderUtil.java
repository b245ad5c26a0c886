package com.welvotia.utils.encode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataEnCoderUtil
{
  private static final String KEY = "www.vendor8.example";
  private static final Pattern PATTERN = Pattern.compile("\\d+");

  public static String encode(String src)
  {
    try
    {
      byte[] datas = src.getBytes("utf-8");
      byte[] key = KEY.getBytes();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < datas.length; i++)
      {
        // Both operands are masked to 0..255, so each sum is 0..510 and takes one to three digits;
        // e.g. data byte 65 with key byte 100 gives "%165".
        int ibyte = (0xFF & datas[i]) + (key[(i % key.length)] & 0xFF);
        sb.append("%" + ibyte);
      }
      return sb.toString(); 
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace(); 
    }
    return src;
  }

  public static String decode(String src)
  {
    // Null or empty input is returned as is.
    if ((src == null) || (src.length() == 0)) {
      return src;
    }
    byte[] destdatas = null;
    Matcher m = PATTERN.matcher(src);
    List intDatas = new ArrayList();
    while (m.find()) {
      String value = m.group();
      try {
        intDatas.add(Integer.valueOf(value)); 
      } catch (Exception e) {
        e.printStackTrace();
        // A digit run too large for an int makes valueOf throw, and the input comes back
        // unchanged.
        return src;
      }
    }
    // Input with no digits at all is returned unchanged.
    if (intDatas.size() > 0) {
      try {
        int size = intDatas.size();
        destdatas = new byte[size];

        byte[] key = KEY.getBytes();
        for (int i = 0; i < size; i++)
        {
          // The (byte) cast keeps only the low eight bits, so subtracting the same key byte undoes
          // encode's addition even for sums above 255.
          destdatas[i] = ((byte)(((Integer)intDatas.get(i)).intValue() - (0xFF & key[(i % key.length)])));
        }

        return new String(destdatas, "utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return src;
  }
}
