// Stand-in for tc4revival's original resource table: legacy asset domains to modern namespaces, and jar identification.
package tc4revival.resources;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class OriginalResources {
    private static final Pattern MOD_ID = Pattern.compile("\"modid\"\\s*:\\s*\"([^\"]+)\"");

    public static Map<String, String> mappings() { return Map.of("thaumcraft", "thaumcraft"); }

    static List<Path> jars(Path game) throws IOException {
        Path folder = game.resolve("thaumcraft");
        if (!Files.isDirectory(folder)) return List.of();
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(f -> f.toString().endsWith(".jar")).sorted().toList();
        }
    }

    static String modId(Path jar) {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            ZipEntry info = zip.getEntry("mcmod.info");
            if (info == null) return null;
            Matcher matcher = MOD_ID.matcher(new String(zip.getInputStream(info).readAllBytes(), StandardCharsets.UTF_8));
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private OriginalResources() {}
}
