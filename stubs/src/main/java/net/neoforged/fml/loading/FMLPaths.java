// Stand-in for the loader class of the same name: only what the mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * The game directory is the working directory; config lies under it.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(relative).toAbsolutePath();
    }
}
