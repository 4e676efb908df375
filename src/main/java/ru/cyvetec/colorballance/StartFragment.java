/*
 * Builds the start screen's grid of scheme buttons and gives each one press feedback and a text
 * size suited to the device. setupButtons() runs from onCreateView() and needs the activity for
 * display metrics and the tablet flag. It attaches one shared touch listener to the thirteen
 * buttons, and that listener picks colors by button id. ColorUtils.canCopy() decides whether the
 * btn_new button is shown.
 */
package ru.cyvetec.colorballance;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

public class StartFragment extends android.support.v4.app.Fragment {
	
	/**
	 * Reads the isTablet boolean resource. Any exception while reading it, such as a missing
	 * resource, leaves the result false.
	 */
	public static boolean isTablet(Activity activity) {
	    boolean xlarge = false;
	    try {
	         xlarge = activity.getResources().getBoolean(R.bool.isTablet);
	    } catch (Exception e) { }
	    return xlarge;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The buttons are wired before the view is returned, because setupButtons() looks each one
		// up in this view by id.
		View view=getLayoutInflater().inflate(R.layout.start,null);
		setupButtons(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	} 
	
	// highlights a button while it is pressed and restores its color on release
	View.OnTouchListener touchListener = 
			new View.OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int activeColor=0;
			// Precondition: each button's background must be a ColorDrawable, or this cast throws
			// ClassCastException on the first press.
			int color=((ColorDrawable)v.getBackground()).getColor();
				// The map is rebuilt on every event; each id maps to the tint shown while the
				// button is pressed.
				Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
				colorMap.put(R.id.btn_scheme_triade,                0xFFB3E5FC);
				colorMap.put(R.id.btn_scheme_tetradic,              0xFFB2EBF2);
				colorMap.put(R.id.btn_scheme_tertiary,              0xFFB2DFDB);
				colorMap.put(R.id.btn_scheme_complementary,         0xFFF0F4C3);
				colorMap.put(R.id.btn_scheme_split_complementary,   0xFFDCEDC8);
				colorMap.put(R.id.btn_scheme_double_complementary,  0xFFC8E6C9);
				colorMap.put(R.id.btn_scheme_analogous,             0xFFFFE0B2);
				colorMap.put(R.id.btn_scheme_harmony,               0xFFFFECB3);
				colorMap.put(R.id.btn_scheme_custom,                0xFFFFF9C4);
				colorMap.put(R.id.btn_scheme_photo,                 0xFFFFCCBC);
				colorMap.put(R.id.btn_scheme_code,                  0xFFD7CCC8);
				colorMap.put(R.id.btn_scheme_color_name,            0xFFF5F5F5);
				colorMap.put(R.id.btn_new,                		    0xFFCFD8DC);
				
				// A view whose id is not in the map keeps its background unchanged.
				if (colorMap.containsKey(v.getId())) {
					activeColor = colorMap.get(v.getId());               
					v.setBackgroundColor(activeColor);
				}	
			break;
		}
			case MotionEvent.ACTION_UP: {
				
				int activeColor=0;
				
				// These are the resting colors that replace the pressed tint when the finger
				// lifts.
				Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
				colorMap.put(R.id.btn_scheme_triade,                0xFF03A9F4); 
				colorMap.put(R.id.btn_scheme_tetradic,              0xFF00BCD4); 
				colorMap.put(R.id.btn_scheme_tertiary,              0xFF009688); 
				colorMap.put(R.id.btn_scheme_complementary,         0xFFCDDC39); 
				colorMap.put(R.id.btn_scheme_split_complementary,   0xFF8BC34A); 
				colorMap.put(R.id.btn_scheme_double_complementary,  0xFF4CAF50); 
				colorMap.put(R.id.btn_scheme_analogous,             0xFFFF9800); 
				colorMap.put(R.id.btn_scheme_harmony,               0xFFFFC107); 
				colorMap.put(R.id.btn_scheme_custom,                0xFFFFEB3B); 
				colorMap.put(R.id.btn_scheme_photo,                 0xFFFF5722); 
				colorMap.put(R.id.btn_scheme_code,                  0xFF795548); 
				colorMap.put(R.id.btn_scheme_color_name,            0xFF9E9E9E); 
				colorMap.put(R.id.btn_new,                		    0xFF607D8B); 
				
				if (colorMap.containsKey(v.getId())) {
					activeColor = colorMap.get(v.getId());               
					v.setBackgroundColor(activeColor);
				}	

				break;

			}
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling,
		// including pressed state and click listeners, still runs.
		return false; 
	}
};
	
	/**
	 * Sizes start at 18sp for buttons and 14 for ColorUtils.textSize, and both are reset on every
	 * call. Low density gives 12 and 12, while medium and high give 14 and 12. Any other density
	 * keeps 18 and 14; for example, densityDpi 240 (DENSITY_HIGH) gives 14sp buttons.
	 */
	public void setupButtons(View view){
		float size=18;
		ColorUtils.textSize=14.f;
		 DisplayMetrics metrics = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    switch(metrics.densityDpi){
		        case DisplayMetrics.DENSITY_LOW:
		        	ColorUtils.textSize=12.f;
					size=12;
		            break;
		        case DisplayMetrics.DENSITY_HIGH:
					size=14;
		        	ColorUtils.textSize=12.f;
		            break;
		        case DisplayMetrics.DENSITY_MEDIUM:
					size=14;
		        	ColorUtils.textSize=12.f;
		            break;
		    }
		
		android.support.v4.app.FragmentActivity activity  = getActivity();
        Button btn_triade=
        		(Button)view.findViewById(R.id.btn_scheme_triade);
        btn_triade.setOnTouchListener(touchListener);
        btn_triade.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        
        // setTextSize(float) also uses sp, so on tablets 24sp replaces the density-based size just
        // set.
        if (isTablet(activity)) {
    		btn_triade.setTextSize(24);
        }
        
        
        Button btn_complementary=
        		(Button)view.findViewById(R.id.btn_scheme_complementary);

        btn_complementary.setOnTouchListener(touchListener);
        btn_complementary.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
       if (isTablet(activity)) {
		   btn_complementary.setTextSize(24);
       }
        
        Button btn_split_complementary=
        		(Button)view.findViewById(R.id.btn_scheme_split_complementary);
        
        btn_split_complementary.setOnTouchListener(touchListener);
        btn_split_complementary.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_split_complementary.setTextSize(24);
        }
        
        Button btn_tetradic=
        		(Button)view.findViewById(R.id.btn_scheme_tetradic);

        btn_tetradic.setOnTouchListener(touchListener);
        btn_tetradic.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_tetradic.setTextSize(24);
        }
        
        Button btn_analogous=
        		(Button)view.findViewById(R.id.btn_scheme_analogous);

        btn_analogous.setOnTouchListener(touchListener);
        btn_analogous.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_analogous.setTextSize(24);
        }
        
        Button btn_harmony=
        		(Button)view.findViewById(R.id.btn_scheme_harmony);

        btn_harmony.setOnTouchListener(touchListener);
        btn_harmony.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_harmony.setTextSize(24);
        }
        
        Button btn_custom=
        		(Button)view.findViewById(R.id.btn_scheme_custom);

        btn_custom.setOnTouchListener(touchListener);
        btn_custom.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_custom.setTextSize(24);
        }
        
        Button btn_tertiary=
        		(Button)view.findViewById(R.id.btn_scheme_tertiary);

        btn_tertiary.setOnTouchListener(touchListener);
        btn_tertiary.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_tertiary.setTextSize(24);
        }
        
        Button btn_double_complementary=
        		(Button)view.findViewById(R.id.btn_scheme_double_complementary);

        btn_double_complementary.setOnTouchListener(touchListener);
        btn_double_complementary.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_double_complementary.setTextSize(24);
        }
        
        Button btn_code=
        		(Button)view.findViewById(R.id.btn_scheme_code);

        btn_code.setOnTouchListener(touchListener);
        btn_code.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_code.setTextSize(24);
        }

        Button btn_photo=
        		(Button)view.findViewById(R.id.btn_scheme_photo);

        btn_photo.setOnTouchListener(touchListener);
        btn_photo.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_photo.setTextSize(24);
        }
        
        Button btn_color_name=
        		(Button)view.findViewById(R.id.btn_scheme_color_name);

        btn_color_name.setOnTouchListener(touchListener);
        btn_color_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_color_name.setTextSize(24);
        }
        
        Button btn_new=(Button)view.findViewById(R.id.btn_new);

        btn_new.setOnTouchListener(touchListener);
        btn_new.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        if (isTablet(activity)) {
    		btn_new.setTextSize(24);
        }

			// When ColorUtils.canCopy() is true, the double complementary button loses its
			// compound drawables and is centered, and btn_new is removed from the layout.
			// Otherwise btn_new is made visible.
			if (ColorUtils.canCopy()) {
				Button btn = (Button) view.findViewById(R.id.btn_scheme_double_complementary);
				btn.setCompoundDrawables(null, null, null, null);
				btn.setGravity(Gravity.CENTER);
				btn = (Button) view.findViewById(R.id.btn_new);
				btn.setVisibility(View.GONE);
			}
			else {
				Button btn = (Button) view.findViewById(R.id.btn_scheme_double_complementary);

				btn = (Button) view.findViewById(R.id.btn_new);
				btn.setVisibility(View.VISIBLE);

			}

		
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
