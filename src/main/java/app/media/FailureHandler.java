/*
 * An empty interface: it declares no methods and serves only as a type.
 */
package app.media;

public interface FailureHandler {
}
