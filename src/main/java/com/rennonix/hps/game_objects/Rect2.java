package com.rennonix.hps.game_objects;

public  class Rect2{
	protected float x, y, width, height;

	public Rect2(){}

	public Rect2(float x, float y, float width, float height){
		setBounds(x, y, width, height);
	}

	public void translate(float offsetX, float offsetY){
		x+=offsetX;
		y+=offsetY;
	}

	/**
	 * Copies position from another object
	 * @param other
	 */
	public void setPositionFrom(Rect2 other){
		this.x = other.getX();
		this.y = other.getY();
	}
	
	/**
	 * Centers an object horizontally below
	 * @param other
	 * @param verticalOffset - offset from the baseline
	 */
	public void centerBelow(Rect2 other, float verticalOffset){
		
		setPosition(
				other.getX() + other.getWidth()/2f - width/2f,
				other.getBottom()+verticalOffset);
	}
	
	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setBounds(float x, float y, float width, float height){
		this.x = x;
		this.y = y;
		setSize(width, height);
	}

	/**
	 * Sets new width for the bounding box
	 * @param newWidth
	 */
	public void setWidth(float newWidth){
		if(newWidth <= 0)
			throw new IllegalArgumentException("Width must be > 0");
		this.width = newWidth;
	}
	/**
	 * Sets new height for the bounding box
	 * @param newHeight
	 */
	public void setHeight(float newHeight){
		if(newHeight <= 0)
			throw new IllegalArgumentException("Height must be > 0");
		this.height = newHeight;
		
	}

	public void setPosition(float x, float y){
		this.x = x;
		this.y = y;
	}

	public void setSize(float width, float height){
		setWidth(width);
		setHeight(height);

	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getLeft() {
		return x;
	}
	public float getRight() {
		return x+width;
	}
	public float getTop() {
		return y;
	}
	public float getBottom() {
		return y+height;
	}

	
}
