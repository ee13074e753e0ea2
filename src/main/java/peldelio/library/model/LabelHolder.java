package peldelio.library.model;

/**
 * Fields are public and start unset: label null, index and count zero.
 */
public class LabelHolder {
    public String label;
    public int index;
    public int count;

    public String getLabel() {
        return label;
    }

}
