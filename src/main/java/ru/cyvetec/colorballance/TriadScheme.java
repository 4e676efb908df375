package ru.cyvetec.colorballance;

/**
 * Three colours on the wheel. The offsets are degrees relative to the selected colour.
 */
public class TriadScheme extends Harmony{
	TriadScheme (ScreenLayout pmainLayout){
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
	                150.,
	                210.};
			ret=offsets;
		}
		else if(selected==1){
			// Each row shifts the base {0,150,210} so the selected entry is 0. For example, 0-150
			// wraps to 210.
			offsets = new double[]{210,
	                0.,
	                60.};
			ret=offsets;
		}
		else if(selected==2){
			offsets = new double[]{150,
	                300.,
	                0.};
			ret=offsets;
		}	
		
		return ret;
	}

	
}
