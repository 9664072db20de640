// Stand-in for the loader: the game's class loader, which applies the mods' mixins to the classes it defines.
package host;

import java.io.IOException;
import java.io.InputStream;

public class HostClassLoader extends ClassLoader {
    private static final String[] CHILD_FIRST = {
        "net.minecraft.", "com.mojang.", "net.neoforged.neoforge.", "net.neoforged.fml.", "net.neoforged.api.", "net.mcreator."
    };
    static volatile HostClassLoader current;

    static {
        registerAsParallelCapable();
    }

    public HostClassLoader(ClassLoader parent) {
        super(parent);
        current = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        boolean childFirst = false;
        for (String prefix : CHILD_FIRST) {
            childFirst |= name.startsWith(prefix);
        }
        if (!childFirst) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = originalBytes(name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        // Only Mixin's transformer runs here; NeoForge's loader also applies access transformers
        // and coremods before it defines a class.
        bytes = HostMixinService.transform(name, bytes);
        String pkg = name.substring(0, Math.max(0, name.lastIndexOf('.')));
        if (getDefinedPackage(pkg) == null) {
            try {
                definePackage(pkg, null, null, null, null, null, null, null);
            } catch (IllegalArgumentException definedMeanwhileByAnotherThread) {
                // the package exists, which is all that is needed
            }
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    // The class file as found on the class path, before any transformation; null if there is none.
    byte[] originalBytes(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }
}
