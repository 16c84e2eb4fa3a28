/*
 * A mutable bean holding a title and subtitle string, reachable both as public fields and through
 * plain getters and setters.
 */
package unnamed;

public class TitledPair {

    public String title;
    public String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
