/*
 * Holds the values that SensorListenerService's clap state machine reads and updates: the current
 * state, the time of the last event and the sensor's far reading.
 */
package detection;

/**
 * State of the clap state machine that SensorListenerService runs on proximity readings.
 */
public class ClapDetector {
    // 100 is idle.
    public int state = 100;
    public long lastEventTime = 0;
    // The sensor's "far" reading.
    public final float maxRange;

    public ClapDetector(float maxRange) {
        this.maxRange = maxRange;
    }
}
