/*
 * Pairs an array of seven attribute resource ids with named constants for their positions, so code
 * can read each pulse attribute by name instead of by a bare index.
 */
package pulsator.resources;

public final class PulsatorStyleable {
    // Attribute resource ids, indexed by the constants below
    public static final int[] Pulsator4Droid = {2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611};
    public static final int Pulsator4Droid_pulse_color = 0;
    public static final int Pulsator4Droid_pulse_count = 1;
    public static final int Pulsator4Droid_pulse_duration = 2;
    public static final int Pulsator4Droid_pulse_interpolator = 3;
    public static final int Pulsator4Droid_pulse_maxScale = 4;
    public static final int Pulsator4Droid_pulse_repeat = 5;
    /**
     * Last index, 6, matches the seventh array entry; each new id needs its own index constant.
     */
    public static final int Pulsator4Droid_pulse_startFromScratch = 6;
}
