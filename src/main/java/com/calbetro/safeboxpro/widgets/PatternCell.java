package com.calbetro.safeboxpro.widgets;

/**
 * One cell of the 3x3 LockPatternView grid. Cells are shared: of() hands out the same instance
 * for a row and column.
 */
public class PatternCell {
    private static final PatternCell[][] cells = new PatternCell[3][3];

    static {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new PatternCell(i, j);
            }
        }
    }

    final int row;
    final int column;

    private PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * @param row    the row, 0..2
     * @param column the column, 0..2
     * @return the cell at that row and column
     */
    public static PatternCell of(int row, int column) {
        // A row or column outside 0..2 throws ArrayIndexOutOfBoundsException. The constructor is
        // private and every cell comes from here, so cells can be compared with ==.
        return cells[row][column];
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The cell's digit, "1" top left to "9" bottom right, row by row. A pattern is the symbols of
     * its cells joined in drawing order, one digit per cell.
     */
    public String getSymbol() {
        // For example, row 1 and column 2 give 1*3+2+1 = "6".
        return String.valueOf(row * 3 + column + 1);
    }
}
