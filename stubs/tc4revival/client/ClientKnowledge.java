// Stand-in for tc4revival's client-side knowledge copy; no client syncs here, so there is none.
package tc4revival.client;

import java.util.Optional;

import tc4revival.research.PlayerKnowledge;

public final class ClientKnowledge {
    public static Optional<PlayerKnowledge> snapshot() { return Optional.empty(); }

    private ClientKnowledge() {}
}
