package com.ralbetec.android.base;

/**
 * Thrown when a module lists a dependency that is not registered. Unchecked, because module
 * constructors call checkModule without handling it.
 */
public class ModuleUnRegisterException extends RuntimeException {
    public ModuleUnRegisterException(String message) {
        super(message);
    }
}
