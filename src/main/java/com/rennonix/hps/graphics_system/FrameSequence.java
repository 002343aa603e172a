/*
 * Holds an animation's frames as four parallel lists (source rectangle, center, point and bounds)
 * that each add method extends together, so one index addresses all four. Adds fill defaults
 * unless told otherwise: a center at half the frame size, point (9, 8), and bounds at the origin
 * with the frame's size. The set methods then adjust the newest or an indexed entry, and
 * addSameFrames repeats the last entry along a strip.
 */
package com.rennonix.hps.graphics_system;

import android.graphics.Point;
import android.graphics.PointF;

import com.rennonix.hps.game_objects.Rect2;

import java.util.ArrayList;

public class FrameSequence {

	protected ArrayList<Rect2> frames = new ArrayList<Rect2>();
	protected ArrayList<Rect2> bounds = new ArrayList<Rect2>();
	protected ArrayList<PointF> centers = new ArrayList<PointF>();
	protected ArrayList<Point> points = new ArrayList<Point>();
	
	private void addCenterCopy(PointF center) {
    	centers.add(new PointF(center.x, center.y));
    }
	
	private void addPoint(int x, int y) {
		points.add(new Point(x, y));
	}
	
	private void addBoundsCopy(Rect2 frame) {
		bounds.add(new Rect2(0, 0, frame.getWidth(), frame.getHeight()));
	}
	
	private void addCenterFor(Rect2 frame) {
		centers.add(new PointF(frame.getWidth() / 2.f, frame.getHeight() / 2.f));
	}
	
	private void addDefaultPoint() {
		addPoint(9, 8);
	}
	
	public Rect2 getBounds(int index) {
		return bounds.get(index);
	}
	
	public FrameSequence setLastCenter(float x, float y) {
		setCenter(centers.size() - 1, x, y);
		return this;
	}
	
	public FrameSequence addFrame(Rect2 frame) {
		frames.add(frame);
		addCenterFor(frame);
		addDefaultPoint();
		addBoundsCopy(frame);
		return this;
	}
	
	public FrameSequence addScaledFrame(Rect2 frame, float scale) {
	    // Divides the caller's rectangle in place rather than copying it: (64, 0, 32, 32) at scale
	    // 2 becomes (32, 0, 16, 16).
	    frame.setBounds(frame.getX() / scale, frame.getY() / scale, frame.getWidth() / scale, frame.getHeight() / scale);
	    frames.add(frame);
        addCenterFor(frame);
        addDefaultPoint();
        addBoundsCopy(frame);
        return this;
	}
	
	public ArrayList<PointF> getCenters() {
		return centers;
	}
	
	public void setLastBounds(float x, float y, float width, float height) {
		setBounds(-1, x, y, width, height);
	}
	
	/**
	 * Each coordinate is checked alone, so (-1, 5) centers x at half the frame width and sets y to
	 * 5.
	 */
	public void setCenter(int index, float x, float y) {
		/** Allow (-1, -1) to leave as standard */
		centers.get(index).set(x == -1 ? frames.get(index).getWidth() / 2.f : x, y == -1 ? frames.get(index).getHeight() / 2.f : y);
	}
	
	public void setBounds(int index, float x, float y, float width, float height) {
		/** Equal to -1 means the last bounds entry */
		if (index == -1) {
			index = bounds.size() - 1;
		}
		
		bounds.get(index).setBounds(x, y, width, height);
	}
	
	public void setLastPoint(int x, int y) {
		points.get(points.size() - 1).set(x, y);
	}
	
	public void setPoint(int index, int x, int y) {
		/** Allow (-1, -1) to leave as standard */
		points.get(index).set(x == -1 ? 9 : x, y == -1 ? 8 : y);
	}
	
	public void addFrameWithPoint(Rect2 frame, float x, float y, int px, int py) {
		frames.add(frame);
		centers.add(new PointF(x, y));
		addPoint(px, py);
		addBoundsCopy(frame);
	}
	
	public void addFrameWithBounds(Rect2 frame, Rect2 bounds) {
		frames.add(frame);
		addCenterFor(frame);
		addDefaultPoint();
		// Stores the given rectangle itself, so later setBounds calls change the caller's object.
		this.bounds.add(bounds);
	}
	
	public FrameSequence addSameFrames(int howMany) {
		// Needs a previous frame to copy; each new frame is read from the one just added, so
		// frames step right by the width: (0, 0, 32, 32) with howMany 2 adds x = 32 and x = 64,
		// each with copied center, point and bounds.
		if (frames.size() < 1) {
			throw new IllegalArgumentException("addNextSameFrame has no frames");
		}
		
		int i = 0;
		Rect2 currentFrame = null;
		
		for (; i < howMany; i++) {
			currentFrame = frames.get(frames.size() - 1);
			float x = currentFrame.getX();
			float y = currentFrame.getY();
			float width = currentFrame.getWidth();
			float height = currentFrame.getHeight();
			float nextX = x + width;
			
			frames.add(new Rect2(nextX, y, width, height));
			addCenterCopy(centers.get(centers.size() - 1));
			Point last = points.get(points.size() - 1);
			addPoint(last.x, last.y);
			currentFrame = bounds.get(bounds.size() - 1);
			bounds.add(new Rect2(currentFrame.getX(), currentFrame.getY(), currentFrame.getWidth(), currentFrame.getHeight()));
		}
		
		return this;
	}
	
	public ArrayList<Rect2> getFrames() {
		return frames;
	}
	
	public int size() {
		return frames.size();
	}

	public ArrayList<Point> getPoints() {
		return points;
	}
}
