// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.FindCallback): told on the main
// thread with the objects a query found; e is null on success.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
