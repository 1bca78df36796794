/*
 * Pairs a minutes value with the label a row shows for it.
 */
package e;

public final class TimerOption {
    public final int minutes;
    public final String label;

    public TimerOption(int minutes, String label) {
        this.minutes = minutes;
        this.label = label;
    }
}
