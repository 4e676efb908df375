package ru.cyvetec.colorballance;

/**
 * Three neighbouring colours 30 degrees apart. The offsets are degrees relative to the selected
 * colour.
 */
public class AnalogousScheme extends Harmony{
	AnalogousScheme (ScreenLayout pmainLayout){
		super(pmainLayout);
		init();
	}

	@Override
	public int count() {
		return 3;
	}

	@Override
	public double[] computeOffsets() {
		double[] ret=null;
		// Returns null for any selection outside 0..2.
		if(selected < 0)return ret;
		
		if(selected==0){
			offsets = new double[]{0,
	                30.,
	                60.};
			ret=offsets;
		}
		else if(selected==1){
			// Each row rotates the base {0,30,60} so the selected entry is 0; 0-30 wraps to 330.
			offsets = new double[]{330,
	                0.,
	                30.};
			ret=offsets;
		}
		else if(selected==2){
			offsets = new double[]{300,
	                330.,
	                0.};
			ret=offsets;
		}	
		
		return ret;
	}
}
