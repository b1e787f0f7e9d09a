// Stand-in for ComputerCraft's WritableMount: a computer's writable file system.
package dan200.computercraft.api.filesystem;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public interface WritableMount {
    boolean exists(String path) throws IOException;

    ReadableByteChannel openForRead(String path) throws IOException;

    WritableByteChannel openForWrite(String path) throws IOException;
}
