/*
 * On creation the screen reads the source URI from the intent Crop built and decodes the whole
 * image into the source field. It then hands the bitmap and aspect to the view. Done passes the
 * view's current frame to crop, which reads the maximum-size, mask and format extras again from
 * the same intent. Every outcome ends the activity, and it returns RESULT_OK both with and without
 * an output URI.
 */
package com.sydatec.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sydatec.core.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the source image with a frame of the requested aspect (CropImageView),
 * at first the largest centred one. Done cuts the framed area out, shrinks it to the maximum size,
 * optionally masks it round, and writes it to the output URI; the result carries the output URI,
 * or none when the image could not be read or cropped. Cancel and back finish with no result.
 */
public class CropImageActivity extends Activity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        // The image is decoded at full size; a failure to open or decode leaves source null.
        try (InputStream in = getContentResolver().openInputStream(request.getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            // RESULT_OK with no output extra marks failure, so callers can tell it from a cancel,
            // which is RESULT_CANCELED.
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }
        setContentView(R.layout.crop__activity_crop);
        CropImageView cropView = findViewById(R.id.crop__image);
        // Missing aspect extras read as 0, which gives a free frame that starts as the whole
        // image.
        cropView.setImage(source, request.getIntExtra(Crop.EXTRA_ASPECT_X, 0), request.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
        findViewById(R.id.crop__done).setOnClickListener(v -> crop(cropView.getCropRect()));
        findViewById(R.id.crop__cancel).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void crop(Rect area) {
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            int width = area.width();
            int height = area.height();
            // Throws if the frame lies outside the bitmap; the catch below turns that into the
            // failure result.
            Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, width, height);
            int maxX = request.getIntExtra(Crop.EXTRA_MAX_X, 0);
            int maxY = request.getIntExtra(Crop.EXTRA_MAX_Y, 0);
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                // Only shrinks, keeping the shape: a 2000x1000 cut with a maximum of 500x500 gives
                // scale min(0.25, 0.5) = 0.25, so 500x250.
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            if (request.getBooleanExtra(Crop.EXTRA_ROUND_MASK, false)) {
                Bitmap round = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(round);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The oval is drawn first as the destination; SRC_IN then keeps bitmap pixels only
                // where the oval is opaque, leaving the corners transparent. JPEG has no alpha
                // channel, so transparent corners survive only in PNG output.
                canvas.drawOval(0, 0, round.getWidth(), round.getHeight(), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(cropped, 0, 0, paint);
                cropped = round;
            }
            boolean png = request.getBooleanExtra(Crop.EXTRA_AS_PNG, false);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                // The quality value of 90 applies to JPEG; PNG is lossless and ignores it.
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // Any failure while cutting, scaling or writing gives the same output-less result as
            // an unreadable source.
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
