package ru.cyvetec.colorballance;

/**
 * Three colours spaced 120 degrees apart. The offsets are degrees relative to the selected colour.
 */
public class TriadeScheme extends Harmony{
	TriadeScheme (ScreenLayout pmainLayout){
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
	                120.,
	                240.};
			ret=offsets;
		}
		else if(selected==1){
			// Each row rotates the base {0,120,240} so the selected entry is 0.
			offsets = new double[]{240,
	                0.,
	                120.};
			ret=offsets;
		}
		else if(selected==2){
			offsets = new double[]{120,
	                240.,
	                0.};
			ret=offsets;
		}	
		
		return ret;
	}
}
