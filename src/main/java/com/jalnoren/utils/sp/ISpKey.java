package com.jalnoren.utils.sp;

/**
 * A stored value: the storage file it lives in, its key there and the value read when nothing is
 * stored. The class of the default decides how the value is read (see KidsSpUtil).
 */
public interface ISpKey {

    String getFileName();

    String getKey();

    Object getDefaultValue();
}
