package com.galsano.letchat.patternview;

/**
 * One dot of the 3x3 lock pattern grid, by row and column (0 to 2). A drawn pattern is kept as a
 * list of these; the list's toString, e.g. "[(0,0), (1,1), (2,2)]", is what gets stored and
 * compared.
 */
public class Point {

    public final int row;
    public final int column;

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
