// Stand-in for ComputerCraft's computer block entity: owns the server computer and ticks it.
package dan200.computercraft.shared.computer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import dan200.computercraft.ComputerCraft;

public class ComputerBlockEntity extends BlockEntity {
    private ServerComputer computer;

    public ComputerBlockEntity(BlockPos pos, BlockState state) {
        this(ComputerCraft.COMPUTER_ENTITY.get(), pos, state);
    }

    protected ComputerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public ServerComputer createServerComputer() {
        if (computer == null)
            computer = new ServerComputer(this);
        return computer;
    }

    /**
     * Nothing ticks until createServerComputer has been called, whereas ComputerCraft's block
     * entity creates its computer itself during its server tick.
     */
    void tick() {
        if (computer != null && !m_58901_())
            computer.tick();
    }
}
