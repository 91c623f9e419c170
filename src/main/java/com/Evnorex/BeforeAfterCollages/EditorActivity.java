/*
 * Builds the collage editor screen. It opens one of several frame layouts, lets the user fill two
 * photo slots from the gallery, and makes the photos and a caption draggable with multi-touch. The
 * user can also tint the frame with a pattern and set the caption's font and color. The field icon
 * holds the frame bitmap: onCreate decodes it once, and each pattern tap reuses it as an alpha
 * mask. Save and share both close the text, font and pattern panels first, then capture mainrel as
 * rendered and write it as a PNG under the public DCIM folder, and save also scans and opens the
 * file.
 */
package com.Evnorex.BeforeAfterCollages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Silences deprecation warnings across the class, which uses the drawing cache and the MediaStore
 * DATA column.
 */
@SuppressWarnings("deprecation")
public class EditorActivity extends Activity implements OnClickListener  {
	RelativeLayout mainrel;
	LinearLayout paint;
	ImageView image1,image2,plus1,plus2;
	static ImageView frame_ima,stic;
	ImageView save,share;
	ImageView textcolor,textstyle,texthide,textenter;
	ToggleButton text;
	RelativeLayout stickerhorizontal;
	/**
	 * frameNumber comes from the "intVariableName" extra, defaulting to 0, and picks both the
	 * layout and the frameImages entry; icon is that frame entry decoded, later used as the mask
	 * for patterns.
	 */
	int frameNumber;  Bitmap icon;
	ImageView frame;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult, so
	 * each picked photo lands in the slot that asked for it.
	 */
	private static final int IMAGE1_PICK = 1;
	private static final int IMAGE2_PICK = 2;
	HorizontalScrollView stylelinear;
	Button style1,style2,style3,style4,style5,style6,style7,style8,style9,style10,style11,style12,style13;
	/**
	 * Tracks the font panel toggle for textstyle; true means the next tap tries to open the panel.
	 */
	boolean stylePanelHidden = true;
	Typeface alger, angel,arial,bernhc,britanic,broadway,brushScript,calibri,comic,unusedFont,elephant,freeScript,gigi,harabara,itcBlackAd;
	/**
	 * Indexed directly by frameNumber, so frameNumber 0 uses frame1 and frameNumber 11 uses
	 * frame12.
	 */
	public static int[] frameImages={R.drawable.frame1,R.drawable.frame2,R.drawable.frame3,R.drawable.frame4,R.drawable.frame5,R.drawable.frame6,R.drawable.frame7,
		R.drawable.frame8,R.drawable.frame9,R.drawable.frame10,R.drawable.frame11,R.drawable.frame12};
	ImageView pattern,iconsticker1,iconsticker2,iconsticker3,iconsticker4,iconsticker5,iconsticker6,iconsticker7,iconsticker8,iconsticker9;
	RelativeLayout textrelative ;
	LinearLayout textlayout ;
	TextView textcaption;
	
	
	/**
	 * Sets up the whole screen. Every view lookup and listener below depends on the layout chosen
	 * first, so setContentView must stay ahead of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameNumber =getIntent().getIntExtra("intVariableName", 0);
		// Values 0 to 10 pick layouts frame to frame10; every other value, including 11, falls to
		// frame11.
		if (frameNumber==0){setContentView(R.layout.frame);
		}
		else if (frameNumber==1) {setContentView(R.layout.frame1);
		}
		else if (frameNumber==2) {setContentView(R.layout.frame2);
		}
		else if (frameNumber==3) {setContentView(R.layout.frame3);
		}
		else if (frameNumber==4) {setContentView(R.layout.frame4);
		}
		else if (frameNumber==5) {setContentView(R.layout.frame5);
		}
		else if (frameNumber==6) {setContentView(R.layout.frame6);
		}
		else if (frameNumber==7) {setContentView(R.layout.frame7);
		}
		else if (frameNumber==8) {setContentView(R.layout.frame8);
		}
		else if (frameNumber==9) {setContentView(R.layout.frame9);
		}
		else if (frameNumber==10) {setContentView(R.layout.frame10);
		}
		else {setContentView(R.layout.frame11);}

		// Decoded once and kept for every pattern tap, so switching patterns does not re-read the
		// frame.
		icon = BitmapFactory.decodeResource(getResources(),frameImages[frameNumber]);	
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// Builds the ad request with the emulator and one named device registered as test devices,
		// then loads it into the banner from the layout.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        
		.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE") 
		.build();
		adView.loadAd(adRequest);
		frame=(ImageView) findViewById(R.id.frame);
		plus1=(ImageView) findViewById(R.id.plus1);
		plus2=(ImageView) findViewById(R.id.plus2);
		
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		plus1.setOnClickListener(this);
		plus2.setOnClickListener(this);
		// Each photo gets its own MultiTouchListener instance, so dragging or scaling one photo
		// does not move the other.
		image1.setOnTouchListener(new MultiTouchListener());
		image2.setOnTouchListener(new MultiTouchListener());
		mainrel=(RelativeLayout) findViewById(R.id.mainrel);

		iconsticker1=(ImageView) findViewById(R.id.iconsticker1);
		iconsticker2=(ImageView) findViewById(R.id.iconsticker2);
		iconsticker3=(ImageView) findViewById(R.id.iconsticker3);
		iconsticker4=(ImageView) findViewById(R.id.iconsticker4);
		iconsticker5=(ImageView) findViewById(R.id.iconsticker5);
		iconsticker6=(ImageView) findViewById(R.id.iconsticker6);
		iconsticker7=(ImageView) findViewById(R.id.iconsticker7);
		iconsticker8=(ImageView) findViewById(R.id.iconsticker8);
		iconsticker9=(ImageView) findViewById(R.id.iconsticker9);
		// All nine pattern thumbnails share the activity's onClick, which tells them apart by view
		// id.
		iconsticker1.setOnClickListener(this);
		iconsticker2.setOnClickListener(this);
		iconsticker3.setOnClickListener(this);
		iconsticker4.setOnClickListener(this);
		iconsticker5.setOnClickListener(this);
		iconsticker6.setOnClickListener(this);
		iconsticker7.setOnClickListener(this);
		iconsticker8.setOnClickListener(this);
		iconsticker9.setOnClickListener(this);
		stickerhorizontal=(RelativeLayout) findViewById(R.id.stickerhorizontal);
		
		
		save=(ImageView) findViewById(R.id.save);
		share=(ImageView) findViewById(R.id.share);

		pattern=(ImageView) findViewById(R.id.pattern);
		text=(ToggleButton) findViewById(R.id.text);
		
		save.setOnClickListener(this);
		share.setOnClickListener(this);
		pattern.setOnClickListener(this);
		text.setOnClickListener(this);
		textlayout=(LinearLayout) findViewById(R.id.textlayout);
		textrelative = (RelativeLayout) findViewById(R.id.textrelative);
		stylelinear = (HorizontalScrollView)findViewById(R.id.stylelinear);
		texthide=(ImageView) findViewById(R.id.texthide);
		textenter=(ImageView) findViewById(R.id.textenter);
		textstyle=(ImageView) findViewById(R.id.textstyle);

		textcolor=(ImageView) findViewById(R.id.textcolor);
		style1=(Button) findViewById(R.id.style1);
		style2=(Button)findViewById(R.id.style2);
		style3=(Button)findViewById(R.id.style3);
		style4=(Button)findViewById(R.id.style4);
		style5=(Button)findViewById(R.id.style5);
		style6=(Button)findViewById(R.id.style6);
		style7=(Button)findViewById(R.id.style7);
		style8=(Button)findViewById(R.id.style8);
		style9=(Button)findViewById(R.id.style9);
		style10=(Button)findViewById(R.id.style10);
		style11=(Button)findViewById(R.id.style11);
		style12=(Button)findViewById(R.id.style12);
		style13=(Button)findViewById(R.id.style13);
		
		
		
		textcaption=(TextView)findViewById(R.id.caption);
		// Fonts are loaded from assets once and shared by the style button previews and the
		// caption.
		alger = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
		arial = Typeface.createFromAsset(getAssets(), "fonts/ARIAL.TTF");
		bernhc = Typeface.createFromAsset(getAssets(), "fonts/BERNHC.TTF");
		britanic = Typeface.createFromAsset(getAssets(), "fonts/BRITANIC.TTF");
		broadway = Typeface.createFromAsset(getAssets(), "fonts/BROADW.TTF");
		brushScript = Typeface.createFromAsset(getAssets(), "fonts/BRUSHSCI.TTF");
		calibri = Typeface.createFromAsset(getAssets(), "fonts/CALIBRI.TTF");
		comic = Typeface.createFromAsset(getAssets(), "fonts/COMIC.TTF");
		elephant = Typeface.createFromAsset(getAssets(), "fonts/ELEPHNT.TTF");
		freeScript = Typeface.createFromAsset(getAssets(), "fonts/FREESCPT.TTF");
		gigi = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
		harabara = Typeface.createFromAsset(getAssets(), "fonts/HARABARAHAND_0.TTF");
		itcBlackAd = Typeface.createFromAsset(getAssets(), "fonts/ITCBLKAD.TTF");
		angel = Typeface.createFromAsset(getAssets(), "fonts/ANGEL.ttf");
		// Each button is drawn in the same font its listener below applies, so the panel previews
		// the choice.
		style1.setTypeface(alger);
		style9.setTypeface(elephant);
		style2.setTypeface(arial);
		style10.setTypeface(freeScript);
		style3.setTypeface(bernhc);
		style11.setTypeface(gigi);
		style4.setTypeface(britanic);
		style12.setTypeface(harabara);
		style5.setTypeface(broadway);
		style13.setTypeface(itcBlackAd);
		style6.setTypeface(brushScript);
		style7.setTypeface(calibri);
		style8.setTypeface(comic);

		
		textenter.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the caption dialog and closes the font panel so it does not stay open over
				// the new text.
				edit();
				stylelinear.setVisibility(View.GONE);
			}
		});
		textcolor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// matches("") is a full-string regex match, so it is true only for empty text; a
				// caption of one space passes.
				if(textcaption.getText().toString().matches("")){
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.notext), Toast.LENGTH_SHORT).show();

				}else{
					// The picker opens at opaque red, the same color edit() gives new captions;
					// cancelling leaves the current color as it is.
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(EditorActivity.this, 0xffff0000, new OnAmbilWarnaListener() {
						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							textcaption.setTextColor(color);
						}
						@Override
						public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
						}
					});
					dialog.show();

				}
				// Runs in both branches, so a color tap always closes the font panel.
				stylelinear.setVisibility(View.GONE);
			}
		});
		textstyle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty caption only a toast appears, yet the flag still becomes false, so
				// the next tap takes the hide branch without showing anything.
				if (stylePanelHidden) {   
					if(textcaption.getText().toString().matches("")){
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.notext), Toast.LENGTH_SHORT).show();
					}else{
					stylelinear.setVisibility(View.VISIBLE);
					}
					stylePanelHidden = false;

				} else {
					stylePanelHidden = true;
					stylelinear.setVisibility(View.GONE);
				}
			}
		});
		texthide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Clearing the text as well as hiding it makes later color and style taps see
					// an empty caption and show the notext toast.
					textcaption.setVisibility(View.GONE);
					textcaption.setText("");
					stylelinear.setVisibility(View.GONE);

			}
		});
		// The thirteen style listeners below each set one preloaded typeface on the caption; size
		// and color stay as they are.
		style1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(alger);
			}
		});
		style2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(arial);
			}
		});
		style3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(bernhc);
			}
		});
		style4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(britanic);
			}
		});
		style5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(broadway);
			}
		});
		style6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(brushScript);
			}
		});
		style7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(calibri);
			}
		});
		style8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(comic);
			}
		});
		style9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(elephant);
			}
		});
		style10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(freeScript);
			}
		});
		style11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(gigi);
			}
		});
		style12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(harabara);
			}
		});
		style13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textcaption.setTypeface(itcBlackAd);
			}
		});
		
	}
	/**
	 * Handles the shared click listener for photo slots, panels, save, share and pattern
	 * thumbnails, dispatching on the view id.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Only one of these is assigned per call; each tap decodes its pattern anew.
		Bitmap  icon1,icon2,icon3,icon4,icon5,icon6,icon7,icon8,icon9;

		switch (v.getId()) {
		
		case R.id.plus1:
			// Opens the gallery picker; the chosen image returns through onActivityResult under
			// IMAGE1_PICK.
			Intent pickImage1Intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickImage1Intent, IMAGE1_PICK);
			break;
			
		case R.id.plus2:
			Intent pickImage2Intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickImage2Intent, IMAGE2_PICK);
			break;
			
		// Opening the pattern panel closes the text and font panels and unchecks the text toggle,
		// so only one panel is open at a time.
		case R.id.pattern:
			textlayout.setVisibility(View.GONE);
			stylelinear.setVisibility(View.GONE);
			text.setChecked(false);
			stickerhorizontal.setVisibility(View.VISIBLE);
			break;
		case R.id.text:
			stickerhorizontal.setVisibility(View.GONE);
			// A ToggleButton flips its checked state before its click listener runs, so isChecked
			// here is the state just switched to.
			if(text.isChecked()){

				textlayout.setVisibility(View.VISIBLE); 
				// The caption becomes draggable as soon as the text panel opens, even before
				// edit() sets any text.
				textcaption.setOnTouchListener(new MultiTouchListener());

			}else{
				textlayout.setVisibility(View.GONE);
				stylelinear.setVisibility(View.GONE);
			}

			break;

		case R.id.save:
			// Closes every panel and unchecks the text toggle before capturing the layout.
			textlayout.setVisibility(View.GONE);
			stylelinear.setVisibility(View.GONE);
			text.setChecked(false);
			stickerhorizontal.setVisibility(View.GONE);
			saveI();
			break;
		case R.id.share:
			textlayout.setVisibility(View.GONE);
			stylelinear.setVisibility(View.GONE);
			text.setChecked(false);
			stickerhorizontal.setVisibility(View.GONE);
			shareI();
			break;

		// Each pattern case decodes its drawable, masks it by the frame's shape, and shows the
		// result in frame in place of the plain frame.
		case R.id.iconsticker1:
			icon1=BitmapFactory.decodeResource(getResources(), R.drawable.pattern1);
			frame.setImageBitmap(compositeDrawableWithMask(icon1,icon));
			break;
		case R.id.iconsticker2:
			icon2=BitmapFactory.decodeResource(getResources(), R.drawable.pattern2);
			frame.setImageBitmap(compositeDrawableWithMask(icon2,icon));
			break;
		case R.id.iconsticker3:
			icon3=BitmapFactory.decodeResource(getResources(), R.drawable.pattern3);
			frame.setImageBitmap(compositeDrawableWithMask(icon3,icon));
			break;
		case R.id.iconsticker4:
			icon4=BitmapFactory.decodeResource(getResources(), R.drawable.pattern4);
			frame.setImageBitmap(compositeDrawableWithMask(icon4,icon));
			break;
		case R.id.iconsticker5:
			icon5=BitmapFactory.decodeResource(getResources(), R.drawable.pattern5);
			frame.setImageBitmap(compositeDrawableWithMask(icon5,icon));
			break;
		case R.id.iconsticker6:
			icon6=BitmapFactory.decodeResource(getResources(), R.drawable.pattern6);
			frame.setImageBitmap(compositeDrawableWithMask(icon6,icon));
			break;
		case R.id.iconsticker7:
			icon7=BitmapFactory.decodeResource(getResources(), R.drawable.pattern7);
			frame.setImageBitmap(compositeDrawableWithMask(icon7,icon));
			break;
		case R.id.iconsticker8:
			icon8=BitmapFactory.decodeResource(getResources(), R.drawable.pattern8);
			frame.setImageBitmap(compositeDrawableWithMask(icon8,icon));
			break; 
		case R.id.iconsticker9:
			icon9=BitmapFactory.decodeResource(getResources(), R.drawable.pattern9);
			frame.setImageBitmap(compositeDrawableWithMask(icon9,icon));
			break;
			

		}
	}

	// Scales the pattern to the frame's size and keeps it only where the frame is opaque.
	public static  Bitmap compositeDrawableWithMask(Bitmap originalBitmap, Bitmap mask){
		// Scaling to the mask's size aligns the two bitmaps pixel for pixel; a 500x500 pattern
		// over a 720x1280 frame is stretched to 720x1280 without keeping its aspect ratio.
		originalBitmap=Bitmap.createScaledBitmap(originalBitmap, mask.getWidth(), mask.getHeight(), true);
		Bitmap mCompositeBitmap= Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mCompositeBitmap); 
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the pattern pixels already on the canvas and multiplies their alpha by the
		// mask's alpha; where the frame is transparent the result is transparent, and at mask
		// alpha 128 the pattern shows at about half opacity.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// The pattern goes down first with no paint, as a plain copy, so it is the destination
		// that the masked draw below acts on.
		mCanvas.drawBitmap(originalBitmap, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		return mCompositeBitmap;
	}
	/**
	 * Routes a returned pick to the matching photo slot by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick returns a result other than RESULT_OK and leaves both slots unchanged.
		if (resultCode == RESULT_OK) {


			switch (requestCode) {

			case IMAGE1_PICK:


				// IOException is caught here and only printed, so a failed load leaves the slot as
				// it was without telling the user.
				try {
					this.image1(resultCode, data);
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			case IMAGE2_PICK:
				try {
					this.image2(resultCode, data);
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			default: break;

			}
		}
	}
	/**
	 * Reads the file path of the picked image from the DATA column and shows it in image1. If the
	 * picked item has no row or no DATA column, there is no path and the view is left empty.
	 */
	private void image1(int resultCode, Intent data) throws IOException{

		// The picker returns a content URI, which is queried below for the DATA column holding the
		// file path.
		Uri selectedImage = data.getData();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,

		filePathColumn, null, null, null);

		// moveToFirst returns false on an empty cursor, and found then keeps getString from being
		// called.
		boolean found = cursor.moveToFirst();

		// getColumnIndex returns -1 when the provider has no DATA column, which the check below
		// turns into a null path.
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

		String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

		cursor.close();

		Bitmap image=BitmapFactory.decodeFile(picturePath);
		image1.setImageBitmap(image);
		// Hiding the plus button stops this slot from opening the picker again; the photo itself
		// stays movable.
		plus1.setVisibility(View.GONE);
	}
	/**
	 * Same steps as image1(), but for image2 and plus2.
	 */
	private void image2(int resultCode, Intent data) throws IOException {

		Uri selectedImage = data.getData();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,

		filePathColumn, null, null, null);

		boolean found = cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

		String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

		cursor.close();

		Bitmap image=BitmapFactory.decodeFile(picturePath);
		image2.setImageBitmap(image);
		plus2.setVisibility(View.GONE);
	}
	/**
	 * Asks for caption text in a dialog with a single EditText. On OK the caption takes the text,
	 * turns visible, is reset to red at 24 sp, and gets a fresh MultiTouchListener, so any color
	 * chosen before is replaced. Cancel changes nothing.
	 */
	public void edit(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		final EditText input = new EditText(this); 
		alert.setMessage(getResources().getString(R.string.text));


		alert.setView(input);

		alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				textcaption.setText(value);
				textcaption.setVisibility(View.VISIBLE);
				textcaption.setTextColor(Color.RED);
				textcaption.setTextSize(24);
				textcaption.setOnTouchListener(new MultiTouchListener());




			}
		});

		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();

	}
	void shareI(){
		
		// The drawing cache must be on for getDrawingCache to hand back a bitmap of mainrel as
		// currently drawn.
		mainrel.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(mainrel.getDrawingCache());
		// Output goes to a "Before After Collages" folder inside the public DCIM directory; File
		// joins the leading slash as a subfolder.
		final File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File pictureFileDir = new File(sdDir, "/Before After Collages");

		// An existing folder skips mkdirs; if the folder is missing and cannot be made, the user
		// sees a toast and nothing is written or shared.
		if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

			Log.d("", "Can't create directory to save image.");

			Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();

			return;

		}

		String photoFile = "Picture_" + System.currentTimeMillis() + ".png";
		String filename = pictureFileDir.getPath() + File.separator + photoFile;

		File pictureFile = new File(filename);
		// Try-with-resources closes the stream whether or not compress succeeds.
		try (FileOutputStream ostream = new FileOutputStream(pictureFile)) {         
			// PNG is lossless, so the quality argument of 10 is ignored by Bitmap.compress. A failed
			// write, such as on a full disk, makes compress return false.
			if (!bitmap.compress(CompressFormat.PNG, 10, ostream)) throw new IOException("Can't write " + filename);         
			ostream.flush();         
			mainrel.invalidate();} 
		catch (Exception e){         
			e.printStackTrace();     		
			// On any failure the method returns here, so the share sheet opens only after a
			// successful write.
			Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
			return;
		}finally {
			// The finally block runs after both the success path and the catch's return, so the
			// drawing cache is always turned off once a write was attempted.
			mainrel.setDrawingCacheEnabled(false);
		}   Uri uri = Uri.fromFile(pictureFile);

		// Shares the written PNG as an EXTRA_STREAM file URI with a generic image type, and the
		// chooser lets the user pick the target app.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.setType("image/*");

		intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);

		startActivity(Intent.createChooser(intent,getString(R.string.share) ));
	}	
	/**
	 * Captures and writes the layout the same way as shareI, then adds a toast with the full path
	 * and a media scan.
	 */
	void saveI(){

		mainrel.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(mainrel.getDrawingCache());
		final File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File pictureFileDir = new File(sdDir, "/Before After Collages");

		if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

			Log.d("", "Can't create directory to save image.");

			Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();

			return;

		}

		// The name carries the current time in milliseconds, for example
		// Picture_1700000000000.png, so repeated saves do not overwrite each other.
		String photoFile = "Picture_" + System.currentTimeMillis() + ".png";

		String filename = pictureFileDir.getPath() + File.separator + photoFile;

		File pictureFile = new File(filename);
		try (FileOutputStream ostream = new FileOutputStream(pictureFile)) {         
			// compress returns false on a failed write; throwing turns that into the same toast
			// and early return as an exception.
			if (!bitmap.compress(CompressFormat.PNG, 10, ostream)) throw new IOException("Can't write " + filename);         
			ostream.flush();         
			mainrel.invalidate();
			// The toast shows the saved_successfully string followed by the full path, such as the
			// DCIM folder plus Picture_ and the timestamp.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.saved_successfully)+filename, Toast.LENGTH_SHORT).show();

		} 
		catch (Exception e){         
			e.printStackTrace();     		
			Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
			return;
		}finally {
			mainrel.setDrawingCacheEnabled(false);
		}
		// Scanning registers the new file with the media store so it appears in galleries; the
		// scan reports back through the callback below.
		String[] paths = { pictureFile.getAbsolutePath() };
		MediaScannerConnection.scanFile(this, paths, new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener(){
			@Override
			public void onScanCompleted(String path, Uri uri)
			{
				// Opens the scanned image in a viewer, using the URI the scanner returned for it.
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png"));
			}
		});


	}
}
