// Stand-in for one of the crash-report service's kits (obfuscated pn); it does nothing at start.
package unnamed;

public class pn extends zu {
    @Override
    protected Object e() {
        return null;
    }
}
