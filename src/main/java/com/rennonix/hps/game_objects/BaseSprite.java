/*
 * A textured rectangle that draws itself through GraphicsState, with a texture offset, a pivot
 * point and a separate body rectangle (anchor) that sets its collision edges. Each constructor
 * creates the pivot first and then goes through init, which sizes the sprite, centers the pivot
 * and resets the body to full size; subclasses override init to add setup. Direction changes move
 * the sprite so the pivot stays put on screen, and layoutSprite repositions it when a frame of a
 * different size replaces the old one. Sorting compares texture ids.
 */
package com.rennonix.hps.game_objects;

import android.graphics.PointF;

import com.rennonix.hps.graphics_system.GlTexture;
import com.rennonix.hps.graphics_system.GraphicsState;

import javax.microedition.khronos.opengles.GL10;

/*
 * a textured sprite with a pivot and a body (anchor) inside its bounds.
 * direction: 0 is the original orientation, 1 is mirrored horizontally, 2 vertically.
 */
public class BaseSprite extends Rect2 implements Comparable {
	protected GlTexture texture;
	protected float texX;
	protected float texY;
	protected float maxX;
	protected float maxY;
	private boolean marked;
	protected boolean visible = true;
	protected PointF pivot;
	private Rect2 anchor;
	protected boolean solid = true;
	protected int direction = 0;
	protected float rotation;

	private void centerPivot() {
		pivot.x = width / 2;
		pivot.y = height / 2;
	}
	private void mirrorX() {
		// Shifts x by 2 * pivot - width so the pivot keeps its screen spot: width 40, pivot 10
		// facing 0 moves x by -20, and going back from 1 (pivot read as 30) moves it by +20.
		x += 0 - width + (getPivotX() * 2);
	}
	
	private void mirrorY() {
		// Uses pivot.y unchanged, since getPivotY does not depend on direction.
		y += 0 - height + (getPivotY() * 2);
	}
	
	private float flippedPivotX() {
		return width - pivot.x;
	}
	
	public boolean isMarked() {
		return marked;
	}
	
	/**
	 * Copies texture, size, pivot and position; direction and rotation keep their defaults.
	 */
	public BaseSprite(BaseSprite other) {
		pivot = new PointF();
		copyFrom(other);
		setPositionFrom(other);
		solid = other.isSolid();
	}
	
	public BaseSprite(GlTexture texture) {
		pivot = new PointF();
		initFromTexture(texture);
	}

	public BaseSprite(GlTexture texture, float width, float height) {
		pivot = new PointF();
		// texX and texY are still 0 here, so the sprite starts at the texture origin.
		init(texture, width, height, texX, texY);
	}
	
	public BaseSprite mark() {
		marked = true;
		return this;
	}
	
	public BaseSprite(GlTexture texture, float texX, float texY, float width, float height) {
		pivot = new PointF();
		init(texture, width, height, texX, texY);
	}
	
	// mirrors the body horizontally within the sprite.
	public void mirrorBody() {
		// Reflects the body inside the sprite: width 40 with a body at x 5, width 10 moves it to x
		// 25.
		anchor.x = width - anchor.x - anchor.width;
	}
	
	// resets the body to the full sprite size
	public void resetBody() {
		anchor.setX(0.0f);
		anchor.setY(0.0f);
		anchor.setWidth(width);
		anchor.setHeight(height);
	}
	
	public boolean exceedsTexture() {
		return maxX > texture.getWidth() || maxY > texture.getHeight();
	}
	
	@Override
	public float getLeft() {
		return x + anchor.getX();
	}
	
	@Override
	public float getRight() {
		return x + anchor.getX() + anchor.getWidth();
	}
	
	@Override
	public float getTop() {
		return y + anchor.getY();
	}
	
	@Override
	public float getBottom() {
		return y + anchor.getY() + anchor.getHeight();
	}
	
	public float getBodyWidth() {
		return anchor.getWidth();
	}
	
	public float getBodyHeight() {
		return anchor.getHeight();
	}
	
	public float getPivotX() {
		return getPivotXFor(direction);
	}

	public float getPivotY() {
		return pivot.y;
	}
	
	public GlTexture getTexture() {
		return texture;
	}
	
	public float getRotation() {
		return rotation;
	}
	
	public boolean isSolid() {
		return solid;
	}
	
	public int getDirection() {
		return direction;
	}
	
	public int getTextureId() {
		return texture.getTextureId();
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public float getTexX() {
		return texX;
	}
	
	// fits the sprite to area within the texture
	public BaseSprite fitTo(float tx, float ty, float tx2, float ty2, float scale) {
		// Converts texture-pixel coordinates to sprite units: 64 to 128 at scale 2 gives offset 32
		// and width 32.
		setTexOffset(tx / scale, ty / scale);
		setWidth((tx2 - tx) / scale);
		setHeight((ty2 - ty) / scale);
		centerPivot();
		return this;
	}
	
	// takes the body dimensions as relative to the sprite origin
	public void placeBody(float x, float y, float width, float height) {
		anchor.setX(x);
		anchor.setY(y);
		anchor.setWidth(width);
		anchor.setHeight(height);
		// The body is given for the unmirrored sprite and flipped when facing direction 1.
		if (direction == 1) {
			mirrorBody();
		}
	}
	
	public void setStretchedWidth(float width) {
		// Calls the Rect2 setter directly, so maxX keeps its earlier value.
		super.setWidth(width);
	}
	
	// moves the sprite and its pivot after a change of size, according to the alignment codes
	protected void layoutSprite(float oldWidth, float oldHeight, float oldPivotX, float oldPivotY, 
								float newWidth, float newHeight, float newPivotX, float newPivotY, 
								int hAlign, int vAlign) {
		// hAlign 0 keeps the old pivot and, when mirrored, the right edge; hAlign 1 keeps the
		// pivot's screen spot while fixing the right edge (facing 0) or the left edge (facing 1);
		// e.g. width 40 to 30 with pivot 10 facing 0 moves x by 10 and the pivot to 0. hAlign 9
		// shifts x by the difference between old and new displayed pivots. Any other code gives no
		// shift and the new pivot.
		float xOffset = 0;
		float yOffset = 0;
		float newX = newPivotX;
		float newY = newPivotY;
		switch (hAlign) {
		case 0:
			newX = oldPivotX;
			if (direction == 1) {
				xOffset = oldWidth - newWidth;
			}
			break;
		case 1:
			if (direction == 0) {
				xOffset = oldWidth - newWidth;
				newX = oldPivotX - xOffset;
			} else if (direction == 1) {
				newX = newWidth - (oldWidth - oldPivotX);
			}
			break;
		case 9:
			xOffset = (direction != 0 ? oldWidth - oldPivotX : oldPivotX) - (direction == 0 ? newPivotX : newWidth - newPivotX);
			break;
		}
		switch (vAlign) {
		case 8:
			// vAlign 8 keeps the bottom edge fixed: height 40 to 30 with pivot y 20 gives pivot y
			// 10 and moves y down by 10.
			newY = newHeight - oldHeight + oldPivotY;
			yOffset = oldPivotY - newY;
			break;
		}
		setPosition(x + xOffset, y + yOffset);
		pivot.x = newX;
		pivot.y = newY;
	}
		
	protected void copyFrom(BaseSprite sprite) {
		init(sprite.getTexture(), sprite.getWidth(), sprite.getHeight(), sprite.getTexX(), sprite.getTexY());
		// Copies the unmirrored pivot, since getPivotX would return the flipped value for a
		// mirrored source.
		pivot.x = sprite.getPivotXFor(0);
		pivot.y = sprite.getPivotY();
		// doesn't set x and y.
	}
	
	public void copyFromLayout(BaseSprite sprite, int hAlign, int vAlign) {
		// first, copy all the existing dimension and pivot stuff.
		float oldWidth = getWidth();
		float oldHeight = getHeight();
		float oldPivotX = pivot.x;
		float oldPivotY = pivot.y;
		copyFrom(sprite);
		pivot.x = oldPivotX;
		pivot.y = oldPivotY;
		layoutSprite(oldWidth, oldHeight, oldPivotX, oldPivotY, width, height, sprite.pivot.x, sprite.pivot.y, hAlign, vAlign);
	}
	
	protected void initFromTexture(GlTexture texture) {
		// Sprite units are texture pixels divided by the source scale.
		init(texture, texture.getWidth() / texture.getSource().getScale(), texture.getHeight() / texture.getSource().getScale(), 0, 0);
	}
	
	protected void init(GlTexture texture, float width, float height, float texX, float texY) {
		setSize(width, height);
		setTexture(texture);
		setTexOffset(texX, texY);
		centerPivot();
		// The body rectangle is created once and reused, since init runs again from copyFrom.
		if (anchor == null) {
			anchor = new Rect2();
		}
		resetBody();
	}
	
	public void draw(GL10 gl) {
		if (isVisible()) {
			GraphicsState.drawObject(gl, this);
		}
	}
	
	public void drawAt(GL10 gl, float x, float y) {
		setPosition(x, y);
		// Unlike draw, ignores visible and leaves the sprite at the given position.
		GraphicsState.drawObject(gl, this);
	}
	
	public float getTexY() {
		return texY;
	}
	
	// scales the size by the texture source scale
	public void scaleToTexture() {
		// Writes the fields directly, so maxX and maxY are not updated.
		width *= texture.getSource().getScale();
		height *= texture.getSource().getScale();
	}
	
	public float getTexScale() {
		return texture.getSource().getScale();
	}
	
	public double getScaledWidth() {
		return width * texture.getSource().getScale();
	}
	
	public float getMaxX() {
		return maxX;
	}
	
	public float getMaxY() {
		return maxY;
	}
	
	public double getScaledHeight() {
		return height * texture.getSource().getScale();
	}
	
	public int compareDepth(BaseSprite other) {
		return getTextureId() == other.getTextureId() ? 0 : getTextureId() < other.getTextureId() ? -1 : 1;
	}
	
	public void setStretchedHeight(float height) {
		super.setHeight(height);
	}
	
	public void setTexOffset(float x, float y) {
		this.texX = x;
		this.texY = y;
	}
	
	public void setTexture(GlTexture texture) {
		if (texture == null) {
			throw new IllegalArgumentException("texture is null");
		} else {
			this.texture = texture;
		}
	}
	
	public void bindTexture(GL10 gl) {
		texture.load(gl);
	}
	
	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		// maxX and maxY follow the last size set through these setters; exceedsTexture compares
		// them with the texture size.
		this.maxX = width;
	}

	public void setDirection(int direction) {
		// Every change goes through direction 0 first, so 1 to 2 undoes the horizontal mirror
		// before the vertical one; values other than 0, 1 and 2 are ignored.
		if (this.direction != direction) {
			switch (direction) {
			case 0:
				if (this.direction == 1) {
					mirrorX();
				} else if (this.direction == 2) {
					mirrorY();
				}
				this.direction = direction;
				break;
			case 1:
				setDirection(0);
				mirrorX();
				this.direction = direction;
				break;
			case 2:
				setDirection(0);
				mirrorY();
				this.direction = direction;
				break;
			}
		}
	}
	
	public void setSolid(boolean solid) {
		this.solid = solid;
	}
	
	public int compareTo(Object other) {
		return compareDepth((BaseSprite) other);
	}
	
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		this.maxY = height;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public void adjustRotation(float delta) {
		this.rotation += delta;
	}
	
	public float getPivotXFor(int direction) {
		// pivot.x is stored for direction 0; any other direction, including 2, returns width -
		// pivot.x.
		return direction == 0 ? pivot.x : flippedPivotX();
	}
}
