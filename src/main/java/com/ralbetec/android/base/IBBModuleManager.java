/*
 * Registry of modules keyed by name, where adding a module under a name already taken throws
 * ModuleExistException.
 */
package com.ralbetec.android.base;

public interface IBBModuleManager {
    void addModule(String name, IModule c) throws ModuleExistException;

    IModule checkModule(String name);

    String[] listModules();

    void releaseModule(String name);

    IModule replaceModule(String name, IModule module);
}
