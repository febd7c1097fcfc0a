/*
 * Holds one layout resource identifier as a public compile-time constant.
 */
package com.calbetro.safeboxpro;

/**
 * Идентификатор ресурса
 */
public final class LayoutIds2 {

    public static final int layoutId = 2131623936;
}
