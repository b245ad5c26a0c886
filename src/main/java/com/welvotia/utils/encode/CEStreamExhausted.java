/*
 * An IOException subtype with no constructor arguments, message or added state.
 */
package com.welvotia.utils.encode;

import java.io.IOException;

public class CEStreamExhausted extends IOException
{
}
