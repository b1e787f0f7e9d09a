// Stand-in for Tinkers' IToolStackView: a tool's damage.
package slimeknights.tconstruct.library.tools.nbt;

public interface IToolStackView {
    int getDamage();

    void setDamage(int damage);
}
