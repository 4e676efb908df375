/*
 * Gives Harmony three fixed offset rows, one per selected colour, and stores the chosen row in the
 * shared offsets field as well as returning it.
 */
package ru.cyvetec.colorballance;

/**
 * The selected colour and the two neighbours of its complement, 150 and 210 degrees away. The
 * offsets are degrees relative to the selected colour.
 */
public class SplitComplementaryScheme extends Harmony{
	SplitComplementaryScheme (ScreenLayout layout){
		super(layout);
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
		
		// For selection 0 the row is the base itself.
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
			// Shifting the base by 210 puts the third entry at 0, so 0-210 wraps to 150 and
			// 150-210 wraps to 300.
			offsets = new double[]{150,
	                300.,
	                0.};
			ret=offsets;
		}	
		
		return ret;
	}

	
}
