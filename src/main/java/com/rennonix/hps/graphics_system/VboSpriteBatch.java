/*
 * Draws sprites and tile maps through GL vertex buffer objects, using SpriteBatch's arrays and
 * state. A single sprite is drawn from small position and tex-coord buffers that are refilled only
 * when its size, texture origin or direction differ from the previous sprite; a matrix translation
 * places it. Batched quads are uploaded together into one buffer and drawn in flushBatch. Tile map
 * meshes are uploaded once per map id, and drawing one replaces the array pointers, which
 * needsRebind tells the next sprite draw to restore.
 */
package com.rennonix.hps.graphics_system;

import com.rennonix.hps.game_objects.BaseSprite;
import com.rennonix.hps.game_objects.Camera;
import com.rennonix.hps.game_objects.CollisionUtils;
import com.rennonix.hps.game_objects.TileMap;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * VBO variant of {@link SpriteBatch}. Mode 0 draws single sprites from shared
 * position/tex-coord buffers, mode 1 fills a batch buffer that flushBatch
 * draws in one call. Tile map meshes get their own vertex and index buffers,
 * cached by tile map id.
 */
class VboSpriteBatch extends SpriteBatch {
    private static VboSpriteBatch instance;
    /**
     * Initial capacity of both buffer-id maps.
     */
    private final int capacity = 11;
    /**
     * Maps a tile map id to a GL buffer name. uploadMesh fills it lazily and resetBatchState empties
     * it.
     */
    private HashMap indexBufferIds;
    private HashMap vertexBufferIds;
    /**
     * Index buffer shared by both modes. createBuffers fills it with batch indices and
     * createStaticBuffers with one quad's indices, whichever ran last.
     */
    private int indexBuffer;
    private int vertexBuffer;
    /**
     * Single-sprite buffers, each holding one quad of four vertices with two floats apiece, 32
     * bytes in all.
     */
    private int positionBuffer;
    private int texCoordBuffer;
    /**
     * Direction of the last drawn sprite. -1 is the start and reset value, so the first comparison
     * misses unless a sprite reports -1.
     */
    private int lastDirection = -1;

    private VboSpriteBatch() {
        this.vertexBufferIds = new HashMap(capacity);
        this.indexBufferIds = new HashMap(capacity);
    }

    public static VboSpriteBatch getVboInstance() {
        if (instance == null) {
            synchronized (VboSpriteBatch.class) {
                if (instance == null) {
                    instance = new VboSpriteBatch();
                }
            }
        }
        return instance;
    }

    /**
     * This only drops the singleton. The next getVboInstance builds one with empty buffer-id maps
     * and no buffers generated.
     */
    public static void reset() {
        instance = null;
    }

    private void createBuffers(GL10 gl) {
        GL11 gl11 = (GL11) gl;
        int[] ubuffers = new int[1];
        // Batch arrays are allocated here only if they do not exist yet.
        if (this.batchVertices == null) {
            super.initBatchBuffers();
        }
        gl11.glGenBuffers(1, ubuffers, 0);
        this.vertexBuffer = ubuffers[0];
        gl11.glGenBuffers(1, ubuffers, 0);
        this.indexBuffer = ubuffers[0];
        gl11.glBindBuffer(34963, this.indexBuffer);
        // 6000 bytes of unsigned-short indices at 12 bytes per quad cover 500 quads, uploaded once
        // for static draw.
        gl11.glBufferData(34963, 6000, this.indices, 35044);
        gl11.glBindBuffer(34963, 0);
    }

    @Override
    public void drawSprite(BaseSprite sprite, GL10 gl) {
        // Cull to the visible camera rect before doing any GL work; sprites
        // that are off-screen don't even need their tex coords refilled.
        float viewX = sprite.isSolid() ? Camera.getBoundLeft() : 0.0f;
        float viewY = sprite.isSolid() ? Camera.getBoundTop() : 0.0f;
        // Solid sprites are tested in world space against the camera rect; others are tested as
        // screen-space against a rect at 0,0.
        if (CollisionUtils.overlaps(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), viewX, viewY, Camera.getUnitWidth(), Camera.getUnitHeight())) {
            // Client arrays and buffers are set up on the first visible sprite, and prepare builds
            // what the current mode needs.
            if (!this.clientArraysEnabled) {
                enableClientArrays(gl);
            }
            if (this.vertexPositions == null) {
                prepare(gl);
            }
            GL11 gl11 = (GL11) gl;
            IntBuffer vertexPositions = this.vertexPositions;
            // The texture is bound only when it changes, so runs of sprites sharing a texture skip
            // the bind.
            if (getBoundTexture() != sprite.getTextureId()) {
                bindTexture(gl, sprite.getTextureId());
            }
            // Positions depend only on width and height, because glTranslatef below does the
            // placement, so an unchanged size keeps the position buffer.
            if (this.lastWidth == sprite.getWidth() && this.lastHeight == sprite.getHeight()) {
                // Only the VBO buffers that actually changed are refilled here,
                // so unchanged sprites cost fewer state changes per frame.
                if (this.lastSrcX == sprite.getTexX() && this.lastSrcY == sprite.getTexY() && this.lastDirection == sprite.getDirection()) {
                    gl11.glBindBuffer(34962, this.positionBuffer);
                    gl11.glBindBuffer(34962, this.texCoordBuffer);
                    // A tile map draw pointed the arrays at its own mesh, so the pointers are set
                    // back to the single-sprite buffers before drawing.
                    if (this.needsRebind) {
                        gl11.glBindBuffer(34962, this.positionBuffer);
                        gl11.glVertexPointer(2, 5126, 8, 0);
                        gl11.glBindBuffer(34962, this.texCoordBuffer);
                        gl11.glTexCoordPointer(2, 5126, 8, 0);
                        this.needsRebind = false;
                    }
                } else {
                    gl11.glBindBuffer(34962, this.texCoordBuffer);
                    fillTexCoords(sprite, gl11);
                    // 32 bytes hold four vertices of two floats, matching the 8-byte stride.
                    gl11.glBufferData(34962, 32, this.texCoords, 35044);
                    gl11.glTexCoordPointer(2, 5126, 8, 0);
                    if (this.needsRebind) {
                        gl11.glBindBuffer(34962, this.positionBuffer);
                        gl11.glVertexPointer(2, 5126, 8, 0);
                        this.needsRebind = false;
                    }
                }
            } else {
                gl11.glBindBuffer(34962, this.positionBuffer);
                fillPositions(sprite, gl11);
                gl11.glBufferData(34962, 32, this.vertexPositions, 35044);
                gl11.glVertexPointer(2, 5126, 8, 0);
                gl11.glBindBuffer(34962, this.texCoordBuffer);
                fillTexCoords(sprite, gl11);
                gl11.glBufferData(34962, 32, this.texCoords, 35044);
                gl11.glTexCoordPointer(2, 5126, 8, 0);
                this.needsRebind = false;
            }
            // Six indices from the bound index buffer draw the quad as two triangles.
            gl11.glBindBuffer(34963, this.indexBuffer);
            gl.glPushMatrix();
            // The int cast snaps the quad to whole units. A solid sprite at x 130.7 with camera
            // left 20 is translated by 110.
            gl.glTranslatef((int) (sprite.getX() - (sprite.isSolid() ? Camera.getBoundLeft() : 0.0f)), (int) (sprite.getY() - (sprite.isSolid() ? Camera.getBoundTop() : 0.0f)), 0.0f);
            applyFlip(sprite, gl);
            gl11.glDrawElements(4, 6, 5123, 0);
            gl.glPopMatrix();
            // Unbinding makes later pointer calls read client memory rather than offsets into a
            // buffer object.
            gl11.glBindBuffer(34962, 0);
            gl11.glBindBuffer(34963, 0);
            this.lastWidth = sprite.getWidth();
            this.lastHeight = sprite.getHeight();
            this.lastSrcX = sprite.getTexX();
            this.lastSrcY = sprite.getTexY();
            this.lastDirection = sprite.getDirection();
        }
    }

    public void uploadMesh(TileMap tileMap, GL10 gl) {
        // Upload a tilemap's vertex (interleaved) and index buffers in static
        // draw. Indexed by tilemap id so multiple maps can coexist.
        GL11 gl11 = (GL11) gl;
        int[] tempBuffer = new int[1];
        gl11.glGenBuffers(1, tempBuffer, 0);
        // A second call for the same id generates new buffers and replaces the stored names.
        this.vertexBufferIds.put(tileMap.getId(), Integer.valueOf(tempBuffer[0]));
        gl11.glBindBuffer(34962, ((Integer) this.vertexBufferIds.get(tileMap.getId())).intValue());
        ((Buffer) tileMap.getVertexBuffer()).position(0);
        // The NIO buffer is rewound first because the upload reads from its current position. Each
        // quad is four 16-byte vertices, so 10 quads upload 640 bytes of vertices and 120 bytes of
        // indices.
        gl11.glBufferData(34962, tileMap.getQuadCount() * 64, tileMap.getVertexBuffer(), 35044);
        gl11.glBindBuffer(34962, 0);
        gl11.glGenBuffers(1, tempBuffer, 0);
        this.indexBufferIds.put(tileMap.getId(), Integer.valueOf(tempBuffer[0]));
        gl11.glBindBuffer(34963, ((Integer) this.indexBufferIds.get(tileMap.getId())).intValue());
        gl11.glBufferData(34963, tileMap.getQuadCount() * 12, tileMap.getIndexBuffer(), 35044);
        gl11.glBindBuffer(34963, 0);
    }

    public void prepare(GL10 gl) {
        if (this.mode == MODE_SINGLE) {
            createStaticBuffers(gl);
        } else if (this.mode == MODE_BATCH) {
            createBuffers(gl);
        }
    }

    @Override
    public void beginBatch(GL10 gl, BaseSprite sprite) {
        // GL buffers are generated only on the first beginBatch, while the batch arrays are still
        // unallocated; later batches reuse them.
        if (this.batchVertices == null) {
            super.beginBatch(gl, sprite);
            createBuffers(gl);
        } else {
            super.beginBatch(gl, sprite);
        }
    }

    @Override
    public void drawIndexedMesh(TileMap tileMap, GL10 gl) {
        bindTexture(gl, tileMap.getTextureId());
        if (!this.clientArraysEnabled) {
            enableClientArrays(gl);
        }
        // Any open batch is ended first, so sprites queued before the map are drawn before it.
        if (this.mode == MODE_BATCH && this.batchActive) {
            endBatch(gl);
        }
        // Each tile map id is uploaded on its first draw and reused afterwards. Later data changes
        // are not seen until resetBatchState clears the ids.
        if (!this.vertexBufferIds.containsKey(tileMap.getId())) {
            uploadMesh(tileMap, gl);
        }
        GL11 gl11 = (GL11) gl;
        try {
            gl11.glBindBuffer(34962, ((Integer) this.vertexBufferIds.get(tileMap.getId())).intValue());
        } catch (Exception e) {
            GraphicsState.getActivity().reportError(e);
        }
        // Tile map vertices are 16 bytes, with position at offset 0 and tex coords at offset 8.
        // The pointers keep referring to this buffer after it is unbound.
        gl11.glVertexPointer(2, 5126, 16, 0);
        gl11.glTexCoordPointer(2, 5126, 16, 8);
        gl11.glBindBuffer(34962, 0);
        gl11.glBindBuffer(34963, ((Integer) this.indexBufferIds.get(tileMap.getId())).intValue());
        gl.glPushMatrix();
        float scale = GraphicsState.getScale();
        // Offset from the camera, multiplied by the graphics scale and snapped to whole units: x
        // 100, camera left 40 and scale 2 give 120.
        gl.glTranslatef((int) ((tileMap.getX() - Camera.getBoundLeft()) * scale), (int) ((tileMap.getY() - Camera.getBoundTop()) * scale), 0.0f);
        gl11.glDrawElements(4, tileMap.getQuadCount() * 6, 5123, 0);
        gl.glPopMatrix();
        gl11.glBindBuffer(34963, 0);
        // Tells the next drawSprite that its own pointers must be restored.
        this.needsRebind = true;
    }

    public void createStaticBuffers(GL10 gl) {
        // Runs only while a single-sprite array is missing, so repeated prepare calls generate no
        // further buffers.
        if (this.vertexPositions == null || this.texCoords == null || this.indices == null) {
            GL11 gl11 = (GL11) gl;
            int[] ubuffers = new int[1];
            super.initSingleBuffers();
            gl11.glGenBuffers(1, ubuffers, 0);
            this.positionBuffer = ubuffers[0];
            gl11.glGenBuffers(1, ubuffers, 0);
            this.texCoordBuffer = ubuffers[0];
            gl11.glGenBuffers(1, ubuffers, 0);
            this.indexBuffer = ubuffers[0];
            gl11.glBindBuffer(34963, this.indexBuffer);
            // 12 bytes hold the six unsigned-short indices of one quad.
            gl11.glBufferData(34963, 12, this.indices, 35044);
            gl11.glBindBuffer(34963, 0);
        }
    }

    @Override
    public void resetBatchState() {
        // Resetting the direction makes the next sprite's comparison miss, and clearing the maps
        // makes each tile map upload again on its next draw.
        super.resetBatchState();
        this.lastDirection = -1;
        this.indexBufferIds.clear();
        this.vertexBufferIds.clear();
    }

    @Override
    public void flushBatch(GL10 gl) {
        // VBO mode issues a single DrawElements for the entire batched run.
        GL11 gl11 = (GL11) gl;
        gl11.glBindBuffer(34962, this.vertexBuffer);
        ((Buffer) this.batchVertices).position(0);
        // Only batchCount quads are uploaded, at 64 bytes each. 3 quads send 192 bytes and draw 18
        // indices.
        gl11.glBufferData(34962, this.batchCount * 64, this.batchVertices, 35044);
        // Batch vertices put tex coords first at offset 0 and positions at offset 8, the reverse
        // of the tile map layout.
        gl11.glVertexPointer(2, 5126, 16, 8);
        gl11.glTexCoordPointer(2, 5126, 16, 0);
        gl11.glBindBuffer(34963, this.indexBuffer);
        gl11.glDrawElements(4, this.batchCount * 6, 5123, 0);
        gl11.glBindBuffer(34962, 0);
        gl11.glBindBuffer(34963, 0);
        // Resetting the count makes the next batch fill from the start, and a flush with zero
        // quads draws nothing.
        this.batchCount = 0;
    }
}
