/*
 * Gives Harmony a count of three and the base offsets 0, 30 and 60, which rotateOffsets shifts so
 * the selected colour sits at 0.
 */
package ru.cyvetec.colorballance;

/**
 * Three neighbouring colours 30 degrees apart. The offsets are degrees relative to the selected
 * colour.
 */
public class AnalogousScheme extends Harmony{
	AnalogousScheme (ScreenLayout layout){
		super(layout);
		init();
	}

	@Override
	public int count() {
		return 3;
	}

	@Override
	public double[] computeOffsets() {
		return rotateOffsets(new double[]{0, 30, 60});
	}
}
