// Stand-in for Minecraft's KeyMapping: a key binding counting its clicks.
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void click() {
        clickCount++;
    }
}
