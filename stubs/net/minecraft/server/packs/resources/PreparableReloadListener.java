// Stand-in for Minecraft's PreparableReloadListener: a data listener the host runs once the data packs are read.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
