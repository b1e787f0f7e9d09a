package dorririo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Paths inside the development workspace named by {@code -Ddorririo.workspace}. */
public final class DevelopmentPaths {
    private DevelopmentPaths() {}

    /** Resolves a path inside the workspace and creates its parent folders. */
    public static Path output(String relative) throws IOException {
        Path path = property("dorririo.workspace").resolve(relative);
        Files.createDirectories(path.getParent());
        return path;
    }

    /** The path held by a system property. */
    public static Path property(String name) {
        String value = System.getProperty(name);
        if (value == null || value.isBlank())
            throw new IllegalStateException("System property " + name + " is not set");
        return Path.of(value);
    }
}
