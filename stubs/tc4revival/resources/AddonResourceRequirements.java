// Stand-in for tc4revival's addon resource requirements: finds an installed addon's original 1.7.10 jar and unpacks its assets.
package tc4revival.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AddonResourceRequirements {
    public record Requirement(String modId) {}

    public record Resolved(Requirement requirement, Path jar) {}

    public record Scan(List<Requirement> missing, List<Resolved> resolved) {}

    public record Prepared(Path directory) {}

    public static List<Requirement> installed() { return List.of(new Requirement("ThaumicTinkerer")); }

    public static Scan scan(Path game, List<Requirement> requirements) throws IOException {
        List<Requirement> missing = new ArrayList<>();
        List<Resolved> resolved = new ArrayList<>();
        for (Requirement requirement : requirements) {
            Path found = OriginalResources.jars(game).stream()
                    .filter(jar -> requirement.modId().equals(OriginalResources.modId(jar))).findFirst().orElse(null);
            if (found == null) missing.add(requirement);
            else resolved.add(new Resolved(requirement, found));
        }
        return new Scan(missing, resolved);
    }

    public static Prepared prepare(Path game, Resolved resolved) throws IOException {
        Path directory = game.resolve("thaumcraft").resolve("prepared").resolve(resolved.requirement().modId());
        try (ZipFile zip = new ZipFile(resolved.jar().toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (entry.isDirectory() || !entry.getName().startsWith("assets/")) continue;
                Path target = directory.resolve(entry.getName()).normalize();
                if (!target.startsWith(directory)) continue;
                Files.createDirectories(target.getParent());
                Files.copy(zip.getInputStream(entry), target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return new Prepared(directory);
    }

    private AddonResourceRequirements() {}
}
