/*
 * Maps an integer heading in degrees to resource ids: either a direction name, or an arrow image
 * chosen from three image sets by a mode value.
 */
package com.fw.gps.util;

import com.fw.gps.tkstar.R;

// Each method picks one of eight resources for a heading in degrees (45° sectors, north first):
// getWindIconRes a direction name (string), getWindIconResForMode an arrow icon (drawable).
public class WindDirectionUtils {

    /**
     * Headings from 0 to 22.5 and above 337.5 both map to the north name. Each boundary belongs to
     * the lower sector, so 67.5 falls in the 22.5–67.5 sector.
     */
    public static int getWindIconRes(int direction) {
        int res;
        // The heading is an int compared with half-degree bounds, so no heading falls exactly on a
        // bound. For example, 22 gives north, 23 gives course_EN, 337 gives course_WN and 338
        // gives north. Headings above 360, such as 400, also pass the north test.
        if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
            res = R.string.course_N;
        }
        else if (22.5 < direction && direction <= 67.5) {
            res = R.string.course_EN;
        }
        else if (67.5 < direction && direction <= 112.5) {
            res = R.string.course_E;
        }
        else if (112.5 < direction && direction <= 157.5) {
            res = R.string.course_ES;
        }
        else if (157.5 < direction && direction <= 202.5) {
            res = R.string.course_S;
        }
        else if (202.5 < direction && direction <= 247.5) {
            res = R.string.course_WS;
        }
        else if (247.5 < direction && direction <= 292.5) {
            res = R.string.course_W;
        }
        else {
            // Reached by 293 to 337 and by every negative heading, because a negative value fails
            // each test above; -10 therefore gives course_WN.
            res = R.string.course_WN;
        }

        return res;
    }

    public static int getWindIconResForMode(int direction, int mode) {
        int res;
        // Modes 0, 3 and 4 use the offline_ images and mode 1 the driving_ images. Any other
        // value, such as 2 or -1, falls to the online_ images.
        if (mode == 3 || mode == 0 || mode == 4) {
            // Uses the same sector tests as getWindIconRes, so a heading picks the same sector in
            // every set: 100 gives offline_90, driving_90 or online_90.
            if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
                res = R.drawable.offline_0;
            } else if (22.5 < direction && direction <= 67.5) {
                res = R.drawable.offline_45;
            } else if (67.5 < direction && direction <= 112.5) {
                res = R.drawable.offline_90;
            } else if (112.5 < direction && direction <= 157.5) {
                res = R.drawable.offline_135;
            } else if (157.5 < direction && direction <= 202.5) {
                res = R.drawable.offline_180;
            } else if (202.5 < direction && direction <= 247.5) {
                res = R.drawable.offline_225;
            } else if (247.5 < direction && direction <= 292.5) {
                res = R.drawable.offline_270;
            } else {
                // As in getWindIconRes, negative headings fall through to the 315 image.
                res = R.drawable.offline_315;
            }
        }
        else if (mode == 1) {
            if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
                res = R.drawable.driving_0;
            }
            else if (22.5 < direction && direction <= 67.5) {
                res = R.drawable.driving_45;
            }
            else if (67.5 < direction && direction <= 112.5) {
                res = R.drawable.driving_90;
            }
            else if (112.5 < direction && direction <= 157.5) {
                res = R.drawable.driving_135;
            }
            else if (157.5 < direction && direction <= 202.5) {
                res = R.drawable.driving_180;
            }
            else if (202.5 < direction && direction <= 247.5) {
                res = R.drawable.driving_225;
            }
            else if (247.5 < direction && direction <= 292.5) {
                res = R.drawable.driving_270;
            }
            else {
                // Headings 293 to 337 and negative headings land here for mode 1.
                res = R.drawable.driving_315;
            }
        }
        else {
            // Fallback set for every mode value not matched above.
            if (0 <= direction && direction <= 22.5 || 337.5 < direction) {
                res = R.drawable.online_0;
            }
            else if (22.5 < direction && direction <= 67.5) {
                res = R.drawable.online_45;
            }
            else if (67.5 < direction && direction <= 112.5) {
                res = R.drawable.online_90;
            }
            else if (112.5 < direction && direction <= 157.5) {
                res = R.drawable.online_135;
            }
            else if (157.5 < direction && direction <= 202.5) {
                res = R.drawable.online_180;
            }
            else if (202.5 < direction && direction <= 247.5) {
                res = R.drawable.online_225;
            }
            else if (247.5 < direction && direction <= 292.5) {
                res = R.drawable.online_270;
            }
            else {
                // Headings 293 to 337 and negative headings land here in the fallback set.
                res = R.drawable.online_315;
            }
        }
        return res;
    }
}
