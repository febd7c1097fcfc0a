/*
 * Holds named public static final int constants for use elsewhere in the program. The class has no
 * methods or state, and being compile-time constants, the values are inlined into any code that
 * reads them.
 */
package com.calbetro.safeboxpro;

public final class ResourceIds2 {
    public static final int RES_7F0A0028 = 2131361832;
    public static final int RES_7F0A0027 = 2131361831;
    public static final int RES_7F0A0002 = 2131361794;
    public static final int RES_7F0A0003 = 2131361795;
    public static final int RES_7F0A0010 = 2131361808;
    public static final int RES_7F0A0011 = 2131361809;
    public static final int RES_7F0A0015 = 2131361813;
    public static final int RES_7F0A0014 = 2131361812;
    public static final int RES_7F0A0013 = 2131361811;
    public static final int RES_7F0A0016 = 2131361814;
    public static final int RES_7F0A0017 = 2131361815;
    public static final int RES_7F0A000F = 2131361807;
    public static final int RES_7F0A000E = 2131361806;
    public static final int RES_7F0A001D = 2131361821;
    public static final int RES_7F0A001E = 2131361822;
    public static final int RES_7F0A001B = 2131361819;
    public static final int RES_7F0A001C = 2131361820;
    public static final int RES_7F0A0000 = 2131361792;
    public static final int RES_7F0A0001 = 2131361793;
    public static final int RES_7F0A0025 = 2131361829;
    public static final int RES_7F0A0026 = 2131361830;
    public static final int RES_7F0A001F = 2131361823;
    public static final int RES_7F0A0020 = 2131361824;
    public static final int RES_7F0A0018 = 2131361816;
    public static final int RES_7F0A0007 = 2131361799;
    public static final int RES_7F0A0006 = 2131361798;
    public static final int RES_7F0A0004 = 2131361796;
    public static final int RES_7F0A0005 = 2131361797;
    public static final int RES_7F0A000C = 2131361804;
    public static final int RES_7F0A000D = 2131361805;
    public static final int RES_7F0A0024 = 2131361828;
    public static final int RES_7F0A0023 = 2131361827;
    public static final int RES_7F0A0022 = 2131361826;
    public static final int RES_7F0A0021 = 2131361825;
    public static final int RES_7F0A0008 = 2131361800;
    public static final int RES_7F0A0009 = 2131361801;
    public static final int RES_7F0A000A = 2131361802;
    public static final int RES_7F0A000B = 2131361803;
    public static final int RES_7F0A0012 = 2131361810;
    public static final int RES_7F0A0019 = 2131361817;
    public static final int RES_7F0A001A = 2131361818;
    public static final int RES_7F0A002A = 2131361834;
    public static final int RES_7F0A0029 = 2131361833;
}
