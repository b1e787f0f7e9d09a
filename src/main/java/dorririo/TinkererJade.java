/*
 * Shows machine status in Jade tooltips by registering one shared provider in two roles: as server
 * data provider for five block entity classes and as tooltip component for the matching five block
 * classes. On the server it passes the looked-at block entity to MachineTooltip.snapshot and
 * attaches the result to the data tag. On the client it hands that tag back to MachineTooltip.read
 * and adds each returned line. The two sides share only the uid and the "TinkererStatus" key.
 */
package dorririo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Jade integration for machine state: the status snapshot is gathered on the
 * server and read back into tooltip lines on the client.
 */
@WailaPlugin
public final class TinkererJade implements IWailaPlugin {
    /**
     * A single instance serves both registrations, so the same uid links the server data to the
     * tooltip component.
     */
    private static final Provider PROVIDER = new Provider();

    @Override
    public void register(IWailaCommonRegistration registration) {
        // Server data is keyed on block entity classes while components are keyed on block
        // classes, so a machine needs an entry in both methods to show lines.
        registration.registerBlockDataProvider(PROVIDER, TabletEntity.class);
        registration.registerBlockDataProvider(PROVIDER, InterfaceEntity.class);
        registration.registerBlockDataProvider(PROVIDER, RestorerEntity.class);
        registration.registerBlockDataProvider(PROVIDER, WarpGateEntity.class);
        registration.registerBlockDataProvider(PROVIDER, MagnetEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerBlockComponent(PROVIDER, TabletBlock.class);
        registration.registerBlockComponent(PROVIDER, InterfaceBlock.class);
        registration.registerBlockComponent(PROVIDER, RestorerBlock.class);
        registration.registerBlockComponent(PROVIDER, WarpGateBlock.class);
        registration.registerBlockComponent(PROVIDER, MagnetBlock.class);
    }

    public static final class Provider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        @Override
        public ResourceLocation getUid() {
            // Jade pairs server data with the client component by this uid, so it must stay the
            // same on both sides.
            return ResourceLocation.parse("thaumic_tinkerer:machine_status");
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            // The key must match the one read in appendTooltip below; renaming only one leaves
            // tooltips empty.
            data.m_128365_("TinkererStatus", MachineTooltip.snapshot(accessor.getBlockEntity()));
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            // Lines are added in the order MachineTooltip.read returns them.
            for (Component line : MachineTooltip.read(accessor.getServerData()
                    .m_128469_("TinkererStatus"))) {
                tooltip.add(line);
            }
        }
    }
}
