/*
 * Builds one mesh for a grid of tiles taken from a texture atlas. The constructor copies the flat
 * tileSet into rows by columns and turns each non-zero tile into a quad with scaled positions and
 * atlas UVs. It then packs the quads into native-order direct buffers of x, y, u, v floats plus
 * short indices. Each map takes the next id from a static counter, which resetIdCounter sets back
 * to 0.
 */
package com.rennonix.hps.game_objects;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import com.rennonix.hps.graphics_system.GlTexture;
import com.rennonix.hps.graphics_system.GraphicsState;

public class TileMap extends BaseSprite {

    private static int nextId = 0;

    private int[][] grid;
    private int rows;
    private int columns;
    private float tileWidth;
    private float tileHeight;
    private float mapWidth;
    private float mapHeight;
    private int tilesPerRow;
    private int tileCount;

    private int id;
    private int quadCount;
    private IntBuffer vertexBuffer;
    private ShortBuffer indexBuffer;

    private final short[] quadIndices = {0, 3, 2, 0, 1, 2};

    public TileMap(GlTexture atlas, int columns, int rows, float tileWidth, float tileHeight, int[] tileSet) {
        super(atlas);
        // width and height hold one tile's size, not the map's, and getWidth and getHeight return
        // them.
        this.width = tileWidth;
        this.height = tileHeight;
        this.columns = columns;
        this.rows = rows;
        this.tileWidth = width;
        this.tileHeight = height;
        float texScale = atlas.getSource().getScale();
        // The tile size multiplied by the atlas source's scale, used for the UV math below.
        float tWidth = this.tileWidth * texScale;
        float tHeight = this.tileHeight * texScale;
        float atlasWidth = atlas.getWidth();
        float atlasHeight = atlas.getHeight();
        float scaledTileWidth = this.tileWidth * GraphicsState.getScale();
        float scaledTileHeight = this.tileHeight * GraphicsState.getScale();

        int numTilesY = (int)(atlasHeight / tHeight);
        int numTilesX = (int)(atlasWidth / tWidth);

        grid = new int[rows][columns];
        for(int r = 0; r < rows; ++r) {
            for(int c = 0; c < columns; ++c) {
                // tileSet is row-major and must hold rows times columns values: row 2, column 3 of
                // a 10-column map reads index 23.
                this.grid[r][c] = tileSet[(r * columns) + c];
            }
        }
        mapWidth = columns * this.tileWidth;
        mapHeight = rows * this.tileHeight;

        tilesPerRow = (int)(atlasWidth / tWidth);
        tileCount = rows * columns;
        id = nextId;
        nextId++;

        ArrayList<Float> vertices = new ArrayList<>();
        // one textured quad per non-empty tile
        for(int r = 0; r < grid.length; ++r) {
            for(int c = 0; c < grid[r].length; ++c) {
                // 0 marks an empty cell, which gets no quad.
                if(grid[r][c] == 0) {
                    continue;
                }
                // Ids are 1-based and run along atlas rows. Example: 8 tiles per row and id 11
                // give index 10, tileY 1 and tileX 2.
                int tileY = (grid[r][c] - 1) / tilesPerRow;
                int tileX = (grid[r][c] - 1) - (tilesPerRow * tileY);
                // Positions are multiplied by GraphicsState.getScale, unlike mapWidth and
                // mapHeight.
                float vX = c * scaledTileWidth;
                float vY = r * scaledTileHeight;
                float uvWidth = tWidth / atlas.getSourceWidth();
                float uvHeight = tHeight / atlas.getSourceHeight();
                // UVs are fractions of the atlas source size: tileX 2, tWidth 16 and source width
                // 128 give uvX 0.25.
                float uvX = (tileX * tWidth) / atlas.getSourceWidth();
                float uvY = (tileY * tHeight) / atlas.getSourceHeight();

                vertices.add(vX);
                vertices.add(vY);
                vertices.add(uvX);
                vertices.add(uvY);
                vertices.add(vX + scaledTileWidth);
                vertices.add(vY);
                vertices.add(uvX + uvWidth);
                vertices.add(uvY);
                vertices.add(vX + scaledTileWidth);
                vertices.add(vY + scaledTileHeight);
                vertices.add(uvX + uvWidth);
                vertices.add(uvY + uvHeight);
                vertices.add(vX);
                vertices.add(vY + scaledTileHeight);
                vertices.add(uvX);
                vertices.add(uvY + uvHeight);
                // Only non-empty tiles are counted, and this count sizes both buffers.
                quadCount++;
            }
        }
        ByteBuffer bb = ByteBuffer.allocateDirect(quadCount * 16 * Integer.SIZE / Byte.SIZE); // direct buffer
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asIntBuffer();  // holds raw float bits

        ByteBuffer ib = ByteBuffer.allocateDirect(quadCount * 6 * Short.SIZE / Byte.SIZE);
        ib.order(ByteOrder.nativeOrder());
        indexBuffer = ib.asShortBuffer();

        // Fill the vertex buffer with data
        for(float v: vertices) {
            vertexBuffer.put(Float.floatToRawIntBits(v));  // store the float's raw bits
        }
        // BUILD INDICES
        for(int i = 0; i < quadCount; i++) {
            for(short j = 0; j < 6; ++j) {
                // Indices are shorts, so more than 8192 quads would wrap past 32767.
                indexBuffer.put((short)(quadIndices[j] + (i * 4)));
            }
        }
        indexBuffer.position(0);
    }

    public static void resetIdCounter() {
        nextId = 0;
    }

    public int tileAt(int x, int y) {
        // Takes the column first and the row second; out-of-range values throw
        // ArrayIndexOutOfBoundsException.
        return grid[y][x];
    }

    @Override public void draw(GL10 gl) {
        GraphicsState.drawSprite(gl, this);
    }

    @Override public float getWidth() {
        return this.width;
    }

    @Override public float getHeight() {
        return this.height;
    }

    public IntBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public float getTileWidth() {
        return tileWidth;
    }

    public float getTileHeight() {
        return tileHeight;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getId() {
        return id;
    }

    public int getQuadCount() {
        return quadCount;
    }
}
