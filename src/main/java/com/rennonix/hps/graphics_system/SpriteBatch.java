package com.rennonix.hps.graphics_system;

import com.rennonix.hps.game_objects.BaseSprite;
import com.rennonix.hps.game_objects.Camera;
import com.rennonix.hps.game_objects.QuadMesh;
import com.rennonix.hps.game_objects.TileMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class handles drawing of sprites and meshes, either one quad at a
 * time or collected into batches.
 * 
 */
class SpriteBatch extends TextureState {

	/**
	 * Mode values checked in draw and ensureBuffers. mode starts as MODE_BATCH, so draw appends to
	 * a batch unless mode is changed.
	 */
	protected final int MODE_SINGLE = 0;

	protected final int MODE_BATCH = 1;

	protected int mode = MODE_BATCH;

	/**
	 * Created lazily by getInstance. resetInstance drops it so the next call builds a fresh batch
	 * with no buffers.
	 */
	private static SpriteBatch instance = null;

	protected boolean batchActive;

	protected int batchCount;

	/**
	 * Single-quad buffers hold four corners of two values each, stored as raw float bits in 8
	 * ints.
	 */
	protected IntBuffer vertexPositions;

	protected IntBuffer texCoords;

	/**
	 * Capacity in quads. Each quad takes 16 floats (4 corners of u, v, x, y), so 500 quads need
	 * 8000 values. The highest index is 499 * 4 + 3 = 1999, which fits in an unsigned short.
	 */
	protected final int MAX_BATCH_SIZE = 500;

	protected boolean clientArraysEnabled;

	/**
	 * Set after a mesh draw points the vertex and texture arrays at the mesh buffers. drawSprite
	 * then refills its own pointers even when the size is unchanged.
	 */
	protected boolean needsRebind;

	/**
	 * Size and source offset of the last quad drawn by drawSprite, used to skip refilling
	 * unchanged buffers.
	 */
	float lastWidth;

	float lastHeight;

	float lastSrcX;

	float lastSrcY;

	/**
	 * Batch mode: texture coordinates and vertex positions of every quad are
	 * collected here and drawn with a single call when the batch ends.
	 */

	protected IntBuffer batchVertices;

	protected ShortBuffer indices;

	/**
	 * Two triangles over corners 0..3: (0,3,2) and (0,1,2).
	 */
	private final short[] QUAD_INDICES = { 0, 3, 2, 0, 1, 2 };

	/**
	 * Scratch values: 8 after initSingleBuffers, 16 per quad after initBatchBuffers. The last init
	 * run decides the size.
	 */
	private float[] vertexData;

	/**
	 * Instantiates a new sprite batcher instance
	 */
	protected SpriteBatch() {
	}

	/**
	 * Gets the instance of the batch
	 * 
	 * @return the sprite batch
	 */
	public static SpriteBatch getInstance() {
		// Checked again inside the lock so two threads arriving together create only one instance.
		if (instance == null) {
			synchronized (SpriteBatch.class) {
				if (instance == null) {
					instance = new SpriteBatch();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets the singleton instance.
	 */
	public static void resetInstance() {
		instance = null;
	}

	/**
	 * Binds and draws a single sprite. Enables the client arrays if needed and
	 * refills position data only when the size has changed.
	 * 
	 * @param sprite
	 *            BaseSprite to draw
	 * @param gl
	 *            the gl10 context
	 */
	public void drawSprite(BaseSprite sprite, GL10 gl) {

		if (!clientArraysEnabled) {
			enableClientArrays(gl);
		}

		// Buffers are allocated on first draw; which set depends on the current mode.
		if (vertexPositions == null || indices == null) {
			ensureBuffers();
		}

		// Bind everything on first use; otherwise only rebind what changed.
		if (lastWidth != 0 || lastHeight != 0 || lastSrcX != 0
				|| lastSrcY != 0 || getBoundTexture() != 0) {
			// The texture is rebound only when it differs from the one last bound.
			if (getBoundTexture() != sprite.getTextureId()) {
				bindTexture(gl, sprite.getTextureId());
			}

			if (lastWidth != sprite.getWidth() || lastHeight != sprite.getHeight() || needsRebind) { // Only fill new position data if the size has changed
				bindPositions(sprite, gl);
				bindTexCoords(sprite, gl);

				needsRebind = false;
			} else if (lastSrcX != sprite.getTexX()
					|| lastSrcY != sprite.getTexY()) { // Check for changes in
														// location/source
				bindTexCoords(sprite, gl);
			}

		} else {
			// First use: bind and fill both pointers unconditionally.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.getTextureId());
			bindTexCoords(sprite, gl);
			bindPositions(sprite, gl);
		}

		gl.glPushMatrix();
		// Solid sprites are shifted by the camera's top-left bound; others are placed as given.
		// The int cast snaps to whole units, e.g. x 130.7 with bound left 100 translates by 30.
		gl.glTranslatef((int) (sprite.getX() - (sprite.isSolid() ? Camera
				.getBoundLeft() : 0)), (int) (sprite.getY() - (sprite.isSolid() ? Camera
				.getBoundTop() : 0)), 0); // modify coords by translating matrix

		// Applied after the translate so the mirror happens around the sprite's own origin.
		applyFlip(sprite, gl);

		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
				indices); // draw sprite

		gl.glPopMatrix();

		// Record what the buffers now hold so the next call can skip unchanged data.
		lastWidth = sprite.getWidth();
		lastHeight = sprite.getHeight();
		lastSrcX = sprite.getTexX();
		lastSrcY = sprite.getTexY();

	}

	/**
	 * Renders a mesh - just a bunch of quads at a given offset. The mesh's
	 * buffer holds interleaved positions and texture coordinates.
	 * 
	 * @param mesh
	 *            the mesh to render
	 * @param gl
	 *            the gl10 context
	 */
	public void drawArrayMesh(QuadMesh mesh, GL10 gl) {

		if (!clientArraysEnabled) {
			enableClientArrays(gl);
		}

		bindTexture(gl, mesh.getTextureId());

		// Interleaved vertices x, y, u, v as floats give a 16-byte stride. Position 2 starts the
		// texture pointer at the third value.
		mesh.getVertexBuffer().position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, mesh.getVertexBuffer());

		mesh.getVertexBuffer().position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, mesh.getVertexBuffer());

		gl.glPushMatrix();
		float scale = GraphicsState.getScale();
		// Scaled but not shifted by the camera, unlike drawIndexedMesh.
		gl.glTranslatef((int) (mesh.getX() * scale),
				(int) (mesh.getY() * scale), 0);

		// Six indices per quad, e.g. 40 quads draw 240 indices.
		gl.glDrawElements(GL10.GL_TRIANGLES, mesh.getQuadCount() * 6,
				GL10.GL_UNSIGNED_SHORT, mesh.getIndexBuffer());

		gl.glPopMatrix();
		
		needsRebind = true; // the pointers now reference the mesh buffers,
							// so the next drawSprite call must rebind

	}

	/**
	 * Begins a new batch.
	 * 
	 * @param gl10
	 *            the gl10 context
	 * @param sprite
	 *            the sprite to start drawing with
	 */
	public void beginBatch(GL10 gl10, BaseSprite sprite) {
		// Allocated once and reused by later batches.
		if (batchVertices == null) { // Ensure the batch buffers exist
			initBatchBuffers();
		}

		// The batch texture is the first sprite's. appendToBatch ends the batch when a sprite with
		// another texture arrives.
		bindTexture(gl10, sprite.getTextureId());
		batchCount = 0;
		batchActive = true; // Start the batch
	}

	/**
	 * Renders an indexed mesh with its texture, offset by the camera bounds.
	 * 
	 * @param mesh
	 *            the indexed mesh to draw
	 * @param gl
	 *            the gl10 context
	 */
	public void drawIndexedMesh(TileMap mesh, GL10 gl) {

		if (!clientArraysEnabled) {
			enableClientArrays(gl);
		}

		bindTexture(gl, mesh.getTextureId());

		// getVertexBuffer supplies both vertex and texture pointers with the same 16-byte interleaved
		// stride. getIndexBuffer is passed as the index buffer.
		mesh.getVertexBuffer().position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, mesh.getVertexBuffer());

		mesh.getVertexBuffer().position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, mesh.getVertexBuffer());

		gl.glPushMatrix();
		float scale = GraphicsState.getScale();
		// Offset by the camera bound before scaling, e.g. x 300, bound left 100, scale 1.5 gives
		// 300.
		gl.glTranslatef((int) ((mesh.getX() - Camera.getBoundLeft()) * scale),
				(int) (scale * (mesh.getY() - Camera.getBoundTop())), 0);

		gl.glDrawElements(GL10.GL_TRIANGLES, mesh.getQuadCount() * 6,
				GL10.GL_UNSIGNED_SHORT, mesh.getIndexBuffer());

		gl.glPopMatrix();
		
		needsRebind = true; // the pointers now reference the mesh buffers,
							// so the next drawSprite call must rebind

	}

	/**
	 * Flushes the batch if the bound texture is different from the texture id
	 * 
	 * @param gl
	 *            the gl10
	 * @param texture
	 *            the new texture id
	 */
	public void flushIfTextureChanged(GL10 gl, int texture) {
		// Quads already queued are drawn with the texture they were added under before another is
		// bound.
		if (batchActive && getBoundTexture() != texture) {
			endBatch(gl);
		}
	}

	/**
	 * Resets spritebatch state values.
	 */
	public void resetBatchState() {
		// -1 makes the next drawSprite comparisons see a change and refill. Clearing
		// clientArraysEnabled makes the next draw enable the arrays again.
		lastWidth = -1;
		lastHeight = -1;
		lastSrcX = -1;
		lastSrcY = -1;
		batchCount = 0;
		needsRebind = false;
		clientArraysEnabled = false;
		batchActive = false;
	}

	/**
	 * Draw a BaseSprite. In either single or batch mode, this method will
	 * properly handle the sprite's draw & state calls to OpenGL.
	 * 
	 * @param sprite
	 *            the sprite to draw
	 * @param gl
	 *            the gl10 instance
	 */
	public void draw(BaseSprite sprite, GL10 gl) {
		// Sprites the camera cannot see are skipped, so they never start or split a batch.
		if (Camera.isVisible(sprite)) { // Ensure the sprite is visible before
										// trying to draw it

			if (!clientArraysEnabled) {
				enableClientArrays(gl);
			}
			// Any other mode value draws nothing.
			if (mode == MODE_SINGLE) {
				drawSprite(sprite, gl);
			} else if (mode == MODE_BATCH) {
				appendToBatch(sprite, gl);
			}
		}
	}

	/**
	 * Draws the quads held in the batch buffer and empties it. Used
	 * internally; call endBatch instead.
	 * 
	 * @param gl
	 *            the gl10 context
	 */
	public void flushBatch(GL10 gl) {

		// Batch vertices are u, v then x, y with a 16-byte stride, so texture coordinates start at
		// element 0 and positions at element 2.
		batchVertices.position(0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, batchVertices);

		batchVertices.position(2);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, batchVertices);

		// The index buffer covers at most MAX_BATCH_SIZE quads, so batchCount must not exceed it.
		gl.glDrawElements(GL10.GL_TRIANGLES, batchCount * 6,
				GL10.GL_UNSIGNED_SHORT, indices);
		// clear resets position and limit so the next endBatch writes from the start.
		batchVertices.clear();
		batchCount = 0;
	}

	private void bindPositions(BaseSprite sprite, GL10 gl) {
		fillPositions(sprite, gl);
		// Tightly packed x, y pairs, 8-byte stride. The int buffer carries float bits read as
		// GL_FLOAT.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 2, vertexPositions);
	}

	private void bindTexCoords(BaseSprite sprite, GL10 gl) {
		fillTexCoords(sprite, gl);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 2, texCoords);
	}

	/**
	 * Direction 1 maps x to width - x. For width 32, corners 0..32 land on 32..0, covering the
	 * same area mirrored. Other directions draw unflipped.
	 */
	protected void applyFlip(BaseSprite sprite, GL10 gl) {
		switch (sprite.getDirection()) {
		case 1:
			gl.glScalef(-1, 1, 1); // Mirror horizontally
			gl.glTranslatef((int) -sprite.getWidth(), 0, 0); // Translate
			break;
		default:
			break;
		}
	}

	/**
	 * Enables required client states for rendering texture mapped primitives.
	 * Must be enabled for any pointer drawing or batching operations.
	 * 
	 * @param gl
	 *            the gl10 context
	 */
	public void enableClientArrays(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); // needed for
														// vertexPointer
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY); // pass texture
																// coords as
																// array to GL
		clientArraysEnabled = true;
	}

	/**
	 * Put pos data from sprite into pointer buffer
	 * 
	 * @param sprite
	 *            the sprite to fill with
	 * @param gl
	 *            the gl10 context
	 */
	public void fillPositions(BaseSprite sprite, GL10 gl) {

		// Corners (0,0), (w,0), (w,h), (0,h), in the order QUAD_INDICES expects.
		vertexData[0] = 0;
		vertexData[1] = 0;
		vertexData[2] = sprite.getWidth();
		vertexData[3] = 0;
		vertexData[4] = sprite.getWidth();
		vertexData[5] = sprite.getHeight();
		vertexData[6] = 0;
		vertexData[7] = sprite.getHeight();

		vertexPositions.clear();
		for (int i = 0; i < 8; i++) {
			vertexPositions.put(Float.floatToRawIntBits(vertexData[i]));
		}
		// Rewind so GL reads from the first corner.
		vertexPositions.position(0);

	}

	/**
	 * Ends the batch and draws it.
	 * 
	 * @param gl
	 *            the gl 10 context
	 */
	public void endBatch(GL10 gl) {
		// batchActive is cleared even when nothing was queued, so the next append begins a new
		// batch.
		if (batchCount == 0 || !batchActive) { // Don't draw if batch is empty or not active
			batchActive = false;
			return;
		}

		// 16 values per queued quad, e.g. 3 quads copy 48 values.
		for (int i = 0; i < batchCount * 16; i++) {
			batchVertices.put(Float.floatToRawIntBits(vertexData[i]));
		}
	
		flushBatch(gl);
		batchActive = false;
	}

	/**
	 * Sprite tex coords
	 * 
	 * @param sprite
	 *            the sprite to fill with
	 * @param gl
	 *            the gl10 context
	 */
	public void fillTexCoords(BaseSprite sprite, GL10 gl) {

		// Pixel size and offset over texture size give 0..1 coordinates, e.g. a 32-pixel frame at
		// x 64 in a 256-wide texture spans u 0.25 to 0.375.
		float relW1 = sprite.getMaxX() / sprite.getTexture().getWidth();
		float relH1 = sprite.getMaxY() / sprite.getTexture().getHeight();

		float relX1 = sprite.getTexX() / sprite.getTexture().getWidth();
		float relY1 = sprite.getTexY() / sprite.getTexture().getHeight();

		vertexData[0] = relX1;
		vertexData[1] = relY1;

		vertexData[2] = relX1 + relW1;
		vertexData[3] = relY1;

		vertexData[4] = relW1 + relX1;
		vertexData[5] = relY1 + relH1;

		vertexData[6] = relX1;
		vertexData[7] = relY1 + relH1;

		texCoords.clear();
		for (int i = 0; i < 8; i++) {
			texCoords.put(Float.floatToRawIntBits(vertexData[i]));
		}
		texCoords.position(0);

	}

	/**
	 * Allocates the buffers used to draw single quads.
	 */
	protected void initSingleBuffers() {
		// Direct buffers in native byte order, as GL pointer calls require.
		ByteBuffer bbb = ByteBuffer.allocateDirect(4 * 8);
		bbb.order(ByteOrder.nativeOrder());
		vertexPositions = bbb.asIntBuffer();

		bbb = ByteBuffer.allocateDirect(4 * 8);
		bbb.order(ByteOrder.nativeOrder());
		texCoords = bbb.asIntBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(2 * 6);
		ibb.order(ByteOrder.nativeOrder());
		indices = ibb.asShortBuffer();

		for (int i = 0; i < 6; i++) {
			indices.put(QUAD_INDICES[i]);
		}
		indices.position(0);

		vertexData = new float[8];
	}
	
	/**
	 * Allocates for the current mode only when called. Changing mode alone reallocates nothing.
	 */
	public void ensureBuffers() {
		if (mode == MODE_SINGLE) {
			initSingleBuffers();
		} else if (mode == MODE_BATCH) {
			initBatchBuffers();
		}
	}

	/**
	 * Allocates the batch buffers and fills the index buffer.
	 */
	protected void initBatchBuffers() {
		// 500 quads * 16 values * 4 bytes = 32000 bytes.
		ByteBuffer bbb = ByteBuffer.allocateDirect(4 * MAX_BATCH_SIZE * 16);
		bbb.order(ByteOrder.nativeOrder());
		batchVertices = bbb.asIntBuffer();

		ByteBuffer ibb = ByteBuffer.allocateDirect(MAX_BATCH_SIZE * 12); // two
																			// bytes
																			// per
																			// value
		ibb.order(ByteOrder.nativeOrder());
		indices = ibb.asShortBuffer();

		for (int i = 0; i < MAX_BATCH_SIZE; i++) {
			for (int j = 0; j < 6; j++) {
				// Quad i uses corners 4i..4i+3, e.g. quad 2 gets 8, 11, 10, 8, 9, 10.
				indices.put((short) (QUAD_INDICES[j] + i * 4));
			}
		}
		indices.position(0);

		vertexData = new float[16 * MAX_BATCH_SIZE];
	}

	/**
	 * Add a sprite to the current batch.
	 * 
	 * @param sprite
	 *            the sprite to add
	 * @param gl
	 *            the gl 10 instance
	 */
	public void appendToBatch(BaseSprite sprite, GL10 gl) {

		if (!batchActive) { // Begin batch if none exists
			beginBatch(gl, sprite);
		} else if (getBoundTexture() != sprite.getTextureId() // End if the
																// current
																// batch doesn't
																// have the
																// right texture
																// or is full
				|| batchCount == MAX_BATCH_SIZE) {
			
			endBatch(gl);
			beginBatch(gl, sprite);
		}

		// Each quad owns 16 consecutive values. Corner k sits at v + 4k as u, v, x, y.
		int v = batchCount * 16;

		float actualX = sprite.getTexX();
		float actualY = sprite.getTexY();
		float actualW = sprite.getMaxX();
		float actualH = sprite.getMaxY();

		float tWidth = sprite.getTexture().getSourceWidth();
		float tHeight = sprite.getTexture().getSourceHeight();

		// Source pixels are scaled to the loaded texture and rounded before normalising, e.g. texX
		// 50 at scale 0.5 gives 25.
		float sizeRatio = sprite.getTexture().getSource().getScale();

		actualX = Math.round(actualX * sizeRatio);
		actualY = Math.round(actualY * sizeRatio);

		actualW = Math.round(actualW * sizeRatio);
		actualH = Math.round(actualH * sizeRatio);

		float relW1 = actualW / tWidth;
		float relH1 = actualH / tHeight;

		float relX1 = actualX / tWidth;
		float relY1 = actualY / tHeight;

		// Direction 1 swaps the left and right texture edges. Direction 2 swaps top and bottom.
		// Any other value maps unflipped.
		switch (sprite.getDirection()) {
		default:
			vertexData[v] = relX1;
			vertexData[v + 1] = relY1;

			vertexData[v + 4] = relX1 + relW1;
			vertexData[v + 5] = relY1;

			vertexData[v + 8] = relW1 + relX1;
			vertexData[v + 9] = relY1 + relH1;

			vertexData[v + 12] = relX1;
			vertexData[v + 13] = relY1 + relH1;

			break;

		case 1:
			vertexData[v] = relX1 + relW1;
			vertexData[v + 1] = relY1;

			vertexData[v + 4] = relX1;
			vertexData[v + 5] = relY1;

			vertexData[v + 8] = relX1;
			vertexData[v + 9] = relY1 + relH1;

			vertexData[v + 12] = relX1 + relW1;
			vertexData[v + 13] = relY1 + relH1;

			break;

		case 2:
			vertexData[v] = relX1;
			vertexData[v + 1] = relY1 + relH1;

			vertexData[v + 4] = relX1 + relW1;
			vertexData[v + 5] = relH1 + relY1;

			vertexData[v + 8] = relW1 + relX1;
			vertexData[v + 9] = relY1;

			vertexData[v + 12] = relX1;
			vertexData[v + 13] = relY1;

			break;
		}

		float scale = GraphicsState.getScaleFor(sprite);

		float ssx = (sprite.isSolid() ? Camera.getBoundLeft() : 0);
		float ssy = (sprite.isSolid() ? Camera.getBoundTop() : 0);

		// Solid sprites are shifted by the camera bound before scaling. Results are rounded to
		// whole pixels.
		float sx = Math.round((sprite.getX() - ssx) * scale);
		float sy = Math.round((sprite.getY() - ssy) * scale);

		float sWidth = Math.round(sprite.getWidth() * scale);
		float sHeight = Math.round(sprite.getHeight() * scale);

		float centerX = sWidth / 2f;
		float centerY = sHeight / 2f;

		// degrees to radians
		float angle = (float) (sprite.getRotation() / 180f * StrictMath.PI);

		// The rotation is an angle in degrees, e.g. 90 gives cos 0 and sin 1.
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);

		// Each corner is rotated about the quad centre, then offset by sx, sy. At angle 0 the
		// corners are (0,0), (w,0), (w,h), (0,h) plus the offset.
		vertexData[v + 2] = centerX - centerX * cos + centerY * sin + sx;
		vertexData[v + 3] = centerY - centerY * cos - centerX * sin + sy;

		vertexData[v + 6] = centerX * cos + centerX + centerY * sin + sx;
		vertexData[v + 7] = centerY - centerY * cos + centerX * sin + sy;

		vertexData[v + 10] = centerX * cos + centerX - centerY * sin + sx;
		vertexData[v + 11] = centerY * cos + centerY + centerX * sin + sy;

		vertexData[v + 14] = centerX - centerX * cos - centerY * sin + sx;
		vertexData[v + 15] = centerY + centerY * cos - centerX * sin + sy;

		// Advanced only after all 16 values are written.
		batchCount++;
	}
}
