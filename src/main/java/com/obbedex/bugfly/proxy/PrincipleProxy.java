/*
 * Owns the single mutable Principle and keeps it in step with local setters and with a server
 * strategy persisted to a file. The enable methods and setUploadUrl change a field and then unload
 * SET_PRINCIPLE with the principle. Once LAUNCH has marked the proxy as loaded, each SET_PRINCIPLE
 * update re-applies the server strategy on top and ships a copy downstream. That strategy is
 * loaded from server_principle.bin when none is held in memory. SERVER_PRINCIPLE writes the new
 * strategy to that file, applies it and republishes the principle.
 */
package com.obbedex.bugfly.proxy;

import com.obbedex.bugfly.core.Dockable;
import com.obbedex.bugfly.core.ImportPoint;
import com.obbedex.bugfly.core.Routine;
import com.obbedex.bugfly.entity.Context;
import com.obbedex.bugfly.entity.Principle;
import com.obbedex.bugfly.log.Logger;
import com.obbedex.bugfly.packages.Strategy;
import com.obbedex.bugfly.util.DeviceToolkit;
import com.obbedex.bugfly.util.OwnerHolder;
import com.obbedex.bugfly.util.Toolkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class PrincipleProxy extends Dockable {

    private final Principle mPrinciple;
    /**
     * enableLogcat writes through ownerSet and setupLogcat through set; mPrinciple.LogcatEnabled
     * always takes whatever get() returns afterwards.
     */
    private OwnerHolder<Boolean> mLogcatEnabledHolder = new OwnerHolder<>();
    /**
     * False until LAUNCH. Before then, principle updates are stored but not shipped.
     */
    private boolean mLoaded = false;
    private Strategy mServerPrinciple;
    /**
     * Wall-clock milliseconds of the last SERVER_PRINCIPLE; stays -1 until one arrives.
     */
    private long mLastPrincipleReachedAt = -1;

    public PrincipleProxy() {

        mPrinciple = new Principle();
    }

    private void checkServerPrinciple() {

        // A strategy already held in memory is simply reapplied. Otherwise the file is read and
        // applied only if it produced bytes, so an empty read leaves the principle untouched;
        // after one successful apply, later calls skip the file.
        if(null == mServerPrinciple) {

            Strategy strategy = new Strategy();

            File spFile = getServerPrincipleFile();

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            Toolkit.openFile(spFile, new PrincipleInputStreamHandler(baos));

            if(baos.size() > 0) {
                strategy.from(baos.toByteArray());
                applyServerPrinciple(strategy);
            }

        } else {
            applyServerPrinciple(mServerPrinciple);
        }
    }

    private File getServerPrincipleFile() {
        return Toolkit.getFileUnderDirectory(Context.global().getApplicationContext().getFilesDir(), "server_principle.bin", false);
    }

    private void publishPrinciple() {

        unload(Routine.SET_PRINCIPLE, mPrinciple);
    }

    @Override
    protected void plan() {
        establish(ActivityProxy.class);
        establish(DatabaseProxy.class);
        establish(CrashProxy.class);
        establish(ServerProxy.class);
        establish(UserInfoProxy.class);
        establish(LogProxy.class);
    }


    /**
     * Stores a non-null strategy, then overwrites the three enable flags from it. Upload URLs are
     * checked in the order url, expUrl, httpsUrl, httpsExpUrl, and the last non-empty one wins:
     * with url and httpsUrl set, httpsUrl is used. A null argument reapplies the stored strategy.
     */
    public void applyServerPrinciple(Strategy sp) {

        synchronized (this) {

            if (null != sp) mServerPrinciple = sp;

            if (null != mServerPrinciple) {

                mPrinciple.NativeEnabled = mServerPrinciple.enable;
                mPrinciple.AnrEnabled = mServerPrinciple.enable;
                mPrinciple.JavaEnabled = mServerPrinciple.enable;

                if (!Toolkit.isEmpty(mServerPrinciple.url))
                    mPrinciple.UploadUrl = mServerPrinciple.url;
                if (!Toolkit.isEmpty(mServerPrinciple.expUrl))
                    mPrinciple.UploadUrl = mServerPrinciple.expUrl;
                if (!Toolkit.isEmpty(mServerPrinciple.httpsUrl))
                    mPrinciple.UploadUrl = mServerPrinciple.httpsUrl;
                if (!Toolkit.isEmpty(mServerPrinciple.httpsExpUrl))
                    mPrinciple.UploadUrl = mServerPrinciple.httpsExpUrl;
            }

        }
    }

    public PrincipleProxy enableAnr(boolean enable) {

        mPrinciple.AnrEnabled = enable;

        publishPrinciple();

        return this;
    }

    public PrincipleProxy enableJava(boolean enable) {

        mPrinciple.JavaEnabled = enable;

        publishPrinciple();

        return this;
    }

    public PrincipleProxy enableLogcat(boolean enable) {

        // Setting the system property debug.bugfly.log.force to true overrides the caller and
        // turns logging on.
        if(DeviceToolkit.getSystemProperty("debug.bugfly.log.force").equals("true")){
            enable = true;
        }

        mLogcatEnabledHolder.ownerSet(enable);

        setupLogcat(enable);

        return this;
    }


    public PrincipleProxy enableNative(boolean enable) {

        mPrinciple.NativeEnabled = enable;

        publishPrinciple();

        return this;
    }

    public long getLastPrincipleReachedAt() {
        return mLastPrincipleReachedAt;
    }

    @ImportPoint(routine = Routine.LAUNCH)
    public void onLaunch() {

        mLoaded = true;

        // Publishes the principle gathered before launch, now that mLoaded lets it through.
        onSetPrinciple(mPrinciple);
    }

    @ImportPoint(routine = Routine.SERVER_PRINCIPLE)
    public void onServerPrinciple(Strategy sp) {

        // The strategy is written to the file before it is applied, so a fresh instance with no
        // strategy in memory can reload it in checkServerPrinciple.
        mLastPrincipleReachedAt = System.currentTimeMillis();

        Toolkit.openFile(getServerPrincipleFile(), new PrincipleOutputStreamHandler(sp));

        applyServerPrinciple(sp);

        onSetPrinciple(mPrinciple);
    }

    @ImportPoint(routine = Routine.SET_PRINCIPLE)
    public void onSetPrinciple(Principle p){

        synchronized (this) {
            // A principle arriving from elsewhere is copied into the owned one; the owned object
            // is never copied onto itself.
            if(p != mPrinciple) mPrinciple.copy(p);
        }

        if(mLoaded) {
            checkServerPrinciple();
            // A copy is shipped so that receivers never observe later changes to mPrinciple.
            Principle snapshot = new Principle();
            snapshot.copy(mPrinciple);
            ship(Routine.SET_PRINCIPLE, snapshot);
        }
    }

    /**
     * Empty URLs are ignored. Once loaded, a non-empty server URL reapplied in
     * checkServerPrinciple replaces the value set here.
     */
    public void setUploadUrl(String url) {

        if(Toolkit.isEmpty(url)) return;

        mPrinciple.UploadUrl = url;

        publishPrinciple();
    }

    /**
     * Also reconfigures the global Logger from the whole principle, not just from the logcat flag.
     */
    public void setupLogcat(boolean enable) {

        mLogcatEnabledHolder.set(enable);

        mPrinciple.LogcatEnabled = mLogcatEnabledHolder.get();

        Logger.global().setup(mPrinciple);
    }

    static void readServerPrinciple(ByteArrayOutputStream baos, InputStream is) throws java.io.IOException {
                int n;
                byte[] buf = new byte[4096];
                while ((n = is.read(buf)) > 0) {
                    baos.write(buf, 0, n);
                }
    }

    static void writeServerPrinciple(Strategy sp, OutputStream os) throws java.io.IOException {
            os.write(sp.toByteArray());
    }
}
