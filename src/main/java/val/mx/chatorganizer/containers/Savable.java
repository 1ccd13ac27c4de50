/*
 * Pairs a File with a FileConfiguration in final fields so both can be passed around together.
 */
package val.mx.chatorganizer.containers;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;

public class Savable {
    private final File f;
    private final FileConfiguration cfg;

    public Savable(File f, FileConfiguration cfg) {
        this.f = f;
        this.cfg = cfg;
    }

    public File getF() {
        return f;
    }

    public FileConfiguration getCfg() {
        return cfg;
    }
}
