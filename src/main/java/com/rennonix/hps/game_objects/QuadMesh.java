/*
 * A sprite drawn from a batch of textured quads kept in native-order direct buffers. Callers fill
 * a float list with addQuad, one quad at a time, then call build with the number of quads. draw
 * and drawAt hand the mesh to GraphicsState.drawLabel only while it is visible.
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

public class QuadMesh extends BaseSprite {

    private IntBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    private int quadCount;

    /**
     * Two triangles per quad over corners 0 to 3, in addQuad's order: (x,y), (x+w,y), (x+w,y+h),
     * (x,y+h).
     */
    private final short[] quadIndices = {0, 3, 2, 0, 1, 2};

    public QuadMesh(GlTexture texture) {
        super(texture);
    }

    protected void build(int count, ArrayList<Float> vertices) {
        quadCount = count;
        // 16 ints per quad: four vertices of x, y, u and v. count must match the addQuad calls, or
        // put runs past the buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(count * 16 * Integer.SIZE / Byte.SIZE); // direct buffer
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asIntBuffer();  // holds raw float bits

        ByteBuffer ib = ByteBuffer.allocateDirect(count * 6 * Short.SIZE / Byte.SIZE);
        ib.order(ByteOrder.nativeOrder());
        indexBuffer = ib.asShortBuffer();

        // Fill the vertex buffer with data
        for(float v: vertices) {
            vertexBuffer.put(Float.floatToRawIntBits(v));  // store the float's raw bits
        }
        // BUILD INDICES
        for(int i = 0; i < count; i++) {
            for(short j = 0; j < 6; ++j) {
                // Quad i shifts its indices by 4i, so quad 1 yields 4, 7, 6, 4, 5, 6.
                indexBuffer.put((short)(quadIndices[j] + (i * 4)));
            }
        }
        indexBuffer.position(0);
    }

    protected void addQuad(ArrayList<Float> vertices,
                   float x, float y, float u, float v,
                   float uW, float vH, float width, float height) {
        vertices.add(x);
        vertices.add(y);
        vertices.add(u);
        vertices.add(v);
        vertices.add(x + width);
        vertices.add(y);
        vertices.add(u + uW);
        vertices.add(v);
        vertices.add(x + width);
        vertices.add(y + height);
        vertices.add(u + uW);
        vertices.add(v + vH);
        vertices.add(x);
        vertices.add(y + height);
        vertices.add(u);
        vertices.add(v + vH);
    }

    @Override public void draw(GL10 gl) {
        if(isVisible()) {
            GraphicsState.drawLabel(gl, this);
        }
    }

    @Override public void drawAt(GL10 gl, float x, float y) {
        setPosition(x, y);
        if(isVisible()) {
            GraphicsState.drawLabel(gl, this);
        }
    }

    public IntBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public int getQuadCount() {
        return quadCount;
    }
}
