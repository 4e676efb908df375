/*
 * Shows the palettes saved in the "colorballance_ryb" preferences as swatch rows, which the user
 * can open, delete or copy from. populateList() reads the count under "colors_size" and each
 * comma-separated entry under "colors_<i>", builds one row per entry and tags the row with its
 * index i. Each row gets a PaletteTouchListener. Its gesture detector opens the palette in
 * PalettesActivity on a tap, copies a swatch's text on a long press, and deletes the entry on a
 * left swipe. reloadPalettes() queues populateList() on the handler's thread, and pendingRefresh
 * ties a tap to the reload in onResume().
 */
package ru.cyvetec.colorballance;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class SavedPalettesFragment extends android.support.v4.app.Fragment {
	/**
	 * Static, so the value is shared by every instance of the fragment; the delete hint toast
	 * appears only for the first view created while the class stays loaded.
	 */
	static boolean hintShown=true;
	/**
	 * Set when a tapped palette is opened; onResume() reloads the list only while this is set.
	 */
	boolean pendingRefresh=false;


	/**
	 * One listener per row: it holds that row's layout and colors, and the swipe hooks are empty
	 * here so populateList() can override them per row.
	 */
	public class PaletteTouchListener implements View.OnTouchListener {
		
		// ------- Member Variables --------
		ColorUtils.ColorRow palette;
		
		 private final GestureDetector detector;

	        
		 // -------- Constructor method -----
	        public PaletteTouchListener(Context context, ColorUtils.ColorRow palette) {
	            this.palette=palette;
	        	detector = new GestureDetector(context, new GestureListener());
	        }

	        public void onSwipeRight(View ll) {
	        	
	        }
	        public void onSwipeLeft(View ll) {
	        	
	        }

	    // ---------- Touch event method --------
	        @Override
	        public boolean onTouch(View view, MotionEvent event) {
	            switch (event.getAction()) {

	                case MotionEvent.ACTION_DOWN:
	                    view.setBackgroundColor(Color.BLACK);

	                    break;
	                case MotionEvent.ACTION_UP:
	                case MotionEvent.ACTION_CANCEL: {
	                	view.setBackgroundColor(0xF9FAFC);
	                }
	                	
	            }
			// Every event, including the ones that changed the background, is passed on to the
			// detector. Its result is returned, so a true from onDown keeps the row receiving the
			// rest of the gesture.
			return  detector.onTouchEvent(event);

	        }

	        // ---- GESTURE LISTENER INNER CLASS -----
	        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	            /**
	             * Both limits are compared against raw pixel distance and pixels-per-second
	             * velocity, with no scaling for screen density.
	             */
	            private static final int SWIPE_THRESHOLD = 90;
	            private static final int SWIPE_VELOCITY_THRESHOLD = 90;

	            @Override
	            public boolean onDown(MotionEvent e) {
	                // Returning true here is what lets the detector go on to report flings, taps
	                // and long presses.
	                return true;
	            }
	            
	            @Override
	            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	                boolean result = false;
	                float diffY = e2.getY() - e1.getY();
	                float diffX = e2.getX() - e1.getX();
	                if (Math.abs(diffX) > Math.abs(diffY)) {
	                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
	                        if (diffX > 0) {
	                            onSwipeRight(palette.layout);
	                        } else {
	                            onSwipeLeft(palette.layout);
	                        }
	                        result = true;
	                    }
	                }
	                return result;
	            }
	            
	            // copies the text of the pressed swatch to the clipboard
	            @Override
	            public void onLongPress(MotionEvent event) {
	            	// Touch coordinates are divided by the row's scale before being tested against
	            	// each button's hit rectangle. With scaleX 2, a touch at x 300 is tested at x
	            	// 150.
	            	LinearLayout ll=palette.layout;
	            	int cnt=ll.getChildCount();
	            	for(int i=0;i<cnt;i++){
	            		View v=ll.getChildAt(i);
	            		if(v instanceof Button){
	            			Button btn=(Button)v;
	                        Rect rect = new Rect();
	            		    btn.getHitRect(rect);
	            		    if(rect.contains((int)(event.getX()/ll.getScaleX()),(int)(event.getY()/ll.getScaleY()))){
	            				ClipboardManager clipboard = (ClipboardManager) ll.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
	            				ClipData clip = android.content.ClipData.newPlainText("PALETTE_STUDIO", btn.getText().toString()); 
	            				clipboard.setPrimaryClip(clip);                
	            			    
	            				break;
	            		    }
	            			
	            		}
	            		else{
	            			// The scan stops at the first child that is not a Button, so buttons
	            			// after it are never tested.
	            			break;
	            		}
	            	}
	            }

	            @Override
	            public boolean onSingleTapUp(MotionEvent event) {

	            	// Rows without colors ignore the tap. Otherwise pendingRefresh is set before
	            	// the activity starts, so onResume() reloads the list on return. The row's
	            	// tag, which must be the Integer index set by populateList(), travels as
	            	// "need_del" with request code 1.
	            	boolean result=false;
					if(palette.colors == null){
	            		result = false;
	            	}
	            	else{
	            		result=true;
            			pendingRefresh=true;
            			Intent palettesIntent = new Intent(getView().getContext(), PalettesActivity.class);
            			palettesIntent.putExtra("colors", palette.colors);
            			palettesIntent.putExtra("need_del",((Integer)palette.layout.getTag()).intValue());
        				startActivityForResult(palettesIntent, 1);
	            	}
	            		
	            	
					return result;
	            }



	        }// END OF GESTURE LISTENER INNER CLASS
	    } // END OF TOUCH CLASS
	    
	
		
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The saved_palettes layout is wrapped in a ZoomLayout; populateList() later looks up
		// settings_layout inside it.
		ZoomLayout mainLayout=new ZoomLayout(getActivity().getBaseContext(),R.layout.saved_palettes);
			
		return mainLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (hintShown) {
			String toastText = view.getContext().getString(R.string.scheme_delete_text);
			Toast.makeText(view.getContext(), toastText, Toast.LENGTH_LONG).show();
			hintShown=false;
		}
		
		// The list is built asynchronously, after this callback returns.
		reloadPalettes();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		
		super.onSaveInstanceState(bundle);
	} 

	public static SavedPalettesFragment newInstance(Bundle args) {
		SavedPalettesFragment fragment = new SavedPalettesFragment();
		// The bundle becomes the fragment's arguments and is also passed to onSaveInstanceState,
		// which only calls the superclass.
		fragment.setArguments(args);
		fragment.onSaveInstanceState(args);
		return fragment;
	}

	private void reloadPalettes(){
		// Handler() binds to the calling thread's Looper, so populateList() runs on that thread
		// once the background thread posts. getView() is read only when the post runs, and a null
		// view makes populateList() return at once.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// rebuild the list on the UI thread
						populateList(getView());
					}
				});
			}
		}).start();
	}
	
	//refresh
	@Override
	public void onResume(){
		super.onResume();
		// The list is rebuilt only when returning from a palette opened by a tap and only while a
		// view exists; the flag is then cleared so later resumes do nothing.
		if(getView() != null && pendingRefresh){
			reloadPalettes();
			pendingRefresh=false;
		}
		
	}
	
	/**
	 * Rows are built from the highest index down to 0, so entry colors_size-1 appears at the top.
	 * Existing rows are removed first, so each call replaces the list rather than adding to it.
	 */
	public void populateList(View view){
		if(view == null)return;
		SharedPreferences sPref=getActivity().getSharedPreferences("colorballance_ryb",Context.MODE_PRIVATE);
		final LinearLayout ll=(LinearLayout)view.findViewById(R.id.settings_layout);
		if(ll==null)return;
		ll.removeAllViews();
		final LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		String colors_str="";
		Integer colors_sz=0;
		colors_sz=sPref.getInt("colors_size",0);
		

		for(int i=colors_sz-1;i>=0;i--){

			int[] colors;
			List<String> v;

			colors_str=sPref.getString("colors_"+i,"");
			// A missing key yields the default literal passed to getString, and that entry is
			// skipped.
			if(colors_str=="") continue;
			// Each entry is a comma-separated list of int colors; for example "-65536,-16711936"
			// gives two swatches. A part that is not an integer makes parseInt throw
			// NumberFormatException.
			v=Arrays.asList(colors_str.split(","));
			if(v.isEmpty())continue;
			colors=new int[v.size()];
			for(int ind=0; ind<v.size();ind++){
				colors[ind]=Integer.parseInt((v.get(ind)));
			}
			LinearLayout ll1=ColorUtils.addCustomSwatchRow(view.getContext(),
					colors,
					ll,
					false,
					0);
			// The tag is the preference index, which both the tap handler ("need_del") and the
			// left-swipe delete read back.
			ll1.setTag(i);
			ll1.setLongClickable(true);
			ColorUtils.ColorRow row=new ColorUtils.ColorRow();
			row.layout=ll1;
			row.colors=colors;
			// Each row overrides the swipe hooks: a right swipe does nothing, and a left swipe
			// removes this row's entry.
			ll1.setOnTouchListener(
					new PaletteTouchListener(
							view.getContext(),row) {
	            @Override
				public void onSwipeRight(View ll) {
	            }
	            @Override
				public void onSwipeLeft(View ll) {
	            	// swiping left deletes the palette
	            	// Deletion rewrites the whole list. Every key is removed, then the surviving
	            	// non-empty entries are stored again from index 0. For example, with four
	            	// entries and index 1 deleted, entries 0, 2 and 3 become 0, 1 and 2.
	            	Object needDel=ll.getTag();
	            	SharedPreferences sPref=ll.getContext().getSharedPreferences("colorballance_ryb",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sPref.edit();
					Integer ll_sz=sPref.getInt("colors_size",0);
					Vector<String> alls=new Vector<String>();
					String str;
					// Every key below the old size is removed, including the one being deleted, so
					// no stale key survives the renumbering.
					for(int i=0;i<ll_sz;i++){
						str=sPref.getString("colors_"+i,"");
						editor.remove("colors_"+i);
						// The tag must be the Integer set by populateList(), or the cast throws
						// ClassCastException.
						if((str!="") &&(i!=((Integer)needDel).intValue())){//remove "empty" records
							alls.add(str);
						}
					}
					editor.apply();
					editor.commit();
					editor.putInt("colors_size",ll_sz-1);
					for(int i=0;i<alls.size();i++){
						editor.putString("colors_"+i,alls.elementAt(i)); 
					}

					editor.apply();
					editor.commit();
					// The list is rebuilt, so every row's tag names its new preference index.
					reloadPalettes();
	            }
							
				});

				}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
