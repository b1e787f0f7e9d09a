// Stand-in for IC2's EnergyNet: holds the running energy net, set when IC2 loads.
package ic2.api.energy;

public final class EnergyNet {
    public static IEnergyNet instance;

    private EnergyNet() {
    }
}
