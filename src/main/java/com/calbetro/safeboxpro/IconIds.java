/*
 * Holds 33 named int ids as compile-time constants, seven upper and twenty-six lower. Each value
 * is distinct, and together they fill every integer from 2131230720 to 2131230752 exactly once, so
 * they can serve as separate switch case labels. The values do not follow name order; for example,
 * ICON_LOWER_A is 2131230722 and ICON_LOWER_B is 2131230721. Being static final literals, they are
 * copied into the code that uses them, so any change needs that code recompiled.
 */
package com.calbetro.safeboxpro;

public final class IconIds {
    public static final int ICON_UPPER_A = 2131230725;
    public static final int ICON_UPPER_B = 2131230749;
    public static final int ICON_UPPER_C = 2131230750;
    public static final int ICON_UPPER_D = 2131230751;
    public static final int ICON_UPPER_E = 2131230748;
    public static final int ICON_UPPER_F = 2131230747;
    public static final int ICON_UPPER_G = 2131230752;
    public static final int ICON_LOWER_A = 2131230722;
    public static final int ICON_LOWER_B = 2131230721;
    public static final int ICON_LOWER_C = 2131230720;
    public static final int ICON_LOWER_D = 2131230738;
    public static final int ICON_LOWER_E = 2131230737;
    public static final int ICON_LOWER_F = 2131230739;
    public static final int ICON_LOWER_G = 2131230744;
    public static final int ICON_LOWER_H = 2131230745;
    public static final int ICON_LOWER_I = 2131230746;
    public static final int ICON_LOWER_J = 2131230743;
    public static final int ICON_LOWER_K = 2131230742;
    public static final int ICON_LOWER_L = 2131230741;
    public static final int ICON_LOWER_M = 2131230740;
    public static final int ICON_LOWER_N = 2131230724;
    public static final int ICON_LOWER_O = 2131230723;
    public static final int ICON_LOWER_P = 2131230731;
    public static final int ICON_LOWER_Q = 2131230732;
    public static final int ICON_LOWER_R = 2131230736;
    public static final int ICON_LOWER_S = 2131230733;
    public static final int ICON_LOWER_T = 2131230735;
    public static final int ICON_LOWER_U = 2131230734;
    public static final int ICON_LOWER_V = 2131230728;
    public static final int ICON_LOWER_W = 2131230726;
    public static final int ICON_LOWER_X = 2131230730;
    public static final int ICON_LOWER_Y = 2131230729;
    public static final int ICON_LOWER_Z = 2131230727;
}
