// Stand-in for tc4revival's base resource selection: the original Thaumcraft jars whose assets the mappings can use.
package tc4revival.resources;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public final class OriginalResourceSelection {
    public record Selection(List<Path> usable) {}

    public static Selection scan(Path game, Map<String, String> mappings) throws IOException {
        List<Path> usable = new ArrayList<>();
        for (Path jar : OriginalResources.jars(game)) {
            if (!"Thaumcraft".equals(OriginalResources.modId(jar))) continue;
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                if (mappings.keySet().stream().anyMatch(domain -> zip.stream().anyMatch(e -> e.getName().startsWith("assets/" + domain + "/"))))
                    usable.add(jar);
            }
        }
        return new Selection(usable);
    }

    private OriginalResourceSelection() {}
}
