/*
 * Defines a six-colour harmony whose members sit 60 degrees apart on the hue circle. The
 * constructor hands the layout to Harmony and then calls init(). count() reports six entries, and
 * computeOffsets() fills the inherited offsets array relative to the inherited selected index.
 */
package ru.cyvetec.colorballance;

public class HexadScheme extends Harmony{
	HexadScheme (ScreenLayout layout){
		super(layout);
		init();
	}

	@Override
	public int count() {
		return 6;
	}

	@Override
	public double[] computeOffsets() {
		// Entry i gets ((i - selected) * 60) mod 360 degrees, so for selected 0 to 5 the selected
		// entry's offset is 0. For example, selected 2 gives 240, 300, 0, 60, 120, 180.
		double[] ret=null;
		// A negative selected, or one above 5, returns null and leaves the offsets field
		// unchanged.
		if(selected < 0)return ret;
		
		if(selected==0){
			offsets = new double[]{0,
	                60.,
	                120.,
	                180.,
	                240.,
	                300.};
			ret=offsets;

		}
		else if(selected==1){
			offsets = new double[]{300,
	                0.,
	                60.,
	                120.,
	                180.,
	                240.};
			ret=offsets;
		}
		else if(selected==2){
			offsets = new double[]{240,
	                300.,
	                0.,
	                60.,
	                120.,
	                180.};
			ret=offsets;
		}
		else if(selected==3){
			offsets = new double[]{180,
	                240.,
	                300.,
	                0.,
	                60.,
	                120.};
			ret=offsets;
		}
		else if(selected==4){
			offsets = new double[]{120,
	                180.,
	                240.,
	                300.,
	                0.,
	                60.};
			ret=offsets;
		}
		else if(selected==5){
			offsets = new double[]{60,
	                120.,
	                180.,
	                240.,
	                300.,
	                0.};
			ret=offsets;
		}
		return ret;
	}
}
