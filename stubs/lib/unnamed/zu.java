// Stand-in for the crash-report service's kit (obfuscated zu): e() runs when the kit starts,
// a() is its version, b() its identifier. The service itself is not rebuilt.
package unnamed;

public abstract class zu {

    protected abstract Object e();

    public String a() {
        return "1.0";
    }

    public String b() {
        return getClass().getName();
    }
}
