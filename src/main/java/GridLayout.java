/*
 * Lays out a ragged grid of drawables across a fixed total width. The constructor fixes column
 * widths and row heights once; draw then walks the cells row by row from those sizes plus the
 * gaps, right-aligning the last cell of each row.
 */
import javax.microedition.lcdui.Graphics;

public final class GridLayout extends Drawable {
    private int[] columnWidths;
    private int[] rowHeights;
    private int maxColumns;
    private int rowCount;
    private Drawable[][] cells;
    private int gapX;
    private int gapY;

    public GridLayout(Drawable[][] cells, int gapX, int gapY, int totalWidth, boolean visible) {
        super(visible);
        this.cells = cells;
        this.gapX = gapX;
        this.gapY = gapY;
        rowCount = this.cells.length;
        maxColumns = 0;
        for (int i = 0; i < rowCount; i++) {
            if (maxColumns < this.cells[i].length) {
                maxColumns = this.cells[i].length;
            }
        }
        rowHeights = new int[rowCount];
        columnWidths = new int[maxColumns];
        for (int i = 0; i < maxColumns; i++) {
            columnWidths[i] = 0;
        }
        height = 0;
        for (int i = 0; i < rowCount; i++) {
            rowHeights[i] = 0;
            for (int j = 0; j < this.cells[i].length; j++) {
                Drawable cell = this.cells[i][j];
                if (rowHeights[i] < cell.height) {
                    rowHeights[i] = cell.height;
                }
                // Widths are not measured: any column holding a cell of positive width gets the
                // even share totalWidth / maxColumns, else it stays 0, so 3 columns in 240 pixels
                // give 80 each.
                if (columnWidths[j] < cell.width) {
                    columnWidths[j] = totalWidth / maxColumns;
                }
            }
            height += rowHeights[i];
        }
        // Gaps fall only between rows: two rows of 20 with gapY 4 give a height of 44.
        height += (rowCount - 1) * this.gapY;
        width = totalWidth;
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        int left = x;
        int top = y;
        // Turns the anchor point into the grid's top-left corner; with no centre or far-edge flag
        // the point already is that corner.
        if ((anchor & Graphics.HCENTER) != 0) {
            left -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            left -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            top -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top -= height;
        }
        int rowY = top;
        for (int i = 0; i < cells.length; i++) {
            int cellX = left;
            for (int j = 0; j < cells[i].length; j++) {
                Drawable cell;
                if ((cell = cells[i][j]).intersects(rowY, 0, 320)) {
                    // 20 is TOP|LEFT and 24 is TOP|RIGHT in the MIDP Graphics constants.
                    int cellAnchor = 20;
                    int shift = 0;
                    // the last column is drawn right-aligned
                    if (j == cells[i].length - 1) {
                        cellAnchor = 24;
                        // With a column 80 wide and gapX 4, shift is 80 - 8 - 2 = 70, so the
                        // cell's right edge lands at cellX + 74.
                        shift = columnWidths[j] - gapX * 2 - gapX / 2;
                    }
                    cell.draw(g, cellX + gapX + shift, rowY + gapY, cellAnchor);
                }
                cellX += columnWidths[j] + gapX;
            }
            rowY += rowHeights[i] + gapY;
        }
    }
}
