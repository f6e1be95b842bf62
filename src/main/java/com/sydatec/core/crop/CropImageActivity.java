package com.sydatec.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: cuts the largest centred area of the requested aspect out of the source image,
 * shrinks it to the maximum size, optionally masks it round, and writes it to the output URI.
 * The result carries the output URI, or none when the image could not be cropped.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            int aspectX = request.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
            int aspectY = request.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
            int width = source.getWidth();
            int height = source.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            int maxX = request.getIntExtra(Crop.EXTRA_MAX_X, 0);
            int maxY = request.getIntExtra(Crop.EXTRA_MAX_Y, 0);
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float scale = Math.min((float) maxX / width, (float) maxY / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                        Math.max(1, Math.round(height * scale)), true);
            }
            if (request.getBooleanExtra(Crop.EXTRA_ROUND_MASK, false)) {
                Bitmap round = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(round);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                canvas.drawOval(0, 0, round.getWidth(), round.getHeight(), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(cropped, 0, 0, paint);
                cropped = round;
            }
            boolean png = request.getBooleanExtra(Crop.EXTRA_AS_PNG, false);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
