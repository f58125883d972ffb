package ads.manager;

/**
 * An ad network that AdManager loads through, such as IronSourceNetwork.
 */
public interface AdNetwork
{
}
