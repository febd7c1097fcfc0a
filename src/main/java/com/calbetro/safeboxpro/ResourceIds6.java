/*
 * Groups attribute id arrays with index constants that name positions inside them. Each index
 * belongs to the array that shares its prefix, so tabThirdAttr = 2 picks the third entry of
 * tabAttrIds.
 */
package com.calbetro.safeboxpro;

/**
 * Attribute id arrays and the positions of the attributes within them.
 */
public final class ResourceIds6 {
    /**
     * The four list indexes run from 0 to 3 and match the four entries of listAttrIds.
     */
    public static final int listFirstAttr = 0;
    public static final int listSecondAttr = 1;
    public static final int listThirdAttr = 2;
    public static final int listFourthAttr = 3;
    /**
     * Two entries, addressed by dialogFirstAttr = 0 and dialogSecondAttr = 1.
     */
    public static final int[] dialogAttrIds = {
        2130772028,
        2130772029,
    };
    public static final int switchFirstAttr = 0;
    /**
     * Tab indexes run from 0 to 4 for the five entries of tabAttrIds. They are declared out of
     * order, so the value, not the position in this file, gives the slot.
     */
    public static final int tabFifthAttr = 4;
    public static final int tabFourthAttr = 3;
    public static final int tabSecondAttr = 1;
    public static final int tabFirstAttr = 0;
    public static final int tabThirdAttr = 2;
    /**
     * Eighteen entries, addressed by actionbarFirstAttr = 0 through actionbarEighteenthAttr = 17;
     * adding or removing an entry shifts every later index, and these constants must be updated to
     * match.
     */
    public static final int[] actionbarAttrIds = {
        2130772035,
        2130772036,
        2130772037,
        2130772038,
        2130772039,
        2130772040,
        2130772041,
        2130772042,
        2130772043,
        2130772044,
        2130772045,
        2130772046,
        2130772047,
        2130772048,
        2130772049,
        2130772050,
        2130772051,
        2130772052,
    };
    public static final int[] dividerAttrIds = {
        2130771975,
    };
    /**
     * One entry, addressed by pressedStateFirstAttr = 0.
     */
    public static final int[] pressedStateAttrIds = {
        16842828,
    };
    public static final int[] listAttrIds = {
        2130772030,
        2130772031,
        2130772032,
        2130772033,
    };
    /**
     * Single entry, read through switchFirstAttr = 0.
     */
    public static final int[] switchAttrIds = {
        2130772034,
    };
    public static final int actionbarSecondAttr = 1;
    public static final int actionbarFourteenthAttr = 13;
    public static final int actionbarTenthAttr = 9;
    public static final int actionbarSixteenthAttr = 15;
    public static final int actionbarSeventeenthAttr = 16;
    public static final int actionbarEighteenthAttr = 17;
    /**
     * Two entries, addressed by progressFirstAttr and progressSecondAttr.
     */
    public static final int[] progressAttrIds = {
        2130771968,
        2130771969,
    };
    public static final int[] tabAttrIds = {
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
    };
    public static final int dialogFirstAttr = 0;
    public static final int actionbarSeventhAttr = 6;
    public static final int actionbarFourthAttr = 3;
    public static final int actionbarThirdAttr = 2;
    public static final int actionbarNinthAttr = 8;
    public static final int progressFirstAttr = 0;
    public static final int progressSecondAttr = 1;
    public static final int actionbarEleventhAttr = 10;
    public static final int pressedStateFirstAttr = 0;
    public static final int dividerFirstAttr = 0;
    public static final int actionbarFifteenthAttr = 14;
    public static final int actionbarTwelfthAttr = 11;
    public static final int actionbarEighthAttr = 7;
    public static final int actionbarFifthAttr = 4;
    public static final int actionbarFirstAttr = 0;
    public static final int actionbarSixthAttr = 5;
    public static final int actionbarThirteenthAttr = 12;
    public static final int dialogSecondAttr = 1;
}
