package solid.ssc;

/**
 * Thrown when the server library cannot be loaded. Unchecked, so that callers without a throws
 * clause can reach the server control.
 */
public class SolidServerInitializationError extends Error {

  public SolidServerInitializationError(String msg) {
    super(msg);
  }
}
