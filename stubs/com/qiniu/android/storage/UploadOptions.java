// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage.UploadOptions): extra upload settings. The app
// passes none, so there are none.
package com.qiniu.android.storage;

public final class UploadOptions {
}
