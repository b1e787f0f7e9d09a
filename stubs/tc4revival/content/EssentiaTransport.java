// Stand-in for tc4revival's EssentiaTransport: a block entity face that joins essentia tubes (suction, flow).
package tc4revival.content;

import net.minecraft.core.Direction;

import tc4revival.aspect.Aspect;

public interface EssentiaTransport {
    boolean connectable(Direction face);
    boolean canInput(Direction face);
    boolean canOutput(Direction face);
    Aspect suctionType(Direction face);
    int suction(Direction face);
    int minimumSuction();
    Aspect essentiaType(Direction face);
    int essentiaAmount(Direction face);
    int takeEssentia(Aspect aspect, int amount, Direction face);
    int addEssentia(Aspect aspect, int amount, Direction face);
}
