package com.org.wohome.view.editImage.utils;

/**
 * A 3x3 matrix of floats in row order, as android.graphics.Matrix gives its values; used to undo
 * the image view's matrix.
 */
public class Matrix3 {

	private final float[] data = new float[9];

	public Matrix3(float[] values) {
		System.arraycopy(values, 0, data, 0, 9);
	}

	public float[] getValues() {
		return data.clone();
	}

	/**
	 * The inverse by the adjugate divided by the determinant. A singular matrix (determinant 0)
	 * yields the identity.
	 */
	public Matrix3 inverseMatrix() {
		float a = data[0], b = data[1], c = data[2];
		float d = data[3], e = data[4], f = data[5];
		float g = data[6], h = data[7], i = data[8];
		float det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
		if (det == 0) {
			return new Matrix3(new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 });
		}
		float[] inverse = {
				(e * i - f * h) / det, (c * h - b * i) / det, (b * f - c * e) / det,
				(f * g - d * i) / det, (a * i - c * g) / det, (c * d - a * f) / det,
				(d * h - e * g) / det, (b * g - a * h) / det, (a * e - b * d) / det };
		return new Matrix3(inverse);
	}
}
