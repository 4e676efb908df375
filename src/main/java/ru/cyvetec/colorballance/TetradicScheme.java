package ru.cyvetec.colorballance;

/**
 * Four colours on a square, spaced 90 degrees apart. The offsets are degrees relative to the
 * selected colour.
 */
public class TetradicScheme extends Harmony{
	TetradicScheme (ScreenLayout pmainLayout){
		super(pmainLayout);
		init();
	}

	@Override
	public int count() {
		return 4;
	}

	@Override
	public double[] computeOffsets() {
		double[] ret=null;
		// Returns null for any selection outside 0..3.
		if(selected < 0)return ret;
		
		if(selected==0){
			offsets = new double[]{0,
	                90.,
	                180.,
	                270.};
			ret=offsets;
		}
		else if(selected==1){
			// Each row rotates the base {0,90,180,270} so the selected entry is 0.
			offsets = new double[]{270,
	                0.,
	                90.,
	                180.};
			ret=offsets;
		}
		else if(selected==2){
			offsets = new double[]{180,
	                270.,
	                0.,
	                90.};
			ret=offsets;
		}
		else if(selected==3){
			offsets = new double[]{90,
	                180.,
	                270.,
	                0.};
			ret=offsets;
		}
		return ret;
	}
}
