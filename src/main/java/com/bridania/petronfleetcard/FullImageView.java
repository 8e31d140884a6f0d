/*
 * Shows a full-screen zoomable image decoded from a Base64 string passed in the launching intent,
 * and offers a static helper that decodes a bitmap from an asset file.
 */
package com.bridania.petronfleetcard;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.IOException;
import java.io.InputStream;

public class FullImageView extends Activity {
	private ImageViewTouch mImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frgament_full_image_view);
		Bundle extras = getIntent().getExtras();
		mImage = findViewById(R.id.imageView);
		if (extras != null) {
			// The "dataUrl" extra holds Base64 image bytes. If it is absent, the view stays empty.
			String encodedImage = extras.getString("dataUrl");
			if (encodedImage != null) {
				// Base64.DEFAULT accepts the standard alphabet, line breaks included; a malformed
				// string throws IllegalArgumentException here.
				byte[] decodedBytes = Base64.decode(encodedImage, Base64.DEFAULT);
		        // decodeByteArray returns null when the bytes are not a supported image, which
		        // leaves the view with no picture.
		        Bitmap bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
				mImage.setImageBitmap(bmp);
				// Starts the view at scale 1, unzoomed.
				mImage.zoomTo(1f, 100);
			}
			
		}
	}

	/**
	 * Returns null when the asset cannot be opened, because the IOException is caught and ignored.
	 * It also returns null when the content is not a decodable image.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		AssetManager assetManager = context.getAssets();

		Bitmap bitmap = null;
		try {
			InputStream istr = assetManager.open(filePath);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			
		}
		return bitmap;
	}
}
