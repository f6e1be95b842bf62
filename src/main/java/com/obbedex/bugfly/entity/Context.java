/*
 * Holds process-wide state in the single instance that global() returns: key/value maps,
 * StaticInfo, a UUID, the Bugfly ID and the proxy modules. The user, system and sdk maps and both
 * AES key getters return null until setApplicationContext stores the application context. That
 * call registers the activity proxy, reads manifest meta-data into the maps and proxies, and fills
 * StaticInfo with app and device details. It then signals the principle proxy with SET_PRINCIPLE.
 * Caller pairs go through userPut and userDel, which never touch keys recorded from meta-data.
 */
package com.obbedex.bugfly.entity;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.proxy.ActivityProxy;
import com.obbedex.bugfly.proxy.AnrProxy;
import com.obbedex.bugfly.proxy.DatabaseProxy;
import com.obbedex.bugfly.proxy.PrincipleProxy;
import com.obbedex.bugfly.proxy.UserInfoProxy;
import com.obbedex.bugfly.serialize.SerializableObject;
import com.obbedex.bugfly.util.ApplicationToolkit;
import com.obbedex.bugfly.util.DeviceToolkit;
import com.obbedex.bugfly.util.ObjectHolder;
import com.obbedex.bugfly.util.OwnerHolder;
import com.obbedex.bugfly.util.SecurityToolkit;
import com.obbedex.bugfly.util.Toolkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * the Context is a all data save in this class, except database file<br>
 * some api for core module other module may be not use<br>
 * <p>
 * <b>Proxy :</b>
 * <ul>
 * <li>-{@link ActivityProxy}</li>
 * <li>-{@link PrincipleProxy}</li>
 * <li>-{@link AnrProxy}</li>
 * <li>-{@link DatabaseProxy}</li>
 * <li>-{@link UserInfoProxy}</li>
 * </ul>
 * </p>
 * <p>
 * <b>entity :</b>
 * <ul>
 * <li>-{@link StaticInfo}</li>
 * </ul>
 * </p>
 * <p>
 * <b>Util :</b>
 * <ul>
 * <li>-{@link ObjectHolder}</li>
 * <li>-{@link OwnerHolder}</li>
 * </ul>
 * </p>
 */
@SuppressWarnings("unused")
public class Context extends SerializableObject {
  //-- global
  private static final Context sGlobalContext = new Context();

  /**
   * 获取对称加密密钥的ObjectHolder
   */
  private static final ObjectHolder<byte[]> sAESKey =
      new ObjectHolder<byte[]>() {
        // hold() builds the raw AES key through SecurityToolkit; callers reach it only through
        // getAESKey or the encrypted-key holder.
        @Override
        public byte[] hold() {
          return SecurityToolkit.createAESKey();
        }
      };
  /**
   * 获取经RSA公钥加密后的对称密钥的ObjectHolder
   */
  private static final ObjectHolder<String> sEncryptedAESKey =
      new ObjectHolder<String>() {
        @Override
        public String hold() {
          // The comment on the literal marks it as a Base64 public key; it is passed to
          // encryptByRsa as the key argument.
          String secret =
              "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnibwsUhe4xD9r3fLcyD5Fk0U2pCxKwc9lk8W8lcaMbm8JQBataqrBpIXL4h2hyWt9e87z+YJr9w0/MlQrE5jLLFiaHjxN5ThwRsZSMErJQ1sDZWy5KvrJs6nL5Q2v9N0EurKX1an8OM2xw15/UV0kpSEy/0L1MMke8AZFTochoQIDAQAB"; //公钥
          // The string is decoded to bytes, the AES key from sAESKey is RSA-encrypted with them,
          // and the result is Base64 re-encoded. Base64.DEFAULT output includes line breaks, so
          // the returned text is multi-line.
          byte[] data = Base64.decode(secret, Base64.DEFAULT);
          byte[] enData = SecurityToolkit.encryptByRsa(sAESKey.get(), data);
          return Base64.encodeToString(enData, Base64.DEFAULT);
        }
      };
  /**
   * Shared with StaticInfo.global(), so the fields written in setApplicationContext and setUserId
   * are visible through that global object too.
   */
  private final StaticInfo mStaticInfo = StaticInfo.global();
  // module instance
  private final ActivityProxy mActivityProxy = Dockable.instanceOf(ActivityProxy.class);
  private final PrincipleProxy mPrincipleProxy = Dockable.instanceOf(PrincipleProxy.class);
  private final DatabaseProxy mDatabaseProxy = Dockable.instanceOf(DatabaseProxy.class);
  private final AnrProxy mAnrProxy = Dockable.instanceOf(AnrProxy.class);
  private final UserInfoProxy mUserInfoProxy = Dockable.instanceOf(UserInfoProxy.class);
  /**
   * Caller-supplied pairs; writes and removals lock on this map.
   */
  private final Map<String, String> mUserMap = new HashMap<>();
  /**
   * System table that config writes; APP_ID is stored here once a Bugfly ID is known.
   */
  private final Map<String, String> mSystemMap = new HashMap<>();
  private final Map<String, String> mSdkMap = new HashMap<>();
  /**
   * Keys filled from meta-data (VersionName, ChannelCode); userPut and userDel skip any key
   * present here.
   */
  private final Map<String, String> mMetaMap = new HashMap<>();
  /**
   * App的UUID
   */
  private final ObjectHolder<String> mUUIDHolder =
      new ObjectHolder<String>() {
        @Override
        public String hold() {
          // Each Context instance draws its own random UUID here.
          return UUID.randomUUID().toString();
        }
      };
  private final OwnerHolder<String> mBugflyIdHolder = new OwnerHolder<>();
  private android.content.Context mApplicationContext;

  /**
   * Private so the static sGlobalContext is the only instance.
   */
  private Context() {
  }

  /**
   * 获得对称加密密钥
   */
  public static byte[] getAESKey() {
    // Gated on the application context so the key is not handed out before setApplicationContext
    // has run.
    if (global().mApplicationContext == null) {
      return null;
    }
    return sAESKey.get();
  }

  /**
   * 获取经非对称加密后的对称密钥
   */
  public static String getEncryptedAESKey() {
    if (global().mApplicationContext == null) {
      return null;
    }
    return sEncryptedAESKey.get();
  }

  /**
   * get instance of context in system
   */
  public static Context global() {
    // The field is static final and built at class load, so every call returns the same object.
    synchronized (Context.class) {
      return sGlobalContext;
    }
  }

  /**
   * 加载App的一些信息
   */
  private void loadConfigFromMeta() {
    ApplicationToolkit.iterateMeta(new ConfigLoadCallback(this));
  }

  void loadMetaEntry(Bundle bundle, String key) {
    // These locals are compile-time constants, which lets the switch below use them as case
    // labels.
    final String BUGFLY_APPID = "BUGFLY_APPID"; //Bugfly ID Name
    final String VERSION_NAME = "VersionName"; //App版本Name
    final String CHANNEL_CODE = "ChannelCode"; //App 发布渠道 Name
    final String BUGFLY_APP_VERSION = "BUGFLY_APP_VERSION"; //App 版本MetaData Value
    final String BUGFLY_APP_CHANNEL = "BUGFLY_APP_CHANNEL"; //App 渠道MetaData Value
    final String BUGFLY_UPLOAD_URL = "BUGFLY_UPLOAD_URL"; //App 日志信息上传的URL
    final String BUGFLY_ENABLE_DEBUG = "BUGFLY_ENABLE_DEBUG"; //是否开启日志

    // Meta-data keys not matching a case fall through the switch and are ignored.
    switch (key) {
      case BUGFLY_APPID:
        String appId = bundle.getString(key);
        // An empty or missing app ID leaves the holder and the system table unchanged.
        if (!Toolkit.isEmpty(appId)) {
          mBugflyIdHolder.set(appId);
          config("APP_ID", mBugflyIdHolder.get());
        }
        break;
      case BUGFLY_APP_VERSION:
        String appVersion = bundle.getString(key);
        mMetaMap.put(VERSION_NAME, appVersion);
        break;
      case BUGFLY_APP_CHANNEL:
        String appChannel = bundle.getString(key);
        mMetaMap.put(CHANNEL_CODE, appChannel);
        break;
      case BUGFLY_UPLOAD_URL:
        String uploadUrl = bundle.getString(key);
        mPrincipleProxy.setUploadUrl(uploadUrl);
        break;
      case BUGFLY_ENABLE_DEBUG:
        // Bundle.getBoolean yields false if the value is absent or not a boolean.
        boolean isEnableDebug = bundle.getBoolean(key);
        mPrincipleProxy.setupLogcat(isEnableDebug);
        break;
    }
  }

  /**
   * Writes straight into the system map, with no null check on the context, unlike getSystemMap.
   */
  public void config(String key, String value) {
    mSystemMap.put(key, value);
  }

  /**
   * Get Activity launch Proxy
   */
  public ActivityProxy getActivityProxy() {
    return mActivityProxy;
  }

  public AnrProxy getAnrProxy() {
    return mAnrProxy;
  }

  /**
   * get Application Context
   */
  public android.content.Context getApplicationContext() {
    return mApplicationContext;
  }

  public String getBugflyId() {
    return mBugflyIdHolder.get();
  }

  public DatabaseProxy getDatabaseProxy() {
    return mDatabaseProxy;
  }

  public PrincipleProxy getPrincipleProxy() {
    return mPrincipleProxy;
  }

  /**
   * obtain sdk map, null until the application context is set
   */
  public Map<String, String> getSdkMap() {
    // Returns the live map, not a copy, so callers' changes go straight into sdk state.
    synchronized (this) {
      if (mApplicationContext != null) {
        return mSdkMap;
      }
    }
    return null;
  }

  /**
   * 获得App的一些信息
   */
  public StaticInfo getStaticInfo() {
    return mStaticInfo;
  }

  /**
   * obtain system table
   */
  public Map<String, String> getSystemMap() {
    if (mApplicationContext == null) {
      return null;
    }
    return mSystemMap;
  }

  public String getUUID() {
    return mUUIDHolder.get();
  }

  /**
   * 如果需要使用userMap，请先调用 {@link Context#setApplicationContext(android.content.Context)}
   *
   * @return user map
   */
  public Map<String, String> getUserMap() {
    //仅当context不空时开放user Map
    if (mApplicationContext == null) {
      return null;
    }
    synchronized (mUserMap) {
      //在获取user map时直接放置当前的sdk版本号
      mUserMap.put("BugflyVersion", "3.7.0");
    }
    return mUserMap;
  }

  public void release() {
  }

  /**
   * store params in sdk map
   *
   * @param key map key
   * @param value map value
   */
  public void sdkPut(String key, String value) {
    mSdkMap.put(key, value);
  }

  /**
   * 一定要先调用setApplicationContext，否则user map等数据不可用
   *
   * @param context app context
   */
  public void setApplicationContext(android.content.Context context) {

    if (context == null) {
      Logger.w("context param is null");
      return;
    }
    // Only the application-level context is kept. The cast to Application below relies on this
    // being an Application instance.
    context = context.getApplicationContext();
    if (context == null) {
      Logger.inner("There is no application context in context.");
      return;
    }
    mApplicationContext = context;
    //为activity 接口注册监听
    ((Application) mApplicationContext).registerActivityLifecycleCallbacks(mActivityProxy);
    // 设置日志是否显示 (before the meta-data, whose BUGFLY_ENABLE_DEBUG overrides it)
    mPrincipleProxy.setupLogcat(ApplicationToolkit.isDebuggable());
    // Runs after mApplicationContext is set, so config values and meta entries land before the
    // maps become readable.
    loadConfigFromMeta();

    mStaticInfo.AppVersion = ApplicationToolkit.getVersion();

    mStaticInfo.AppLabel = ApplicationToolkit.getApplicationLabel();

    mStaticInfo.DeviceId = DeviceToolkit.getAndroidId(context);
    mStaticInfo.Country = DeviceToolkit.getCountry();
    // The launch time comes from the activity proxy, which was registered for lifecycle callbacks
    // just above.
    mStaticInfo.LaunchTime = mActivityProxy.getCreatedTime();

    mStaticInfo.Brand = DeviceToolkit.getBrand();
    // For example, system version "9" and API level 28 give "Android 9,level 28".
    mStaticInfo.OsVersion =
        "Android " + DeviceToolkit.getSystemVersion() + ",level " + DeviceToolkit.getAPILevel();

    // Runs last, once StaticInfo and the upload settings are filled.
    mPrincipleProxy.unload(Routine.SET_PRINCIPLE, (Object) null);
  }

  /**
   * App ID as bugfly id, it is also written to the system table.
   *
   * @param bugflyId bugfly ID
   */
  public void setBugflyId(String bugflyId) {
    // Empty IDs are ignored. A valid ID also updates APP_ID in the system table, as the meta-data
    // path does.
    if (!Toolkit.isEmpty(bugflyId)) {
      mBugflyIdHolder.ownerSet(bugflyId);
      config("APP_ID", mBugflyIdHolder.get());
    }
  }

  /**
   * 设置用户唯一标识符
   */
  public void setUserId(String userId) {
    // The ID is always stored. The user-info upload is triggered only after setApplicationContext
    // has run.
    mStaticInfo.UserId = userId;
    if (mApplicationContext != null) {
      mUserInfoProxy.unload(Routine.UPLOAD_USER_INFO, UserInfo.USER_INFO_TYPE_CHANGE, true);
    }
  }

  /**
   * delete key value, if meta exist a key is same to the user key, will ignore it.
   *
   * @param key the map key of user and meta keys
   */
  public void userDel(String key) {
    // Keys must be one or more ASCII letters or digits. For example, "level2" passes, but
    // "user_id" and "" are rejected with a warning.
    if (key == null || !key.matches("[a-zA-Z0-9]+")) {
      Logger.w("userPut should match [a-zA-Z[0-9]]+  {" + key + '}');
      return;
    }
    synchronized (mUserMap) {
      // Meta-configured keys are kept, so userDel("VersionName") leaves that entry alone.
      if (!mMetaMap.containsKey(key)) //如果在平台有了配置，则放弃
      {
        mUserMap.remove(key);
      }
    }
  }

  /**
   * 将用户自定义信息保存到userMap
   * 如果平台已经配置的value，此处无法取消
   *
   * @param key key of usermap
   * @param value value of usermap
   */
  public void userPut(String key, String value) {
    // Same key rule as userDel, and an empty value is also rejected, so a pair cannot be cleared
    // by putting "".
    if (key == null || !key.matches("[a-zA-Z0-9]+") || Toolkit.isEmpty(value)) {
      Logger.w("userPut should match [a-zA-Z[0-9]]+  {" + key + '}');
      return;
    }
    synchronized (mUserMap) {
      // A key already set from meta-data takes precedence over the caller's value, which is
      // silently dropped.
      if (!mMetaMap.containsKey(key)) {
        mUserMap.put(key, value);
      }
    }
  }
}
