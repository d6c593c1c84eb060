/*
 * Name-to-module map behind BBModuleManager. The map is static, so every instance shares the same
 * modules. addModule refuses a name that is already taken, while replaceModule overwrites without
 * checking. releaseModule calls release on a module but leaves it registered.
 */
package com.ralbetec.android.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ModuleRegistry<T> implements IBBModuleManager {

    /**
     * A ConcurrentHashMap accepts no null name or module, so passing null to put or get throws
     * NullPointerException.
     */
    private static Map<String, IModule> modules = new ConcurrentHashMap<>();

    @Override
    public void addModule(String name, IModule c) throws ModuleExistException {
        if (modules.containsKey(name)) {
            // A duplicate name is rejected and the first module stays registered.
            throw new ModuleExistException("module has added, please check module name[" + name + "]");
        }
        modules.put(name, c);
    }

    @Override
    public IModule<T> checkModule(String name) {
        return modules.get(name);
    }

    @Override
    public String[] listModules() {
        // Copies the current keys into a new array, in the map's iteration order rather than the
        // order they were added.
        String[] names = new String[modules.size()];
        modules.keySet().toArray(names);
        return names;
    }

    @Override
    public void releaseModule(String name) {
        IModule<T> component = checkModule(name);
        if (component != null) {
            component.release();
        }
    }

    @Override
    public IModule replaceModule(String name, IModule module) {
        // Returns the module that was there before, or null if the name was new.
        return modules.put(name, module);
    }
}
