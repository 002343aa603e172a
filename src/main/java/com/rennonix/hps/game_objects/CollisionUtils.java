/*
 * Axis-aligned rectangle tests and collision handling for sprites against the level's hazard list
 * and its layer-2 tile map. tileContactSide is the entry point: it checks the sprite against each
 * hazard rectangle, then against solid tiles merged into rectangular blocks. Each overlap pushes
 * the sprite out, and every contact side is folded into one code through combineDirection.
 * moveStepwise splits large moves into steps of at most 8 so collision runs between them. The
 * remaining helpers turn coordinates into tile rows and columns or answer overlap and left-of
 * questions; the tile helpers read LevelManager's current map, so a level must be loaded first.
 */
package com.rennonix.hps.game_objects;

public class CollisionUtils {
    /**
     * Negative x clamps to column 0, but x past the map is not clamped. With tile width 32, x 70
     * gives column 2.
     */
    public static int toColumnClamped(float x) {
        return x < 0 ? 0 : (int)(x / LevelManager.getInstance().getLayer2().getTileWidth());
    }

    /**
     * Returns a contact code for the first rectangle against the second, and may move only the
     * sprite passed in. The codes are 0 none, 1 resting on top or pushed up, 2 pushed down, 3
     * flush beside a wall it faces, and 4 pushed sideways. gapX and gapY are the gaps between the two
     * boxes: negative means overlap and 0 means touching.
     */
    private static int collideRect(float x1, float y1, float width1, float height1,
                            float x2, float y2, float width2, float height2,BaseSprite sprite) {
        float halfWidth1 = width1 /2;
        float halfWidth2 = width2/2;
        float halfHeight1 = height1/2;
        float halfHeight2 = height2/2;
        // dx and dy are centre-to-centre offsets of the first box from the second; positive dx
        // means the first box lies to the right.
        float dx = x1 + halfWidth1 - x2 - halfWidth2;
        float dy = y1 + halfHeight1 - y2 - halfHeight2;
        // With widths 10 and 10 and centres 10 apart, gapX is 0 and the boxes are exactly
        // touching.
        float gapX = Math.abs(dx) - halfWidth1 - halfWidth2;
        float gapY = Math.abs(dy) - halfHeight1 - halfHeight2;
        float overlapX  = 0.0f;
        float overlapY = 0.0f;
        int direction = 0;
        // Touching exactly side by side while overlapping vertically. The result is 3 only when
        // the sprite faces the other box (dx < 0 means the other box is to the right), and nothing
        // moves.
        if (gapX == 0 &&  gapY < 0) {
            if (isFacing(sprite, dx < 0)) {
                direction = 3;
            }
        } else if (gapX < 0 && gapY == 0 && dy < 0) {
            // Touching exactly on top while overlapping horizontally, with the first box above (dy
            // < 0), counts as resting and causes no move.
            direction = 1;
        } else {
            if (gapX  < 0) {
                overlapX = Math.abs(gapX);
            }
            if (gapY  < 0) {
                overlapY = Math.abs(gapY);
            }
            // Example: a 10x10 box at (0,0) against a 10x10 box at (8,2) gives overlapX 2 and overlapY 8, so
            // the box moves 2 left and the result is 4.
            if (overlapX  > 0 && overlapY > 0) {
                // push the sprite out along the axis of the smaller overlap
                if (overlapX < overlapY) {
                    boolean pushRight = dx > 0;
                    sprite.setX(sprite.getX()+ (pushRight ? overlapX : -overlapX) );
                    direction = 4;
                } else {
                    // dy > 0 means the sprite is below, so it is pushed down with code 2;
                    // otherwise it is pushed up onto the box with code 1. Equal overlaps also take
                    // this vertical branch.
                    boolean pushDown = dy > 0;
                    if (pushDown) {
                        direction = 2;
                    } else {
                        direction = 1;
                    }
                    float y = sprite.getY();
                    sprite.setY(y + (direction == 2 ? overlapY : -overlapY));
                }
            }
        }
        return direction;
    }

    /**
     * Both ends are included: randomInt(5, 15) returns one of 11 values. max must be at least min.
     */
    public static int randomInt(int min,int max) {
        return (int) (Math.random() * ((max - min) + 1)) + min;
    }

    /**
     * Hazards are checked first, and skipped when the list is null, then tiles. All results feed
     * one combined code, and a push from a hazard has already moved the sprite before the tile
     * pass reads its bounds.
     */
    public static int tileContactSide(BaseSprite sprite) {
        int collision = 0;
        if (LevelManager.getInstance().getHazards()!= null ) {
            int size = LevelManager.getInstance().getHazards().size();
            collision = 0;
            for (int i = 0; i<size;i++) {
                BaseSprite wallSprite = LevelManager.getInstance().getHazards().get(i);
                float x = wallSprite.getLeft();
                float y = wallSprite.getTop();
                float width = wallSprite.getRight() - x;
                float height = wallSprite.getBottom() - y;
                int side = collideRect(sprite, x, y, width, height);
                collision = combineDirection(side, collision);
            }
        }
        collision = collideTileSide(sprite, collision);
        return collision;
    }

    /**
     * Uses the sprite's full bounds (right minus left), unlike collideSides, which uses body width
     * and height.
     */
    private static int collideRect(BaseSprite sprite, float targetX, float targetY, float targetWidth, float targetHeight) {
        return collideRect(sprite.getLeft(), sprite.getTop(), sprite.getRight() - sprite.getLeft(), sprite.getBottom() - sprite.getTop(),
                targetX, targetY,
                targetWidth,targetHeight,sprite);
    }

    /**
     * Starts the tile scan at the sprite's top-left tile with no offsets.
     */
    private static int collideTileSide(BaseSprite object, int combined_collision) {
        return collideTileSide(object, combined_collision,0,0);
    }


    // Solid tiles are merged into rectangles of equal-width rows before testing.
    private static int collideTileSide(BaseSprite object, int combined_collision, int spanYStart, int spanXStart) {
        float left = object.getLeft();
        float right = object.getRight();
        float top = object.getTop();
        float bottom = object.getBottom();
        // A sprite lying wholly outside the map on either axis gets no tile pass, and the code
        // passed in is returned unchanged.
        if (!isInsideGrid(left,right,top, bottom)) return combined_collision;
        float tileWidth = LevelManager.getInstance().getLayer2().getTileWidth();
        float tileHeight = LevelManager.getInstance().getLayer2().getTileHeight();
        // The tile span the sprite covers. The edge helpers step back one tile when an edge lies
        // exactly on a tile boundary, so tiles that are only touched are not scanned as overlaps.
        int startX = toColumnClamped(left);
        int startY = toTileRow(top);
        int endX = toRightEdgeColumn(right);
        int endY = toBottomEdgeRow(bottom);

        int firstX = spanXStart + startX;
        for (int y = spanYStart + startY; y <= endY; y++) {
            // Only the first row of a resumed scan skips columns; every later row starts at
            // startX.
            for (int x = y == spanYStart + startY ? firstX : startX; x <= endX; x++) {
                if (LevelManager.getInstance().getLayer2().tileAt(x, y) != 0) {
                    int collCol = x;
                    // The merged block spans the whole contiguous run in this row. Rows above and
                    // below join only while their run covers the same columns.
                    while (collCol > 0 && LevelManager.getInstance().getLayer2().tileAt(collCol -1, y) != 0) {
                        collCol--;
                    }
                    int collEndCol = collCol;
                    while (collEndCol+1 < LevelManager.getInstance().getLayer2().getColumns() && LevelManager.getInstance().getLayer2().tileAt(collEndCol+1, y) != 0) {
                        collEndCol++;
                    }
                    // Example: solid tiles in columns 3 to 6 of row y, found at x 4, give collCol
                    // 3, collEndCol 6 and cols 4.
                    int cols = (collEndCol - collCol) + 1;
                    int collRow = y;
                    // A row above joins the block only when its run starts at collCol and is
                    // exactly cols tiles long, which keeps the block rectangular.
                    while (collRow > 0 && LevelManager.getInstance().getLayer2().tileAt(collCol , collRow - 1) != 0
                            && isRunOfLength(LevelManager.getInstance().getLayer2(), collRow -1, collCol, cols)) {

                        collRow--;
                    }
                    int collEndRow = collRow;
                    while (collEndRow+1 < LevelManager.getInstance().getLayer2().getRows()
                            && LevelManager.getInstance().getLayer2().tileAt(collCol, collEndRow + 1) != 0
                            && isRunOfLength(LevelManager.getInstance().getLayer2(), collEndRow + 1, collCol, cols)) {

                        collEndRow++;
                    }
                    int rows = (collEndRow - collRow) + 1;

                    // The block in map units: tile size 32, collCol 3, collRow 5, cols 4 and rows
                    // 2 give a 128 by 64 rectangle at (96, 160).
                    int side = collideRect( object, collCol*tileWidth, collRow*tileHeight,
                            cols*tileWidth, rows*tileHeight);
                    combined_collision = combineDirection(side, combined_collision);
                    // The sprite may have moved, so scanning restarts from the new bounds just
                    // after this tile. The offsets are relative to startX and startY, the column
                    // offset holds for the first row only, and setting y past endY stops this
                    // call's loops.
                    if ( y != endY || x  != endX) {
                        // Example: startX 2, startY 4 and a hit at x 3, y 4 with endX 5 resume at
                        // row offset 0 and column offset 2, which is column 4 if the bounds have
                        // not changed.
                        combined_collision = collideTileSide(object, combined_collision,
                                x == endX && y < endY ? y + 1 - startY : y - startY,
                                x == endX ? 0 : x + 1 - startX);
                        y = endY + 1;
                        break;
                    }
                }

            }
        }

        // Bounds are read again because the pushes above may have moved the sprite. The checks
        // below add flush contacts, which the overlap pass never reports because touching edges do
        // not count as overlap.
        startX = toColumnClamped(object.getLeft());
        startY = toTileRow(object.getTop());
        endX = toRightEdgeColumn(object.getRight());
        endY = toBottomEdgeRow(object.getBottom());
        for (int y = startY; y <= endY; y++) {
            // When the left edge lies exactly on a tile boundary with a solid tile just to its
            // left, code 3 is added, but only while the sprite faces left.
            if (startX >0 && object.getLeft() % tileWidth == 0 && LevelManager.getInstance().getLayer2().tileAt(startX -1, y) != 0) {
                if (isFacing(object, false)) {
                    combined_collision = combineDirection(3, combined_collision);
                }
            }
            if (endX < LevelManager.getInstance().getLayer2().getColumns() -1 && object.getRight() % tileWidth == 0 && LevelManager.getInstance().getLayer2().tileAt(endX+1, y) != 0) {
                if (isFacing(object, true)) {
                    combined_collision = combineDirection(3, combined_collision);
                }
            }

        }
        // Floor and ceiling contact is checked only when the combined code is not already 1.
        if (combined_collision != 1) {
            for (int x = startX; x <= endX; x++) {
                // A bottom edge exactly on a boundary above a solid tile adds 1; a top edge on a
                // boundary below a solid tile adds 2.
                if (endY < LevelManager.getInstance().getLayer2().getRows() -1 && object.getBottom() % tileHeight== 0 && LevelManager.getInstance().getLayer2().tileAt(x, endY + 1) != 0) {
                    combined_collision = combineDirection(1, combined_collision);
                }
                if (startY > 0 && object.getTop() % tileHeight == 0 && LevelManager.getInstance().getLayer2().tileAt(x, startY -1) != 0) {
                    combined_collision = combineDirection(2, combined_collision);
                }
            }
        }
        return combined_collision;
    }

    /**
     * Sets the new position directly, with no collision check.
     */
    private static void moveBy(BaseSprite object, float displace_x, float displace_y) {
        float y = object.getY();
        y += displace_y;
        float x = object.getX();
        x += displace_x;
        object.setPosition(x,y);
    }



    /**
     * Larger moves are split into steps of at most 8 per axis, with the player's collision run
     * after each step so a fast move cannot pass through. For example, dx 20 moves 8, 8, then 4.
     * Splitting happens only when a player exists.
     */
    public static void moveStepwise(BaseSprite sprite, float dx, float dy, int type) {
        float abs_x = Math.abs(dx);
        float abs_y = Math.abs(dy);
        // Without a player, or when both components are at most 8, the sprite moves in a single
        // step.
        if ((abs_x > 8.0f || abs_y > 8.0f) && LevelManager.getInstance().getPlayer() != null) {
            while (abs_x > 0 || abs_y > 0) {
                float dif_x = abs_x > 8.0f ? 8.0f : abs_x;
                float dif_y = abs_y > 8.0f ? 8.0f : abs_y;

                float stepX = dx > 0 ? dif_x : -dif_x;
                float stepY = dy > 0 ? dif_y : -dif_y;

                moveBy(sprite, stepX, stepY);

                // Type 1 checks the player against hazards and tiles; any other type checks the
                // player against the moved sprite, and only the player is pushed.
                if (type == 1) {
                    tileContactSide(LevelManager.getInstance().getPlayer());
                } else {
                    collideSides(LevelManager.getInstance().getPlayer(), sprite);
                }
                // Each axis runs down to 0 on its own. dx 20 with dy 4 gives steps (8, 4), (8, 0)
                // and (4, 0).
                abs_x -= dif_x;
                abs_y -= dif_y;
            }
        } else {
            moveBy(sprite, dx, dy);
        }
    }

    /**
     * Compares centres. Left 0 with width 10 (centre 5) against left 4 with width 2 (centre 5) is
     * false, because equal centres are not left of each other.
     */
    public static boolean isLeftOf(float left1, float width1, float left2, float width2) {
        return left1 + width1/2 < left2+width2/2;
    }

    public static boolean overlaps(float x1, float y1,
                                   float width1, float height1,
                                   float x2, float y2,
                                   float width2, float height2) {
        // The inequalities are strict, so boxes that only share an edge do not overlap.
        return x1 + width1 >  x2 && x1 < x2 + width2 &&
               y1 < y2+height2 && y1+ height1 > y2;
    }

    /**
     * Each box moves by its left and top offsets and grows by its right and bottom offsets.
     * Passing -w as the left offset and w as the right one widens a box by w on both sides.
     */
    public static boolean overlapsWithOffsets(BaseSprite object1,float xleft1, float ytop1, float xright1, float ybottom1, BaseSprite object2, float xleft2, float ytop2, float xright2, float ybottom2) {
        return overlaps(object1.getLeft() +xleft1,object1.getTop() +ytop1,
                object1.getBodyWidth() - xleft1 + xright1, object1.getBodyHeight() - ytop1 + ybottom1,
                object2.getLeft() + xleft2, object2.getTop() +ytop2,
                object2.getBodyWidth() - xleft2 + xright2, object2.getBodyHeight() - ytop2 + ybottom2);
    }
    /**
     * Compares horizontal extents only, with each edge moved by its own offset.
     */
    public static boolean overlapsX(BaseSprite object1, float xleft1, float xright1, BaseSprite object2, float xleft2, float xright2) {
        return object1.getRight() + xright1 > object2.getLeft() + xleft2 && object1.getLeft() + xleft1 < object2.getRight() + xright2;
    }


    public static boolean overlapsSprites(BaseSprite object1,  BaseSprite object2) {
        return overlaps(object1.getLeft(),object1.getTop(),
                object1.getBodyWidth(),object1.getBodyHeight(),
                object2.getLeft(), object2.getTop(),
                object2.getBodyWidth(),object2.getBodyHeight());


    }

    /**
     * Direction 0 faces right and 1 faces left; any other direction faces neither way.
     */
    private static boolean isFacing(BaseSprite sprite, boolean right) {
        return sprite.getDirection() == 0 && right || sprite.getDirection() == 1 && !right;
    }

    public static boolean overlapsRect(Rect2 rect1, Rect2 rect2) {
        return overlaps(rect1.getLeft(),rect1.getTop(),
                rect1.getRight() - rect1.getLeft(), rect1.getBottom() - rect1.getTop(),
                rect2.getLeft(), rect2.getTop(),
                rect2.getRight() - rect2.getLeft(), rect2.getBottom() - rect2.getTop());

    }

    /**
     * Measures the contiguous solid run containing col in row, which must also start at col.
     * Callers check that col itself is solid first.
     */
    private static boolean isRunOfLength(TileMap map,int row, int col, int length) {
        int start = col;
        while (col > 0 && map.tileAt(col -1,row) != 0) {
            col--;
        }
        int endCollCol = col;
        while ((endCollCol +1) < map.getColumns() && map.tileAt(endCollCol +1,row) != 0) {
            endCollCol++;
        }
        int cols = (endCollCol - col) + 1;
        // Example: with solid columns 2 to 5 in the row, col 3 and length 4 give false, because
        // the run starts at 2 rather than 3.
        return cols == length && col == start;
    }

    /**
     * Negative y clamps to row 0.
     */
    public static int toTileRow(float pos_y) {
        return pos_y < 0 ? 0 : (int)(pos_y /LevelManager.getInstance().getLayer2().getTileHeight());
    }

    // Merges a new contact side into the accumulated one (5 and 6 mark combined contacts).
    private static int combineDirection(int sideA,int sideB) {
        // A new 1 with an old 3 or 5, or a new 3 with an old 1 or 5, gives 5. A new 2 with an old
        // 3 or 6, or a new 3 with an old 2 or 6, gives 6. A new 0 or 4 keeps any nonzero old code,
        // and otherwise the new code replaces the old. So a later 1 overwrites an earlier 2.
        int result = sideA;
        if ((sideB == 3 || sideB ==5) && sideA == 1) {
            result = 5;
        } else if ((sideB == 1|| sideB == 5) && sideA == 3) {
            result = 5;
        } else if ((sideB == 3 || sideB == 6) && sideA == 2) {
            result = 6;

        } else if ((sideB == 2 || sideB == 6 ) && sideA == 3) {
            result = 6;

        } else if ((sideB != 0 && sideA == 0) || (sideB != 0 && sideA == 4) ) {
            result = sideB;

        }
        return result;
    }

    /**
     * Uses body width and height, and any push moves object1 only.
     */
    private static int collideSides(BaseSprite object1, BaseSprite object2){
        return collideRect(object1.getLeft(),object1.getTop(),
                object1.getBodyWidth(), object1.getBodyHeight(),
                object2.getLeft(),object2.getTop(),
                object2.getBodyWidth(), object2.getBodyHeight(),object1);
    }
    /**
     * False only when the box lies entirely left of, above, right of or below the map; a box
     * straddling an edge counts as inside.
     */
    public static boolean isInsideGrid(float left,float right,float top,float bottom) {
        float tileWidth = LevelManager.getInstance().getLayer2().getTileWidth();
        float tileHeight = LevelManager.getInstance().getLayer2().getTileHeight();
        return !(left < 0 && right < 0) && !(top < 0 && bottom < 0)
                && !(right > LevelManager.getInstance().getLayer2().getColumns() * tileWidth &&
                left >= tileWidth * LevelManager.getInstance().getLayer2().getColumns())
                && !(bottom > LevelManager.getInstance().getLayer2().getRows() * tileHeight &&
                top >= LevelManager.getInstance().getLayer2().getRows() * tileHeight);
    }

    public static boolean overlapsY(BaseSprite object1, float ytop1, float ybottom1, BaseSprite object2, float ytop2, float ybottom2) {
        return (object1.getTop() + ytop1 < object2.getBottom() + ybottom2 && object1.getBottom() + ybottom1 > object2.getTop() + ytop2);

    }
    /**
     * Uses the full bounds of each rectangle, not body size.
     */
    public static boolean isCenterLeftOf(Rect2 rect1, Rect2 rect2) {
        return isLeftOf(rect1.getLeft(),rect1.getRight() - rect1.getLeft(), rect2.getLeft(), rect2.getRight() - rect2.getLeft());
    }

    /**
     * Maps the right edge to the last column it covers. With tile width 32, x 64 lies on a
     * boundary and gives column 1, and x 65 gives 2; past the map it clamps to the last column.
     */
    public static int toRightEdgeColumn(float pos_x) {
        float tileWidth = LevelManager.getInstance().getLayer2().getTileWidth();
        return pos_x > LevelManager.getInstance().getLayer2().getColumns() * tileWidth ? LevelManager.getInstance().getLayer2().getColumns() -1 :(int)(pos_x % tileWidth != 0.0 ? pos_x /tileWidth : pos_x /tileWidth - 1.0f);
    }

    /**
     * The same mapping for the bottom edge and rows.
     */
    public static int toBottomEdgeRow(float pos_y) {
        float tileHeight = LevelManager.getInstance().getLayer2().getTileHeight();
        return pos_y > LevelManager.getInstance().getLayer2().getRows() * tileHeight ? LevelManager.getInstance().getLayer2().getRows() -1 :(int)(pos_y % tileHeight != 0.0 ? pos_y /tileHeight : pos_y /tileHeight - 1.0f);
    }
}
