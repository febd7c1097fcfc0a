/*
 * Marker annotation with no members and default class-file retention.
 */
package com.calbetro.utils;

public @interface Widget {
}
