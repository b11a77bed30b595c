package com.raldaro.jclass.swt.util.legend;

import org.eclipse.swt.SWT;

/**
 * This class contains simple mappings between integer values and string translations.
 */
public class JCLegendEnumMappings {

    // the following provide mappings between anchor values and string
    // presentations
    public static final int[] anchor_values =
            new int[]{17, 16, 18, /* row 1 */
                    1, 2,          /* row 2 */
                    33, 32, 34/* row 3 */
            };

    /**
     * anchor_strings[i] names anchor_values[i], so the two arrays must keep the same length and
     * order.
     */
    public static final String[] anchor_strings =
            new String[]{"Northeast", "North", "Northwest",
                    "East", "West",
                    "Southeast", "South", "Southwest"
            };


    // following provide mappings between orientation values and string
    // presentations
    public static final int[] orientation_values =
            new int[]{0, 1};

    /**
     * Each orientation value equals its index in the strings array.
     */
    public static final String orientation_strings[] =
            new String[]{"Horizontal", "Vertical"};


    // following are specific subsets of the anchor values
    public static final int[] hanchor_values =
            new int[]{16, 32};

    /**
     * The hanchor and vanchor subsets reuse the same value-to-name pairs as the full anchor
     * arrays, for example 16 is "North" in both.
     */
    public static final String[] hanchor_strings =
            new String[]{"North", "South"};

    public static final int[] vanchor_values =
            new int[]{17, 18, /* row 1 */
                    1, 2,           /* row 2 */
                    33, 34, /* row 3 */
            };

    public static final String[] vanchor_strings =
            new String[]{"Northeast", "Northwest",
                    "East", "West",
                    "Southeast", "Southwest"
            };


    // following provide mappings between align values and string presentations
    public static final int[] align_values =
            new int[]{SWT.LEFT, SWT.CENTER, SWT.RIGHT, /* row 1 */
                    SWT.LEAD, SWT.TRAIL            /* row 2 */
            };

    /**
     * The alignment values are SWT constants, paired by index with these names.
     */
    public static final String[] align_strings =
            new String[]{"Left", "Center", "Right",
                    "Leading", "Trailing"
            };

    // following provide mappings between truncate modes and string presentations
    public static final int[] truncate_mode_values =
            new int[]{0, 1, /* row 1 */
                    2, 3,     /* row 2 */
                    4, 5  /* row 3 */
            };

    /**
     * These six names pair by index with truncate_mode_values 0 to 5.
     */
    public static final String[] truncate_mode_strings =
            new String[]{"Left", "Right",
                    "Middle", "End",
                    "Leading", "Trailing"
            };


    // following provide mappings between symbol render modes and string presentations
    public static final int[] symbol_render_mode_values =
            new int[]{0, 1};

    public static final String[] symbol_render_mode_strings =
            new String[]{"Fixed", "Actual"};

}
