/*
 * Shows the int array passed under "colors" as nine swatch rows: the colors as given, then with
 * HSV saturation set to 0.8, 0.6, 0.4 and 0.2, then with HSV value set to the same four levels.
 * Creating the view starts an action mode whose menu saves the palette, shares a 1920×1080 image
 * laid out in the same rows, or deletes the stored palette indexed by "need_del". Stored palettes
 * live in the "colorballance_ryb" preferences as "colors_0" upward plus a "colors_size" count.
 */
package ru.cyvetec.colorballance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public class PaletteFragment extends android.support.v4.app.Fragment {
	/**
	 * Save and share leave the action mode open. Delete, or any other item, hides the view and
	 * finishes the activity, and only unhandled items return false.
	 */
	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.scheme_save:
				saveScheme();
				break;
			case R.id.share_palette:
				shareScheme();
				break;
			case R.id.scheme_del:
				deleteScheme();
				getView().setVisibility(View.GONE);
				getActivity().finish();
				break;
			default:
				getView().setVisibility(View.GONE);
				getActivity().finish();
				return false;
			}
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			// Any value under "need_del" picks the menu variant with a delete item. The share item
			// is shown only when ColorUtils.canCopy() returns true.
			if(PaletteFragment.this.getArguments().get("need_del") != null)
				inflater.inflate(R.menu.palettes_menu_del, menu);
			else
			inflater.inflate(R.menu.palettes_menu, menu);
			MenuItem shareItem = menu.findItem(R.id.share_palette);
			shareItem.setVisible(ColorUtils.canCopy());
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// However the action mode closes, the host activity finishes with it.
			getActivity().finish();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			mode.setTitle("Brightness & Saturation");
			return true;
		}
	};

	/**
	 * The bundle should hold "colors" as an int array and may hold "need_del" as the int index of
	 * a stored palette.
	 */
	public static PaletteFragment newInstance(Bundle args) {
		PaletteFragment f = new PaletteFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.palettes, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without a "colors" array the layout stays empty, but the action mode still starts.
		int[] colors = getArguments().getIntArray("colors");
		LinearLayout codeLayout = (LinearLayout) view
				.findViewById(R.id.code_layout);
		codeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		if (colors != null) {
			ColorUtils.addSwatchRow(view.getContext(), colors, codeLayout);
			ColorUtils.addSwatchRow(view.getContext(), withSaturation(colors,
					0.8f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(), withSaturation(colors,
					0.6f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(), withSaturation(colors,
					0.4f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(), withSaturation(colors,
					0.2f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(),
					withValue(colors, 0.8f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(),
					withValue(colors, 0.6f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(),
					withValue(colors, 0.4f), codeLayout);
			ColorUtils.addSwatchRow(view.getContext(),
					withValue(colors, 0.2f), codeLayout);

		}
		this.getActivity().startActionMode(this.actionModeCallback);
	}

	/**
	 * Returns a new array and leaves the input untouched. Hue and value are kept and saturation
	 * replaced, so pure red 0xFFFF0000 at 0.4 becomes 0xFFFF9999. HSVToColor makes every result
	 * opaque.
	 */
	public int[] withSaturation(int[] colors, float saturation) {
		int[] saturatedColors = colors.clone();
		for (int i = 0; i < colors.length; i++) {
			int color = colors[i];
			float hsv[] = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[1] = saturation;
			int saturatedColor = Color.HSVToColor(hsv);
			saturatedColors[i] = saturatedColor;
		}
		return saturatedColors;
	}

	/**
	 * Like withSaturation, but replaces HSV value instead. Red at 0.6 becomes 0xFF990000, and
	 * black, which has saturation 0, becomes a gray of that brightness.
	 */
	public int[] withValue(int[] colors, float value) {
		int[] valuedColors = colors.clone();
		for (int i = 0; i < colors.length; i++) {
			int color = colors[i];
			float hsv[] = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[2] = value;
			int valuedColor = Color.HSVToColor(hsv);
			valuedColors[i] = valuedColor;
		}
		return valuedColors;
	}
	
	public void deleteScheme() {
		// getInt returns 0 when the key is absent.
		int position=getArguments().getInt("need_del");
		SharedPreferences settings = getView().getContext()
				.getSharedPreferences("colorballance_ryb", 0);

		final SharedPreferences.Editor editor = settings.edit();
		Integer saveCounter = 0;
		saveCounter = settings.getInt("colors_size", saveCounter);
		// Example: with five stored palettes and position 2, slots 0, 1, 3 and 4 are rewritten as
		// slots 0 to 3, and colors_size becomes 4.
		Vector<String> vScheme = new Vector<String>();
		// Every numbered slot is removed first and the kept entries gathered in order, so the
		// rewrite below leaves no gaps in the indices.
		for (int i = 0; i < saveCounter; i++) {
			final String color = settings.getString("colors_" + i, "");
			editor.remove("colors_" + i);
			if (color != "" && !(i== position)) vScheme.add(color);
		}
		editor.apply();
		editor.commit();
		editor.putInt("colors_size", saveCounter - 1);
		for (int i = 0; i < vScheme.size(); i++) {
			editor.putString("colors_" + i, vScheme.elementAt(i));
		}
		editor.apply();
		editor.commit();
		String toastSaveText = getView().getContext().getString(
				R.string.scheme_deleted);
		Toast t = Toast.makeText(getView().getContext(), toastSaveText,
				Toast.LENGTH_LONG);
		t.show();

	}

	public void shareScheme() {
		Uri uri = null;
		Intent intent = new Intent();
		// Column width is 1920 divided by the color count using integer division. Seven colors
		// give 274 px columns with 34 px text, leaving 2 transparent pixels at the right.
		Bitmap outputImage = Bitmap.createBitmap(1920, 1080,
				Bitmap.Config.ARGB_8888);
		int ch = 120;
		int cw;
		int[] colors = getArguments().getIntArray("colors");
		cw = 1920 / colors.length;
		int row = 0;
		int y = 0;
		Canvas canvas = new Canvas(outputImage);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0xffffff, 97));
		int textSize = cw / 8;
		// Rows are 120 px tall, and nine of them fill 1080 px. Top to bottom they are: the
		// original colors, saturation 0.8 to 0.2, then value 0.8 to 0.2.
		while (row < 9) {
			int xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = colors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			int ccolors[] = withSaturation(colors, 0.8f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withSaturation(colors, 0.6f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withSaturation(colors, 0.4f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withSaturation(colors, 0.2f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withValue(colors, 0.8f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withValue(colors, 0.6f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withValue(colors, 0.4f);
			xx = 0;
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}
			y += ch;
			ccolors = withValue(colors, 0.2f);
			xx = 0;
			
			for (int i = 0; i < colors.length; i++) {
				int x = xx;
				xx += cw;
				ColorBox cb = new ColorBox(x, y, cw, ch);
				cb.setTextSize(textSize);
				int c = ccolors[i];
				cb.setColor(c);
				cb.drawLabel(canvas, 0);
			}row ++;
			y += ch;
		}

		// When insertImage yields null, Uri.parse throws, and the catch below also absorbs that,
		// leaving uri null so the file fallback runs.
		try {
			ColorUtils.createCameraFolder();
			uri = Uri
					.parse(MediaStore.Images.Media.insertImage(getView()
							.getContext().getContentResolver(), outputImage,
							"color_assist", ""));
		} catch (Exception e) {
		}
		// If the image could not be added to the media store, write it to the app's pictures folder
		if (uri == null) {
			try {
				File file = new File(getView().getContext()
						.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
						"color_assist" + ".jpeg");
				FileOutputStream stream = new FileOutputStream(file);
				outputImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				// Close the stream
				stream.flush();
				stream.close();
				// Read access is opened to all so another app can open the file through its file
				// URI. The fixed name means each share overwrites the previous image.
				file.setReadable(true, false);
				uri = Uri.fromFile(file);
			} catch (Exception e) {
				// On failure the exception text is shown and nothing is shared.
				Toast.makeText(getView().getContext(), e.toString(),
						Toast.LENGTH_LONG).show();
				return;
			}
		}
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setAction(Intent.ACTION_SEND);
		// The read grant lets the chosen app open the content URI returned by the media store.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("image/jpeg");
		startActivity(Intent.createChooser(intent,
				getResources().getText(R.string.share_palette)));
	}

	public void saveScheme() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"colorballance_ryb", 0);

		final SharedPreferences.Editor editor = settings.edit();
		Integer saveCounter = 0;
		// The new palette goes into slot colors_size and the count rises by one, so stored
		// palettes keep save order.
		saveCounter = settings.getInt("colors_size", saveCounter);
		int[] colors = getArguments().getIntArray("colors");
		Vector<Integer> vector = new Vector<Integer>();
		for (int i = 0; i < colors.length; i++) {
			vector.add(colors[i]);
		}
		// "colors" holds only the latest palette in Vector.toString form, such as [-65536,
		// -16711936]. The numbered slot stores the same values joined as -65536,-16711936.
		editor.putString("colors", vector.toString());
		String scheme = TextUtils.join(",", vector);
		editor.putString("colors_" + saveCounter, scheme);
		editor.putInt("colors_size", saveCounter + 1);
		editor.apply();
		editor.commit();
		String toastSaveText = getView().getContext().getString(
				R.string.toast_save_text);
		Toast t = Toast.makeText(getView().getContext(), toastSaveText,
				Toast.LENGTH_LONG);
		t.show();

	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
