package com.calbetro.safeboxpro.widgets;

import java.util.List;

/**
 * Events from LockPatternView. The list passed is the view's own live list, which it clears on the
 * next touch down or cancel.
 */
public interface PatternListener {

    /**
     * A new pattern has begun.
     */
    void onPatternStart();

    /**
     * The pattern was cleared.
     */
    void onPatternCleared();

    /**
     * The user extended the pattern currently being drawn by one cell.
     *
     * @param pattern The pattern with newly added cell.
     */
    void onPatternProgress(List<PatternCell> pattern);

    /**
     * The user completed drawing of the pattern.
     *
     * @param pattern The pattern.
     */
    void onPatternDetected(List<PatternCell> pattern);
}
