/*
 * Gives Harmony a count of three and offsets 0, 120 and 240, which rotateOffsets shifts so the
 * selected colour sits at 0.
 */
package ru.cyvetec.colorballance;

/**
 * Three colours spaced 120 degrees apart. The offsets are degrees relative to the selected colour.
 */
public class TriadeScheme extends Harmony{
	TriadeScheme (ScreenLayout layout){
		super(layout);
		init();
	}

	@Override
	public int count() {
		return 3;
	}

	@Override
	public double[] computeOffsets() {
		return rotateOffsets(new double[]{0, 120, 240});
	}
}
