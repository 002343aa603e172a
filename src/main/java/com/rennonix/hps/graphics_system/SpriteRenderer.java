/*
 * Draws one sprite at a time with the OpenGL ES draw_texture extension: it converts the sprite's
 * texture region into a crop rectangle in texture pixels, sets that crop only when the texture or
 * region changed since the previous draw, then draws at a screen position derived from the camera
 * and scale. The last-draw fields form that cache, and binding goes through TextureState so
 * batches are flushed first.
 */
package com.rennonix.hps.graphics_system;

import com.rennonix.hps.game_objects.BaseSprite;
import com.rennonix.hps.game_objects.Camera;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

class SpriteRenderer extends TextureState {
    
    /** Crop rectangle passed to GL_TEXTURE_CROP_RECT_OES. */
    private int[] textureCoords;
    
    /**
     * Singleton instance.
     */
    protected static SpriteRenderer instance;
    
    /** Last drawn width/height/x/y/direction, to skip redundant crop updates */
    float currentCachedWidth = -1;
    float currentCachedHeight = -1;
    float currentCachedX = -1;
    float currentCachedY = -1;
    float currentCachedDirection = -1;

    private SpriteRenderer() {
    }

    public static SpriteRenderer getInstance() {
        if (instance == null) {
            synchronized (SpriteRenderer.class) {
                if (instance == null) {
                    instance = new SpriteRenderer();
                }
            }
        }

        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }
    
    /**
     * Draw a visible sprite with the draw_texture extension.
     * @param sprite the sprite to draw
     * @param gl the gl instance
     */
    public void draw(BaseSprite sprite, GL10 gl) {
        if (!Camera.isVisible(sprite) || sprite.getWidth() <= 0 || sprite.getHeight() <= 0) {
            // Don't draw if invisible or if size is negative, zero
            return;
        }

        // Sprite coordinates are in screen units, so multiplying by the scale the texture was
        // loaded at gives texture pixels.
        final float textureScale = sprite.getTexture().getSource().getScale();
        float x = sprite.getTexX();
        float y = sprite.getTexY();
        float w = sprite.getMaxX();
        float h = sprite.getMaxY();

        if (textureCoords == null) {
            textureCoords = new int[4];
        }
        
        // Direction 0 starts at the region's bottom edge with negative height, direction 1 also
        // starts at its right edge with negative width to mirror it, and direction 2 uses the
        // region unflipped; texX 10, texY 20, w 16, h 8 at scale 2 gives {20, 56, 32, -16} for
        // direction 0.
        switch(sprite.getDirection()) {
            case 0: {
                textureCoords[0] = Math.round(x * textureScale);
                textureCoords[1] = Math.round((y + h) * textureScale);
                textureCoords[2] = Math.round(w * textureScale);
                textureCoords[3] = Math.round(-h * textureScale);
                
                break;
            }
            case 1: {
                textureCoords[0] = Math.round((x + w) * textureScale);
                textureCoords[1] = Math.round((y + h) * textureScale);
                textureCoords[2] = Math.round(-w * textureScale);
                textureCoords[3] = Math.round(-h * textureScale);
                
                break;
            }
            case 2: {
                textureCoords[0] = Math.round(x * textureScale);
                textureCoords[1] = Math.round(y * textureScale);
                textureCoords[2] = Math.round(w * textureScale);
                textureCoords[3] = Math.round(h * textureScale);
                
                break;
            }
        }

        // Only rebind and set the crop rectangle when the texture or the cropped area changed
        if (getBoundTexture() != sprite.getTextureId() || currentCachedWidth != sprite.getWidth() || 
            currentCachedHeight != sprite.getHeight() || currentCachedX != sprite.getTexX() || 
            currentCachedY != sprite.getTexY() || currentCachedDirection != sprite.getDirection()) {

            if (getBoundTexture() != sprite.getTextureId()) {
                bindTexture(gl, sprite.getTextureId());
            }
            
            ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, textureCoords, 0);
        }

        // Solid sprites are placed relative to the camera's top-left bound while others stay fixed
        // on screen; marked sprites use density instead of the asset scale.
        float scale = GraphicsState.getScaleFor(sprite);
        float posX = Math.round((sprite.getX() - (sprite.isSolid() ? Camera.getBoundLeft() : 0)) * scale);
        float posY = Math.round((sprite.getY() - (sprite.isSolid() ? Camera.getBoundTop() : 0)) * scale);
        float width = Math.round(sprite.getWidth() * scale);
        // glDrawTexfOES counts y from the bottom, hence the flip below: screen height 800, posY
        // 100 and height 50 place the sprite at 650.
        float height = Math.round(sprite.getHeight() * scale);

        ((GL11Ext)gl).glDrawTexfOES(posX, Camera.getScreenHeight() - posY - height, 0, width, height);

        currentCachedWidth = sprite.getWidth();
        currentCachedHeight = sprite.getHeight();
        currentCachedX = sprite.getTexX();
        currentCachedY = sprite.getTexY();
        currentCachedDirection = sprite.getDirection();
    }

    /**
     * A width of -1 never matches a drawn sprite, since draw returns early for non-positive sizes,
     * so the next draw always sets the crop again.
     */
    public void resetCache() {
        currentCachedWidth = -1f;
        currentCachedHeight = -1f;
        currentCachedX = -1f;
        currentCachedY = -1f;
        currentCachedDirection = -1f;
    }
}
