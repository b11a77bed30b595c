package com.raldaro.jclass.swt.chart;

/**
 * Each option group is a set of parallel arrays sharing a prefix: _values holds the numbers,
 * _strings the names, _xml_strings (where present) a second spelling, and _i18n_strings the
 * localized labels. The entry at one position in each array describes the same option, so an
 * insert, removal or reorder must be made at the same position in every array of the group. The
 * arrays are shared by every user of the class, and final fixes only the references, not the
 * elements.
 */
public class JCChartEnumMappings{
/**
 * A value is not its position here. PLOT is 0 at position 0, but AREA at position 2 holds 8 and
 * POLAR at position 10 holds 2. To get from a value to a name, search this array for the value and
 * use the position found in the string arrays. Indexing the strings by the value gives the wrong
 * type.
 */
public final static int chartType_values[] = {
	0, 1, 8, 12, 9, 10, 11, 5, 6, 7, 2, 3, 4};

public final static String chartType_strings[] = {
	"PLOT", "SCATTER_PLOT", "AREA", "STACKING_AREA", "BAR", "STACKING_BAR", "PIE", "HILO", "HILO_OPEN_CLOSE", "CANDLE", "POLAR", "RADAR", "AREA_RADAR"}; //$NON-NLS-13$ $NON-NLS-12$ $NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String chartType_xml_strings[] = {
	"Plot", "Scatter_Plot", "Area", "Stacking_Area", 	
 "Bar", "Stacking_Bar", "Pie", "Hi_Lo", 	
 "Hi_Lo_Open_Close", "Candle", "Polar", "Radar", 	
 "Area_Radar"}; //$NON-NLS-13$ $NON-NLS-12$ $NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Labels are fetched by JCChartBundle.string in the static initializer, so each is looked up once,
 * when the class is first initialized. Keys are shared across groups. Key180 labels None in the
 * trigger, annRotation, eventMod, fillPattern, linePattern and shape lists. Key202 labels Center
 * in adjust, halign, valign and chartLabelAnchor. The text behind one key therefore shows up in
 * every list that uses it.
 */
public final static String[] chartType_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key188"), JCChartBundle.string("com.klg.jclass.chart.Key189"), JCChartBundle.string("com.klg.jclass.chart.Key190"), JCChartBundle.string("com.klg.jclass.chart.Key191"), JCChartBundle.string("com.klg.jclass.chart.Key192"), JCChartBundle.string("com.klg.jclass.chart.Key193"), JCChartBundle.string("com.klg.jclass.chart.Key194"), JCChartBundle.string("com.klg.jclass.chart.Key195"), JCChartBundle.string("com.klg.jclass.chart.Key196"), JCChartBundle.string("com.klg.jclass.chart.Key197"), JCChartBundle.string("com.klg.jclass.chart.Key198"), JCChartBundle.string("com.klg.jclass.chart.Key199"), JCChartBundle.string("com.klg.jclass.chart.Key200")}; //$NON-NLS-12$ $NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int adjust_values[] = {
	0, 1, 2};

public final static String adjust_strings[] = {
	"Left", "Center", "Right"}; //$NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] adjust_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key201"), JCChartBundle.string("com.klg.jclass.chart.Key202"), JCChartBundle.string("com.klg.jclass.chart.Key203")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int rotation_values[] = {
	0, 1, 2, 3};

/**
 * These names are angles ("0", "90") and differ from the XML spellings ("None", "Rotate_90"), so
 * the two arrays are not interchangeable.
 */
public final static String rotation_strings[] = {
	"0", "90", "180", "270"}; //$NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String rotation_xml_strings[] = {
	"None", "Rotate_90", "Rotate_180", "Rotate_270"}; //$NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] rotation_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key204"), JCChartBundle.string("com.klg.jclass.chart.Key205"), JCChartBundle.string("com.klg.jclass.chart.Key206"), JCChartBundle.string("com.klg.jclass.chart.Key207")}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * None is -1, so every trigger's value is one less than its position: Rotate at position 1 holds 0
 * and Pick_Series at position 8 holds 7.
 */
public final static int trigger_values[] = {
	-1, 0, 1, 2, 3, 4, 5, 6, 7};

public final static String trigger_strings[] = {
	"None", "Rotate", "Zoom", "Translate", 	
 "Edit", "Pick", "Depth", "Customize", 	
 "Pick_Series"}; //$NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] trigger_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key180"), JCChartBundle.string("com.klg.jclass.chart.Key181"), JCChartBundle.string("com.klg.jclass.chart.Key182"), JCChartBundle.string("com.klg.jclass.chart.Key183"), JCChartBundle.string("com.klg.jclass.chart.Key184"), JCChartBundle.string("com.klg.jclass.chart.Key185"), JCChartBundle.string("com.klg.jclass.chart.Key186"), JCChartBundle.string("com.klg.jclass.chart.Key187"), JCChartBundle.string("com.klg.jclass.chart.Key171")}; //$NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Values skip 3 and do not follow position: Origin is 5 at position 1 and Value_Anchored is 4 at
 * position 4.
 */
public final static int placement_values[] = {
	0, 5, 1, 2, 4};

public final static String placement_strings[] = {
	"Automatic", "Origin", "Min", "Max", 	
 "Value_Anchored"}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] placement_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key208"), JCChartBundle.string("com.klg.jclass.chart.Key209"), JCChartBundle.string("com.klg.jclass.chart.Key210"), JCChartBundle.string("com.klg.jclass.chart.Key211"), JCChartBundle.string("com.klg.jclass.chart.Key212")}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Positions 0 to 3 match rotation_values; Other (4) exists only here. None takes Key180 rather
 * than Key204, while 90, 180 and 270 share Key205 to Key207 with rotation_i18n_strings.
 */
public final static int annRotation_values[] = {
	0, 1, 2, 3, 4};

public final static String annRotation_strings[] = {
	"None", "90", "180", 	
 "270", "Other"}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String annRotation_xml_strings[] = {
	"None", "Rotate_90", 
 	"Rotate_180", "Rotate_270", 
 	"Rotate_Other"}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] annRotation_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key180"), JCChartBundle.string("com.klg.jclass.chart.Key205"), JCChartBundle.string("com.klg.jclass.chart.Key206"), JCChartBundle.string("com.klg.jclass.chart.Key207"), JCChartBundle.string("com.klg.jclass.chart.Key3")}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * The yAxisAnnotationMethod, yAxisAnnotationPolar and annotationPolar lists are subsets of this
 * one and keep its numbers: Value 0, Value_Labels 1, Time_Labels 2, Point_Labels 3.
 */
public final static int annotationMethod_values[] = {
	0, 1, 2, 3};

public final static String annotationMethod_strings[] = {
	"Value", "Value_Labels", "Time_Labels", 	
 "Point_Labels"}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] annotationMethod_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key213"), JCChartBundle.string("com.klg.jclass.chart.Key214"), JCChartBundle.string("com.klg.jclass.chart.Key215"), JCChartBundle.string("com.klg.jclass.chart.Key216")}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int yAxisAnnotationMethod_values[] = {
	0, 1, 2};

public final static String yAxisAnnotationMethod_strings[] = {
	"Value", "Value_Labels", "Time_Labels"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] yAxisAnnotationMethod_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key213"), JCChartBundle.string("com.klg.jclass.chart.Key214"), JCChartBundle.string("com.klg.jclass.chart.Key215")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int yAxisAnnotationPolar_values[] = {
	0, 1};

public final static String yAxisAnnotationPolar_strings[] = {
	"Value", "Value_Labels"}; //$NON-NLS-2$ $NON-NLS-1$
	
public final static String[] yAxisAnnotationPolar_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key213"), JCChartBundle.string("com.klg.jclass.chart.Key214")}; //$NON-NLS-2$ $NON-NLS-1$
	
/**
 * Time_Labels is left out, so Point_Labels sits at position 2 but still holds 3.
 */
public final static int annotationPolar_values[] = {
	0, 1, 3};

public final static String annotationPolar_strings[] = {
	"Value", "Value_Labels", "Point_Labels"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] annotationPolar_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key213"), JCChartBundle.string("com.klg.jclass.chart.Key214"), JCChartBundle.string("com.klg.jclass.chart.Key216")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Each entry is the unit's length in milliseconds: 1000 per second, 60 × 1000 = 60000 per minute,
 * 60 × 60000 = 3600000 per hour, 24 × 3600000 = 86400000 per day and 7 days = 604800000 per week.
 * A month is a fixed 31 days (2678400000) and a year a fixed 365 days (31536000000). Both exceed
 * the int range (2147483647), so the array is long and those literals need the L suffix.
 */
public final static long timeUnit_values[] = {
	1000L, 60000L, 3600000L, 86400000L, 604800000L, 2678400000L, 31536000000L};

public final static String timeUnit_strings[] = {
	"Seconds", "Minutes", "Hours", "Days", 	
 "Weeks", "Months", "Years"}; //$NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] timeUnit_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key217"), JCChartBundle.string("com.klg.jclass.chart.Key218"), JCChartBundle.string("com.klg.jclass.chart.Key219"), JCChartBundle.string("com.klg.jclass.chart.Key220"), JCChartBundle.string("com.klg.jclass.chart.Key221"), JCChartBundle.string("com.klg.jclass.chart.Key222"), JCChartBundle.string("com.klg.jclass.chart.Key223")}; //$NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Automatic, Min and Max keep 0, 1 and 2 and the same labels as in placement_values. Zero is 3
 * here, a value that placement_values does not have, while Origin there is 5.
 */
public final static int originPlacement_values[] = {
	0, 3, 1, 2};

public final static String originPlacement_strings[] = {
	"Automatic", "Zero", "Min", "Max"}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] originPlacement_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key208"), JCChartBundle.string("com.klg.jclass.chart.Key224"), JCChartBundle.string("com.klg.jclass.chart.Key210"), JCChartBundle.string("com.klg.jclass.chart.Key211")}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
// SWT modifier masks: none, CTRL, SHIFT, ALT
public final static int eventMod_values[] = {
	0, 262144, 131072, 65536};

/**
 * Each modifier mask is a single bit: 262144 = 1 << 18, 131072 = 1 << 17 and 65536 = 1 << 16, with
 * None as 0. A combined mask such as Ctrl plus Shift (393216) matches no entry.
 */
public final static String eventMod_strings[] = {
	"None", "Ctrl", "Shift", "Alt"}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] eventMod_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key180"), JCChartBundle.string("com.klg.jclass.chart.Key233"), JCChartBundle.string("com.klg.jclass.chart.Key234"), JCChartBundle.string("com.klg.jclass.chart.Key235")}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
// SWT alignment styles: LEFT, CENTER, RIGHT, LEAD, TRAIL
public final static int halign_values[] = {
	16384, 16777216, 131072, 16384, 131072};

/**
 * Leading shares 16384 with Left, and Trailing shares 131072 with Right. A value alone cannot tell
 * which of the pair was chosen, and a search from the front of the values returns Left or Right.
 */
public final static String halign_strings[] = {
	"Left", "Center", "Right", "Leading", 	
 "Trailing"}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] halign_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key201"), JCChartBundle.string("com.klg.jclass.chart.Key202"), JCChartBundle.string("com.klg.jclass.chart.Key203"), JCChartBundle.string("com.klg.jclass.chart.Key237"), JCChartBundle.string("com.klg.jclass.chart.Key238")}; //$NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
// SWT alignment styles: TOP, CENTER, BOTTOM
public final static int valign_values[] = {
	128, 16777216, 1024};

public final static String valign_strings[] = {
	"Top", "Center", "Bottom"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] valign_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key239"), JCChartBundle.string("com.klg.jclass.chart.Key202"), JCChartBundle.string("com.klg.jclass.chart.Key240")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Values start at 1, so position i holds i + 1.
 */
public final static int angleUnit_values[] = {
	1, 2, 3};

public final static String angleUnit_strings[] = {
	"DEGREES", "RADIANS", "GRADS"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String angleUnit_xml_strings[] = {
	"Degrees", "Radians", "Grads"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] angleUnit_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key241"), JCChartBundle.string("com.klg.jclass.chart.Key242"), JCChartBundle.string("com.klg.jclass.chart.Key243")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int attachMethod_values[] = {
	0, 1, 2, 3};

public final static String attachMethod_strings[] = {
	"Attach_None", "Attach_Coord", "Attach_Datacoord", "Attach_Dataindex"}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String attachMethod_xml_strings[] = {
	"None", "Coord", "Data_Coord", "Data_Index"}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] attachMethod_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key244"), JCChartBundle.string("com.klg.jclass.chart.Key245"), JCChartBundle.string("com.klg.jclass.chart.Key246"), JCChartBundle.string("com.klg.jclass.chart.Key247")}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Values do not follow position. Auto is 10 and Center 9, and the compass points use 1 to 8 in
 * mixed order: Northeast 1, North 2, Northwest 3, East 4, West 5, Southeast 6, South 7, Southwest
 * 8.
 */
public final static int chartLabelAnchor_values[] = {
	10, 9, 1, 6, 	
 3, 8, 2, 7, 	
 4, 5};

public final static String chartLabelAnchor_strings[] = {
	"Auto", "Center", "Northeast", "Southeast", 	
 "Northwest", "Southwest", "North", "South", 	
 "East", "West"}; //$NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] chartLabelAnchor_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key248"), JCChartBundle.string("com.klg.jclass.chart.Key202"), JCChartBundle.string("com.klg.jclass.chart.Key225"), JCChartBundle.string("com.klg.jclass.chart.Key230"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key227"), JCChartBundle.string("com.klg.jclass.chart.Key232"), JCChartBundle.string("com.klg.jclass.chart.Key226"), JCChartBundle.string("com.klg.jclass.chart.Key231"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key228"), JCChartBundle.string("com.klg.jclass.chart.Key229")}; //$NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int chartLabelDataIndexMode_values[] = {
	0, 1, 2, 3};

public final static String chartLabelDataIndexMode_strings[] = {
	"Default", "Minor", "Center", "Major"}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] chartLabelDataIndexMode_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key293"), JCChartBundle.string("com.klg.jclass.chart.Key294"), JCChartBundle.string("com.klg.jclass.chart.Key295"), JCChartBundle.string("com.klg.jclass.chart.Key296")}; //$NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Values start at 1, so position i holds i + 1. The labels are looked up by plain words rather
 * than numbered keys.
 */
public final static int chartLabelConnectedAttachMode_values[] = {
	1, 2, 3};

public final static String chartLabelConnectedAttachMode_strings[] = {
	"Minimum", "Center", "Maximum"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] chartLabelConnectedAttachMode_i18n_strings = {
	JCChartBundle.string("Minimum"), JCChartBundle.string("Center"), JCChartBundle.string("Maximum")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Values skip 13, so Gradient_Paint holds 14 at position 13. It is the only entry whose value
 * differs from its position.
 */
public final static int fillPattern_values[] = {
	0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14};

public final static String fillPattern_strings[] = {
	"None", "Solid", "Per_25", "Per_50", 	
 "Per_75", "Horiz_Stripe", "Vert_Stripe", "Stripe_45", 	
 "Stripe_135", "Diag_Hatched", "Cross_Hatched", "Image", 	
 "Stacked_Image", "Gradient_Paint"}; //$NON-NLS-14$ $NON-NLS-13$ $NON-NLS-12$ $NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String fillPattern_xml_strings[] = {
	"None", "Solid", 
 	"Per_25", "Per_50", 	
 "Per_75", "Horiz_Stripe", "Vert_Stripe", "Stripe_45", 	
 "Stripe_135", "Diag_Hatched", "Cross_Hatched", "Image", 	
 "Stacked_Image", "Gradient_Paint"}; //$NON-NLS-14$ $NON-NLS-13$ $NON-NLS-12$ $NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] fillPattern_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key180"), JCChartBundle.string("com.klg.jclass.chart.Key249"), JCChartBundle.string("com.klg.jclass.chart.Key250"), JCChartBundle.string("com.klg.jclass.chart.Key251"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key252"), JCChartBundle.string("com.klg.jclass.chart.Key253"), JCChartBundle.string("com.klg.jclass.chart.Key254"), JCChartBundle.string("com.klg.jclass.chart.Key255"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key256"), JCChartBundle.string("com.klg.jclass.chart.Key257"), JCChartBundle.string("com.klg.jclass.chart.Key258"), JCChartBundle.string("Image"), 	
 JCChartBundle.string("Stacked Image"), JCChartBundle.string("Gradient Paint")}; //$NON-NLS-14$ $NON-NLS-13$ $NON-NLS-12$ $NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int linePattern_values[] = {
	0, 1, 2, 3, 4, 5};

public final static String linePattern_strings[] = {
	"None", "Solid", "Dash", "Dot", 	
 "Dash_Dot", "Dash_Dot_Dot"}; //$NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] linePattern_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key180"), JCChartBundle.string("com.klg.jclass.chart.Key249"), JCChartBundle.string("com.klg.jclass.chart.Key261"), JCChartBundle.string("com.klg.jclass.chart.Key262"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key263"), JCChartBundle.string("com.klg.jclass.chart.Key264")}; //$NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
// SWT line joins: MITER, BEVEL, ROUND
public final static int lineJoin_values[] = {
	1, 3, 2};

/**
 * Values do not follow position: Bevel is 3 at position 1 and Round is 2 at position 2, in the
 * order of the masks named above.
 */
public final static String lineJoin_strings[] = {
	"Miter", "Bevel", "Round"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] lineJoin_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key265"), JCChartBundle.string("com.klg.jclass.chart.Key266"), JCChartBundle.string("com.klg.jclass.chart.Key267")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
// SWT line caps: FLAT, ROUND, SQUARE
public final static int lineCap_values[] = {
	1, 2, 3};

public final static String lineCap_strings[] = {
	"Butt", "Round", "Square"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * The XML spelling Squared differs from the name Square in lineCap_strings, so the two arrays are
 * not interchangeable for that cap.
 */
public final static String lineCap_xml_strings[] = {
	"Butt", "Round", "Squared"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] lineCap_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key268"), JCChartBundle.string("com.klg.jclass.chart.Key267"), JCChartBundle.string("com.klg.jclass.chart.Key269")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int thresholdMethod_values[] = {
	0, 1};

public final static String thresholdMethod_strings[] = {
	"Slice_Cutoff", "Percentile"}; //$NON-NLS-2$ $NON-NLS-1$
	
public final static String[] thresholdMethod_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key270"), JCChartBundle.string("com.klg.jclass.chart.Key271")}; //$NON-NLS-2$ $NON-NLS-1$
	
public final static int sortOrder_values[] = {
	0, 1, 2};

public final static String sortOrder_strings[] = {
	"Data_Order", "Ascending", "Descending"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] sortOrder_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key272"), JCChartBundle.string("com.klg.jclass.chart.Key273"), JCChartBundle.string("com.klg.jclass.chart.Key274")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static int shape_values[] = {
	0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

public final static String shape_strings[] = {
	"None", "Dot", "Box", "Triangle", 	
 "Diamond", "Star", "Vert_Line", "Horiz_Line", 	
 "Cross", "Circle", "Square"}; //$NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] shape_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key180"), JCChartBundle.string("com.klg.jclass.chart.Key275"), JCChartBundle.string("com.klg.jclass.chart.Key276"), JCChartBundle.string("com.klg.jclass.chart.Key277"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key278"), JCChartBundle.string("com.klg.jclass.chart.Key279"), JCChartBundle.string("com.klg.jclass.chart.Key280"), JCChartBundle.string("com.klg.jclass.chart.Key281"), 	
 JCChartBundle.string("com.klg.jclass.chart.Key282"), JCChartBundle.string("com.klg.jclass.chart.Key283"), JCChartBundle.string("com.klg.jclass.chart.Key284")}; //$NON-NLS-11$ $NON-NLS-10$ $NON-NLS-9$ $NON-NLS-8$ $NON-NLS-7$ $NON-NLS-6$ $NON-NLS-5$ $NON-NLS-4$ $NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Default is 0 and Off is 2, so a value of 0 means Default, not off.
 */
public final static int anti_aliasing_values[] = {
	0, 1, 2};

public final static String anti_aliasing_strings[] = {
	"Default", "On", "Off"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] anti_aliasing_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key285"), JCChartBundle.string("com.klg.jclass.chart.Key286"), JCChartBundle.string("com.klg.jclass.chart.Key287")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Values are 10, 20 and 30, not positions.
 */
public final static int anno_type_values[] = {
	10, 20, 30};

public final static String anno_type_strings[] = {
	"Default_Labels", "Default_Ticks", "User_Defined"}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
public final static String[] anno_type_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key288"), JCChartBundle.string("com.klg.jclass.chart.Key289"), JCChartBundle.string("com.klg.jclass.chart.Key290")}; //$NON-NLS-3$ $NON-NLS-2$ $NON-NLS-1$
	
/**
 * Both values are negative: All is -20 and Other_Slice is -10.
 */
public final static int data_format_values[] = {
	-20, -10};

public final static String data_format_strings[] = {
	"All", "Other_Slice"}; //$NON-NLS-2$ $NON-NLS-1$
	
public final static String[] data_format_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key291"), JCChartBundle.string("com.klg.jclass.chart.Key292")}; //$NON-NLS-2$ $NON-NLS-1$
	
public final static int outlineStyle_values[] = {
	0, 1};

public final static String outlineStyle_strings[] = {
	"Outline_Style", "Series_Line_Style"}; //$NON-NLS-2$ $NON-NLS-1$
	
public final static String[] outlineStyle_i18n_strings = {
	JCChartBundle.string("com.klg.jclass.chart.Key107"), JCChartBundle.string("com.klg.jclass.chart.Key108")}; //$NON-NLS-2$ $NON-NLS-1$
	
}
