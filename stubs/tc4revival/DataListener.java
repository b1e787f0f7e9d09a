// Stand-in for tc4revival's JSON data loaders: hands every data/*/<directory>/*.json file to one host table.
package tc4revival;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class DataListener extends SimpleJsonResourceReloadListener {
    private final Consumer<Map<ResourceLocation, JsonElement>> target;

    DataListener(String directory, Consumer<Map<ResourceLocation, JsonElement>> target) {
        super(new Gson(), directory);
        this.target = target;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        target.accept(files);
    }
}
