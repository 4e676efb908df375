/*
 * Gives Harmony a count of four and the square offsets 0, 90, 180 and 270, which rotateOffsets
 * shifts so the selected colour sits at 0.
 */
package ru.cyvetec.colorballance;

/**
 * Four colours on a square, spaced 90 degrees apart. The offsets are degrees relative to the
 * selected colour.
 */
public class TetradicScheme extends Harmony{
	TetradicScheme (ScreenLayout layout){
		super(layout);
		init();
	}

	@Override
	public int count() {
		return 4;
	}

	@Override
	public double[] computeOffsets() {
		return rotateOffsets(new double[]{0, 90, 180, 270});
	}
}
