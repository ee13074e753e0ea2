package peldelio.library.model;

/**
 * Fields are public and start unset: label null, icon and color zero.
 */
public class LabelHolder {
    public String label;
    public int icon;
    public int color;

    public String getLabel() {
        return label;
    }

}
