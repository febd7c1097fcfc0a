/*
 * Holds 68 int constants, resId00 through resId67, with no methods or other state. Their values
 * are the 68 consecutive integers from 2131558400 to 2131558467, each used exactly once, but not
 * in name order. As static final int fields set from literals, they are compile-time constants.
 * The compiler copies each value into every class that reads it, so changing one means recompiling
 * those classes.
 */
package com.calbetro.safeboxpro;

public final class ResourceIds1 {
    /**
     * Read as offsets from the lowest value, resId00 is 2131558400 + 31 and resId01 is + 32, so
     * some neighbouring names hold neighbouring values.
     */
    public static final int resId00 = 2131558431;
    public static final int resId01 = 2131558432;
    public static final int resId02 = 2131558446;
    public static final int resId03 = 2131558448;
    public static final int resId04 = 2131558449;
    /**
     * resId05 is one below resId03, which shows that name order and value order differ.
     */
    public static final int resId05 = 2131558447;
    public static final int resId06 = 2131558450;
    public static final int resId07 = 2131558451;
    public static final int resId08 = 2131558453;
    public static final int resId09 = 2131558452;
    public static final int resId10 = 2131558445;
    public static final int resId11 = 2131558427;
    public static final int resId12 = 2131558403;
    public static final int resId13 = 2131558404;
    public static final int resId14 = 2131558438;
    public static final int resId15 = 2131558439;
    public static final int resId16 = 2131558443;
    public static final int resId17 = 2131558442;
    public static final int resId18 = 2131558441;
    public static final int resId19 = 2131558440;
    public static final int resId20 = 2131558423;
    public static final int resId21 = 2131558461;
    /**
     * resId22 holds the lowest value in the range, 2131558400.
     */
    public static final int resId22 = 2131558400;
    public static final int resId23 = 2131558402;
    public static final int resId24 = 2131558401;
    public static final int resId25 = 2131558421;
    public static final int resId26 = 2131558437;
    public static final int resId27 = 2131558422;
    public static final int resId28 = 2131558464;
    public static final int resId29 = 2131558463;
    public static final int resId30 = 2131558462;
    public static final int resId31 = 2131558466;
    /**
     * resId32 holds the highest value, 2131558467, which is 67 above resId22.
     */
    public static final int resId32 = 2131558467;
    public static final int resId33 = 2131558465;
    public static final int resId34 = 2131558414;
    public static final int resId35 = 2131558416;
    public static final int resId36 = 2131558412;
    public static final int resId37 = 2131558413;
    public static final int resId38 = 2131558407;
    public static final int resId39 = 2131558408;
    public static final int resId40 = 2131558409;
    public static final int resId41 = 2131558410;
    public static final int resId42 = 2131558411;
    public static final int resId43 = 2131558433;
    public static final int resId44 = 2131558418;
    public static final int resId45 = 2131558425;
    public static final int resId46 = 2131558424;
    public static final int resId47 = 2131558429;
    public static final int resId48 = 2131558444;
    public static final int resId49 = 2131558428;
    public static final int resId50 = 2131558435;
    public static final int resId51 = 2131558434;
    public static final int resId52 = 2131558436;
    public static final int resId53 = 2131558405;
    public static final int resId54 = 2131558406;
    public static final int resId55 = 2131558420;
    public static final int resId56 = 2131558419;
    public static final int resId57 = 2131558417;
    public static final int resId58 = 2131558457;
    public static final int resId59 = 2131558458;
    public static final int resId60 = 2131558459;
    public static final int resId61 = 2131558460;
    public static final int resId62 = 2131558415;
    public static final int resId63 = 2131558455;
    public static final int resId64 = 2131558454;
    public static final int resId65 = 2131558456;
    public static final int resId66 = 2131558426;
    public static final int resId67 = 2131558430;
}
