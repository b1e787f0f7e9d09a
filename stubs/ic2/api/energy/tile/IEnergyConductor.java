// Stand-in for IC2's IEnergyConductor: a cable that passes EU on with a loss.
package ic2.api.energy.tile;

public interface IEnergyConductor extends IEnergyAcceptor, IEnergyEmitter {
    double getConductionLoss();
}
