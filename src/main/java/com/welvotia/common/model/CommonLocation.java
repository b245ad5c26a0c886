/*
 * Integer codes 0 to 7 for screen positions on the left edge, the right edge and the horizontal
 * centre. JHInitParams stores one of them and defaults to LOCATION_CENTER_HORIZONTAL_TOP.
 */
package com.welvotia.common.model;

public class CommonLocation {
    public final static int LOCATION_LEFT_TOP = 0;

    public final static int LOCATION_LEFT_CENTER_VERTICAL = 1;

    public final static int LOCATION_LEFT_BOTTOM = 2;

    public final static int LOCATION_RIGHT_TOP = 3;

    public final static int LOCATION_RIGHT_CENTER_VERTICAL = 4;

    public final static int LOCATION_RIGHT_BOTTOM = 5;
    public final static int LOCATION_CENTER_HORIZONTAL_TOP = 6;

    public final static int LOCATION_CENTER_HORIZONTAL_BOTTOM = 7;

}
