/*
 * Object input stream that rewrites class descriptors while reading, so serialized data naming a
 * class under the matched prefix is rebuilt as PackageDownloadInfo; PackageDownloadPrefsUtil uses
 * it for its second read attempt.
 */
package com.jalnoren.download.helper;

import android.text.TextUtils;

import com.jalnoren.download.PackageDownloadInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class ObjNotFoundInputStream extends ObjectInputStream {

    public ObjNotFoundInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected ObjectStreamClass readClassDescriptor() throws ClassNotFoundException, IOException {
        ObjectStreamClass objectStreamClass = super.readClassDescriptor();
        String className = objectStreamClass.getName();
        // 旧的下载信息类描述映射到 PackageDownloadInfo
        if (!TextUtils.isEmpty(className) && className.startsWith("com.jalnoren.download.b")) {
            // lookup supplies the local descriptor, so the stored field values are matched against
            // PackageDownloadInfo's current fields; descriptors outside the prefix pass through
            // unchanged.
            objectStreamClass = java.io.ObjectStreamClass.lookup(PackageDownloadInfo.class);
        }
        return objectStreamClass;
    }
}
