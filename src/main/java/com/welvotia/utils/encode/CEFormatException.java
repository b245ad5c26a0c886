/*
 * An IOException subtype that carries a caller-supplied message and adds no state.
 */
package com.welvotia.utils.encode;

import java.io.IOException;

public class CEFormatException extends IOException
{
  public CEFormatException(String message)
  {
    super(message);
  }
}
