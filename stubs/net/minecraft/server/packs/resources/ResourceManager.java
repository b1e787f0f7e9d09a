// Stand-in for Minecraft's ResourceManager: reads the data packs found on the classpath (data/<namespace>/...).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    ResourceManager CLASSPATH = ResourceManager::classpathFiles;

    Map<ResourceLocation, Path> listFiles(String directory, String extension);

    default Map<ResourceLocation, JsonElement> listJson(String directory) {
        Map<ResourceLocation, JsonElement> result = new TreeMap<>();
        listFiles(directory, ".json").forEach((id, path) -> {
            try (Reader reader = Files.newBufferedReader(path)) {
                result.put(id, JsonParser.parseReader(reader));
            } catch (IOException | RuntimeException e) {
                // One bad file stops the whole load here, while vanilla logs it and skips only
                // that file.
                throw new IllegalStateException("Couldn't parse data file " + id + " from " + path, e);
            }
        });
        return result;
    }

    private static Map<ResourceLocation, Path> classpathFiles(String directory, String extension) {
        Map<ResourceLocation, Path> result = new TreeMap<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                Path data;
                if (uri.getScheme().equals("jar")) {
                    try {
                        data = FileSystems.getFileSystem(uri).provider().getPath(uri);
                    } catch (FileSystemNotFoundException e) {
                        data = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                    }
                } else {
                    data = Path.of(uri);
                }
                List<Path> namespaces;
                try (Stream<Path> list = Files.list(data)) {
                    namespaces = new ArrayList<>(list.filter(Files::isDirectory).toList());
                }
                for (Path ns : namespaces) {
                    Path dir = ns.resolve(directory);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(extension)).toList()) {
                            String rel = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            String name = ns.getFileName().toString().replace("/", "");
                            // When two classpath roots hold the same id, the root the class loader
                            // lists first wins, not a data-pack priority order as in vanilla.
                            result.putIfAbsent(new ResourceLocation(name, rel.substring(0, rel.length() - extension.length())), file);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
