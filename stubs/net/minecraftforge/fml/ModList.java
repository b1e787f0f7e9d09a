// Stand-in for Forge's ModList: every mod with a stand-in counts as loaded; mod files resolve to classpath roots.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import org.slf4j.LoggerFactory;

public final class ModList {
    /**
     * isLoaded uses this fixed set here; Forge's ModList reports the mods it actually found at
     * load time.
     */
    private static final Set<String> LOADED = Set.of("minecraft", "forge", "thaumic_tinkerer", "thaumcraft", "computercraft", "curios",
            "jei", "jade", "botania", "ic2", "enderstorage", "tconstruct", "cb_microblock", "thaumicbases");
    private static final ModList INSTANCE = new ModList();

    public record ModFile(Path root) {
        public Path findResource(String... path) {
            return root.resolve(String.join(root.getFileSystem().getSeparator(), path));
        }
    }

    public record ModFileInfo(ModFile getFile) {
    }

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }

    /**
     * A listed mod that has neither a matching mods.toml nor a data folder on the classpath gives
     * null here, although isLoaded reports it as loaded.
     */
    public ModFileInfo getModFileById(String modId) {
        if (!isLoaded(modId)) return null;
        try {
            ClassLoader loader = ModList.class.getClassLoader();
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            for (URL url : Collections.list(tomls)) {
                try (var in = url.openStream()) {
                    if (new String(in.readAllBytes()).contains("modId=\"" + modId + "\"")) return new ModFileInfo(new ModFile(root(url, "META-INF/mods.toml")));
                }
            }
            URL data = loader.getResource("data/" + modId);
            return data == null ? null : new ModFileInfo(new ModFile(root(data, "data/" + modId)));
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> result = new ArrayList<>();
        ClassLoader loader = ModList.class.getClassLoader();
        try {
            Set<Path> roots = new LinkedHashSet<>();
            for (URL url : Collections.list(loader.getResources(""))) if (url.getProtocol().equals("file")) roots.add(Paths.get(url.toURI()));
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) roots.add(root(url, "META-INF/mods.toml"));
            Set<String> seen = new HashSet<>();
            for (Path root : roots) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
                }
                for (Path file : files) {
                    String rel = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), "/");
                    String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                    if (!seen.add(name) || !new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
                    try {
                        Class<?> cls = Class.forName(name, false, loader);
                        if (cls.isAnnotationPresent(annotation)) result.add(cls);
                    } catch (ClassNotFoundException | LinkageError e) {
                        LoggerFactory.getLogger(ModList.class).warn("Skipping {}: {}", name, e.toString());
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static Path root(URL url, String resource) throws IOException, URISyntaxException {
        Path path;
        if (url.getProtocol().equals("jar")) {
            try {
                path = FileSystems.getFileSystem(url.toURI()).provider().getPath(url.toURI());
            } catch (FileSystemNotFoundException e) {
                path = FileSystems.newFileSystem(url.toURI(), Map.of()).provider().getPath(url.toURI());
            }
        } else {
            path = Paths.get(url.toURI());
        }
        for (int i = resource.split("/").length; i > 0; i--) path = path.getParent();
        return path;
    }
}
