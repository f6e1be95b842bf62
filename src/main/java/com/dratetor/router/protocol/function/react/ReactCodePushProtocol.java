package com.dratetor.router.protocol.function.react;

/** Code-push: bundle paths, update with the server's patch data, current patch version. */
public interface ReactCodePushProtocol {
    String getJsBundleFile(String title);

    void update(String updateData);

    String getPatchVersionCode();
}
