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
import android.net.Uri;
import android.provider.MediaStore;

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
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void galleryPickIsCroppedAndReachesUnity() throws Exception {
        File picked = new File(activity.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            image(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePicker.open("{\"cropping\":true,\"width\":100,\"height\":100}", "Picker");

        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        finishCrop();

        JSONObject image = lastUnityMessage().getJSONObject("images");
        assertEquals(100, image.getInt("width"));
        assertEquals(100, image.getInt("height"));
        assertEquals(100, BitmapFactory.decodeFile(image.getString("path")).getWidth());
    }

    @Test
    public void cameraShotIsCroppedAndReachesUnity() throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImagePicker.open("{\"camera\":true,\"cropping\":true,\"width\":40,\"height\":80}", "Picker");

        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            image(200, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MainActivityListener.onActivityResult(shot.requestCode, Activity.RESULT_OK, null);
        finishCrop();

        JSONObject image = lastUnityMessage().getJSONObject("images");
        assertEquals(40, image.getInt("width"));
        assertEquals(80, image.getInt("height"));
        assertTrue(new File(image.getString("path")).length() > 0);
    }

    @Test
    public void cancelAndFailuresReachUnityAsErrors() throws Exception {
        ImagePicker.open("{}", "Picker");
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        MainActivityListener.onActivityResult(gallery.requestCode, Activity.RESULT_CANCELED, null);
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
        assertEquals("E_CAMERA_IS_NOT_AVAILABLE", lastUnityMessage().getJSONObject("error").getString("code"));
    }

    private void finishCrop() {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Activity cropActivity = Robolectric.buildActivity(classOf(crop.intent), crop.intent).setup().get();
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

    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static JSONObject lastUnityMessage() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message.startsWith("Picker.OnImagePickerResult: "));
        return new JSONObject(message.substring("Picker.OnImagePickerResult: ".length()));
    }
}
