package com.fw.gps.util;

// Each method picks one of eight arrow icons for a heading in degrees (45° sectors, north first).
public class WindDirectionUtils {

    /**
     * Headings from 0 to 22.5 and above 337.5 both map to the north icon. Each boundary belongs to
     * the lower sector, so 67.5 falls in the 22.5–67.5 sector.
     */
    public static int getWindIconRes(int direction) {
        int res;
        // direction is an int, so these decimal bounds work on whole degrees. For example, 22
        // falls in the first sector and 23 in the second.
        if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
            res = 2131427626;
        }
        else if (22.5 < direction && direction <= 67.5) {
            res = 2131427624;
        }
        else if (67.5 < direction && direction <= 112.5) {
            res = 2131427623;
        }
        else if (112.5 < direction && direction <= 157.5) {
            res = 2131427625;
        }
        else if (157.5 < direction && direction <= 202.5) {
            res = 2131427627;
        }
        else if (202.5 < direction && direction <= 247.5) {
            res = 2131427630;
        }
        else if (247.5 < direction && direction <= 292.5) {
            res = 2131427628;
        }
        else {
            // Anything left over, including negative values, falls into this last sector.
            res = 2131427629;
        }

        return res;
    }

    /**
     * mode selects the icon set. Modes 3, 0 and 4 share one set, mode 1 has its own, and every
     * other mode uses the third set.
     */
    public static int getWindIconResForMode(int direction, int mode) {
        int res;
        // The sector bounds are the same as in getWindIconRes; only the resource IDs differ.
        if (mode == 3 || mode == 0 || mode == 4) {
            if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
                res = 2131034380;
            } else if (22.5 < direction && direction <= 67.5) {
                res = 2131034386;
            } else if (67.5 < direction && direction <= 112.5) {
                res = 2131034387;
            } else if (112.5 < direction && direction <= 157.5) {
                res = 2131034381;
            } else if (157.5 < direction && direction <= 202.5) {
                res = 2131034382;
            } else if (202.5 < direction && direction <= 247.5) {
                res = 2131034383;
            } else if (247.5 < direction && direction <= 292.5) {
                res = 2131034384;
            } else {
                res = 2131034385;
            }
        }
        else if (mode == 1) {
            if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
                res = 2131034225;
            }
            else if (22.5 < direction && direction <= 67.5) {
                res = 2131034231;
            }
            else if (67.5 < direction && direction <= 112.5) {
                res = 2131034232;
            }
            else if (112.5 < direction && direction <= 157.5) {
                res = 2131034226;
            }
            else if (157.5 < direction && direction <= 202.5) {
                res = 2131034227;
            }
            else if (202.5 < direction && direction <= 247.5) {
                res = 2131034228;
            }
            else if (247.5 < direction && direction <= 292.5) {
                res = 2131034229;
            }
            else {
                res = 2131034230;
            }
        }
        else {
            if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
                res = 2131034397;
            }
            else if (22.5 < direction && direction <= 67.5) {
                res = 2131034403;
            }
            else if (67.5 < direction && direction <= 112.5) {
                res = 2131034404;
            }
            else if (112.5 < direction && direction <= 157.5) {
                res = 2131034398;
            }
            else if (157.5 < direction && direction <= 202.5) {
                res = 2131034399;
            }
            else if (202.5 < direction && direction <= 247.5) {
                res = 2131034400;
            }
            else if (247.5 < direction && direction <= 292.5) {
                res = 2131034401;
            }
            else {
                res = 2131034402;
            }
        }
        return res;
    }
}
