// Stand-in for ComputerCraft's ServerComputer: a computer with a root mount that runs startup.lua once turned on.
package dan200.computercraft.shared.computer;

import dan200.computercraft.api.filesystem.WritableMount;

public final class ServerComputer {
    private final ComputerBlockEntity owner;
    private MemoryMount root;
    private boolean on;
    private boolean started;

    ServerComputer(ComputerBlockEntity owner) {
        this.owner = owner;
    }

    public WritableMount createRootMount() {
        if (root == null)
            root = new MemoryMount();
        return root;
    }

    public void turnOn() {
        on = true;
    }

    void tick() {
        if (!on || started)
            return;
        started = true;
        createRootMount();
        new LuaMachine(owner, root).run("startup.lua");
    }
}
