/*
 * Drives ImagePicker and its crop activity under Robolectric with native graphics, with the test
 * acting as the system. It takes the intent the picker started, answers through
 * MainActivityListener.onActivityResult, launches the crop activity from the next started intent,
 * and reads the JSON result from the log under tag "Unity". setUp clears the picker's static
 * instance, builds a new activity and grants camera and storage permissions. The tests cover
 * gallery and camera picks with cropping, cancellation and failure codes, dragging the crop frame,
 * and a picked video whose result arrives from another thread.
 */
package com.sydatec.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.sydatec.core.crop.Crop;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The picker keeps the first activity it is given; each test brings a new one.
        java.lang.reflect.Field instance = ImagePicker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Static field, so the target is null.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points Unity's current activity at this test's activity.
        UnityPlayer.currentActivity = activity;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void galleryPickIsCroppedAndReachesUnity() throws Exception {
        File picked = new File(activity.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            // A solid blue 300×200 PNG.
            image(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Crop to 100×100; the result goes to the object named Picker.
        ImagePicker.open("{\"cropping\":true,\"width\":100,\"height\":100}", "Picker");

        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // A gallery pick is an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Answers the gallery with the file's URI.
        MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop must finish before any result reaches Unity.
        finishCrop();

        JSONObject image = lastUnityMessage().getJSONObject("images");
        assertEquals(100, image.getInt("width"));
        assertEquals(100, image.getInt("height"));
        // The saved file has the cropped width, not the source's 300.
        assertEquals(100, BitmapFactory.decodeFile(image.getString("path")).getWidth());
    }

    @Test
    public void cameraShotIsCroppedAndReachesUnity() throws Exception {
        // Both a camera feature and an activity that resolves ACTION_IMAGE_CAPTURE; the last test
        // shows open rejects a camera request without them.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImagePicker.open("{\"camera\":true,\"cropping\":true,\"width\":40,\"height\":80}", "Picker");

        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picker hands the camera a content URI to write into.
        assertEquals("content", output.getScheme());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            // The test writes the shot there, as a camera app would.
            image(200, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No result intent; the picker has to read the image from the URI it gave.
        MainActivityListener.onActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        finishCrop();

        JSONObject image = lastUnityMessage().getJSONObject("images");
        // A 40×80 crop, so width and height are checked apart.
        assertEquals(40, image.getInt("width"));
        assertEquals(80, image.getInt("height"));
        assertTrue(new File(image.getString("path")).length() > 0);
    }

    @Test
    public void cancelAndFailuresReachUnityAsErrors() throws Exception {
        // No options: a plain gallery pick.
        ImagePicker.open("{}", "Picker");
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled pick reaches Unity as E_PICKER_CANCELLED.
        assertEquals("E_PICKER_CANCELLED", lastUnityMessage().getJSONObject("error").getString("code"));

        // A file that is no image fails the crop, which then reports missing image data.
        File notImage = new File(activity.getFilesDir(), "notes.png");
        try (OutputStream out = new FileOutputStream(notImage)) {
            out.write("not an image".getBytes());
        }
        ImagePicker.open("{\"cropping\":true}", "Picker");
        gallery = shadowOf(activity).getNextStartedActivityForResult();
        MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notImage)));
        finishCrop();
        assertEquals("E_NO_IMAGE_DATA_FOUND", lastUnityMessage().getJSONObject("error").getString("code"));

        // Without a camera the request is rejected at once.
        ImagePicker.open("{\"camera\":true}", "Picker");
        // This test never set the camera feature, so the request fails without starting any
        // activity.
        assertEquals("E_CAMERA_IS_NOT_AVAILABLE", lastUnityMessage().getJSONObject("error").getString("code"));
    }

    @Test
    public void cropFrameIsDraggedOntoTheRightHalfAndBackCancels() throws Exception {
        File picked = new File(activity.getFilesDir(), "halves.png");
        // Left half blue, right half from x = 100 to 200 painted green.
        Bitmap halves = image(200, 100);
        new android.graphics.Canvas(halves).drawRect(100, 0, 200, 100, paint(Color.GREEN));
        try (OutputStream out = new FileOutputStream(picked)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(activity.getCacheDir(), "cropped.png");
        // Uses Crop directly with a square aspect, PNG output and request code 1.
        Crop.of(Uri.fromFile(picked), Uri.fromFile(output)).withAspect(1, 1).asPng(true).start(activity, 1);
        Activity cropActivity = startCrop();
        View frame = cropActivity.findViewById(R.id.crop__image);
        // The frame starts centred; dragging it far right leaves it at the image's right edge.
        drag(frame, frame.getWidth() / 2f, frame.getHeight() / 2f, frame.getWidth(), frame.getHeight() / 2f);
        cropActivity.findViewById(R.id.crop__done).performClick();
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // A 100-pixel width is the full image height, and green at both edge columns shows the
        // square lies wholly on the right half.
        assertEquals(100, cropped.getWidth());
        assertEquals(Color.GREEN, cropped.getPixel(0, 50));
        assertEquals(Color.GREEN, cropped.getPixel(99, 50));

        ImagePicker.open("{\"cropping\":true}", "Picker");
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Peeked before startCrop, which takes the intent, so its request code is still available
        // for the result below.
        ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
        cropActivity = startCrop();
        // Back needs both key down and key up to finish the activity.
        cropActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cropActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(cropActivity.isFinishing());
        // The cancelled crop result is forwarded the way the system would.
        MainActivityListener.onActivityResult(crop.requestCode, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        assertEquals("E_PICKER_CANCELLED", lastUnityMessage().getJSONObject("error").getString("code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedVideoIsCompressedOffTheCallingThread() throws Exception {
        File clip = new File(activity.getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, image(8, 8));
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ImagePicker.open("{\"mediaType\":1}", "Picker");
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        java.lang.reflect.Field events = ImagePicker.class.getDeclaredField("sPickerEvents");
        events.setAccessible(true);
        // The last event in the list belongs to the open() just made.
        List<PickerEvent> pending = (List<PickerEvent>) events.get(null);
        int sent = ShadowLog.getLogsForTag("Unity").size();
        // The compressing thread can only deliver its result once this one lets go of the collector.
        synchronized (pending.get(pending.size() - 1).resultCollector) {
            MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
            assertEquals(sent, ShadowLog.getLogsForTag("Unity").size());
        }
        // Polls up to 200 × 50 ms, about 10 s, for a new Unity message once the lock is released.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag("Unity").size() == sent; i++) {
            Thread.sleep(50);
        }
        // Checks that the new message has the result prefix and parses as JSON.
        lastUnityMessage();
    }

    /**
     * Sends down, move and up at 0, 10 and 20 ms; only one move event, so the drag jumps straight
     * to the end point.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * Takes the next started intent off the queue and builds the activity class it names, passing
     * the intent along.
     */
    private Activity startCrop() {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(classOf(crop), crop).setup().get();
    }

    /**
     * Peeks for the request code first, because startCrop then takes the intent; clicks done only
     * if the crop view has one, then forwards the activity's result code and intent.
     */
    private void finishCrop() {
        ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
        Activity cropActivity = startCrop();
        View done = cropActivity.findViewById(R.id.crop__done);
        if (done != null) done.performClick();
        MainActivityListener.onActivityResult(crop.requestCode, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A solid blue ARGB_8888 bitmap.
     */
    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /**
     * Takes the last message under tag "Unity", checks its prefix and parses the rest as JSON;
     * with no message at all the lookup throws.
     */
    private static JSONObject lastUnityMessage() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message.startsWith("Picker.OnImagePickerResult: "));
        return new JSONObject(message.substring("Picker.OnImagePickerResult: ".length()));
    }
}
