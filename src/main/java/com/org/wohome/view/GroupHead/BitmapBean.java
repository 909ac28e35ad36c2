package com.org.wohome.view.GroupHead;

/**
 * Where one member photo goes in a combined group head: its left, top, width and height in
 * pixels of the combined bitmap.
 */
public class BitmapBean {

	private float x;
	private float y;
	private float width;
	private float height;

	public float getX() {
		return x;
	}

	public void setX(Float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(Float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(Float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}
}
