/*
 * Gives each callback a fixed int id; subclasses receive onConfigLoaded with a boolean status.
 */
package callbacks;

/**
 * Told when the remote config has been loaded.
 */
public abstract class ConfigCallback
{
    public final int id;

    public ConfigCallback(int id)
    {
        this.id = id;
    }

    public abstract void onConfigLoaded(boolean status);
}
