// Stand-in for the analytics service's event builder.
package unnamed;

public class LogEvent {

    String category;
    String action;
    String label;

    public LogEvent setCategory(String category) {
        this.category = category;
        return this;
    }

    public LogEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public LogEvent setLabel(String label) {
        this.label = label;
        return this;
    }
}
