/*
 * Turns touches on a 3x3 grid into an ordered list of cells and reports each stage to a
 * PatternListener. onTouchEvent sends down, move, up and cancel events to handlers that feed
 * points to detectAndAddCell, which maps a point to a cell through narrowed hit bands, inserts any
 * cell jumped over, and records it in both cellChecked and pattern. onDraw reads that same state,
 * plus the last finger position, to draw each cell's bitmaps and the connecting line. squareWidth
 * is 0 until onSizeChanged runs, and onMeasure keeps the view square and within maxSize.
 */
package com.calbetro.safeboxpro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.ResourceIds6;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.util.ArrayList;

public class LockPatternView extends View {
    protected static final String TAG = LockPatternView.class.getSimpleName();

    /**
     * When false, onDraw draws no line and drawCell shows every cell with its default bitmaps, so
     * a pattern is entered without visible feedback; the constructor replaces this initial value
     * with AppSettings.isShowPath().
     */
    private boolean showPath = true;
    /**
     * Side of one cell in pixels, a third of the view width set by onSizeChanged; every centre,
     * hit band and dirty region is derived from it.
     */
    private float squareWidth;
    /**
     * Indexed [row][column]; a true entry means the cell is already in pattern, which getCellAt
     * uses to reject repeats and detectAndAddCell uses to skip gap cells already taken.
     */
    private boolean[][] cellChecked = new boolean[3][3];

    /**
     * Checked first in onTouchEvent; resetPattern sets it back to true, so clearPattern and every
     * touch-down also re-enable input.
     */
    private boolean inputEnabled = true;
    /**
     * True from the first hit cell until the finger lifts or the gesture is cancelled; while true,
     * onDraw extends the line from the last cell to the finger.
     */
    private boolean patternInProgress = false;

    /**
     * Largest width among the four cell bitmaps; drawCell centres and scales every bitmap inside a
     * square of this side.
     */
    private int bitmapSize;
    /**
     * Upper bound on the view's side in pixels; 0 leaves the size unbounded.
     */
    private final int maxSize;

    private PatternListener listener = null;
    /**
     * Cells in the order entered; holds at most nine, since a cell marked in cellChecked cannot be
     * added again. The listener receives this list itself, so it sees later clears and additions.
     */
    private ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);

    /**
     * Last processed finger position, -1 until the first touch; handleActionMove compares new
     * samples with it and onDraw ends the line there.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    /**
     * Grid origin within the view; never assigned, so it stays 0 and the grid starts at the
     * top-left corner.
     */
    private int offsetX;
    private int offsetY;

    private Paint bitmapPaint = new Paint();
    private Paint pathPaint = new Paint();

    private final Rect invalidateRect = new Rect();

    private final Path linePath = new Path();

    /**
     * Only sizes the padding of dirty regions in handleActionMove, half of squareWidth times this
     * factor, e.g. 15 px for a 300 px cell; the stroke itself is set to 10 px.
     */
    private float pathStrokeFactor = 0.1f;
    private final int pathAlpha = 128;

    /**
     * Fraction of a cell's size that counts as a hit on that cell.
     */
    private float hitFactor = 0.6f;

    private final Matrix bitmapMatrix = new Matrix();

    private Bitmap outerDefault;
    private Bitmap outerTouched;
    private Bitmap innerDefault;
    private Bitmap innerTouched;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of ResourceIds6.dialogAttrIds becomes maxSize, the same index
        // BoundedLinearLayout reads as its maximum width.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds6.dialogAttrIds);
        maxSize = a.getDimensionPixelSize(0, 0);
        a.recycle();

        showPath = AppSettings.isShowPath();

        setClickable(true);

        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStrokeWidth(10.0f);

        pathPaint.setColor(getResources().getColor(AppSettings.getTheme() == 1 ? R.color.lock_pattern_path_dark : R.color.lock_pattern_path_light));
        // setColor also sets the alpha, so this must come after it for the half opacity (128 of
        // 255) to hold.
        pathPaint.setAlpha(pathAlpha);

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        // Theme 1 selects the dark colour and bitmaps, any other value the light ones; the touched
        // outer bitmap is shared by both.
        innerDefault = loadBitmap(AppSettings.getTheme() == 1 ? R.drawable.lock_inner_default_dark : R.drawable.lock_inner_default_light);
        innerTouched = loadBitmap(AppSettings.getTheme() == 1 ? R.drawable.lock_inner_touched_dark : R.drawable.lock_inner_touched_light);
        outerDefault = loadBitmap(AppSettings.getTheme() == 1 ? R.drawable.lock_outer_default_dark : R.drawable.lock_outer_default_light);
        outerTouched = loadBitmap(R.drawable.lock_outer_touched);

        // bitmap size is the size of the widest bitmap
        for (Bitmap bitmap : new Bitmap[]{innerDefault, innerTouched, outerDefault, outerTouched}) {
            // Only widths are compared; drawCell uses this one value for both axes.
            bitmapSize = Math.max(bitmapSize, bitmap.getWidth());
        }
    }

    private float getCenterXForColumn(int column) {
        // E.g. with squareWidth 100, column 2 gives 0 + 200 + 50 = 250, the cell's centre.
        return offsetX + column * squareWidth + squareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return offsetY + row * squareWidth + squareWidth / 2f;
    }

    /**
     * @param y the y coordinate of the touch event
     * @return the row that y falls in, or -1 if it falls in no row
     */
    private int getRowForY(float y) {
        float square = squareWidth;
        float heightOffset = offsetY;
        float hitSize = square * hitFactor;

        // With squareWidth 100 and hitFactor 0.6 the band is 60 px, so offset is 20 and row i
        // accepts y from 20 + 100i to 80 + 100i; y = 150 gives row 1, while y = 95 lies between
        // bands and gives -1, so a finger crossing the gap between two cells selects neither.
        float offset = heightOffset + (square - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitTop = offset + square * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param x the x coordinate of the touch event
     * @return the column that x falls in, or -1 if it falls in no column
     */
    private int getColumnForX(float x) {
        float square = squareWidth;
        float widthOffset = offsetX;
        float hitSize = square * hitFactor;

        // Same banding as getRowForY along x; e.g. x = 230 with 100 px cells falls in 220 to 280
        // and gives column 2.
        float offset = widthOffset + (square - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            float hitLeft = offset + square * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param x the x coordinate
     * @param y the y coordinate
     * @return the unchecked cell at the point, or null if none
     */
    private PatternCell getCellAt(float x, float y) {
        int row = getRowForY(y);
        if (row >= 0) {
            int col = getColumnForX(x);
            // A checked cell counts as no cell, so passing back over an entered cell adds nothing.
            if (col >= 0 && !cellChecked[row][col]) {
                return PatternCell.of(row, col);
            }
        }
        return null;
    }

    /**
     * Finds the cell at a point and adds it to the pattern, first adding the
     * skipped cell between it and the last cell if there is one.
     *
     * @param x     the x coordinate of the touch point
     * @param y     the y coordinate of the touch point
     * @return the detected cell, or null if none.
     */
    private PatternCell detectAndAddCell(float x, float y) {
        PatternCell cell = getCellAt(x, y);
        if (cell != null) {
            PatternCell fillInGapCell = null;
            final ArrayList<PatternCell> pattern = this.pattern;

            // check for gaps in existing pattern
            if (!pattern.isEmpty()) {
                PatternCell lastCell = pattern.get(pattern.size() - 1);
                int dRow = cell.row - lastCell.row;
                int dCol = cell.column - lastCell.column;

                int fillInRow = lastCell.row;
                int fillInCol = lastCell.column;

                // A row step of 2 moves the fill row halfway unless the column step is 1, and
                // likewise for columns; e.g. last (0,0) to (0,2) gives fill (0,1), (0,0) to (2,2)
                // gives (1,1), and (0,0) to (2,1) leaves the fill at (0,0).
                if (Math.abs(dRow) == 2 && Math.abs(dCol) != 1) {
                    fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
                }

                if (Math.abs(dCol) == 2 && Math.abs(dRow) != 1) {
                    fillInCol = lastCell.column + ((dCol > 0) ? 1 : -1);
                }

                fillInGapCell = PatternCell.of(fillInRow, fillInCol);
            }

            // When no cell was jumped the fill cell equals the last cell, which is always checked
            // and so skipped; a jumped cell already in the pattern is not added again, but the
            // touched cell still is.
            if (fillInGapCell != null &&
                    !cellChecked[fillInGapCell.row][fillInGapCell.column]) {
                addCell(fillInGapCell);
            }
            addCell(cell);
        }

        return cell;
    }

    private void addCell(PatternCell cell) {
        // Marks before appending so cellChecked and pattern stay in step; each call notifies, so a
        // sample that fills a gap produces two progress callbacks.
        cellChecked[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        notifyPatternProgress();
    }

    private void handleActionDown(MotionEvent event) {
        // Every touch-down discards the previous pattern and re-enables input before hit-testing.
        resetPattern();
        final float x = event.getX();
        final float y = event.getY();
        PatternCell hitCell = detectAndAddCell(x, y);
        // A down outside every hit band reports cleared, not start; handleActionMove can still
        // start the pattern when the finger reaches a cell.
        if (hitCell != null) {
            patternInProgress = true;
            notifyPatternStart();
        } else {
            patternInProgress = false;
            notifyPatternCleared();
        }
        if (hitCell != null) {
            final float startX = getCenterXForColumn(hitCell.column);
            final float startY = getCenterYForRow(hitCell.row);

            final float widthOffset = squareWidth / 2f;
            final float heightOffset = squareWidth / 2f;

            // Redraws only the hit cell's square, centred on it with side squareWidth.
            invalidate((int) (startX - widthOffset), (int) (startY - heightOffset),
                    (int) (startX + widthOffset), (int) (startY + heightOffset));
        }
        // Recorded even on a miss, so the first move's distance check and the rubber-band line
        // start from the down point.
        inProgressX = x;
        inProgressY = y;
    }

    private void handleActionMove(MotionEvent event) {
        // Handle all recent motion events so we don't skip any cells even when the device
        // is busy...
        final float eventX = event.getX();
        final float eventY = event.getY();
        final int historySize = event.getHistorySize();
        // Processes historical samples oldest first, then the current point once i reaches
        // historySize.
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : eventX;
            final float y = i < historySize ? event.getHistoricalY(i) : eventY;
            final int patternSizePreHit = pattern.size();
            PatternCell hitCell = detectAndAddCell(x, y);
            final int patternSize = pattern.size();
            // Size 1 after a hit means the pattern was empty before this sample, i.e. the down
            // missed, so start is reported at this first cell.
            if (hitCell != null && patternSize == 1) {
                patternInProgress = true;
                notifyPatternStart();
            }
            // note current x and y for rubber banding of in progress patterns
            final float dx = Math.abs(x - inProgressX);
            final float dy = Math.abs(y - inProgressY);
            // Skips samples whose Manhattan distance from the last recorded point is at most 1% of
            // a cell, e.g. 3 px for 300 px cells; hits are still detected for them, only the
            // position update and redraw are skipped.
            if (dx + dy > squareWidth * 0.01f) {
                float oldX = inProgressX;
                float oldY = inProgressY;

                inProgressX = x;
                inProgressY = y;

                if (patternInProgress && patternSize > 0) {
                    final ArrayList<PatternCell> pattern = this.pattern;
                    final float radius = (squareWidth * pathStrokeFactor * 0.5f);

                    PatternCell lastCell = pattern.get(patternSize - 1);

                    float startX = getCenterXForColumn(lastCell.column);
                    float startY = getCenterYForRow(lastCell.row);

                    // figure out the bounding box of the last two segments...
                    final Rect invalidateRect = this.invalidateRect;
                    // The dirty region is the union of the box from the last cell's centre to the
                    // new point and the box to the previous point, so both the old and new
                    // rubber-band segments get redrawn.
                    float left;
                    float right;
                    float top;
                    float bottom;
                    if (startX < x) {
                        left = startX;
                        right = x;
                    } else {
                        left = x;
                        right = startX;
                    }
                    if (startY < y) {
                        top = startY;
                        bottom = y;
                    } else {
                        top = y;
                        bottom = startY;
                    }
                    invalidateRect.set((int) (left - radius), (int) (top - radius),
                            (int) (right + radius), (int) (bottom + radius));

                    if (startX < oldX) {
                        left = startX;
                        right = oldX;
                    } else {
                        left = oldX;
                        right = startX;
                    }
                    if (startY < oldY) {
                        top = startY;
                        bottom = oldY;
                    } else {
                        top = oldY;
                        bottom = startY;
                    }
                    invalidateRect.union((int) (left - radius), (int) (top - radius),
                            (int) (right + radius), (int) (bottom + radius));

                    // On a hit the region is overwritten with a box around the new cell and the
                    // last cell entered before this sample.
                    if (hitCell != null) {
                        final float widthOffset = squareWidth / 2f;
                        final float heightOffset = squareWidth / 2f;

                        startX = getCenterXForColumn(hitCell.column);
                        startY = getCenterYForRow(hitCell.row);
                        oldX = startX;
                        oldY = startY;

                        if (patternSize >= 2) {
                            // Simplifies to patternSizePreHit - 1, skipping any gap cell added in
                            // this sample; e.g. size 3 before, gap plus cell added, size 5, index
                            // 2.
                            final int secondLastCellPosition = patternSize - 1 - (patternSize - patternSizePreHit);
                            final PatternCell hexCell = pattern.get(secondLastCellPosition);
                            final float hitX = startX;
                            final float hitY = startY;
                            startX = getCenterXForColumn(hexCell.column);
                            startY = getCenterYForRow(hexCell.row);

                            // Orders the two centres so startX/startY hold the smaller and
                            // oldX/oldY the larger coordinates, which the rectangle below pads by
                            // half a cell on each side.
                            if (startX < hitX) {
                                oldX = hitX;
                            } else {
                                oldX = startX;
                                startX = hitX;
                            }

                            if (startY < hitY) {
                                oldY = hitY;
                            } else {
                                oldY = startY;
                                startY = hitY;
                            }
                        }

                        invalidateRect.set((int) (startX - widthOffset), (int) (startY - heightOffset),
                                (int) (oldX + widthOffset), (int) (oldY + heightOffset));
                    }

                    invalidate(invalidateRect);
                } else {
                    // With no pattern in progress there is no segment to bound, so the whole view
                    // is redrawn.
                    invalidate();
                }
            }
        }
    }

    private void handleActionUp(MotionEvent event) {
        // A lift with no cells entered sends nothing; otherwise pattern and cellChecked are kept,
        // so the finished pattern stays drawn until the next touch-down or clearPattern.
        if (!pattern.isEmpty()) {
            patternInProgress = false;
            notifyPatternDetected();
            invalidate();
        }
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(getContext().getResources(), resId);
    }

    /**
     * Notify the listener that the pattern was cleared.
     */
    private void notifyPatternCleared() {
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * Notify the listener that a cell was added to the pattern.
     */
    private void notifyPatternProgress() {
        if (listener != null) {
            // Passes the live list, which later additions and resets change.
            listener.onPatternProgress(pattern);
        }
    }

    private void notifyPatternStart() {
        if (listener != null) {
            listener.onPatternStart();
        }
    }

    /**
     * Notify this listener that the pattern has been completed.
     */
    private void notifyPatternDetected() {
        if (listener != null) {
            listener.onPatternDetected(pattern);
        }
    }

    private void resetPattern() {
        // Leaves patternInProgress and the finger position untouched; the cancel branch sets
        // patternInProgress itself afterwards.
        pattern.clear();
        inputEnabled = true;
        clearCellChecks();
        invalidate();
    }

    private void clearCellChecks() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cellChecked[i][j] = false;
            }
        }
    }

    /**
     * Stop accepting touch input.
     */
    public void disableInput() {
        // While false, onTouchEvent returns false for every event, so a gesture in progress gets
        // no further callbacks, including no detection on lift.
        inputEnabled = false;
    }

    /**
     * @param listener the listener to set
     */
    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /**
     * Accept touch input again.
     */
    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * Clear the pattern.
     */
    public void clearPattern() {
        // Also re-enables input, through resetPattern.
        resetPattern();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int row = 0; row < 3; row++) {
            float topY = offsetY + row * squareWidth;
            for (int col = 0; col < 3; col++) {
                drawCell(canvas, (int) (offsetX + col * squareWidth), (int) topY, cellChecked[row][col]);
            }
        }

        if (showPath) {
            // draw the line through the selected cells
            linePath.rewind();

            boolean anyCircles = false;
            boolean bitmapFilterEnabled = (bitmapPaint.getFlags() & Paint.FILTER_BITMAP_FLAG) != 0;
            bitmapPaint.setFilterBitmap(true);
            for (int i = 0, pathLength = pattern.size(); i < pathLength; i++) {
                PatternCell cell = pattern.get(i);
                // Stops the line at the first cell not marked checked.
                if (!cellChecked[cell.row][cell.column]) {
                    break;
                }
                anyCircles = true;

                float centerX = getCenterXForColumn(cell.column);
                float centerY = getCenterYForRow(cell.row);
                if (i == 0) {
                    linePath.moveTo(centerX, centerY);
                } else {
                    linePath.lineTo(centerX, centerY);
                }
            }

            // While drawing, the line runs on from the last cell to the finger.
            if (patternInProgress && anyCircles) {
                linePath.lineTo(inProgressX, inProgressY);
            }

            canvas.drawPath(linePath, pathPaint);

            bitmapPaint.setFilterBitmap(bitmapFilterEnabled);
        }
    }

    private void drawCell(Canvas canvas, int topLeftX, int topLeftY, boolean partOfPattern) {
        Bitmap outerCell;
        Bitmap innerCell;

        if (partOfPattern && showPath) {
            outerCell = outerTouched;
            innerCell = innerTouched;
        } else {
            // unselected circle
            outerCell = outerDefault;
            innerCell = innerDefault;
        }

        // scale down drawables if they're wider than the cell
        int outerOffset = (int) ((squareWidth - bitmapSize) / 2f);
        final float scale = Math.min(squareWidth / bitmapSize, 1f);
        bitmapMatrix.setTranslate(topLeftX + outerOffset, topLeftY + outerOffset);
        // The pre-operations apply to the bitmap in reverse order: move the box centre to the
        // origin, scale, move back, then place the box.
        bitmapMatrix.preTranslate(bitmapSize / 2, bitmapSize / 2);
        bitmapMatrix.preScale(scale, scale);
        bitmapMatrix.preTranslate(-bitmapSize / 2, -bitmapSize / 2);
        canvas.drawBitmap(outerCell, bitmapMatrix, bitmapPaint);

        // The inner bitmap uses the same matrix, so it is drawn over the outer one from the same
        // top-left corner.
        canvas.drawBitmap(innerCell, bitmapMatrix, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Takes the smaller measured side, then applies maxSize; e.g. 1080 by 1500 with maxSize
        // 600 becomes 600 by 600.
        int size = Math.min(width, height);
        if (maxSize > 0 && maxSize < size) {
            size = maxSize;
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is used; onMeasure makes the view square, so it equals the height.
        squareWidth = w / 3.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events go elsewhere while input or the view is disabled.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }

        // getAction is not masked, so multi-touch pointer actions match no case and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleActionUp(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears grid and pattern and reports cleared.
                resetPattern();
                patternInProgress = false;
                notifyPatternCleared();
                return true;
        }
        return false;
    }


}
