// Stand-in for tc4revival's ResearchCatalogs: the server's research catalog and its configured enablement.
package tc4revival.research;

import thaumcraft.api.research.ResearchCategories;

public final class ResearchCatalogs {
    public static ResearchCatalog catalog() { return ResearchDefinitions.server().catalog(); }

    public static boolean configuredEnabled(ResearchDefinition research) { return ResearchCategories.enabled(research.key()); }

    private ResearchCatalogs() {}
}
