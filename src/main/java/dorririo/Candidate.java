/*
 * Pairs one block state with an integer weight in a single record value.
 */
package dorririo;

import net.minecraft.world.level.block.state.BlockState;

record Candidate(BlockState state, int weight) {
}
