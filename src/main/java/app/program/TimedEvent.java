package app.program;

/**
 * Ближайший таймер: время и значение из записи.
 */
public class TimedEvent
{
    private long time;  // время следующего таймера в мс.
    private int value;  // значение из записи

    /**
     * time is in milliseconds. EventData multiplies the seconds it reads by 1000.
     */
    public TimedEvent(long time, int value)
    {
        this.time = time;
        this.value = value;
    }
}
