// Stand-in for ComputerCraft's writable file mount: files kept in memory.
package dan200.computercraft.shared.computer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dan200.computercraft.api.filesystem.WritableMount;

/**
 * Unlike ComputerCraft's mounts, this one has no directories, no capacity limit and no delete.
 * Each normalised path, slashes and all, is a single flat key.
 */
public final class MemoryMount implements WritableMount {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private static String normalise(String path) {
        return path.replace('\\', '/').replaceAll("^/+|/+$", "");
    }

    @Override
    public boolean exists(String path) {
        return normalise(path).isEmpty() || files.containsKey(normalise(path));
    }

    @Override
    public ReadableByteChannel openForRead(String path) throws FileNotFoundException {
        byte[] data = files.get(normalise(path));
        if (data == null)
            throw new FileNotFoundException("/" + normalise(path) + ": No such file");
        return Channels.newChannel(new ByteArrayInputStream(data));
    }

    @Override
    public WritableByteChannel openForWrite(String path) {
        String name = normalise(path);
        files.put(name, new byte[0]);
        return Channels.newChannel(new ByteArrayOutputStream() {
            @Override
            public void close() {
                files.put(name, toByteArray());
            }
        });
    }
}
