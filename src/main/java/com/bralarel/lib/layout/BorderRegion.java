package com.bralarel.lib.layout;

//Defines the possible regions in which BorderLayout2 places its views.

public enum BorderRegion
{   

    /**
     * Regions differ by size: NORTH and SOUTH wrap their height, WEST and EAST wrap their width,
     * and CENTER fills what is left.
     */
    NORTH,

    SOUTH,

    CENTER,

    WEST,

    EAST

}
