/*
 * Connects a Unity game to Android photo and video selection. open parses a JSON option string,
 * launches the camera or a gallery picker, and sends the outcome to a named Unity object as JSON.
 * Each request is a PickerEvent kept in a static list. Every step that leaves the app (permission
 * prompt, camera, gallery, crop screen) registers a listener in that event under a fresh request
 * code. The activity callbacks forwarded by mainActivityListener look that code up across all
 * events to resume the flow. Chosen media is validated, compressed through the event's compression
 * object, validated again, and reported through the event's ResultCollector, which wraps the
 * caller's Promise.
 */
package com.sydatec.core;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sydatec.core.crop.Crop;
import com.sydatec.core.picker.Callback;
import com.sydatec.core.picker.Promise;
import com.sydatec.core.picker.RealPathUtil;
import com.sydatec.core.picker.ResultCollector;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePicker {

    /**
     * Callback stored in a PickerEvent under a permission request code, run once when the matching
     * permission result arrives.
     */
    public interface PermissionListener {
        void onRequestPermissionsResult(String[] permissions, int[] results);
    }

    /**
     * Callback stored in a PickerEvent under an activity request code, run once when the launched
     * activity returns.
     */
    public interface ActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Unity entry point. It does nothing when UnityPlayer.currentActivity is null, and it swallows
     * and prints any exception, including malformed JSON. Unity therefore gets no message in those
     * cases.
     */
    public static void open(final String json, final String unityName) {
        try {
            final Activity activity = UnityPlayer.currentActivity;
            if (activity != null) {

                ImagePicker imagePicker = ImagePicker.getInstance(activity);

                // The picker must be registered to receive activity and permission callbacks
                // before anything is launched, or results could not be routed back.
                MainActivityListener.register(imagePicker.mainActivityListener);

                final JSONObject jsonObject = new JSONObject(json);

                final PickerEvent event = new PickerEvent();

                // Maps the numeric mediaType onto the strings initiatePicker tests: 0 gives
                // "photo", 1 gives "video", and any other value, e.g. 2, gives "*". A missing key
                // counts as 0.
                event.mediaType = jsonObject.optInt("mediaType", 0) == 0 ? "photo" : jsonObject.optInt("mediaType", 0) == 1 ? "video" : "*";
                event.multiple = jsonObject.optBoolean("multiple", false);
                event.cropping = jsonObject.optBoolean("cropping", false);
                event.maxFiles = jsonObject.optInt("maxFiles", 5);
                event.width = jsonObject.optInt("width", 128);
                event.height = jsonObject.optInt("height", 128);
                event.maxEdge = jsonObject.optInt("maxEdge", 1024);
                event.camera = jsonObject.optBoolean("camera", false);
                event.quality = jsonObject.optInt("quality", 75);
                event.roundMask = jsonObject.optBoolean("roundMask", false);
                // The raw options are kept so the compression step can read settings beyond the
                // fields copied above.
                event.options = jsonObject;

                // The resolve callback sends objects[0] as "images" and the reject callback sends
                // it as "error". Both echo the original options back as "config".
                imagePicker.openPicker(event, new Promise(new Callback() {
                    @Override
                    public void invoke(Object... objects) {
                        sPickerEvents.remove(event);
                        ImagePicker.sendUnityResult(unityName, jsonObject, objects[0], null);
                    }
                }, new Callback() {
                    @Override
                    public void invoke(Object... objects) {
                        sPickerEvents.remove(event);
                        ImagePicker.sendUnityResult(unityName, jsonObject, null, objects[0]);
                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton. The first activity passed in is the one kept. Later calls return that same
     * instance whatever activity they pass.
     */
    public static ImagePicker getInstance(Activity activity) {
        if (instance == null)
            instance = new ImagePicker(activity);
        return instance;
    }

    private static final String TAG = "ImagePicker";

    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";

    private static final String E_PICKER_CANCELLED_KEY = "E_PICKER_CANCELLED";
    private static final String E_PICKER_CANCELLED_MSG = "User cancelled image selection";

    private static final String E_FAILED_TO_OPEN_CAMERA = "E_FAILED_TO_OPEN_CAMERA";
    private static final String E_CANNOT_LAUNCH_CAMERA = "E_CANNOT_LAUNCH_CAMERA";
    private static final String E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER";
    private static final String E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND";
    private static final String E_CAMERA_IS_NOT_AVAILABLE = "E_CAMERA_IS_NOT_AVAILABLE";
    private static final String E_CALLBACK_ERROR = "E_CALLBACK_ERROR";
    private static final String E_PERMISSIONS_MISSING = "E_PERMISSION_MISSING";

    /**
     * Shared by open and getInstance. It holds the activity captured at first creation.
     */
    private static ImagePicker instance;

    /**
     * Every open request, until its result is sent. onActivityResult and onRequestPermissionsResult
     * search all of them for a listener keyed by the incoming request code.
     */
    private static List<PickerEvent> sPickerEvents = new CopyOnWriteArrayList<>();

    /**
     * Index 0 is the read permission and index 1 the write permission. imagePickerResult checks
     * both by index, and onStoragePermissionResult asks for a rationale on index 0.
     */
    private static String[] permissions_storage = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Counters that hand out a new request code per permission prompt (from 22100) and per
     * launched activity (from 33100). This keeps listeners of different steps and events from
     * sharing a key.
     */
    private int permissionRequestCode = 22100, activityRequestCode = 33100;
    /**
     * Cleared by imagePickerResult just before it requests storage access.
     */
    private boolean isFirstRequestStorage = true;
    private Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resumes a gallery pick that was paused for storage access. It reuses the URI saved in
     * event.tempUri and returns silently if there is none. Only the first grant result is checked.
     */
    private void onStoragePermissionResult(PickerEvent event, String[] permissions, int[] grantResults) {
        if (activity == null || event.tempUri == null) return;

        // On a grant it takes the same crop-or-process branch imagePickerResult would have taken.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (event.cropping) {
                startCropping(activity, event, event.tempUri);
            } else {
                try {
                    getAsyncSelection(event, activity, event.tempUri, false);
                } catch (Exception e) {
                    event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, e.getMessage());
                }
            }

        } else {
            // By the time this runs, imagePickerResult has already set isFirstRequestStorage to
            // false. The toast choice therefore follows shouldShowRequestPermissionRationale. On a
            // denial the result collector is told that the permission is missing.
            event.resultCollector.notifyProblem(E_PERMISSIONS_MISSING, "Required permission missing");
            if (isFirstRequestStorage || activity.shouldShowRequestPermissionRationale(permissions_storage[0])) {
                Toast.makeText(activity, R.string.crop__user_denied, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.crop__permission_toast, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles the crop screen's return. resultCode is not consulted: a null intent counts as a
     * cancellation, and an intent without a crop output URI counts as missing data.
     */
    private void croppingResult(Activity activity, PickerEvent event, int resultCode, Intent data) {
        if (data != null) {
            final Uri uri = Crop.getOutput(data);

            if (uri != null) {
                try {
                    // A crop yields exactly one image, so the collector waits for one result
                    // before the processed crop is reported.
                    event.resultCollector.setWaitCount(1);
                    event.resultCollector.notifySuccess(getSelection(activity, event, uri, false));

                } catch (Exception e) {
                    event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, e.getMessage());
                }
            } else {
                event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot find image data");
            }
        } else {
            event.resultCollector.notifyProblem(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG);
        }
    }

    /**
     * Handles the gallery return. Result codes other than RESULT_CANCELED and RESULT_OK notify
     * nothing.
     */
    private void imagePickerResult(PickerEvent event, Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            event.resultCollector.notifyProblem(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG);
        } else if (resultCode == Activity.RESULT_OK) {
            if (event.multiple) {
                ClipData clipData = data.getClipData();

                try {
                    // Some pickers return a single selection in getData with no ClipData even when
                    // multiple selection was allowed, so that case waits for one result.
                    if (clipData == null) {
                        event.resultCollector.setWaitCount(1);
                        getAsyncSelection(event, activity, data.getData(), false);

                    } else {
                        // Caps processing at maxFiles. E.g. maxFiles 5 with 8 items picked sets
                        // the wait count to 5, and items 6 to 8 are ignored. maxFiles 0 processes
                        // nothing.
                        int maxSelection = Math.min(event.maxFiles, clipData.getItemCount());
                        event.resultCollector.setWaitCount(maxSelection);

                        for (int i = 0; i < maxSelection; i++) {
                            // Every multi-select item goes straight to processing; cropping is
                            // never applied in this branch.
                            getAsyncSelection(event, activity, clipData.getItemAt(i).getUri(), false);
                        }
                    }
                } catch (Exception e) {
                    event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, e.getMessage());
                }
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot resolve image url");
                    return;
                }

                // Storage access is needed when HarmonyUtil.needReadPermission() returns true or
                // the picker handed back a file: URI, which is read by path rather than through a
                // content provider.
                if (HarmonyUtil.needReadPermission() || "file".equalsIgnoreCase(uri.getScheme())) {
                    if (activity.checkSelfPermission(permissions_storage[0]) != PackageManager.PERMISSION_GRANTED ||
                            activity.checkSelfPermission(permissions_storage[1]) != PackageManager.PERMISSION_GRANTED) {
                        // The URI is parked on the event so onStoragePermissionResult can pick up
                        // where this left off after the prompt.
                        event.tempUri = uri;
                        isFirstRequestStorage = false;

                        int requestCode = permissionRequestCode;
                        permissionRequestCode++;
                        event.permissionListeners.put(requestCode, new PermissionListener() {
                            @Override
                            public void onRequestPermissionsResult(String[] permissions, int[] results) {
                                onStoragePermissionResult(event, permissions, results);
                            }
                        });
                        activity.requestPermissions(permissions_storage, requestCode);
                        // Processing stops here and continues only from the permission callback.
                        return;
                    }
                }

                if (event.cropping) {
                    startCropping(activity, event, uri);
                } else {
                    try {
                        getAsyncSelection(event, activity, uri, false);
                    } catch (Exception e) {
                        event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Creates an empty, uniquely named .jpg under the app cache's images folder for the camera to
     * write into. createTempFile adds its own random part after the UUID prefix.
     */
    private File createImageFile(Context context, PickerEvent event) throws IOException {
        String imageFileName = "image-" + UUID.randomUUID().toString();

        File path = new File(context.getCacheDir() + File.separator + "images");
        if (!(path.exists() && path.isDirectory())) {
            path.mkdirs();
        }

        File image = File.createTempFile(imageFileName, ".jpg", path);

        // Stored as a file: URI string. resolveRealPath parses it back with Uri.parse and getPath
        // when isCamera is true.
        event.mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }


    /**
     * Handles the camera return. The intent is ignored because the photo was written to the URI
     * given as EXTRA_OUTPUT, which was saved in event.mCameraCaptureURI before launch.
     */
    private void cameraPickerResult(final PickerEvent event, final Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            event.resultCollector.notifyProblem(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG);
        } else if (resultCode == Activity.RESULT_OK) {
            Uri uri = event.mCameraCaptureURI;
            if (uri == null) {
                event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot resolve image url");
                return;
            }

            if (event.cropping) {
                startCropping(activity, event, uri);
            } else {
                try {
                    // A capture yields one image, so the wait count is 1 before the compressed
                    // result is reported.
                    event.resultCollector.setWaitCount(1);
                    event.resultCollector.notifySuccess(getSelection(activity, event, uri, true));
                } catch (Exception e) {
                    event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, e.getMessage());
                }

            }
        }
    }

    /**
     * Public variant taking an already parsed options object. It applies the same defaults as open
     * (e.g. maxFiles 5, 128x128 crop size, maxEdge 1024, quality 75), then delegates to the
     * private openPicker.
     */
    public void openPicker(JSONObject options, Promise promise) {
        final PickerEvent event = new PickerEvent();

        event.mediaType = options.optInt("mediaType", 0) == 0 ? "photo" : options.optInt("mediaType", 0) == 1 ? "video" : "*";
        event.multiple = options.optBoolean("multiple", false);
        event.cropping = options.optBoolean("cropping", false);
        event.maxFiles = options.optInt("maxFiles", 5);
        event.width = options.optInt("width", 128);
        event.height = options.optInt("height", 128);
        event.maxEdge = options.optInt("maxEdge", 1024);
        event.camera = options.optBoolean("camera", false);
        event.quality = options.optInt("quality", 75);
        event.roundMask = options.optBoolean("roundMask", false);
        event.options = options;

        openPicker(event, promise);
    }

    /**
     * Either feature flag is enough, so devices with only a front camera still count as having
     * one.
     */
    private boolean isCameraAvailable(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Launches the system camera to capture into a new cache file. Any exception, including a
     * failure to create the file, rejects with E_FAILED_TO_OPEN_CAMERA.
     */
    private void initiateCamera(Activity activity, final PickerEvent event) {
        try {
            final int requestCode = activityRequestCode;
            activityRequestCode++;
            // The listener is registered before launch so the result can be matched to this event
            // by request code.
            event.activityResultListeners.put(requestCode, new ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    cameraPickerResult(event, activity, resultCode, data);
                }
            });

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photoFile = createImageFile(activity, event);
            // Wraps the file in a content URI from the app's FileProvider, whose authority must be
            // the package name plus ".provider". The camera app writes through this URI instead of
            // a raw file path.
            event.mCameraCaptureURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photoFile);

            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(
                    cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // Grants read and write on the capture URI to every activity that can handle the
            // capture intent, so whichever camera app the user picks can store the photo.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, event.mCameraCaptureURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, event.mCameraCaptureURI);

            // When no activity can take the intent, the request is rejected and the camera is not
            // started.
            if (cameraIntent.resolveActivity(activity.getPackageManager()) == null) {
                event.resultCollector.notifyProblem(E_CANNOT_LAUNCH_CAMERA, "Cannot launch camera");
                return;
            }

            activity.startActivityForResult(cameraIntent, requestCode);
        } catch (Exception e) {
            event.resultCollector.notifyProblem(E_FAILED_TO_OPEN_CAMERA, e);
        }
    }

    /**
     * Launches the system gallery with ACTION_PICK. Any exception rejects with
     * E_FAILED_TO_SHOW_PICKER.
     */
    private void initiatePicker(Activity activity, final PickerEvent event) {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK);

            // Cropping forces an image-only filter even when mediaType is "video", because the
            // crop step only handles images.
            if (event.cropping || event.mediaType.equals("photo")) {
                galleryIntent.setType("image/*");
            } else if (event.mediaType.equals("video")) {
                galleryIntent.setType("video/*");
            } else {
                // For "*" the type is left wide open and EXTRA_MIME_TYPES narrows the choice to
                // images and videos.
                galleryIntent.setType("*/*");
                String[] mimetypes = {"image/*", "video/*"};
                galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            }

            // Only asks the picker to allow several items. imagePickerResult still reads a single
            // getData URI when no ClipData comes back.
            galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, event.multiple);

            final int requestCode = activityRequestCode;
            activityRequestCode++;
            event.activityResultListeners.put(requestCode, new ActivityResultListener() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    imagePickerResult(event, activity, resultCode, data);
                }
            });
            activity.startActivityForResult(galleryIntent, requestCode);
        } catch (Exception e) {
            event.resultCollector.notifyProblem(E_FAILED_TO_SHOW_PICKER, e);
        }
    }

    /**
     * Common start of every request. The event joins sPickerEvents before any activity or prompt
     * is launched, so returning callbacks can find it.
     */
    private void openPicker(final PickerEvent event, final Promise promise) {
        if (activity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
            return;
        }

        // The collector receives the multiple flag along with the promise, and every later success
        // or problem is reported through it.
        event.resultCollector = new ResultCollector(promise, event.multiple);
        sPickerEvents.add(event);

        if (event.camera) {
            if (!isCameraAvailable(activity)) {
                promise.reject(E_CAMERA_IS_NOT_AVAILABLE, "Camera not available");
                return;
            }

            // Camera capture is gated on the CAMERA permission. initiateCamera runs at once if it
            // is held, or after the prompt if not.
            permissionsCheck(activity, event, promise,
                    Arrays.asList(Manifest.permission.CAMERA),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            initiateCamera(activity, event);
                            return null;
                        }
                    });

        } else {
            initiatePicker(activity, event);
        }
    }

    /**
     * Runs callback only once every permission in requiredPermissions is held. It prompts just for
     * the missing ones under a new permission request code. Exceptions thrown by callback reject
     * with E_CALLBACK_ERROR.
     */
    private void permissionsCheck(Activity activity, final PickerEvent event, final Promise promise, List<String> requiredPermissions, final Callable<Void> callback) {

        List<String> missingPermissions = new ArrayList<>();

        for (String permission : requiredPermissions) {
            int status = activity.checkSelfPermission(permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        if (!missingPermissions.isEmpty()) {
            int requestCode = permissionRequestCode;
            permissionRequestCode++;

            event.permissionListeners.put(requestCode, new PermissionListener() {
                @Override
                public void onRequestPermissionsResult(String[] permissions, int[] results) {
                    // Any denied entry rejects the promise with E_PERMISSIONS_MISSING and stops
                    // the loop.
                    for (int result : results) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            promise.reject(E_PERMISSIONS_MISSING, "Required permission missing");
                            return;
                        }

                        try {
                            callback.call();
                        } catch (Exception e) {
                            promise.reject(E_CALLBACK_ERROR, "Unknown error", e);
                        }
                    }
                }
            });

            activity.requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
        } else {
            try {
                callback.call();
            } catch (Exception e) {
                promise.reject(E_CALLBACK_ERROR, "Unknown error", e);
            }
        }
    }

    /**
     * Processes one picked URI. A file path is resolved only to choose between video and image by
     * extension. Images are then read through the URI itself and videos through the resolved path.
     */
    private void getAsyncSelection(final PickerEvent event, final Activity activity, Uri uri, boolean isCamera) throws Exception {
        String path = resolveRealPath(event, activity, uri, isCamera);
        if (path == null || path.isEmpty()) {
            event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, "Cannot resolve asset path.");
        } else {
            String mime = getMimeType(path);
            // A null MIME type, e.g. from an unknown extension, falls through to the image branch,
            // where validateImage rejects anything that is not a decodable image.
            if (mime != null && mime.startsWith("video/")) {
                getVideo(event, activity, path, mime);
            } else {
                event.resultCollector.notifySuccess(getImage(activity, event, uri));
            }
        }
    }

    /**
     * Derives the MIME type purely from the path's extension. E.g. ".../clip.mp4" yields extension
     * "mp4" and type "video/mp4". An unrecognised extension yields null.
     */
    private static String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * Working folder for crop output and compressed videos inside the app cache. The path is
     * returned even when the folder already exists.
     */
    private String getTmpDir(Activity activity) {
        String tmpDir = activity.getCacheDir() + "/image-crop-picker";
        new File(tmpDir).mkdir();
        return tmpDir;
    }

    /**
     * Decodes only the image header (inJustDecodeBounds), so no pixels are allocated. It throws
     * when no format or size can be read.
     */
    private BitmapFactory.Options validateImage(InputStream inputStream) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        if (options.outMimeType == null || options.outWidth == 0 || options.outHeight == 0) {
            throw new Exception("Invalid image selected");
        }

        return options;
    }

    /**
     * Same header-only check on a file. getImage uses it on the compressed output to report its
     * final dimensions.
     */
    private BitmapFactory.Options validateImage(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        if (options.outMimeType == null || options.outWidth == 0 || options.outHeight == 0) {
            throw new Exception("Invalid image selected");
        }

        return options;
    }

    /**
     * Confirms a video is readable by extracting one frame. It throws when no frame can be taken,
     * and otherwise returns the frame so its size can be reported.
     */
    private Bitmap validateVideo(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bmp = retriever.getFrameAtTime();
            if (bmp == null) {
                throw new Exception("Cannot retrieve video data");
            }
            return bmp;
        } finally {
            retriever.release();
        }
    }

    /**
     * Validates the source video before compressing, so unreadable files fail before any output is
     * written. It then compresses to a UUID-named .mp4 in the temp folder.
     */
    private void getVideo(final PickerEvent event, final Activity activity, final String path, String mimeType) throws Exception {
        validateVideo(path);

        final String compressedVideoPath = getTmpDir(activity) + "/" + UUID.randomUUID().toString() + ".mp4";

        new Thread(new Runnable() {
            @Override
            public void run() {
                event.compression.compressVideo(activity, event.options, path, compressedVideoPath, new Promise(new Callback() {
                    @Override
                    public void invoke(Object... objects) {
                        // The success callback's first argument is the compressed video's path.
                        // Width and height in the result come from a frame of that output.
                        String videoPath = (String) objects[0];
                        try {
                            Bitmap bmp = validateVideo(videoPath);
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("width", bmp.getWidth());
                            resultObj.put("height", bmp.getHeight());
                            // The byte length is cast to int, so lengths above 2147483647 bytes
                            // wrap around.
                            resultObj.put("size", (int) new File(videoPath).length());
                            resultObj.put("path", videoPath);
                            event.resultCollector.notifySuccess(resultObj);
                        } catch (Exception ex) {
                            event.resultCollector.notifyProblem(E_NO_IMAGE_DATA_FOUND, ex);
                        }
                    }
                }, new Callback() {
                    @Override
                    public void invoke(Object... objects) {
                        // The failure callback carries a JSON object whose "code" and "message"
                        // are forwarded as the problem.
                        JSONObject error = ((JSONObject) objects[0]);
                        event.resultCollector.notifyProblem(error.optString("code"), error.optString("message"));
                    }
                }));
            }
        }).start();
    }

    /**
     * Sends the image to the crop screen with an output file named by a UUID in the temp folder.
     * The requested width and height are passed both as the maximum size and as the aspect ratio,
     * e.g. the 128x128 default. croppingResult handles the return.
     */
    private void startCropping(Activity activity, final PickerEvent event, Uri uri) {
        final int requestCode = this.activityRequestCode;
        this.activityRequestCode++;
        event.activityResultListeners.put(requestCode, new ActivityResultListener() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                croppingResult(activity, event, resultCode, data);
            }
        });

        String destination = UUID.randomUUID().toString();
        Crop.of(uri, Uri.fromFile(new File(getTmpDir(activity), destination + ".jpg")))
                .withMaxSize(event.width, event.height)
                .withAspect(event.width, event.height)
                .withRoundMask(event.roundMask)
                .asPng(false)
                .start(activity, requestCode);
    }

    /**
     * isCamera is not consulted. Every selection is read through getImage from its URI.
     */
    private JSONObject getSelection(Activity activity, PickerEvent event, Uri uri, boolean isCamera) throws Exception {
        return getImage(activity, event, uri);
    }

    /**
     * With isCamera true, the path comes from the file: URI saved by createImageFile rather than
     * from uri. Otherwise RealPathUtil turns the content URI into a file path, which may be null.
     */
    private String resolveRealPath(PickerEvent event, Activity activity, Uri uri, boolean isCamera) {
        String path;
        if (isCamera) {
            Uri imageUri = Uri.parse(event.mCurrentPhotoPath);
            path = imageUri.getPath();
        } else {
            path = RealPathUtil.getRealPathFromURI(activity, uri);
        }

        return path;
    }

    /**
     * Checks the original is a decodable image, compresses it with the event's options, and then
     * re-reads the compressed file. The result therefore reports the path, pixel size and byte
     * size of the compressed copy, not the original.
     */
    private JSONObject getImage(Activity activity, PickerEvent event, Uri uri) throws Exception {
        JSONObject image = new JSONObject();

        try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
            validateImage(is);
        }

        String path = event.compression.compressImage(activity, event.options, uri).getPath();

        BitmapFactory.Options options = validateImage(path);

        image.put("path", path);
        image.put("width", options.outWidth);
        image.put("height", options.outHeight);
        // The int cast wraps for files over 2147483647 bytes.
        image.put("size", (int) new File(path).length());

        return image;
    }

    /**
     * Routes an activity result to whichever event registered this request code. The listener is
     * removed before it runs, so each code fires at most once, and a step the listener starts
     * (such as cropping) registers under a new code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PickerEvent event : sPickerEvents) {
            ActivityResultListener listener = event.activityResultListeners.get(requestCode);

            if (listener != null) {
                event.activityResultListeners.remove(requestCode);
                listener.onActivityResult(resultCode, data);
            }
        }
    }

    /**
     * Routes a permission result the same way as onActivityResult: looked up by request code
     * across all events and removed before it runs.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        for (PickerEvent event : sPickerEvents) {
            PermissionListener listener = event.permissionListeners.get(requestCode);
            if (listener != null) {
                event.permissionListeners.remove(requestCode);
                listener.onRequestPermissionsResult(permissions, results);
            }
        }
    }

    /**
     * Sends one JSON message to the Unity object's OnImagePickerResult method, with the original
     * options under "config" plus "images" or "error". A JSONException is only printed, and the
     * partly built message is still sent.
     */
    private static void sendUnityResult(String unityName, JSONObject jsonObject, Object images, Object error) {
        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("config", jsonObject);
            if (images != null) sendObject.put("images", images);
            if (error != null) sendObject.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(unityName, "OnImagePickerResult", sendObject.toString());
    }

    /**
     * Hooked into the host activity by open. Only activity results and permission results are
     * forwarded; the other lifecycle callbacks are left empty.
     */
    private MainActivityListener.Callback mainActivityListener = new MainActivityListener.Callback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ImagePicker.this.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onNewIntent(Intent intent) {

        }

        @Override
        public void onPreCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onBackPressed() {

        }

        @Override
        public void onConfigurationChanged(Configuration overrideConfiguration) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            ImagePicker.this.onRequestPermissionsResult(requestCode, permissions, results);
        }
    };
}
