// Stand-in for Minecraft's MinecraftServer: the levels, data (recipes, loot, registries) and the tick loop.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RecipeManager recipes = new RecipeManager();
    private final LootDataManager lootData = new LootDataManager();
    private final PlayerList playerList = new PlayerList(this);
    private final Thread thread = Thread.currentThread();

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public RegistryAccess m_206579_() {
        return RegistryAccess.BUILTIN;
    }

    public RecipeManager m_129894_() {
        return recipes;
    }

    public LootDataManager m_278653_() {
        return lootData;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    /**
     * A tick here only posts the Forge START and END events around ticking each level, while
     * Minecraft also ticks connections and players and autosaves.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels.values().toArray(new ServerLevel[0])) level.m_8793_(() -> true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
