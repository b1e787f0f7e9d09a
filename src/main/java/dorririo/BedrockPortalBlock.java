/*
 * A bedrock-like block that entities cannot destroy, that gives light level 8, and that hands
 * players to BedrockTravel. Using it on the server turns it back into Blocks.f_50752_, and a
 * server player touching it is sent to travel.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class BedrockPortalBlock extends Block {
   public BedrockPortalBlock() {
      super(BlockBehaviour.Properties.m_60926_(Blocks.f_50752_).m_60910_().m_60955_().m_222994_().m_60953_((state) -> {
         return 8;
      }));
   }

   public boolean canEntityDestroy(BlockState state, BlockGetter world, BlockPos pos, Entity entity) {
      return false;
   }

   /**
    * The replacement runs only on the server; the result passed back depends on which side handled
    * the use.
    */
   public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
      if (!world.f_46443_) {
         BedrockTravel.replace(player, pos, Blocks.f_50752_.m_49966_(), false);
      }

      return InteractionResult.m_19078_(world.f_46443_);
   }

   /**
    * Only ServerPlayer entities travel; any other entity touching the block is ignored.
    */
   public void m_7892_(BlockState state, Level world, BlockPos pos, Entity entity) {
      if (entity instanceof ServerPlayer player) {
         BedrockTravel.travel(player, pos);
      }

   }
}
