/*
 * Loads plugin dex code with a lookup order that places the plugin ahead of its parent. Classes
 * and resources come first from the boot loader, then from the plugin dex, and only after that
 * from the parent loader. delegateToParent, set by the five-argument constructor and true by
 * default, governs only resource lookups. Class loading falls through to the parent in every case.
 */
package com.veltevio.sdkf.loader;

import dalvik.system.DexClassLoader;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

public final class PluginClassLoader extends DexClassLoader {
    private final boolean delegateToParent;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        // Parent delegation for resources is on by default.
        this(dexPath, optimizedDirectory, librarySearchPath, parent, true);
    }

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent, boolean delegateToParent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.delegateToParent = delegateToParent;
    }

    /**
     * Looks up classes in the boot class loader first, then in this dex, then in the parent.
     */
    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // Returns a class this loader already defined instead of defining it a second time.
        Class<?> clazz = findLoadedClass(className);
        if (clazz != null)
            return clazz;

        try {
            // Object's loader is the boot class loader on Android, so platform classes cannot be
            // replaced by plugin copies.
            return Object.class.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException notInBoot) {
            try {
                return findClass(className);
            } catch (ClassNotFoundException notInDex) {
                try {
                    return getParent().loadClass(className);
                } catch (ClassNotFoundException notInParent) {
                    // When every lookup fails, the exception thrown is the one from this dex, not
                    // the parent's.
                    throw notInDex;
                }
            }
        }
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        @SuppressWarnings("unchecked")
        final Enumeration<URL>[] tmp = (Enumeration<URL>[]) new Enumeration<?>[3];

        tmp[0] = Object.class.getClassLoader().getResources(name);
        tmp[1] = findResources(name);
        // The parent slot is null when there is no parent or delegation is off, and the order
        // matches getResource.
        tmp[2] = (getParent() != null && delegateToParent) ? getParent().getResources(name) : null;

        return new CompoundEnumeration<URL>(tmp);
    }

    /**
     * Looks up the resource in the boot class loader, then in this dex, and only then,
     * if delegation is enabled, in the parent.
     */
    @Override
    public URL getResource(String name) {
        URL resource = Object.class.getClassLoader().getResource(name);
        if (resource == null) {
            resource = findResource(name);
            if (resource == null) {
                if (delegateToParent) {
                    resource = (getParent() != null) ? getParent().getResource(name) : null;
                }
            }
        }
        return resource;
    }

}
