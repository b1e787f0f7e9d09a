// Stand-in for Jade's registrar: runs the @WailaPlugin registrations, keeps the providers and builds a block's tooltip.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class WailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration {
    private static WailaRegistration current;
    public final List<IWailaPlugin> plugins = new ArrayList<>();
    public final List<Registered<IServerDataProvider<BlockAccessor>, BlockEntity>> dataProviders = new ArrayList<>();
    public final List<Registered<IBlockComponentProvider, Block>> components = new ArrayList<>();
    private final IPluginConfig config = new IPluginConfig() {
    };

    public record Registered<P, T>(P provider, Class<? extends T> type) {
    }

    private record Accessor(BlockEntity getBlockEntity, CompoundTag getServerData) implements BlockAccessor {
    }

    public static WailaRegistration current() {
        return current;
    }

    public static WailaRegistration start(Collection<Class<?>> classes) throws ReflectiveOperationException {
        WailaRegistration registration = new WailaRegistration();
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(WailaPlugin.class))
                registration.plugins.add((IWailaPlugin) type.getDeclaredConstructor().newInstance());
        for (IWailaPlugin plugin : registration.plugins) plugin.register(registration);
        for (IWailaPlugin plugin : registration.plugins) plugin.registerClient(registration);
        current = registration;
        return registration;
    }

    public List<Component> tooltip(BlockEntity entity) {
        CompoundTag data = new CompoundTag();
        // Server data is gathered here directly from the entity; in Jade it is collected on the
        // server and sent to the client.
        for (var registered : dataProviders)
            if (registered.type().isInstance(entity))
                registered.provider().appendServerData(data, new Accessor(entity, data));
        Accessor accessor = new Accessor(entity, data);
        List<Component> lines = new ArrayList<>();
        Block block = entity.m_58900_().m_60734_();
        // Providers run in registration order; Jade orders them by each provider's priority.
        for (var registered : components)
            if (registered.type().isInstance(block)) registered.provider().appendTooltip(lines::add, accessor, config);
        return lines;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider,
                                          Class<? extends BlockEntity> type) {
        dataProviders.add(new Registered<>(provider, type));
    }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> type) {
        components.add(new Registered<>(provider, type));
    }
}
