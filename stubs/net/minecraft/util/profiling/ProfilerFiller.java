// Stand-in for Minecraft's ProfilerFiller: profiling is inert (`new ProfilerFiller() {}` is a valid instance).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
