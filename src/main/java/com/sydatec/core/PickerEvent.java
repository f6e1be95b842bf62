package com.sydatec.core;

import android.net.Uri;

import com.sydatec.core.picker.ResultCollector;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One picker request: its options, the listeners it waits on by request code, and where its
 * result goes.
 */
class PickerEvent {
    String mediaType;
    boolean multiple;
    boolean cropping;
    int maxFiles;
    int width;
    int height;
    int maxEdge;
    boolean camera;
    int quality;
    boolean roundMask;
    JSONObject options;

    Uri tempUri;
    Uri mCameraCaptureURI;
    String mCurrentPhotoPath;

    ResultCollector resultCollector;
    Compression compression = new Compression();
    Map<Integer, ImagePicker.PermissionListener> permissionListeners = new HashMap<>();
    Map<Integer, ImagePicker.ActivityResultListener> activityResultListeners = new HashMap<>();
}
