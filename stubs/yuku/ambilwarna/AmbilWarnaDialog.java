// Stand-in for the AmbilWarna colour picker library, written from this app's calls: a dialog with hue,
// saturation and value bars and a preview, which hands the chosen colour to onOk, or calls onCancel.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {
	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog dialog;
	private final float[] hsv = new float[3];

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		Color.colorToHSV(color, hsv);
		final View preview = new View(context);
		preview.setBackgroundColor(color);
		LinearLayout controls = new LinearLayout(context);
		controls.setOrientation(LinearLayout.VERTICAL);
		// Three SeekBars under a preview stand in for the picker, whereas the library's dialog has
		// a hue strip and a saturation-value square, so child positions in this layout hold only
		// for this stub.
		controls.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		// Hue in degrees, saturation and value in hundredths.
		int[] maxima = { 360, 100, 100 };
		for (int i = 0; i < 3; i++) {
			final int channel = i;
			SeekBar bar = new SeekBar(context);
			bar.setMax(maxima[i]);
			bar.setProgress(Math.round(i == 0 ? hsv[0] : hsv[i] * 100));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					hsv[channel] = channel == 0 ? progress : progress / 100f;
					preview.setBackgroundColor(Color.HSVToColor(hsv));
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			controls.addView(bar);
		}
		dialog = new AlertDialog.Builder(context).setView(controls)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv));
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
