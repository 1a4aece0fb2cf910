// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.SaveCallback): told on the main
// thread when a save has finished; e is null on success.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
