// Stand-in for tc4revival's FocusUpgrade: the focus upgrade kinds, stored by id in the focus NBT.
package tc4revival.content;

public enum FocusUpgrade {
    FRUGAL("frugal"), POTENCY("potency"), ENLARGE("enlarge");

    public final String id;

    FocusUpgrade(String id) { this.id = id; }
}
